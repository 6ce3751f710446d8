/*
 * Shows a feed of community posts fetched from the server, with a bottom-sheet category filter, an
 * add-post button and an interstitial ad. onCreate binds the layout, wires the clicks and requests
 * the ad once. Each onResume reloads posts for the stored category through onCategorySelected and
 * refetches the category list. The posts requests share currentPostsCall, so a response that
 * arrives after a newer request has started is dropped. The categories field is shared with the
 * filter sheet's adapter, and a pick in that sheet returns through onCategorySelected.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pack.myshiftwork.R;

import app.ads.AppPreferences;
import app.ads.SyncPreferences;
import api.ApiClient;
import api.ApiService;
import app.listeners.CategorySelectionListener;
import app.ui.adapters.FilterCategoryAdapter;
import app.ui.adapters.PostListAdapter;
import app.ui.binding.MyShiftWorkCommunityBinding;
import app.util2.AppUtils;
import model.Category;
import model.Post;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the CategorySelectionListener handed to FilterCategoryAdapter, so a pick in the filter
 * sheet reaches onCategorySelected here.
 */
public final class MyShiftworkCommunity extends BaseAppCompatActivity implements CategorySelectionListener {
    private MyShiftWorkCommunityBinding binding;
    private InterstitialAd interstitialAd;
    /**
     * Starts empty and is replaced by a fresh list on every categories response, so the filter
     * shows a toast until the first response arrives.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Decimal id of the active filter, where "0" selects every post; onResume reloads with this
     * value.
     */
    private String selectedCategoryId = "0";
    /**
     * The most recent posts request; callbacks compare against it so that only the newest request
     * updates the list.
     */
    private Call<JsonElement> currentPostsCall;

    private final static void onAdsInitialized(InitializationStatus it) {
        // Nothing to do once the ads SDK has initialized.
    }

    /**
     * Static accessor used by the anonymous callbacks to reach the view binding.
     */
    public static final MyShiftWorkCommunityBinding getBinding(MyShiftworkCommunity myShiftworkCommunity) {
        return myShiftworkCommunity.binding;
    }

    /**
     * Fetches categories for the stored account and token and rebuilds the list on each response;
     * a failed request leaves the current list untouched.
     */
    private final void loadCategories() {
        SyncPreferences syncPreferences = SyncPreferences.getInstance(this);
        int accountId = syncPreferences.getAccountId();
        String token = syncPreferences.getToken();
        ApiClient.getRetrofit().create(ApiService.class).getCategories(accountId, token).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonObject bodyObject;
                JsonArray dataArray;
                JsonElement body = response.body();
                // Without a body, dataArray stays null; a body lacking "data" also gives null
                // below.
                if (body == null || (bodyObject = body.getAsJsonObject()) == null) {
                    dataArray = null;
                } else {
                    dataArray = bodyObject.getAsJsonArray("data");
                }
                // "All" is always offered as the first filter entry
                Category category = new Category();
                category.setId(0);
                category.setName("All");
                // A new list replaces the old one rather than being cleared, so a filter sheet
                // that is already open keeps the list it was given.
                MyShiftworkCommunity.this.setCategories(new ArrayList());
                MyShiftworkCommunity.this.getCategories().add(category);
                Log.d("array", "avalie -  " + dataArray);
                Collection collection = MyShiftworkCommunity.this.getCategories();
                // Gson returns null for a null element, so a missing "data" array leaves "All" as
                // the only entry.
                Object serverCategories = new Gson().fromJson(dataArray, new TypeToken<List<? extends Category>>() {
                }.getType());
                if (serverCategories != null) {
                    collection.addAll((Collection) serverCategories);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    /**
     * Back arrow handler; closes the screen.
     */
    private static final void onBackClick(MyShiftworkCommunity myShiftworkCommunity, View it) {
        myShiftworkCommunity.finish();
    }

    /**
     * Opens AddCommunityPostActivity; on return, onResume reloads the posts.
     */
    private static final void onAddPostClick(MyShiftworkCommunity myShiftworkCommunity, View it) {
        myShiftworkCommunity.startActivity(new Intent(myShiftworkCommunity, AddCommunityPostActivity.class));
    }

    /**
     * The list is empty only before a categories response arrives, because every response adds
     * "All".
     */
    private static final void onFilterClick(MyShiftworkCommunity myShiftworkCommunity, View view) {
        if (myShiftworkCommunity.categories.size() == 0) {
            AppUtils.showToast("Category not available", myShiftworkCommunity);
        } else {
            myShiftworkCommunity.showCategoryFilter();
        }
    }

    /**
     * Builds a new bottom sheet each time it is called, colours its root for the current theme and
     * lists the shared categories, passing this activity as both the context and the listener.
     */
    private final void showCategoryFilter() {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(R.layout.bottom_sheet_layout);
        ListView filterList = (ListView) bottomSheet.findViewById(R.id.filterCategoryLvw);
        if (BaseAppCompatActivity.isDarkModeActive()) {
            LinearLayout mainScreen = (LinearLayout) bottomSheet.findViewById(R.id.mainScreen);
            if (mainScreen != null) {
                mainScreen.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            }
        } else {
            LinearLayout mainScreen = (LinearLayout) bottomSheet.findViewById(R.id.mainScreen);
            if (mainScreen != null) {
                mainScreen.setBackgroundColor(getResources().getColor(R.color.White));
            }
        }
        if (filterList != null) {
            filterList.setAdapter(new FilterCategoryAdapter(this, this, bottomSheet, this.categories));
        }
        bottomSheet.show();
    }

    /**
     * Skipped for subscribers and when offline; otherwise bumps a stored counter that is reset to
     * 0 once an ad is shown, and loads an ad only while the new count is at least 1. Example: a
     * stored 0 becomes 1, so an ad is requested.
     */
    private final void loadInterstitialAd() {
        AppPreferences appPrefs = AppPreferences.getInstance(this);
        if (!appPrefs.isSubscribed() && AppUtils.isNetworkAvailable(this)) {
            int adCount = appPrefs.getCount() + 1;
            appPrefs.setCount(adCount);
            if (adCount >= 1) {
                // The SDK is initialised right before the load; the completion callback does
                // nothing.
                MobileAds.initialize(this, status -> onAdsInitialized(status));
                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad is shown as soon as it loads, not kept for later.
                InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clears any earlier reference so no stale ad is kept.
                        MyShiftworkCommunity.this.setInterstitialAd(null);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        MyShiftworkCommunity.this.setInterstitialAd(interstitialAd);
                        // Re-reads the field just set; the "not ready" log runs only if it is
                        // null.
                        if (MyShiftworkCommunity.this.getInterstitialAd() != null) {
                            MyShiftworkCommunity.this.getInterstitialAd().setFullScreenContentCallback((new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("AD", "Ad dismissed fullscreen content.");
                                    // An interstitial can be shown only once, so the reference is
                                    // dropped after it closes.
                                    MyShiftworkCommunity.this.setInterstitialAd(null);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e("AD", "Ad failed to show fullscreen content.");
                                    // Also dropped when showing fails, so the next load starts
                                    // fresh.
                                    MyShiftworkCommunity.this.setInterstitialAd(null);
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d("AD", "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("AD", "Ad showed fullscreen content.");
                                    // Resetting here makes the counter track loads since the last
                                    // ad actually shown.
                                    AppPreferences.getInstance(MyShiftworkCommunity.this).setCount(0);
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.d("AD", "Ad was clicked.");
                                }
                            }));
                            // Shows over this activity and returns before the "not ready" log.
                            MyShiftworkCommunity.this.getInterstitialAd().show(MyShiftworkCommunity.this);
                            return;
                        }
                        Log.d("AD", "not ready");
                    }
                });
            }
        }
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    /**
     * Requests every post for the stored account and token, shows a progress indicator, and fills
     * the list newest-first when the response is current.
     */
    public final void loadAllPosts() {
        SyncPreferences syncPreferences = SyncPreferences.getInstance(this);
        int accountId = syncPreferences.getAccountId();
        String token = syncPreferences.getToken();
        Call<JsonElement> getPost = ApiClient.getRetrofit().create(ApiService.class).getPost(accountId, token);
        // Stored before enqueueing, so a later call to this method or to loadPostsByCategory makes
        // this response stale.
        this.currentPostsCall = getPost;
        AppUtils.showProgress(this);
        getPost.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonObject bodyObject;
                JsonArray dataArray;
                // Progress is dismissed before the staleness check, so stale responses also close
                // it.
                AppUtils.dismissProgress();
                JsonElement body = response.body();
                if (body == null || (bodyObject = body.getAsJsonObject()) == null) {
                    dataArray = null;
                } else {
                    dataArray = bodyObject.getAsJsonArray("data");
                }
                // Example: picking category 3 and then "All" starts two calls; if the category-3
                // reply lands last, it is ignored here.
                if (MyShiftworkCommunity.this.currentPostsCall != getPost) {
                    return;
                }
                Log.d("array", "avalie -  " + dataArray);
                // A missing or empty "data" array shows the not-found layout.
                if (dataArray == null || dataArray.size() == 0) {
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postFoundLayout.setVisibility(View.GONE);
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postNotFoundLayout.setVisibility(View.VISIBLE);
                    return;
                }
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postFoundLayout.setVisibility(View.VISIBLE);
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postNotFoundLayout.setVisibility(View.GONE);
                // Parses the array into Post objects; it is non-empty at this point.
                Object posts = new Gson().fromJson(dataArray, new TypeToken<List<? extends Post>>() {
                }.getType());
                // Sorted by post id, then reversed
                List list = CollectionsKt.reversed(CollectionsKt.sortedWith((Iterable) posts, new Comparator() {
                    @Override
                    public final int compare(Object t, Object t1) {
                        return ComparisonsKt.compareValues(((Post) t).getId(), ((Post) t1).getId());
                    }
                }));
                // A fresh layout manager and adapter on every response replace the whole list, not
                // merge with it.
                LinearLayoutManager layoutManager = new LinearLayoutManager(MyShiftworkCommunity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postList.setLayoutManager(layoutManager);
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postList.setAdapter(new PostListAdapter(MyShiftworkCommunity.this, list, BaseAppCompatActivity.isDarkModeActive()));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure, only the progress indicator is closed; the layouts and list keep
                // their previous state.
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Returns the live list, not a copy; callers that add to it change what the filter shows.
     */
    public final ArrayList<Category> getCategories() {
        return this.categories;
    }

    /**
     * Like loadAllPosts, this toggles the found and not-found layouts to match the response.
     */
    public final void loadPostsByCategory(String categoryId) {
        // Same flow as loadAllPosts, with the category id passed to the server.
        SyncPreferences syncPreferences = SyncPreferences.getInstance(this);
        int accountId = syncPreferences.getAccountId();
        String token = syncPreferences.getToken();
        Call<JsonElement> getPostByCategory = ApiClient.getRetrofit().create(ApiService.class).getPostByCategoryId(accountId, token, categoryId);
        // Shares currentPostsCall with loadAllPosts, so whichever request started last wins.
        this.currentPostsCall = getPostByCategory;
        AppUtils.showProgress(this);
        getPostByCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonObject bodyObject;
                JsonArray dataArray;
                AppUtils.dismissProgress();
                JsonElement body = response.body();
                if (body == null || (bodyObject = body.getAsJsonObject()) == null) {
                    dataArray = null;
                } else {
                    dataArray = bodyObject.getAsJsonArray("data");
                }
                // Stale replies stop here, after the progress indicator is already dismissed.
                if (MyShiftworkCommunity.this.currentPostsCall != getPostByCategory) {
                    return;
                }
                Log.d("array", "avalie -  " + dataArray);
                if (dataArray == null || dataArray.size() == 0) {
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postFoundLayout.setVisibility(View.GONE);
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postNotFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postFoundLayout.setVisibility(View.VISIBLE);
                    MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postNotFoundLayout.setVisibility(View.GONE);
                }
                // An empty array still replaces the list below; a missing one leaves nothing to sort.
                if (dataArray == null) {
                    // With null data the layouts above already show not-found, and the current
                    // list adapter stays in place.
                    return;
                }
                // May be empty here; the adapter then gets an empty list behind the not-found
                // layout.
                Object posts = new Gson().fromJson(dataArray, new TypeToken<List<? extends Post>>() {
                }.getType());
                // Sorted by post id, then reversed
                List list = CollectionsKt.reversed(CollectionsKt.sortedWith((Iterable) posts, new Comparator() {
                    @Override
                    public final int compare(Object t, Object t1) {
                        return ComparisonsKt.compareValues(((Post) t).getId(), ((Post) t1).getId());
                    }
                }));
                LinearLayoutManager layoutManager = new LinearLayoutManager(MyShiftworkCommunity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postList.setLayoutManager(layoutManager);
                MyShiftworkCommunity.getBinding(MyShiftworkCommunity.this).postList.setAdapter(new PostListAdapter(MyShiftworkCommunity.this, list, BaseAppCompatActivity.isDarkModeActive()));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Set from the ad callbacks; null means no loaded ad is held.
     */
    public final void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Replaces the reference; the filter sheet reads this field each time it opens.
     */
    public final void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public void onCategorySelected(String categoryId) {
        // Stored first, so the next onResume repeats this filter.
        this.selectedCategoryId = categoryId;
        // Category id 0 stands for "All"
        if (Integer.parseInt(categoryId) == 0) {
            loadAllPosts();
        } else {
            loadPostsByCategory(this.selectedCategoryId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before any callback calls getBinding.
        this.binding = MyShiftWorkCommunityBinding.inflate(getLayoutInflater());

        setContentView(this.binding.getRoot());
        // Starts every new screen on "All"; onResume then loads that feed.
        this.selectedCategoryId = "0";
        // The back arrow is tinted below to match the theme.
        this.binding.mainInclude.backImage.setOnClickListener((view) -> onBackClick(MyShiftworkCommunity.this, view));
        if (BaseAppCompatActivity.isDarkModeActive()) {
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            this.binding.mainInclude.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
        } else {
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            this.binding.mainInclude.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
        }
        // Add and filter buttons are found by id, not through the binding.
        findViewById(R.id.addBtn).setOnClickListener((view) -> onAddPostClick(this, view));
        findViewById(R.id.filterTv).setOnClickListener((view) -> onFilterClick(this, view));

        // Runs once per creation, not on each resume.
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.selectedCategoryId != null) {
            // Goes through onCategorySelected so "0" takes the all-posts endpoint.
            onCategorySelected(this.selectedCategoryId);
        }
        // Categories are refetched on every resume, independent of the posts request.
        loadCategories();
    }
}
