/*
 * Creates or edits one dated note for the selected shift pattern, along with its background color,
 * text color, font, text size, label and favourite flag. onCreate binds views and listeners and
 * reads the date and note id from the intent, where id -1 means a new note. It loads fonts from
 * assets and, when editing, copies the stored note into the editor and the style fields. Save,
 * update and delete go through NoteDao, with each call wrapped in open and close. Afterwards
 * MessageTask refreshes the MyShiftWork calendar, shows a toast and finishes the activity.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pack.myshiftwork.R;

import model.FontSetting;
import model.Note;
import model.Label;
import model.Settings2;

import database.NoteDao;
import database.SettingsDao;

import app.ads.AppPreferences;
import app.ui.adapters.SpinnerTextAdapter;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Style choices stay in instance fields until a save packs them into a Note. The DAOs, the context
 * and the favourites row arrays are static, so they outlive a single instance until onDestroy
 * clears them.
 */
public class AddNote extends BaseAppCompatActivity {

    /**
     * Produces only the full month name. updateDateText places the day and year around it in the
     * order that dayFirst selects.
     */
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
    /**
     * Replaced by every onCreate. Each use here opens it just before a query and closes it right
     * after.
     */
    public static NoteDao noteDb;
    /**
     * Assigned in onCreate, which opens it, reads settings row 1 and closes it again.
     */
    public static SettingsDao settingsDb;
    /**
     * Set from settings row 1. A value of 1 selects month-first display, and any other value
     * selects day-first.
     */
    public static int dateFormatType;
    /**
     * Assigned in onCreate before bindViews, because bindViews and the dialogs resolve colors and
     * drawables through it.
     */
    private static Context activityContext;
    private static String formattedDate;
    private static ImageView[] deleteIcons;
    private static LinearLayout[] deleteLayouts, noteTextLayouts;
    /**
     * Null until the first onCreate probes BackupHelper.checkAvailable. Because it is static, the
     * probe runs once per process. deleteNote and MessageTask unbox it, so onCreate must have set
     * it before either runs.
     */
    private static Boolean backupAvailable = null;
    TextView lengthText, favouriteNotesText, labelNameText, doneLabelText, dateTextView;
    SeekBar textSizeSeekBar;
    EditText labelEdit;
    LinearLayout fontPreviewLayout, labelSpinnerLayout, addLabelLayout, labelOnNoteLayout;
    Spinner labelSpinner;
    HorizontalScrollView fontScrollView;
    SpinnerTextAdapter labelAdapter;
    Dialog labelDialog;
    Dialog favouritesDialog;
    LinearLayout textSizeLayout, textColorLayout, customLayout, labelChangeLayout, fontChangeLayout;
    /**
     * A value of 0 means no color was picked. It is saved as "0", and every reader treats "0" as
     * unset. Opaque white, for example, is -1 and is stored as "-1", which Integer.parseInt reads
     * back correctly.
     */
    int textColor = 0;
    int backgroundColor = 0;
    /**
     * Inclusive bounds that the seek bar listener enforces before it applies a size. Progress
     * values outside 5..25 are ignored.
     */
    int minTextSize = 5;
    int maxTextSize = 25;
    List<FontSetting> fonts;
    List<Label> labels;
    private CheckBox favouriteCheckBox;
    private LinearLayout favouritesList;
    private List<Note> favouriteNotes;
    private View[] dividers;
    private LinearLayout[] noteRows;
    private TextView[] noteTexts;
    private EditText noteEdit;
    private ImageView saveImage, labelImage, labelShowImage, clearImage;
    private ImageView deleteImage;
    private LinearLayout dateLayout, deleteLayout, clearLayout;
    LinearLayout shareLayout, noteBoxLayout, backgroundColorLayout, textSizeTapLayout;
    /**
     * Loaded only when noteId is not -1. The label toggle may replace its category with an empty
     * label.
     */
    Note currentNote;
    private SimpleDateFormat monthFirstFormat = new SimpleDateFormat("MMMM dd, yyyy");
    private SimpleDateFormat dayFirstFormat = new SimpleDateFormat("dd MMMM, yyyy");
    private int day, month, year;
    private Calendar calendar;
    /**
     * Copied from MyShiftWork.selectedPosition in onCreate. It is stored with every saved note and
     * used to look up favourites.
     */
    private int patternId; //selected schedule pattern
    /**
     * Copied from MyShiftWork.viewMode. MessageTask rebuilds the calendar for 1, shows the month
     * for 2, and refreshes nothing for any other value.
     */
    private int viewMode;
    /**
     * Restored from the note's shift id field when editing. It is written into the Note only on
     * save.
     */
    private int favourite = 0; //if favorite checked then this var = 1 else 0
    /**
     * False when dateFormatType is 1, so a picked date then shows as month, day, year.
     */
    private boolean dayFirst;
    String fontName = ""; //font saved here string
    String textSize = "16"; // textsize
    String labelName = ""; // tag/folder/label name
    /**
     * A value of 0 together with an empty labelName means no label. The label toggle checks both
     * fields.
     */
    long labelId = 0; //tag/folder_label id

    /**
     * A value of -1 means a new note. Any other value is the row id to load, update or delete.
     */
    private long noteId;
    /**
     * Holds year-month-day with a 1-based, unpadded month, or "-1" when no date was supplied.
     * Saving a new note is refused while it is "-1".
     */
    private String date;
    /**
     * Set when an ad finishes loading and cleared after dismissal or a failed show.
     */
    InterstitialAd interstitialAd = null;
    /**
     * The picker reports a 0-based month, which is stored unchanged. updateDateText adds 1 only
     * when it builds the saved string.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day = selectedDay;
            month = selectedMonth;
            year = selectedYear;
            updateDateText();
        }
    };

    /**
     * Builds the label chooser dialog, seeding default labels when none exist. A label is applied
     * when the user either touches the spinner and picks an item or presses Done. The cross button
     * keeps the label only if Done was pressed.
     */
    private void showLabelDialog() {
        // One-element arrays let the lambdas and inner classes below change these values. isFirst
        // stays false until the spinner is touched, so the selection callback that fires when the
        // adapter is set does not assign a label.
        final boolean[] isFirst = {false};
        // Becomes true only when Done is pressed. The cross button reads it to decide whether to
        // keep or clear the label.
        final boolean[] LABEL_SELECTED = {false};

        labelDialog = new Dialog(this);
        // Tracks the spinner position even before any touch. Pressing Done without touching the
        // spinner therefore applies the label at position 0.
        final int[] LABEL_ID = new int[1];
        labelDialog.setContentView(R.layout.dialog_layout_select_tag);
        labelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView crossImage = labelDialog.findViewById(R.id.crossImv);
        // If Done was not pressed, closing resets labelName and labelId to no label, even when a
        // touch selection had already set them.
        crossImage.setOnClickListener(v -> {
            labelDialog.dismiss();
            if (LABEL_SELECTED[0])
                labelImage.setImageResource(R.drawable.label_cut);
            else {
                labelImage.setImageResource(R.drawable.label);
                labelName = "";
                labelId = 0;
            }
        });
        RelativeLayout mainLayout = labelDialog.findViewById(R.id.mainLayout);
        ImageView addLabelImv = labelDialog.findViewById(R.id.addLabelImv);
        labelSpinnerLayout = labelDialog.findViewById(R.id.labelSpinnerLayout);
        // The dialog background and the add icon tint follow dark mode.
        if (isDarkModeActive()) {
            mainLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.round_edges_share_black));
            addLabelImv.setColorFilter(ContextCompat.getColor(activityContext, R.color.White));
        } else {
            mainLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.round_edges_share_white));
            addLabelImv.setColorFilter(ContextCompat.getColor(activityContext, R.color.pref_sub_title_color));
        }

        // A tap anywhere on the row opens the spinner popup.
        labelSpinnerLayout.setOnClickListener(v -> labelSpinner.performClick());
        // With cancel disabled, back presses and outside touches do not close the dialog. Only the
        // cross button and Done dismiss it.
        labelDialog.setCancelable(false);

        labelEdit = labelDialog.findViewById(R.id.labelEdt);
        labelSpinner = labelDialog.findViewById(R.id.labelSpinner);

        // The database stays open across the label read, the optional seeding and the re-read, and
        // is closed once all of them finish.
        noteDb.open();

        if (isDarkModeActive()) {
            labelSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            labelSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }

        List<Label> list = noteDb.getAllLabels();

        // On an empty label table, five defaults are inserted. Each is built with a number from 1
        // to 5 and then setId(0) before insertion.
        if (list.size() == 0) {
            Label label = new Label(1, "Personal");
            label.setId(0);
            noteDb.insertLabel(label);
            Label label2 = new Label(2, "Work");
            label2.setId(0);
            noteDb.insertLabel(label2);
            Label label3 = new Label(3, "To Do");
            label3.setId(0);
            noteDb.insertLabel(label3);
            Label label4 = new Label(4, "School");
            label4.setId(0);
            noteDb.insertLabel(label4);
            Label label5 = new Label(5, "Hospital");
            label5.setId(0);
            noteDb.insertLabel(label5);
        }
        // The labels are re-read so that the list, which the adapter and the index lookups share,
        // includes any rows just seeded.
        labels = noteDb.getAllLabels();
        noteDb.close();
        labelAdapter = new SpinnerTextAdapter(activityContext, labels);
        labelSpinner.setAdapter(labelAdapter);
        // The listener returns false so the spinner still handles the touch and opens its popup.
        labelSpinner.setOnTouchListener((v, event) -> {
            isFirst[0] = true;
            return false;
        });
        labelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                LABEL_ID[0] = position;
                if (!isFirst[0])
                    return;

                // The row id is stored rather than the position, so the saved note points at the
                // database label.
                labelName = labels.get(position).getName();
                labelId = labels.get(LABEL_ID[0]).getRowId();
                labelImage.setImageResource(R.drawable.label_cut);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        doneLabelText = labelDialog.findViewById(R.id.doneLabel);

        // Applies the label at the last spinner position, shows it on the note, and marks the
        // dialog as confirmed for the cross button.
        doneLabelText.setOnClickListener(v -> {
            AppUtils.logFirebaseEvent(AddNote.this, "AddNoteApplyLabelOnNotes", "AddNoteApplyLabelOnNotes", "AddNoteApplyLabelOnNotes");
            labelDialog.dismiss();
            labelOnNoteLayout.setVisibility(View.VISIBLE);
            labelName = labels.get(LABEL_ID[0]).getName();
            labelId = labels.get(LABEL_ID[0]).getRowId();

            labelImage.setImageResource(R.drawable.label_cut);

            labelNameText.setText("" + labelName);
            LABEL_SELECTED[0] = true;
        });

        addLabelLayout = labelDialog.findViewById(R.id.labelAddL);
        // Empty input gets an error on the field. Input that exactly matches one of the five
        // default names is rejected with a toast. The match is case-sensitive, so "work" is
        // accepted.
        addLabelLayout.setOnClickListener(v -> {
            if (labelEdit.getText().toString().equals(""))
                labelEdit.setError("this field can't be empty");
            else if (labelEdit.getText().toString().equals("Hospital") || labelEdit.getText().toString().equals("School") || labelEdit.getText().toString().equals("To Do") || labelEdit.getText().toString().equals("Work") || labelEdit.getText().toString().equals("Personal"))
                AppUtils.showToast("Choose different name of label, other than default", activityContext);
            else
                addLabel(labelEdit);
        });

        labelDialog.show();
    }


    /**
     * Removes the note with id noteId, then, if the activity is not finishing, shows progress,
     * runs the ad and the deleted message, and requests a backup when one is available.
     */
    private void deleteNote() {
        noteDb.open();
        noteDb.deleteNote(noteId, true);
        noteDb.close();
        if (!((Activity) activityContext).isFinishing()) {
            AppUtils.showProgress(AddNote.this);
            // The thread only posts back to the UI thread, so showInterstitialAd and the
            // MessageTask start both run on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitialAd();
                            new MessageTask().execute(getResources().getString(R.string.notes_deleted));
                        }
                    });
                }
            }).start();

            if (AddNote.backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(AddNote.activityContext).requestBackup();
            }
        }
    }

    //shows a preview of each available font in the horizontal panel
    private void showFontPicker() {
        // The font panel and the size panel are never visible at the same time. Opening one hides
        // the other.
        fontScrollView.setVisibility(View.VISIBLE);
        textSizeLayout.setVisibility(View.GONE);
        // Previews are rebuilt on every tap, so clearing them first prevents duplicates.
        fontPreviewLayout.removeAllViews();
        //preview images of the fonts
        final Integer[] thumbIds = {

                R.drawable.proxima,
                R.drawable.latohairline,
                R.drawable.helvetica,
                R.drawable.chunkfive,
                R.drawable.roboto,
                R.drawable.monster,
                R.drawable.myriad,
                R.drawable.alex,
                R.drawable.brother

        };
        // The i-th preview image is paired with the i-th font from the asset listing. The font
        // count must not exceed the nine preview images, or thumbIds[i] goes out of range.
        for (int i = 0; i < fonts.size(); ++i) {
            final int position = i;
            LinearLayout ly = new LinearLayout(this);

            // Each preview cell is as tall as the scroll view and as wide as its image, with 10 px
            // side margins.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, fontScrollView.getLayoutParams().height);
            lparams.setMargins(10, 0, 10, 0);
            ly.setLayoutParams(lparams);
            ly.setGravity(Gravity.CENTER);
            ly.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final ImageView fontImage = new ImageView(AddNote.this);
            fontImage.setLayoutParams(params);
            fontImage.setImageResource(thumbIds[i]);
            fontImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor shows the font immediately. Only its asset path is kept in
                    // fontName for saving.
                    noteEdit.setTypeface(fonts.get(position).getTypeface());
                    fonts.get(position).toString();

                    Log.d("tag", "gasg" + fonts.get(position).getTypeface());
                    Log.d("tag", "gasg" + fonts.get(position).getFontName());

                    fontName = "" + fonts.get(position).getFontName();
                }
            });
            ly.addView(fontImage);
            fontPreviewLayout.addView(ly);
        }
    }

    /**
     * Queries the favourite notes of patternId, adds one row per note to favouritesList, and
     * returns how many rows were added. showFavouritesDialog shows the dialog only for a non-zero
     * result. favouritesList must already belong to the new dialog.
     */
    private int loadFavouriteNotes() {
        noteDb.open();
        favouriteNotes = noteDb.getFavoriteNotesByPattern(patternId);
        noteDb.close();

        int count = 0;
        // With no favourites, the list is hidden and 0 is returned.
        if (favouriteNotes.isEmpty()) {
            favouritesList.setVisibility(View.GONE);

        } else {
            // The row arrays are recreated at the current size on each call, replacing those of
            // any earlier dialog.
            count = favouriteNotes.size();
            dividers = new View[count];
            noteRows = new LinearLayout[count];
            noteTexts = new TextView[count];
            deleteLayouts = new LinearLayout[count];
            noteTextLayouts = new LinearLayout[count];
            deleteIcons = new ImageView[count];

            int i = 0;
            ViewGroup.LayoutParams params;
            ViewGroup.LayoutParams params2;
            // Each row stacks a horizontal line, made of a delete icon and the note text, above an
            // optional label line.
            for (final Note entry : favouriteNotes) {// delete image and click on note texview
                noteRows[i] = new LinearLayout(activityContext);
                //it will contain note text and delete icon
                params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                noteRows[i].setLayoutParams(params);
                noteRows[i].setOrientation(LinearLayout.VERTICAL);

                //it will contain delete layout and note layout
                LinearLayout myContentLayout = new LinearLayout(activityContext);
                params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                myContentLayout.setLayoutParams(params);
                myContentLayout.setOrientation(LinearLayout.HORIZONTAL);

                //layout where delete image will be placed
                deleteLayouts[i] = new LinearLayout(activityContext);
                params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                deleteLayouts[i].setLayoutParams(params);
                deleteLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
                deleteLayouts[i].setOrientation(LinearLayout.VERTICAL);

                //delete image imageview
                deleteIcons[i] = new ImageView(activityContext);
                params2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                deleteIcons[i].setLayoutParams(params2);
                deleteIcons[i].setImageResource(R.drawable.ic_delete);

                if (isDarkModeActive())
                    deleteIcons[i].setColorFilter(activityContext.getResources().getColor(R.color.White));

                deleteLayouts[i].addView(deleteIcons[i]);
                // Removes the note from favourites, not from the database, then closes the dialog.
                deleteLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFavouriteNote(entry);
                        favouritesDialog.dismiss();
                    }
                });

                deleteLayouts[i].setWeightSum(1);
                myContentLayout.addView(deleteLayouts[i]);

                //layout where all note info will be placed
                noteTextLayouts[i] = new LinearLayout(activityContext);
                params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                noteTextLayouts[i].setLayoutParams(params);


                //textview to show notes text
                noteTexts[i] = new TextView(activityContext);
                params2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                noteTexts[i].setLayoutParams(params2);

                // Stored text has its semicolon placeholder turned back into ";" for display.
                if (entry.getNotes().contains("~semicolon~")) {
                    String string = entry.getNotes().replace("~semicolon~", ";");
                    noteTexts[i].setText(string);
                } else {
                    noteTexts[i].setText(entry.getNotes());
                }

                noteTexts[i].setPadding(10, 5, 0, 5);
                // A text color is applied only when the stored value is not null, "" or "0". The
                // same unset rule covers the font name below.
                if (entry.getEndTime() != null && !entry.getEndTime().equals("") && !entry.getEndTime().equals("0"))
                    noteTexts[i].setTextColor(Integer.parseInt(entry.getEndTime()));
                if (entry.getTitle() != null && !entry.getTitle().equals("") && !entry.getTitle().equals("0"))
                    noteTexts[i].setTypeface(Typeface.createFromAsset(activityContext.getAssets(), entry.getTitle()));
                if (entry.getSummary() != null && !entry.getSummary().equals("0"))
                    noteTexts[i].setTextSize(Float.parseFloat(entry.getSummary()));
                noteTextLayouts[i].addView(noteTexts[i]);
                noteTextLayouts[i].setWeightSum(1);
                // Tapping a row copies its size, colors, label, text and font into the editor and
                // into the fields that the next save writes.
                noteRows[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout ll = (LinearLayout) v;

                        if (entry.getSummary() != null && !entry.getSummary().equals("0")) {
                            // Sizes below 10 are raised to 12. A stored "8" therefore gives 12,
                            // while "18" is used as it is.
                            if (Integer.valueOf(entry.getSummary()) < 10) {
                                AddNote.this.noteEdit.setTextSize(12);
                                textSize = "12";
                            } else {
                                AddNote.this.noteEdit.setTextSize(Float.parseFloat(entry.getSummary()));
                                textSize = "" + entry.getSummary();
                            }
                        }
                        if (entry.getStartTime() != null && !entry.getStartTime().equals("") && !entry.getStartTime().equals("0")) {
                            noteBoxLayout.setBackgroundColor(Integer.parseInt(entry.getStartTime()));
                            backgroundColor = Integer.parseInt(entry.getStartTime());
                        }
                        if (entry.getEndTime() != null && !entry.getEndTime().equals("") && !entry.getEndTime().equals("0")) {
                            AddNote.this.noteEdit.setTextColor(Integer.parseInt(entry.getEndTime()));
                            textColor = Integer.parseInt(entry.getEndTime());
                        }
                        // A row without a label clears any label already chosen in the editor.
                        if (entry.getCategory().getName() != null && !entry.getCategory().getName().equals("") && !entry.getCategory().getName().equals("0")) {
                            labelOnNoteLayout.setVisibility(View.VISIBLE);
                            labelNameText.setText(entry.getCategory().getName());
                            labelName = entry.getCategory().getName();
                            labelId = entry.getCategory().getRowId();
                        } else {
                            labelOnNoteLayout.setVisibility(View.GONE);
                            labelName = "";
                            labelId = 0;
                        }
                        AddNote.this.noteEdit.setText(entry.getNotes().replace("~semicolon~", ";"));
                        if (entry.getTitle() != null && !entry.getTitle().equals("") && !entry.getTitle().equals("0")) {
                            AddNote.this.noteEdit.setTypeface(Typeface.createFromAsset(AddNote.this.getAssets(), entry.getTitle()));
                            fontName = entry.getTitle();
                        } else {
                            // Without a stored font, the editor returns to the default typeface
                            // and fontName is emptied so the save stores no font.
                            AddNote.this.noteEdit.setTypeface(null);
                            fontName = "";
                        }
                        favouritesDialog.dismiss();
                    }
                });

                myContentLayout.addView(noteTextLayouts[i]);
                noteRows[i].addView(myContentLayout);

                //show tags layouts
                if (entry.getCategory().getName() != null && !entry.getCategory().getName().equals("") && !entry.getCategory().getName().equals("0")) {
                    LinearLayout shiftNameLayout = new LinearLayout(activityContext);
                    LinearLayout.LayoutParams shiftNameLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    shiftNameLayoutParams.setMargins(15, 20, 15, 20);
                    shiftNameLayout.setLayoutParams(shiftNameLayoutParams);
                    shiftNameLayout.setOrientation(LinearLayout.HORIZONTAL);

                    //label icon next to the label name
                    ImageView tagIcon = new ImageView(activityContext);
                    tagIcon.setImageResource(R.drawable.label);
                    tagIcon.setLayoutParams(new LinearLayout.LayoutParams(20, 20));

                    if (isDarkModeActive())
                        tagIcon.setColorFilter(ContextCompat.getColor(activityContext, R.color.White));
                    else
                        tagIcon.setColorFilter(ContextCompat.getColor(activityContext, R.color.pref_sub_title_color));


                    shiftNameLayout.addView(tagIcon);

                    TextView lblShiftName = new TextView(activityContext);
                    LinearLayout.LayoutParams lblShiftNameParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lblShiftName.setLayoutParams(lblShiftNameParams);
                    lblShiftName.setText("" + entry.getCategory().getName());

                    if (entry.getSummary() != null && !entry.getSummary().equals("0")) {
                        lblShiftName.setTextSize(Float.parseFloat(entry.getSummary()));
                    }
                    lblShiftName.setPadding(20, 0, 0, 0);
                    shiftNameLayout.addView(lblShiftName);
                    noteRows[i].addView(shiftNameLayout);
                }

                // The row takes the note's stored background color, or the theme default when none
                // is stored.
                if (entry.getStartTime() != null && !entry.getStartTime().equals("") && !entry.getStartTime().equals("0")) {
                    noteRows[i].setBackgroundColor(Integer.parseInt(entry.getStartTime()));
                } else { //default color of layout
                    if (isDarkModeActive())
                        noteRows[i].setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
                    else
                        noteRows[i].setBackgroundColor(Color.WHITE);
                }

                favouritesList.addView(noteRows[i]);
                // A 2 px gray divider follows every row, including the last.
                dividers[i] = new View(activityContext);
                dividers[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
                dividers[i].setBackgroundColor(Color.GRAY);
                favouritesList.addView(dividers[i]);
                i++;
            }
        }

        return count;
    }

    /**
     * Looks up the screen's views. It must run after setContentView and after activityContext is
     * set, since the dark mode tinting resolves colors through activityContext.
     */
    private void bindViews() {
        //date view
        dateTextView = findViewById(R.id.sDate);
        //note text
        noteEdit = findViewById(R.id.txtComments);
        //delete note icon in top next to save icon
        deleteLayout = findViewById(R.id.deleteLa);

        //show labels if any has been asigned to note or else option to asign
        labelImage = findViewById(R.id.imgTag);
        //clear edit text icon and done text on top
        clearLayout = findViewById(R.id.clearLa);
        //share text icon
        shareLayout = findViewById(R.id.shareNoteText);
        dateLayout = findViewById(R.id.dateLayout);
        deleteImage = findViewById(R.id.deleteNoteImv);
        saveImage = findViewById(R.id.saveNoteImv);
        favouriteCheckBox = findViewById(R.id.savetofavorites)
        ;
        favouriteNotesText = findViewById(R.id.favouriteNotesTv);

        lengthText = findViewById(R.id.tvLength);
        clearImage = findViewById(R.id.clearNoteImv);
        //show label
        labelOnNoteLayout = findViewById(R.id.labelLayoutOnNote);
        labelNameText = findViewById(R.id.labelName);
        labelShowImage = findViewById(R.id.labelShowImv);
        //background color
        backgroundColorLayout = findViewById(R.id.backColorChangeLayoutTap);
        noteBoxLayout = findViewById(R.id.noteBoxLayout);
        customLayout = findViewById(R.id.customLayoutID);
        // The note box, the custom panel and the label icon follow dark mode.
        if (isDarkModeActive()) {
            noteBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            customLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            labelShowImage.setColorFilter(ContextCompat.getColor(activityContext, R.color.White));
        } else {
            noteBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            customLayout.setBackgroundColor(getResources().getColor(R.color.White));
            labelShowImage.setColorFilter(ContextCompat.getColor(activityContext, R.color.pref_sub_title_color));
        }

        fontPreviewLayout = findViewById(R.id.selectedThingsLw);
        fontScrollView = findViewById(R.id.horizontalLayout);

        //text size
        textSizeSeekBar = findViewById(R.id.seekBarTextSize);

        textSizeLayout = findViewById(R.id.textSizeChangeLayout);
        textColorLayout = findViewById(R.id.colorChangeLayout);
        labelChangeLayout = findViewById(R.id.tagChangeLayout);
        fontChangeLayout = findViewById(R.id.fontChangeLayout);
        textSizeTapLayout = findViewById(R.id.textSizeChangeLayoutTap);//background of text size

    }

    /**
     * Clears only the favourite flag: the note is rewritten with every other field copied
     * unchanged and the favourite value set to 0. The toast is shown before the write.
     */
    private void deleteFavouriteNote(Note entry) {

        AppUtils.showToast(getResources().getString(R.string.notes_deleted), activityContext);
        Label myTag = new Label(entry.getCategory().getRowId(), entry.getCategory().getName());
        //create a data base schedule e
        Note e = new Note(entry.getDate(), entry.getNotes(), entry.getPatternId(), 0, entry.getStartTime(), entry.getEndTime(), myTag, entry.getTitle(), entry.getSummary());
        noteDb.open();
        noteDb.updateNote(entry.getRowId(), e);
        noteDb.close();

    }

    /**
     * Escapes semicolons, inserts a new Note built from the current fields, then shows progress
     * and hands off to the ad and MessageTask.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void saveNewNote() {
        //get note from edit text
        String note = noteEdit.getText().toString();
        String notes = "";
        //semicolons are stored as a placeholder
        if (note.contains(";")) {
            for (int i = 0; i < note.length(); i++) {
                char ch = note.charAt(i);
                if (ch == ';')
                    notes += "~semicolon~";
                else
                    notes += ch;
            }
        } else {
            notes = note;
        }

        // labelId 0 with an empty name stores a note without a label.
        Label myTag = new Label(labelId, labelName);
        //create a data base schedule e
        Note e = new Note(date, notes, patternId, favourite, String.valueOf(backgroundColor), String.valueOf(textColor), myTag, fontName, textSize);
        noteDb.open();
        noteDb.insertNote(e);
        noteDb.close();
        AppUtils.showProgress(activityContext);

        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                        new MessageTask().execute(getResources().getString(R.string.notes_added));
                    }
                });
            }
        }).start();
    }

    /**
     * Inserts a label with the typed name, re-reads all labels and rebuilds the spinner adapter so
     * the new entry appears. The new label is not selected.
     */
    private void addLabel(EditText textview) {
        AppUtils.logFirebaseEvent(this, "AddNoteAddNewNote", "AddNoteAddNewNote", "AddNoteAddNewNote");
        Label label = new Label(textview.getText().toString());
        noteDb.open();
        noteDb.insertLabel(label);
        labels = noteDb.getAllLabels();
        noteDb.close();
        labelAdapter = new SpinnerTextAdapter(activityContext, labels);
        labelSpinner.setAdapter(labelAdapter);
        AppUtils.showToast("Label added", activityContext);
        textview.setText("");
    }

    /**
     * Only attaches handlers and spinner bounds, so bindViews must run first. The handlers read
     * noteId and date, which onCreate assigns later but before any click can arrive.
     */
    private void setupListeners() {
        //share text icon
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtils.logFirebaseEvent(AddNote.this, "ShareNoteFromAddNote", "ShareNoteFromAddNote", "ShareNoteFromAddNote");
                    // Only non-empty text is shared, with a fixed footer naming the app. Any
                    // exception from building or launching the chooser is swallowed.
                    if (!AddNote.this.noteEdit.getText().toString().equals("")) {
                        String share = AddNote.this.noteEdit.getText().toString() + "\n---------------------------\n\nAbove mentioned is the note which is created using this application " + getResources().getString(R.string.app_name) + " on Play store. Download now for FREE from Play Store: \n\n https://play.google.com/store/apps/details?id=com.pack.myshiftwork";
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                        startActivity(Intent.createChooser(shareIntent,
                                "Share notes using"));
                    }
                } catch (Exception e) {
                }
            }
        });
        //delete image used here on click

        ViewUtils.setRipple(deleteImage, getResources().getColor(R.color.pref_sub_title_color));
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(activityContext, "EditNoteDeleted", "EditNoteDeleted", "EditNoteDeleted");
                deleteNote();
            }
        });

        //layout in which date is set by linking with dialog
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 0 goes to onCreateDialog. The Activity keeps a managed dialog after its first
                // creation and shows the same instance on later calls.
                showDialog(0);
            }
        });
        //save note layout
        ViewUtils.setRipple(saveImage, getResources().getColor(R.color.pref_sub_title_color));
        saveImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A noteId of -1 means the save creates a note. Any other value updates that row.
                if (noteId == -1) {
                    AppUtils.logFirebaseEvent(AddNote.this, "AddNotesCreated", "AddNotesCreated", "AddNotesCreated");
                    String msg;
                    // Empty text is checked before the date, so an empty note with no date reports
                    // the empty-notes message.
                    if (noteEdit.getText().length() > 0) {
                        if (!date.equals("-1")) {
                            saveNewNote();
                            return;
                        } else
                            msg = "Select notes date";
                    } else {
                        msg = getResources().getString(R.string.notes_empty);
                    }

                    AppUtils.showToast(msg.toString(), activityContext);
                } else {
                    AppUtils.logFirebaseEvent(AddNote.this, "EditNotesUpdate", "EditNotesUpdate", "EditNotesUpdate");
                    // Applies the same semicolon escaping as saveNewNote.
                    String note = noteEdit.getText().toString();
                    String notes = "";
                    if (note.contains(";")) {
                        for (int i = 0; i < note.length(); i++) {
                            char ch = note.charAt(i);
                            if (ch == ';')
                                notes += "~semicolon~";
                            else
                                notes += ch;
                        }
                    } else {
                        notes = note;
                    }

                    Label myTag = new Label(labelId, labelName);
                    Note e = new Note(date, notes, patternId, favourite, String.valueOf(backgroundColor), String.valueOf(textColor), myTag, fontName, textSize);
                    noteDb.open();
                    noteDb.updateNote(noteId, e);
                    noteDb.close();

                    // Progress, the ad and the updated message run only while the activity is not
                    // finishing.
                    if (!((Activity) activityContext).isFinishing()) {
                        AppUtils.showProgress(activityContext);

                        new Thread(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showInterstitialAd();
                                        new MessageTask().execute(getResources().getString(R.string.notes_updated));
                                    }
                                });
                            }
                        }).start();
                    }


                }
            }
        });

        //choose note from favorites
        favouriteNotesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(AddNote.this, "AddNoteChooseFromFavouritenotes", "AddNoteChooseFromFavouritenotes", "AddNoteChooseFromFavouritenotes");
                showFavouritesDialog();
            }
        });

        noteEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The counter shows the length against 400 but does not limit input.
                AddNote.this.lengthText.setText(AddNote.this.noteEdit.getText().toString().length() + "/400");
            }
        });
        ViewUtils.setRipple(clearImage, getResources().getColor(R.color.pref_sub_title_color));
        //Clear note from edittext
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(AddNote.this, "AddNotesCleared", "AddNotesCleared", "AddNotesCleared");
                noteEdit.setText("");
            }
        });
        //to save as favorite
        favouriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Changes only the favourite field and the tint. Nothing is stored until a save or
                // update.
                if (favouriteCheckBox.isChecked()) {

                    favourite = 1;

                    AppUtils.showToast("Note marked as favourite", activityContext);
                    favouriteCheckBox.setButtonTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.fancy_color_three));//set the color tint list
                } else {
                    favourite = 0;
                    AppUtils.showToast("Note removed from favourite", activityContext);
                    favouriteCheckBox.setButtonTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.White));//set the color tint list
                }
            }
        });
        //background color tap layout
        backgroundColorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(AddNote.this, "AddNoteBackgroundColor", "AddNoteBackgroundColor", "AddNoteBackgroundColor");
                pickBackgroundColor();
            }
        });
        //clicks on the note box are consumed without action
        noteBoxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        //textsize touch
        textSizeSeekBar.setMax(25);
        // The initial progress of 15 does not reflect the text size of a loaded note.
        textSizeSeekBar.setProgress(15);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean arg2) {
                // Only values from 5 to 25 are applied. A progress of 3 leaves both the editor and
                // textSize unchanged.
                if (progress >= minTextSize && progress <= maxTextSize) {
                    AddNote.this.noteEdit.setTextSize(progress);
                    textSize = "" + progress;
                }
            }
        });

        //text color touch
        textColorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the color picker hides both side panels first.
                fontScrollView.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                AppUtils.logFirebaseEvent(AddNote.this, "AddNoteTextColor", "AddNoteTextColor", "AddNoteTextColor");
                pickTextColor();
            }
        });

        //add or remove label
        labelChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                fontScrollView.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);

                // For a new note: if neither label field is set, the chooser opens; if both are
                // set, the label is removed; if exactly one is set, nothing happens.
                if (noteId == -1) {
                    if (labelName.equals("") && labelId == 0) {
                        showLabelDialog();
                    } else if (labelName.equals("") || labelId == 0) {
                    } else {
                        AppUtils.showToast("Label removed from notes", activityContext);
                        labelImage.setImageResource(R.drawable.label);
                        labelName = "";
                        labelId = 0;
                        labelOnNoteLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An edited note with no stored label behaves like a new note, based on the
                    // current fields.
                    if (currentNote.getCategory().getName() == null || currentNote.getCategory().getName().equals("") || currentNote.getCategory().getName().equals("0")) {
                        if (labelName.equals("") || labelId == 0) {
                            showLabelDialog();
                        } else {
                            AppUtils.showToast("Label removed from notes", activityContext);
                            labelImage.setImageResource(R.drawable.label);
                            labelName = "";
                            labelId = 0;
                            labelOnNoteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A stored label is always removed, and the category of currentNote is
                        // emptied. The next tap therefore goes to the first branch and opens the
                        // chooser.
                        AppUtils.showToast("Label removed from notes", activityContext);
                        labelImage.setImageResource(R.drawable.label);
                        currentNote.setCategory(new Label(0, ""));
                        labelOnNoteLayout.setVisibility(View.GONE);
                        labelName = "";
                        labelId = 0;
                    }
                }

            }
        });

        //font change
        fontChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(AddNote.this, "AddNoteFontChange", "AddNoteFontChange", "AddNoteFontChange");
                showFontPicker();
            }
        });
        //text size change
        textSizeTapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(AddNote.this, "AddNoteTextSizeChange", "AddNoteTextSizeChange", "AddNoteTextSizeChange");
                showTextSizePanel();
            }
        });

    }

    /**
     * Creates a new dialog each time. favouritesList must point into it before loadFavouriteNotes
     * adds rows.
     */
    private void showFavouritesDialog() {

        favouritesDialog = new Dialog(activityContext);
        favouritesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        favouritesDialog.setContentView(R.layout.dialog_show_favourites_notes);
        favouritesList = favouritesDialog.findViewById(R.id.listfavorites);


        if (loadFavouriteNotes() != 0) {
            favouritesDialog.show();
        } else {
            AppUtils.showToast("Notes not available in favourites", activityContext);
        }
    }

    /**
     * Shows the size panel and hides the font panel.
     */
    private void showTextSizePanel() {
        textSizeLayout.setVisibility(View.VISIBLE);
        fontScrollView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the display text and the saved date string after a pick. With day 7 and month index
     * 2, the month name comes from MONTH_FORMAT and date ends in "-3-7".
     */
    private void updateDateText() {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // Noon avoids a day shift when the time is converted.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);

        if (dayFirst) {
            dateTextView.setText(new StringBuilder().append(day).append(" ").append((MONTH_FORMAT.format(calendar.getTime()))).append(", ").append(year));
        } else {
            dateTextView.setText(new StringBuilder().append(MONTH_FORMAT.format(calendar.getTime())).append(" ").append(day).append(", ").append(year));
        }
        // One is added because Calendar months are 0-based, while the stored string uses 1-based
        // months.
        date = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).toString();
    }


    /**
     * Only id 0 is handled. It builds the date picker seeded with the current day, month and year
     * fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day);
            default:
                return null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Statics are cleared only if they still belong to this instance, so a newer instance's
        // references survive the older one's destruction.
        if (activityContext == this) {
            activityContext = null;
            deleteIcons = null;
            deleteLayouts = null;
            noteTextLayouts = null;
        }
    }


    /**
     * Carries the result message to the UI thread and closes the screen once a save, update or
     * delete completes.
     */
    class MessageTask extends AsyncTask<String, Void, Void> {

        String message;


        @Override
        protected Void doInBackground(String... params) {
            // Only stores the message. All visible work happens in onPostExecute, on the UI
            // thread.
            message = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The MyShiftWork view is refreshed so the changed note shows once this screen closes.
            if (AddNote.this.viewMode == 1) {
                MyShiftWork.buildCalendar(AddNote.this.patternId);
            } else if (AddNote.this.viewMode == 2) {
                MyShiftWork.showMonth(AddNote.this.patternId);
            }
            AppUtils.showToast(message.toString(), activityContext);
            AppUtils.dismissProgress();
            // The activity finishes right after the toast and the progress dismissal. A backup
            // follows when the probe in onCreate found one available.
            AddNote.this.finish();
            if (backupAvailable) {
                new BackupHelper(activityContext).requestBackup();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The order matters: the layout comes first, then activityContext, then the views and
     * listeners. The intent values, fonts, DAOs and settings follow, and a note being edited is
     * loaded last, once every view exists.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.addnote_new);

        // Must come before bindViews, which resolves colors through activityContext.
        activityContext = this;

        bindViews();
        setupListeners();

        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        // A missing id gives -1, which selects the new-note path.
        noteId = intent.getLongExtra("idNote", -1);


        fonts = new ArrayList<FontSetting>();

        try {
            for (int i = 0; i < getAssets().list("font").length; i++) {

                Typeface tf;
                tf = Typeface.createFromAsset(getAssets(), "font/" + getAssets().list("font")[i]);

                FontSetting typefaceDream = new FontSetting();
                typefaceDream.setTypeface(tf);
                typefaceDream.setFontName("font/" + getAssets().list("font")[i]);
                fonts.add(typefaceDream);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        noteDb = new NoteDao(this);
        patternId = MyShiftWork.selectedPosition;


        //background of date
        ViewUtils.setRipple(dateLayout, getResources().getColor(R.color.pref_sub_title_color));
        //background back color change
        ViewUtils.setRipple(backgroundColorLayout, getResources().getColor(R.color.pref_sub_title_color));
        //background of text size
        ViewUtils.setRipple(textSizeTapLayout, getResources().getColor(R.color.pref_sub_title_color));
        //tag change
        ViewUtils.setRipple(labelChangeLayout, getResources().getColor(R.color.pref_sub_title_color));
        //font change
        ViewUtils.setRipple(fontChangeLayout, getResources().getColor(R.color.pref_sub_title_color));
        //text color change
        ViewUtils.setRipple(textColorLayout, getResources().getColor(R.color.pref_sub_title_color));
        //text share
        ViewUtils.setRipple(shareLayout, getResources().getColor(R.color.pref_sub_title_color));


        settingsDb = new SettingsDao(activityContext);
        settingsDb.openDatabase();
        Settings2 settings = settingsDb.getSettings(1);
        settingsDb.close();
        dateFormatType = settings.getDateFormat();
        // Only a value of 1 gives month-first display. Every other value gives day-first.
        if (dateFormatType == 1) {
            dayFirst = false;
        } else {
            dayFirst = true;
        }
        // Any Throwable from the probe, including a missing class, marks backup as unavailable.
        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable t) {
                backupAvailable = false;
            }
        }

        viewMode = MyShiftWork.viewMode;

        ViewUtils.setRipple(favouriteNotesText, getResources().getColor(R.color.pref_sub_title_color));

        labelOnNoteLayout.setVisibility(View.GONE);

        // A supplied date is parsed and shown in the configured format. A null settings row here
        // falls back to month-first.
        if (!this.date.equals("-1")) {
            settingsDb.openDatabase();
            Settings2 settings2 = settingsDb.getSettings(1);
            settingsDb.close();
            if (settings2 == null) {
                dateFormatType = 1;
            } else {
                dateFormatType = settings2.getDateFormat();
            }
            // The parts are year, 1-based month and day. A string ending in "-3-7" gives month
            // index 2 and day 7.
            String[] parts = AppUtils.splitString(date, "-");
            Calendar c = Calendar.getInstance();
            day = Integer.parseInt(parts[2]);
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            //set current day into textview
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
            c.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
            c.set(Calendar.YEAR, Integer.parseInt(parts[0]));
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            formattedDate = (dateFormatType == 1 ? monthFirstFormat : dayFirstFormat).format(Long.valueOf(c.getTime().getTime()));
            dateTextView.setText(formattedDate);
        } else {
            Calendar c = Calendar.getInstance();
            day = c.get(Calendar.DAY_OF_MONTH);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
        }

        // Touching the editor hides both side panels. Returning false lets the EditText still
        // handle the touch.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textSizeLayout.setVisibility(View.GONE);
                fontScrollView.setVisibility(View.GONE);
                return false;
            }
        });

        if (noteId == -1) {
            AppUtils.logFirebaseEvent(this, "AddNotesEnter", "AddNotesEnter", "AddNotesEnter");
            deleteLayout.setVisibility(View.GONE);
            clearLayout.setVisibility(View.VISIBLE);
        } else {
            AppUtils.logFirebaseEvent(this, "EditNotesEnter", "EditNotesEnter", "EditNotesEnter");

            noteDb.open();
            currentNote = noteDb.getNote(noteId);
            noteDb.close();


            // The stored note's text, colors, font, label, size and favourite flag are copied into
            // the editor and into the fields that an update writes back.
            if (currentNote.getNotes().contains("~semicolon~")) {
                String string = currentNote.getNotes().replace("~semicolon~", ";");
                noteEdit.setText(string);
            } else {
                noteEdit.setText(currentNote.getNotes());
            }
            if (currentNote.getStartTime() != null && !currentNote.getStartTime().equals("0")) {

                noteBoxLayout.setBackgroundColor(Integer.parseInt(currentNote.getStartTime()));
                backgroundColor = Integer.valueOf(currentNote.getStartTime());
            }

            if (currentNote.getEndTime() != null && !currentNote.getEndTime().equals("0")) {

                noteEdit.setTextColor(Integer.parseInt(currentNote.getEndTime()));
                textColor = Integer.valueOf(currentNote.getEndTime());
            }
            if (currentNote.getTitle() != null && !currentNote.getTitle().equals("")
                    && !currentNote.getTitle().equals("0")) {

                noteEdit.setTypeface(Typeface.createFromAsset(getAssets(), currentNote.getTitle()));
                fontName = currentNote.getTitle();
            }
            // The label is shown only when the name is non-null and the row id is non-zero.
            if (currentNote.getCategory().getName() != null && currentNote.getCategory().getRowId() != 0) {
                labelOnNoteLayout.setVisibility(View.VISIBLE);
                labelNameText.setText(currentNote.getCategory().getName());
                labelName = currentNote.getCategory().getName();
                labelId = currentNote.getCategory().getRowId();
                labelImage.setImageResource(R.drawable.label_cut);
            } else {
                labelOnNoteLayout.setVisibility(View.GONE);
                labelId = 0;
                labelImage.setImageResource(R.drawable.label);
                labelName = "";
            }

            if (currentNote.getSummary() != null && !currentNote.getSummary().equals("0")) {
                noteEdit.setTextSize(Float.parseFloat(currentNote.getSummary()));
                textSize = currentNote.getSummary();
            }

            // A shift id of 0 means not favourite. Any other value checks the box.
            if (currentNote.getShiftId() == 0) {
                favouriteCheckBox.setChecked(false);
                favourite = 0;
            } else {
                favouriteCheckBox.setChecked(true);
                favourite = 1;
            }
            deleteLayout.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Skipped for subscribers and when there is no network. Otherwise the preference counter is
     * incremented and, once it reaches the threshold, an interstitial loads asynchronously and is
     * shown as soon as it arrives.
     */
    private void showInterstitialAd() {

        final AppPreferences prefs = AppPreferences.getInstance(this);
        if (!prefs.isSubscribed() && AppUtils.isNetworkAvailable(this)) {
            int count = prefs.getCount();
            count++;
            prefs.setCount(count);

            // Starting from a stored count of 0, the increment makes it 1, so the threshold is
            // reached on that call.
            if (count >= 1) {


                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();


                // The load callback runs later. A failed load leaves interstitialAd null, and
                // nothing is shown.
                InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                super.onAdLoaded(ad);
                                interstitialAd = ad;
                                if (interstitialAd != null) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            Log.d("AD", "Ad was clicked.");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            Log.d("AD", "Ad dismissed fullscreen content.");
                                            // Clearing the reference after dismissal means a later
                                            // call loads a fresh ad.
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.e("AD", "Ad failed to show fullscreen content.");
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            Log.d("AD", "Ad recorded an impression.");
                                        }

                                        // Showing the ad resets the stored counter to 0.
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            Log.d("AD", "Ad showed fullscreen content.");
                                            //make count again 0
                                            AppPreferences.getInstance(AddNote.this).setCount(0);

                                        }
                                    });
                                    interstitialAd.show(AddNote.this);
                                } else {
                                    Log.d("AD", "not ready");

                                }
                            }
                        });
            }
        }
    }

    /**
     * Opens a color picker seeded with the current background. OK applies the color to the note
     * box and stores it, while Cancel changes nothing.
     */
    public void pickBackgroundColor() {
        new AmbilWarnaDialog(this, backgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                AddNote.this.noteBoxLayout.setBackgroundColor(color);
                AddNote.this.backgroundColor = color;
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }).show();
    }

    /**
     * Opens a color picker seeded with the current text color. OK applies the color to the editor
     * and stores it for saving.
     */
    public void pickTextColor() {
        new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                AddNote.this.noteEdit.setTextColor(color);
                AddNote.this.textColor = color;
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }).show();
    }

}
