/*
 * Runs the notes screen. onCreate wires search, the label picker, the grid/list toggle and the add
 * button, then loads the notes through refreshNotes. onResume calls refreshNotes again, so the
 * full list is reloaded each time the screen returns to the foreground. refreshNotes and a label
 * pick each replace the static notesList and notesAdapter, and the search watcher and the toggle
 * then reuse them. Every database read opens a NoteDao and closes it right after.
 */
package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pack.myshiftwork.R;

import app.ui.adapters.LabelAdapter;
import app.ui.adapters.NotesAdapter;
import app.util2.AppUtils;
import app.util2.ViewUtils;
import app.util2.AdListenerAdapter;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import database.NoteDao;
import model.Label;
import model.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the notes for MyShiftWork.selectedPosition, with label filtering, a grid or list toggle and text
 * search. Non-subscribers also get a banner and an interstitial ad.
 */
public class NotesManager extends BaseAppCompatActivity {

    /**
     * 1 means the linear list and 0 means the two-column grid; it mirrors LoginPreferences' note
     * view flag, where true means list.
     */
    int viewMode = 1;
    /**
     * Static, so it outlives this instance; onDestroy clears it only while appContext still points
     * at this activity.
     */
    public static RecyclerView recyclerView;
    /**
     * Stays null until the first non-empty load, which is why the search watcher checks it before
     * filtering.
     */
    static NotesAdapter notesAdapter;
    LinearLayoutManager linearLayoutManager;
    public static List<Note> notesList;
    LinearLayout notesFoundLayout, notesNotFoundLayout, showGridLayout, noteByLabelLayout, editTextLayout;
    EditText searchEdit;
    ImageView showGridImage;
    TextView showGridText, labelNameText;
    Dialog labelDialog;
    GridLayoutManager gridLayoutManager;
    /**
     * Set first in onCreate and used by the DAO and both adapters; onDestroy compares against it
     * to decide whether this instance still owns the static fields.
     */
    static Context appContext;
    /**
     * Reassigned by refreshNotes and showLabelDialog; the add button and label clicks reuse
     * whichever instance was assigned last.
     */
    static NoteDao dbHelper;
    /**
     * Set by the load callback and set back to null when loading fails, when the ad is dismissed
     * or when it fails to show.
     */
    InterstitialAd interstitialAd = null;

    /**
     * Each call by a non-subscriber with a network connection adds one to the stored count before
     * loading; only an ad that actually shows resets the count to 0.
     */
    private void loadInterstitialAd() {
        AppPreferences appPreferences = AppPreferences.getInstance(NotesManager.this);
        if (!appPreferences.isSubscribed()) {
            if (AppUtils.isNetworkAvailable(NotesManager.this)) {
                int count = appPreferences.getCount() + 1;
                appPreferences.setCount(count);
                // A stored count of 0 becomes 1 here and passes this check.
                if (count >= 1) {
                    // The listener does nothing, and the load below is issued without waiting for
                    // initialization to finish.
                    MobileAds.initialize(NotesManager.this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {

                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Loading is asynchronous; the result only arrives in one of the two callbacks
                    // below.
                    InterstitialAd.load(NotesManager.this, AppUtils.interstitialAdUnitId, adRequest,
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

                                    // The ad is shown as soon as it loads, so it appears whenever
                                    // the network returns it, not at a fixed point in the screen's
                                    // flow.
                                    if (interstitialAd != null) {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                Log.d("AD", "Ad was clicked.");
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("AD", "Ad dismissed fullscreen content.");
                                                // Dropping the reference means a later call to
                                                // loadInterstitialAd loads a fresh ad.
                                                interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                Log.e("AD", "Ad failed to show fullscreen content.");
                                                interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                Log.d("AD", "Ad recorded an impression.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                Log.d("AD", "Ad showed fullscreen content.");
                                                // reset counter
                                                AppPreferences.getInstance(NotesManager.this).setCount(0);
                                            }
                                        });

                                        interstitialAd.show(NotesManager.this);
                                    } else {
                                        Log.d("AD", "not ready");
                                    }

                                }
                            });
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call, lists the stored labels with an "All Notes" entry first,
     * and on a pick loads that label's notes for the current pattern.
     */
    private void showLabelDialog() {
        labelDialog = new Dialog(NotesManager.this);
        labelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        labelDialog.setContentView(R.layout.dialog_show_all_labels);
        labelDialog.setCancelable(true);
        LinearLayout layout = labelDialog.findViewById(R.id.layout_root);
        if (isDarkModeActive())
            layout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_black));
        else
            layout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_white));

        dbHelper = new NoteDao(appContext);
        dbHelper.open();
        List<Label> labels = dbHelper.getAllLabels();
        List<Label> lables = new ArrayList<>();
        // Placed at index 0, so the click position indexes this list directly, and every stored
        // label moves down by one.
        lables.add(new Label(0L, "All Notes"));

        lables.addAll(labels);
        // The DAO is closed after reading; the click handler reopens it for its own query.
        dbHelper.close();

        ListView labelListView = labelDialog.findViewById(R.id.labelListView);
        LabelAdapter labelAdapter = new LabelAdapter(appContext, lables, "Notes");

        labelListView.setAdapter(labelAdapter);

        labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dbHelper.open();
                List<Note> labelNotes = dbHelper.getNotesByLabel(lables.get(position), MyShiftWork.selectedPosition);
                Log.d("te", "te" + labelNotes.size());
                dbHelper.close();
                // Names over 10 characters are cut to their first 7, so "Groceries list" shows as
                // " ( Groceri )", while a 10-character name is shown whole.
                if (lables.get(position).getName().length() > 10) {
                    String name = lables.get(position).getName();
                    labelNameText.setText(" ( " + name.substring(0, 7) + " )");
                } else {
                    labelNameText.setText(" ( " + lables.get(position).getName() + " )");
                }

                labelDialog.dismiss();
                // An empty result only swaps the visible layout; notesList and notesAdapter keep
                // their earlier contents, so search goes on filtering them.
                if (labelNotes.size() != 0) {
                    notesNotFoundLayout.setVisibility(View.GONE);
                    notesFoundLayout.setVisibility(View.VISIBLE);
                    // show data
                    notesList = labelNotes;
                    // The new adapter goes into the current layout manager; viewMode is left as it
                    // is.
                    notesAdapter = new NotesAdapter(appContext, notesList, isDarkModeActive());
                    recyclerView.setAdapter(notesAdapter);
                } else {
                    notesNotFoundLayout.setVisibility(View.VISIBLE);
                    notesFoundLayout.setVisibility(View.GONE);
                }
            }
        });

        labelDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_notes);
        // Must come before anything that creates a DAO or adapter, since they all take appContext.
        appContext = this;

        AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerEnter", "NotesManagerEnter", "NotesManagerEnter");
        editTextLayout = findViewById(R.id.editTextLayout);
        if (isDarkModeActive()) editTextLayout.setBackgroundResource(R.drawable.round_edges_border_dark_grey);
        else editTextLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);

        recyclerView = findViewById(R.id.listview);
        labelNameText = findViewById(R.id.labelName);
        searchEdit = findViewById(R.id.searchNotesEdt);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerSearch", "NotesManagerSearch", "NotesManagerSearch");
                // The query is lowercased with the device locale before it is handed to the
                // adapter's filter.
                String text = searchEdit.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // no adapter exists yet when there are no notes
                if (notesAdapter != null) {
                    notesAdapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        noteByLabelLayout = findViewById(R.id.noteByLabelLayout);
        noteByLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerChangeLabel", "NotesManagerChangeLabel", "NotesManagerChangeLabel");
                showLabelDialog();
            }
        });

        showGridText = findViewById(R.id.showGridTv);
        showGridImage = findViewById(R.id.showGridImv);
        showGridLayout = findViewById(R.id.showNotesGridOrListLayout);

        AppPreferences preferences = AppPreferences.getInstance(this);
        // The banner is built only for non-subscribers and added to the root layout only if a
        // network was available when the screen was created.
        if (!preferences.isSubscribed()) {
            LinearLayout root = findViewById(R.id.rootViewGroup);
            BaseAdView adView = new AdView(NotesManager.this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            AdListenerAdapter adListenerAdapter = new AdListenerAdapter(NotesManager.this);
            adView.setAdListener(adListenerAdapter);

            if (AppUtils.isNetworkAvailable(NotesManager.this)) {
                root.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }

        // Both managers are created once here and swapped by the toggle and refreshNotes.
        gridLayoutManager = new GridLayoutManager(appContext, 2);
        linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        notesFoundLayout = findViewById(R.id.ifNotesFoundLayout);
        notesNotFoundLayout = findViewById(R.id.ifNotesNotFoundLayout);
        ViewUtils.setRipple(showGridLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(noteByLabelLayout, getResources().getColor(R.color.pref_sub_title_color));

        showGridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between grid and list and stores the choice (false for grid, true for
                // list), which refreshNotes reads on the next load.
                if (viewMode == 1) {
                    viewMode = 0;
                    showGridImage.setImageResource(R.drawable.list_icon);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // The adapter is reset after each layout manager change, and it may still be
                    // null if no notes have loaded yet.
                    recyclerView.setAdapter(notesAdapter);
                    showGridText.setText("Show as list");
                    AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerShowasGrid", "NotesManagerShowasGrid", "NotesManagerShowasGrid");
                    LoginPreferences.getInstance(appContext).setNoteView(false);
                } else {
                    showGridImage.setImageResource(R.drawable.grid_icon);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(notesAdapter);
                    showGridText.setText("Show as grid");
                    viewMode = 1;
                    AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerShowasList", "NotesManagerShowasList", "NotesManagerShowasList");
                    LoginPreferences.getInstance(appContext).setNoteView(true);
                }

            }
        });

        FloatingActionButton createNotes = findViewById(R.id.createNotes);
        findViewById(R.id.createNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the DAO last assigned by refreshNotes or the label dialog; it is closed at
                // the end whichever branch runs.
                dbHelper.open();
                List<?> list = dbHelper.getAllNoteStrings();
                // With 5 or more notes, a non-subscriber is routed to AppUtils.initServices
                // instead of AddNote; with 4 or fewer, anyone goes straight to AddNote.
                if (list.size() > 4) {
                    if (!AppPreferences.getInstance(NotesManager.this).isSubscribed())
                        AppUtils.initServices(NotesManager.this);
                    else {
                        AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerAddNote", "NotesManagerAddNote", "NotesManagerAddNote");
                        Intent intent = new Intent(appContext, AddNote.class);
                        // Both extras are passed as the string "-1", the same values the other
                        // branch sends.
                        intent.putExtra("idNote", "-1");
                        intent.putExtra("date", "-1");
                        startActivity(intent);
                    }

                } else {
                    AppUtils.logFirebaseEvent(NotesManager.this, "NotesManagerAddNote", "NotesManagerAddNote", "NotesManagerAddNote");
                    Intent intent = new Intent(appContext, AddNote.class);
                    intent.putExtra("idNote", "-1");
                    intent.putExtra("date", "-1");
                    startActivity(intent);
                }
                dbHelper.close();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotesManager.this.finish();
            }
        });

        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        // Must stay after the view lookups and layout manager setup above, because refreshNotes
        // writes to labelNameText, showGridImage, showGridText and both result layouts.
        refreshNotes();

        // One load attempt per onCreate, made after the list has been filled.
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the notes load twice then; every
        // resume resets the label filter to ALL.
        refreshNotes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance's onCreate may already have replaced these statics, so an older
        // instance's destroy leaves them alone.
        if (appContext == this) {
            recyclerView = null;
            notesAdapter = null;
            dbHelper = null;
            appContext = null;
        }
    }

    /**
     * Reloads every note for MyShiftWork.selectedPosition, resets the label caption to ALL and
     * reapplies the stored grid or list choice.
     */
    public void refreshNotes(){
        dbHelper = new NoteDao(appContext);
        dbHelper.open();
        notesList = dbHelper.getNotesByPattern(MyShiftWork.selectedPosition);
        dbHelper.close();
        labelNameText.setText(" ( ALL )");

        // With no notes, only the layouts switch; the adapter and the recycler view keep whatever
        // they held before.
        if (notesList.size() != 0) {
            notesNotFoundLayout.setVisibility(View.GONE);
            notesFoundLayout.setVisibility(View.VISIBLE);
            // show data
            notesAdapter = new NotesAdapter(appContext, notesList, isDarkModeActive());
            LoginPreferences loginPreferences = LoginPreferences.getInstance(NotesManager.this);
            // A stored false selects the grid; writing the same value back leaves the preference
            // unchanged.
            if (!loginPreferences.getNoteView()) {
                viewMode = 0;
                showGridImage.setImageResource(R.drawable.list_icon);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(notesAdapter);
                showGridText.setText("Show as list");
                loginPreferences.setNoteView(false);
            } else {
                showGridImage.setImageResource(R.drawable.grid_icon);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(notesAdapter);
                showGridText.setText("Show as grid");
                viewMode = 1;
                loginPreferences.setNoteView(true);
            }
        } else {
            notesNotFoundLayout.setVisibility(View.VISIBLE);
            notesFoundLayout.setVisibility(View.GONE);
        }

    }
}
