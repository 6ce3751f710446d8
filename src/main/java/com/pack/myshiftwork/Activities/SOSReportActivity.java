/*
 * Shows the account's SOS alerts in a vertical list fetched from the server. onCreate inflates the
 * layout into the binding field, sets the header title and back button, and colors the content
 * background and back icon for dark or light mode. Each onResume calls loadReports. loadReports
 * sends the stored account id and token, shows a progress indicator and, on reply, switches
 * between the list layout and the empty-state layout.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.R;

import app.ui.adapters.SosReportAdapter;
import app.ads.SyncPreferences;
import api.ApiClient;
import api.ApiService;
import app.ui.binding.SosReportBinding;
import model.Contact;
import app.util2.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SOSReportActivity extends BaseAppCompatActivity {
    private SosReportBinding binding;

    /**
     * Closes this screen; the header back image delegates here.
     */
    private static final void finishOnClick(SOSReportActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = SosReportBinding.inflate(this.getLayoutInflater());
        LinearLayout root = this.binding.getRoot();
        this.setContentView(root);
        this.binding.header.headerText.setText(this.getResources().getString(R.string.sos_report));
        this.binding.header.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SOSReportActivity.finishOnClick(SOSReportActivity.this, view);
            }
        });
        if (BaseAppCompatActivity.isDarkModeActive()) {
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            this.binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
        } else {
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            this.binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the alerts every time the screen returns
        // to the foreground.
        this.loadReports();
    }

    public final void loadReports() {
        SyncPreferences prefs = SyncPreferences.getInstance(this);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        Call<JsonElement> call = api.getAlertsByUser(prefs.getAccountId(), prefs.getToken());
        // The indicator is dismissed in both onResponse and onFailure, so every outcome clears it.
        AppUtils.showProgress(this);
        // enqueue runs the request in the background. Retrofit on Android delivers these callbacks
        // on the main thread, so they can update views directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                // body() is null for an unsuccessful HTTP status, which leaves dataArray null.
                JsonElement element = response.body();
                JsonArray dataArray = null;
                if (element != null) {
                    // getAsJsonObject throws IllegalStateException if the body is not a JSON
                    // object.
                    JsonObject object = element.getAsJsonObject();
                    if (object != null) {
                        // Null when the object has no "data" member.
                        dataArray = object.getAsJsonArray("data");
                    }
                }
                // An empty list shows the "no reports" layout instead of the list
                if (dataArray != null && dataArray.size() == 0) {
                    SOSReportActivity.this.binding.ifNumberFoundLayout.setVisibility(View.GONE);
                    SOSReportActivity.this.binding.ifNumberNotFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null dataArray also lands here. Gson.fromJson returns null for a null
                    // element, so the adapter is then built with a null list.
                    SOSReportActivity.this.binding.ifNumberFoundLayout.setVisibility(View.VISIBLE);
                    SOSReportActivity.this.binding.ifNumberNotFoundLayout.setVisibility(View.GONE);
                    // ReportListToken supplies the generic list type that a class literal cannot
                    // express. Gson builds an ArrayList for a List type, so the assignment holds.
                    ArrayList<Contact> reportList = new Gson().fromJson(dataArray, new ReportListToken().getType());
                    SOSReportActivity.this.binding.listView.setAdapter(new SosReportAdapter(SOSReportActivity.this, reportList));
                    // Each load attaches a new adapter and layout manager, replacing the previous
                    // ones.
                    SOSReportActivity.this.binding.listView.setLayoutManager(new LinearLayoutManager(SOSReportActivity.this, LinearLayoutManager.VERTICAL, false));
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only the indicator is cleared; both layouts keep their current visibility and
                // nothing is shown to the user.
                AppUtils.dismissProgress();
            }
        });
    }
}
