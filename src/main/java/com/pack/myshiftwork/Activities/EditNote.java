/*
 * Edits one saved note, chosen by the id and date in the starting Intent, and lets the user save
 * it, delete it or manage the shift's favourite notes. onCreate reads the settings to pick a date
 * format, loads the note and the favourites for the current shift, and builds one row per
 * favourite; if no note is found the activity finishes at once. Semicolons are stored as the token
 * "~semicolon~": saveNote encodes them, and onCreate decodes them before showing text. saveNote
 * and deleteNote write to the database first, then show a spinner and hand this activity to a
 * runnable on a new thread; SaveNoteTask's onPostExecute notifies MyShiftWork according to
 * saveMode, dismisses the spinner, finishes and may request a backup. Static fields such as
 * context, backupAvailable and currentNote are set in onCreate and read by these later steps, so
 * onCreate must run first.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Utils.AccountUtils;
import com.pack.myshiftwork.Utils.AnalyticsApplication;
import com.pack.myshiftwork.Utils.BackupHelper;
import data.core.app.model.Note;
import data.core.app.model.Settings;
import data.core.app.database.DatabaseHelperDao;
import data.core.app.database.PayDayDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class EditNote extends BaseAppCompatActivity {
    /**
     * The row arrays here and below share one index, the position of each note in favoriteNotes,
     * which removeFromFavorites uses to hide a row together with its divider.
     */
    private View[] dividers;
    private LinearLayout[] rowLayouts;
    private TextView[] noteTextViews;
    /**
     * Static, so these arrays belong to the class rather than one screen; each onCreate that finds
     * favourites replaces them.
     */
    private static LinearLayout[] deleteContainers, noteTextContainers;
    private static ImageView[] deleteIcons;
    private LinearLayout favoritesList;
    CheckBox favoriteCheckBox;
    /**
     * The favourite flag, 0 for off and any other value for on; onCreate loads it from the note
     * and saveNote writes it back.
     */
    int favorite = 0;
    private List<Note> favoriteNotes;
    public static DatabaseHelperDao noteDatabase;
    public static PayDayDao settingsDatabase;
    /**
     * Set from the database in onCreate; when it is null the activity finishes without building
     * the screen.
     */
    public static Note currentNote;
    ProgressDialog progressDialog;
    private long noteId;
    private String noteDate;
    private int shiftId;
    /**
     * Day before month name; chosen when dateFormatOption is anything other than 1.
     */
    private SimpleDateFormat ukDateFormat = new SimpleDateFormat("dd MMMM, yyyy");
    /**
     * Month name before day; chosen when dateFormatOption is 1.
     */
    private SimpleDateFormat usDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
    private static String displayDate;
    public static int dateFormatOption, lengthUnit;
    /**
     * Copied from MyShiftWork.currentSaveMode: 1 leads to onNoteSaved, 2 to onNoteCleared, and any
     * other value to neither.
     */
    private int saveMode;
    private boolean useAlternateUnits;
    TextView lengthTextView;
    EditText commentsEditText;
    private Button saveButton, clearButton;
    private int titleTextSize, dateTextSize, smallTextSize, buttonTextSize;
    static Context context;
    /**
     * Null until the first onCreate runs the probe; being static, the probe runs at most once per
     * process.
     */
    private static Boolean backupAvailable;
    private static int screenWidth, screenHeight;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editnote);
        context = EditNote.this;
        // Any Throwable from the probe, errors included, counts as no backup support.
        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable t) {
                backupAvailable = false;
            }
        }
        AccountUtils.trackEvent(context, "EditNoteEnter", "EditNoteEnter", "EditNoteEnter");

        // Get the defaults from the previous activity
        Intent intent = getIntent();
        noteDate = intent.getStringExtra("date");
        // The id is -1 when the Intent carries no "idNote" extra.
        noteId = intent.getLongExtra("idNote", -1L);

        // Get the screen dimensions
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Open the database
        noteDatabase = new DatabaseHelperDao(EditNote.this);
        settingsDatabase = new PayDayDao(EditNote.this);
        settingsDatabase.open();
        // Settings are read from row 1; when that row is missing, format option 1 and length unit
        // 1 are used.
        Settings currentSettings = settingsDatabase.getSettings(1);
        settingsDatabase.close();
        if (currentSettings == null) {
            dateFormatOption = 1;
            lengthUnit = 1;
        } else {
            dateFormatOption = currentSettings.getDateFormat();
            lengthUnit = currentSettings.getLengthUnit();
        }

        // Only unit 1 keeps the default units; any other value turns on the alternate units.
        if(lengthUnit == 1)
            useAlternateUnits = false;
        else
            useAlternateUnits = true;

        // Falls back to today in yyyy-MM-dd, the same year-month-day shape the split below
        // expects.
        if (noteDate == null) {
            AccountUtils.showMessage(getResources().getString(R.string.error_with_date_today_select), context);
            noteDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        // Expects three numeric parts in year, month, day order; parseInt throws if a part is not
        // a number.
        String[] dateValues = splitString(noteDate, "-");
        // Display the date
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateValues[2]));
        // Calendar months start at 0, so a stored month of 1 becomes 0.
        date.set(Calendar.MONTH, (Integer.parseInt(dateValues[1])-1));
        date.set(Calendar.YEAR, Integer.parseInt(dateValues[0]));
        // Pinning the time to noon with zero minutes, seconds and millis removes the current time
        // of day that getInstance left in the calendar.
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        // SimpleDateFormat.format accepts a Number, so the raw millisecond value can be passed
        // straight in.
        long timeMilliseconds = date.getTime().getTime();

        if (dateFormatOption == 1)
            displayDate = usDateFormat.format(timeMilliseconds);
        else
            displayDate = ukDateFormat.format(timeMilliseconds);
        shiftId = MyShiftWork.currentShiftId;

        TextView dateTextView = (TextView) findViewById(R.id.sDate);
        lengthTextView = (TextView) findViewById(R.id.tvLength);
        commentsEditText = (EditText) findViewById(R.id.txtComments);

        dateTextView.setText(displayDate);

        noteDatabase.open();
        // Opens and closes the database around each query instead of keeping it open.
        currentNote = noteDatabase.getNote(noteId);
        noteDatabase.close();

        if (currentNote != null) {
            commentsEditText.addTextChangedListener(new NoteTextWatcher(EditNote.this));
            // Turns stored tokens back into semicolons; for example "a~semicolon~b" shows as
            // "a;b".
            if (currentNote.getText().contains("~semicolon~")) {
                String noteText = currentNote.getText().replace("~semicolon~", ";");
                commentsEditText.setText(noteText);
            } else {
                commentsEditText.setText(currentNote.getText());
            }

            this.saveMode = MyShiftWork.currentSaveMode;
            saveButton = (Button) findViewById(R.id.buttonSave);
            saveButton.setOnClickListener(new SaveClickListener(EditNote.this));
            clearButton = (Button) findViewById(R.id.buttonClear);
            clearButton.setOnClickListener(new ClearClickListener(EditNote.this));

            titleTextSize = 18;
            dateTextSize = 16;
            buttonTextSize = 14;
            smallTextSize = 12;

            ((TextView) findViewById(R.id.titleScreen)).setTextSize(titleTextSize);
            dateTextView.setTextSize(dateTextSize);
            saveButton.setTextSize(buttonTextSize);
            clearButton.setTextSize(buttonTextSize);

            favoriteCheckBox = (CheckBox) findViewById(R.id.savetofavorites);
            favorite = currentNote.getFavorite();
            // The checkbox is checked for any nonzero flag.
            if (currentNote.getFavorite() == 0)
                favoriteCheckBox.setChecked(false);
            else
                favoriteCheckBox.setChecked(true);
            favoriteCheckBox.setOnClickListener(new FavoriteClickListener(EditNote.this));
            favoritesList = (LinearLayout) findViewById(R.id.listfavorites);
            noteDatabase.open();
            // All favourites for the current shift are loaded, which can include the note being
            // edited.
            favoriteNotes = noteDatabase.getFavoriteNotes(shiftId);
            noteDatabase.close();

            // With no favourites the list is hidden and the row arrays stay unallocated.
            if (favoriteNotes.isEmpty())
                favoritesList.setVisibility(View.GONE);
            else {
                dividers = new View[favoriteNotes.size()];
                rowLayouts = new LinearLayout[favoriteNotes.size()];
                noteTextViews = new TextView[favoriteNotes.size()];
                deleteContainers = new LinearLayout[favoriteNotes.size()];
                noteTextContainers = new LinearLayout[favoriteNotes.size()];
                deleteIcons = new ImageView[favoriteNotes.size()];

                // Each pass builds a row with a delete box on the left and the note text on the
                // right, followed by a divider, so that rowIndex equals the note's position in
                // favoriteNotes.
                int rowIndex = 0;
                for (final Note n : favoriteNotes) {
                    rowLayouts[rowIndex] = new LinearLayout(context);
                    rowLayouts[rowIndex].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    rowLayouts[rowIndex].setOrientation(LinearLayout.HORIZONTAL);
                    deleteContainers[rowIndex] = new LinearLayout(context);
                    deleteContainers[rowIndex].setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    deleteContainers[rowIndex].setGravity(Gravity.CENTER_VERTICAL);

                    deleteContainers[rowIndex].setOrientation(LinearLayout.VERTICAL);
                    deleteIcons[rowIndex] = new ImageView(context);
                    deleteIcons[rowIndex].setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    deleteIcons[rowIndex].setImageResource(R.drawable.deleteboxred);
                    deleteContainers[rowIndex].addView(deleteIcons[rowIndex]);

                    // Each listener captures its own note n, so a tap acts on that row's
                    // favourite.
                    deleteContainers[rowIndex].setOnClickListener(new RemoveFavoriteClickListener(EditNote.this, n));
                    deleteContainers[rowIndex].setWeightSum(1);

                    rowLayouts[rowIndex].addView(deleteContainers[rowIndex]);

                    noteTextContainers[rowIndex] = new LinearLayout(context);
                    noteTextContainers[rowIndex].setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    noteTextViews[rowIndex] = new TextView(context);
                    noteTextViews[rowIndex].setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    if (n.getText().contains("~semicolon~")) {
                        String noteText = n.getText().replace("~semicolon~", ";");
                        noteTextViews[rowIndex].setText(noteText);
                    } else {
                        noteTextViews[rowIndex].setText(n.getText());
                    }
                    noteTextViews[rowIndex].setPadding(10, 5, 0, 5);
                    noteTextViews[rowIndex].setTextColor(Color.BLACK);
                    noteTextContainers[rowIndex].addView(noteTextViews[rowIndex]);
                    noteTextContainers[rowIndex].setWeightSum(1);
                    rowLayouts[rowIndex].addView(noteTextContainers[rowIndex]);

                    // Tapping anywhere on the row also passes that row's note to a listener.
                    rowLayouts[rowIndex].setOnClickListener(new FavoriteItemClickListener(EditNote.this, n));
                    favoritesList.addView(rowLayouts[rowIndex]);

                    dividers[rowIndex] = new View(context);
                    dividers[rowIndex].setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            (int) (2)));
                    dividers[rowIndex].setBackgroundColor(Color.GRAY);
                    favoritesList.addView(dividers[rowIndex]);

                    rowIndex++;
                }
            }

        } else {
            // Ends the screen when no note matched noteId; the buttons and listeners are never set
            // up.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, not only on the first start.
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName(EditNote.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    final void saveNote() {
        String commentText = commentsEditText.getText().toString();
        // Encodes each semicolon as a token, so "a;b" is saved as "a~semicolon~b", the form
        // onCreate decodes; text without semicolons is saved unchanged.
        if (commentText.contains(";")) {
            String noteText = "";
            char current;
            for (int strIndex = 0; strIndex < commentText.length(); strIndex++) {
                current = commentText.charAt(strIndex);
                if (current == ';')
                    noteText += "~semicolon~";
                else
                    noteText += current;
            }
            commentText = noteText;
        }
        // The favorite flag saved here is the value held in the field, which onCreate loads from the note.
        Note masterNote = new Note(noteDate, commentText, shiftId, favorite);
        noteDatabase.open();
        noteDatabase.updateNote(noteId, masterNote);
        noteDatabase.close();
        // The database write has already happened; the isFinishing check on the static context
        // only decides whether the spinner and the follow-up thread start.
        if (!((Activity) context).isFinishing()) {
            showProgress();
            // The spinner stays up until dismissProgress is called.
            new Thread(new SaveNoteRunnable(EditNote.this)).start();
        }
    }

    final void deleteNote() {
        noteDatabase.open();
        // Only marks the note as deleted rather than removing the row.
        noteDatabase.setNoteDeleted(noteId, true);
        noteDatabase.close();
        if (!((Activity) context).isFinishing()) {
            showProgress();
            new Thread(new DeleteNoteRunnable(EditNote.this)).start();
            // Unboxes backupAvailable, which onCreate has set by this point.
            if (backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                BackupHelper backupTimeline = new BackupHelper(context);
                backupTimeline.backup();
            }
        }
    }

    private void showProgress() {
        // The dialog cannot be cancelled, so it stays up until dismissed in code.
        progressDialog = new ApplyRotation.LoadingProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Depends on showProgress having run first, because progressDialog is only assigned there.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    final void removeFromFavorites(Note note) {
        AccountUtils.showMessage(context.getResources().getString(R.string.notes_deleted).toString(), context);

        // Keeps the note's date, text and shift but writes 0 as the favourite flag.
        Note newNote = new Note(note.getDate(), note.getText(), note.getShiftId(), 0);
        noteDatabase.open();
        noteDatabase.updateNote(note.getId(), newNote);
        noteDatabase.close();

        // The screen stays open with the note being edited; only that favourite's row is hidden.
        int rowIndex = favoriteNotes.indexOf(note);
        // indexOf matches by Note.equals; when it returns -1 no row is hidden, but the database
        // update above still stands.
        if (rowIndex >= 0) {
            rowLayouts[rowIndex].setVisibility(View.GONE);
            dividers[rowIndex].setVisibility(View.GONE);
        }

        if (backupAvailable) {
            Log.d("Fretter", "Backup Manager available, using it now.");
            BackupHelper backupNotes = new BackupHelper(context);
            backupNotes.backup();
        }
    }

    /**
     * doInBackground only records the date string; the real work happens in onPostExecute on the
     * UI thread.
     */
    class SaveNoteTask extends AsyncTask<String, Void, Void> {
        String savedDate;

        @Override
        protected Void doInBackground(String... date) {
            savedDate = date[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // saveMode was copied in onCreate, so a change to MyShiftWork.currentSaveMode after
            // that has no effect here.
            if (saveMode == 1)
                MyShiftWork.onNoteSaved(shiftId);
            else if (saveMode == 2)
                MyShiftWork.onNoteCleared(shiftId);
            dismissProgress();
            // The backup below still runs after finish, using the static context.
            finish();
            if (getBackupAvailable()) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                BackupHelper backupNotes = new BackupHelper(context);
                backupNotes.backup();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Split the string up into string array
     *
     * @param string    The string to split
     * @param delimiter The separator
     * @return The string array that is divided by the delimiter
     */
    public static String[] splitString(String string, String delimiter) {
        if (string == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        // An empty delimiter is rejected, since the counting loop would never advance past it.
        if ((delimiter.length() <= 0) || (delimiter == null)) {
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }

        // One leading delimiter is dropped and a trailing one is added, so "-a-b" and "a-b-" both
        // split to [a, b], and the last piece is still counted.
        if (string.startsWith(delimiter)) {
            string = string.substring(delimiter.length());
        }

        if (!string.endsWith(delimiter)) {
            string += delimiter;
        }

        // Count substrings...
        int count = 0;
        int idx = 0;
        while ((idx = string.indexOf(delimiter, idx)) != -1) {
            count++;
            idx += delimiter.length();
        }

        String[] array = new String[count];
        int i = 0;
        int idx1 = 0;
        int idx2 = 0;

        // Each piece runs up to the next delimiter; adjacent delimiters give empty pieces, so
        // "a--b" splits to [a, "", b].
        while ((idx2 = string.indexOf(delimiter, idx1)) != -1) {
            array[i] = string.substring(idx1, idx2);
            idx1 = idx2 + delimiter.length();
            i++;
        }

        return array;
    }

    /**
     * Lets SaveNoteTask read the static flag that onCreate sets.
     */
    static Boolean getBackupAvailable() {
        return backupAvailable;
    }
}
