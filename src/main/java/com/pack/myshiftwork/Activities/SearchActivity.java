/*
 * Searches notes, holidays, applied shifts and unapplied shift types for the keyword entered when
 * the keyboard's done action fires, and shows all hits in one RecyclerView. searchData collects
 * TaggedValue items labelled by their source into searchResults, builds a SearchAdapter, and
 * restores the grid or list mode saved in LoginPreferences. The toggle layout flips and saves that
 * mode, and the filter dialog narrows the shown items by label without changing searchResults.
 * onResume repeats the search once one has run, so changes made on other screens show up when the
 * user returns. Non-subscribers get a banner, and an interstitial ad is loaded while the activity
 * is created.
 */
package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.MobileAds;
import com.pack.myshiftwork.R;

import model.Event;
import model.Pattern2;
import model.Note;
import model.Shift;
import model.TaggedValue;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;

import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.TypeDao;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;
import app.util2.ViewUtils;
import app.util2.AdListenerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ui.adapters.SearchAdapter;

public class SearchActivity extends BaseAppCompatActivity {

    LinearLayout showGridOrListLayout, editTextLayout, filterLayout;
    ImageView showGridImage;
    EditText searchEditText;

    SearchAdapter adapter;
    /**
     * Holds the full, unfiltered results of the latest search, and the filter dialog reads from
     * it. searchData assigns a new list rather than clearing the old one, so an adapter built
     * earlier keeps its own list.
     */
    List<TaggedValue> searchResults = new ArrayList<TaggedValue>();

    // layout purpose //
    int layoutMode = 1;
    /**
     * Both managers are rebuilt on every search and every filter pick; the grid/list toggle reuses
     * whichever pair was built last.
     */
    StaggeredGridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    TextView showGridText, filterText, notFoundText;
    /**
     * Kept in a field so the item click handler can dismiss the dialog it belongs to.
     */
    Dialog filterDialog;
    /**
     * Set to this in onCreate and used by the listeners, the adapters and the DAOs.
     */
    Context context;

    // ads //
    InterstitialAd interstitialAd = null;

    // ====================================================================================================================================================//
    // lifecycle methods //
    // ====================================================================================================================================================//

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_search);

        searchEditText = findViewById(R.id.searchEdt);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editTextLayout = findViewById(R.id.editTextLayout);
        if (isDarkModeActive()) {
            editTextLayout.setBackgroundResource(R.drawable.round_edges_border_dark_grey);
        } else {
            editTextLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
        }

        // Adds a white ripple to the back button.
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        context = this;
        // Only the done action starts a search. showProgress here pairs with the dismissProgress
        // at the end of searchData. Returning false leaves the event to the default handling as
        // well.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (action == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.showProgress(SearchActivity.this);
                    searchData(searchEditText.getText().toString());
                }
                return false;
            }
        });
        showGridText = findViewById(R.id.showGridTv);
        showGridImage = findViewById(R.id.showGridImv);
        showGridOrListLayout = findViewById(R.id.showNotesGridOrListLayout);
        recyclerView = findViewById(R.id.searchRcv);
        filterText = findViewById(R.id.filterDataTv);
        // layoutMode 1 means list and 0 means grid. Each tap flips it, switches to the other
        // manager, sets the adapter again and saves the choice, where setNoteView(true) stands for
        // list.
        showGridOrListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutMode == 1) {
                    // show grid in recycler
                    AppUtils.logFirebaseEvent(context, "SearchShowListasGrid", "SearchShowListasGrid", "SearchShowListasGrid");
                    layoutMode = 0;
                    showGridImage.setImageResource(R.drawable.list_icon);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                    showGridText.setText("Show as list");
                    LoginPreferences.getInstance(SearchActivity.this).setNoteView(false);
                } else {
                    // show list in recycler
                    showGridImage.setImageResource(R.drawable.grid_icon);
                    AppUtils.logFirebaseEvent(context, "SearchShowListasList", "SearchShowListasList", "SearchShowListasList");
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    showGridText.setText("Show as grid");
                    layoutMode = 1;
                    LoginPreferences.getInstance(SearchActivity.this).setNoteView(true);
                }
            }
        });

        // The banner is attached and loaded only for non-subscribers who have a network when the
        // screen is created. Offline, the AdView is built but never added or loaded.
        if (!AppPreferences.getInstance(this).isSubscribed()) {
            LinearLayout viewGroup = findViewById(R.id.rootViewGroup);
            AdView adView = new AdView(this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));
            if (AppUtils.isNetworkAvailable(this)) {
                viewGroup.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }


        notFoundText = findViewById(R.id.notFoundTv);
        filterLayout = findViewById(R.id.filterLayout);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when the last search found something. A filter choice that
                // matches nothing also makes the layout unclickable until a later search finds
                // results again.
                if (searchResults.size() != 0) {
                    showFilterDialog();
                }
            }
        });
        ViewUtils.setRipple(showGridOrListLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(filterLayout, getResources().getColor(R.color.pref_sub_title_color));
        // Runs on every creation of this screen; the checks inside decide whether an ad is
        // requested.
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        // adapter is null until the first search, so the resume right after onCreate runs no
        // query. Later resumes rerun the current text, this time without showing progress first.
        super.onResume();
        if (adapter != null) {
            searchData(searchEditText.getText().toString());
        }
    }

    // ====================================================================================================================================================//
    // instance methods //
    // ====================================================================================================================================================//

    private void loadInterstitialAd() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        // Subscribers and offline users return here without touching the stored count.
        if (preferences.isSubscribed() || !AppUtils.isNetworkAvailable(this)) {
            return;
        } else {
            // The count is raised and saved before it is checked. Example: a stored 0 becomes 1,
            // which is not below 1, so the ad request goes ahead; only a stored count below 0
            // stops here.
            int count = preferences.getCount();
            count++;
            preferences.setCount(count);
            if (count < 1) {
                return;
            }
        }

        // The initialization result is ignored, and the load below starts without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is shown as soon as it finishes loading, inside onAdLoaded, rather than being
        // held for a later moment.
        InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clears the field so a failed load leaves no stale ad behind.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The callback parameter shadows the field, so the field is written through
                // SearchActivity.this.
                SearchActivity.this.interstitialAd = interstitialAd;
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
                            // Drops the reference once the ad is closed, so a shown ad is not kept
                            // or reused.
                            SearchActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.e("AD", "Ad failed to show fullscreen content.");
                            // Clears the reference after a failed show, just as dismissal does.
                            SearchActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d("AD", "Ad recorded an impression.");
                        }

                        // The count goes back to 0 only when an ad actually reaches the screen,
                        // not when it merely loads.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("AD", "Ad showed fullscreen content.");
                            // reset the count //
                            AppPreferences.getInstance(SearchActivity.this).setCount(0);
                        }
                    });
                    interstitialAd.show(SearchActivity.this);
                } else {
                    Log.d("AD", "not ready");
                }
            }
        });
    }


    private void showFilterDialog() {
        // A new dialog is built on each open, and the click handler below dismisses it through
        // this field.
        filterDialog = new Dialog(this);
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterDialog.setContentView(R.layout.dialog_show_all_labels);
        filterDialog.setCancelable(true);
        LinearLayout layoutRoot = filterDialog.findViewById(R.id.layout_root);
        TextView filterTv = filterDialog.findViewById(R.id.filterTv);
        filterTv.setText("Show result data for");
        if (isDarkModeActive()) {
            layoutRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_black));
        } else {
            layoutRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_white));
        }
        ListView listView = filterDialog.findViewById(R.id.labelListView);
        // labels and filterKeys are parallel arrays: index i gives both the text shown and the
        // TaggedValue label to keep. Keys 1 to 4 match the labels written in searchData. Index 0
        // copies every result, so its key is never compared. Example: picking "Only Holiday" (i =
        // 2) keeps only items labelled "Holiday".
        String labels[] = new String[]{"All data", "Only Notes", "Only Holiday", "Only Shift which is applied", "Only Shift which is not applied yet"};
        String filterKeys[] = new String[]{"All", "Note", "Holiday", "ShiftDate", "ShiftType"};
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.row_spinner_text, R.id.rowTv, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                filterDialog.dismiss();
                // The chosen label text stays on screen until the next search sets it back to "All
                // data".
                filterText.setText("" + labels[i]);
                List<TaggedValue> filterResults = new ArrayList<TaggedValue>();
                if (i == 0) {
                    // show all labels //
                    filterResults.addAll(searchResults);
                } else {
                    for (TaggedValue taggedValue : searchResults) {
                        if (taggedValue.getLabel().equals(filterKeys[i])) {
                            filterResults.add(taggedValue);
                        }
                    }
                }
                // New managers and a new adapter are built over the filtered copy. searchResults
                // is left as it is, so the next filter choice still starts from the full results.
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                adapter = new SearchAdapter(context, filterResults, isDarkModeActive());
                // The mode follows the saved preference, which the toggle and searchData keep in
                // step with layoutMode.
                if (!LoginPreferences.getInstance(SearchActivity.this).getNoteView()) {
                    // show grid in recycler
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    // show list in recycler
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
                recyclerView.setAdapter(adapter);
                // When the filtered list is empty, the list is hidden, notFoundText is shown and
                // the filter layout stops taking clicks.
                if (filterResults.size() != 0) {
                    filterLayout.setClickable(true);
                    notFoundText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setClickable(false);
                    notFoundText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        filterDialog.show();
    }

    /**
     * All four queries run one after another on the calling thread. Results keep that order:
     * notes, holidays, applied shifts, unapplied shift types. Every query except the holiday one
     * is limited to MyShiftWork.selectedPosition.
     */
    private void searchData(String searchKeyword) {
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Resets the filter label because a fresh search always starts unfiltered.
        filterText.setText("All data");
        // A new list, so any adapter made by an earlier filter pick keeps the old items until it
        // is replaced below.
        searchResults = new ArrayList<TaggedValue>();
        // search from notes //
        NoteDao noteDao = new NoteDao(context);
        // Each DAO is opened only around its own query and closed before the next source is
        // searched.
        noteDao.open();
        for (Note note : noteDao.searchNotes(searchKeyword, MyShiftWork.selectedPosition)) {
            // Each item carries its row id, the source label that the filter dialog compares
            // against filterKeys, and the record itself.
            searchResults.add(new TaggedValue(note.getRowId(), "Note", note));
        }
        noteDao.close();

        // search from holidays //
        HolidayDao holidayDao = new HolidayDao(context);
        holidayDao.open();
        // The holiday lookup takes only the keyword, so holidays from every selectedPosition can
        // appear.
        for (Event holiday : holidayDao.findByName(searchKeyword)) {
            searchResults.add(new TaggedValue(holiday.getRowId(), "Holiday", holiday));
        }
        holidayDao.close();

        // search from schedules which is applied //
        DateDao dateDao = new DateDao(context);
        dateDao.open();
        // "ShiftDate" marks shifts already placed on dates, and "ShiftType" below marks shift
        // types, matching the filter's last two choices.
        for (Shift shift : dateDao.searchByName(searchKeyword, MyShiftWork.selectedPosition)) {
            searchResults.add(new TaggedValue(shift.getRowId(), "ShiftDate", shift));
        }
        dateDao.close();

        // search from schedules which is not applied //
        TypeDao typeDao = new TypeDao(context);
        typeDao.open();
        for (Pattern2 shiftType : typeDao.searchTypes(searchKeyword, MyShiftWork.selectedPosition)) {
            searchResults.add(new TaggedValue(shiftType.getRowId(), "ShiftType", shiftType));
        }
        typeDao.close();
        // The adapter is attached first; the layout manager chosen below then lays out these
        // results.
        adapter = new SearchAdapter(context, searchResults, isDarkModeActive());
        recyclerView.setAdapter(adapter);

        LoginPreferences loginPreferences = LoginPreferences.getInstance(this);

        // Restores the saved mode and writes the same value back. The matching analytics event is
        // logged on every search, not only when the toggle is tapped.
        if (!loginPreferences.getNoteView()) {
            // show grid in recycler
            layoutMode = 0;
            showGridImage.setImageResource(R.drawable.list_icon);
            AppUtils.logFirebaseEvent(context, "SearchShowListasGrid", "SearchShowListasGrid", "SearchShowListasGrid");
            recyclerView.setLayoutManager(gridLayoutManager);
            // setHasFixedSize(false) is called only in the grid branch.
            recyclerView.setHasFixedSize(false);
            showGridText.setText("Show as list");
            loginPreferences.setNoteView(false);
        } else {
            showGridImage.setImageResource(R.drawable.grid_icon);
            AppUtils.logFirebaseEvent(context, "SearchShowListasList", "SearchShowListasList", "SearchShowListasList");
            recyclerView.setLayoutManager(linearLayoutManager);
            showGridText.setText("Show as grid");
            layoutMode = 1;
            loginPreferences.setNoteView(true);
        }
        // Ends the progress started by the done action; on the onResume path nothing was shown,
        // but the dismiss call still runs.
        AppUtils.dismissProgress();
        // With no results the list is hidden, notFoundText is shown and the filter layout is made
        // unclickable, which matches the size check in its click listener.
        if (searchResults.size() != 0) {
            filterLayout.setClickable(true);
            notFoundText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setClickable(false);
            notFoundText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
