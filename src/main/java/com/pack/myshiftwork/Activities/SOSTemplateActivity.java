/*
 * Lists the account's SOS message templates, lets the user create, edit or delete them, and keeps
 * a default template in LoginPreferences in step with the server. Each onResume calls
 * loadTemplates, which fetches templates with the stored account id and token, keeps them in the
 * list field and shows either the list or the empty layout. onTemplateAction receives a row
 * position as a string and uses it to index that same list. Creating and editing open
 * SOSInputActivity, while deleting calls the server and reloads on success.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.R;

import app.ui.adapters.SosTemplateAdapter;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import api.ApiClient;
import api.ApiService;
import app.ui.binding.SosTemplateBinding;
import listeners.DefaultActionListener;
import listeners.TemplateActionListener;
import model.Notification;
import app.util2.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SOSTemplateActivity extends BaseAppCompatActivity implements TemplateActionListener, DefaultActionListener {
    private SosTemplateBinding binding;
    /**
     * Holds the templates from the latest load that returned data. It is null until then, and the
     * positions given to onTemplateAction and deleteTemplate index into it.
     */
    public ArrayList<Notification> list;

    /**
     * Both create and edit set "IsTemplate" true. A new template passes an empty "Data" string,
     * while an edit passes the whole template serialized as JSON.
     */
    private static final void openNewTemplate(SOSTemplateActivity activity, View view) {
        Intent intent = new Intent(activity, SOSInputActivity.class);
        intent.putExtra("IsTemplate", true);
        intent.putExtra("Data", "");
        activity.startActivity(intent);
    }

    private static final void finishOnClick(SOSTemplateActivity activity, View view) {
        activity.finish();
    }

    public final void loadTemplates() {
        SyncPreferences prefs = SyncPreferences.getInstance(this);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // Uses the same stored account id and token as the delete request. The progress indicator
        // is cleared in both callbacks.
        Call<JsonElement> call = api.getTemplate(prefs.getAccountId(), prefs.getToken());
        AppUtils.showProgress(this);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                // Null for an unsuccessful HTTP status, which leaves dataArray null and so shows
                // the empty layout.
                JsonElement element = response.body();
                JsonArray dataArray = null;
                if (element != null) {
                    // getAsJsonObject throws IllegalStateException if the body is not a JSON
                    // object.
                    JsonObject object = element.getAsJsonObject();
                    if (object != null) {
                        dataArray = object.getAsJsonArray("data");
                    }
                }

                Log.d("array", "avalie -  " + dataArray);
                // A null dataArray is shown as an empty list.
                if (dataArray == null || dataArray.size() == 0) {
                    SOSTemplateActivity.this.binding.ifNumberFoundLayout.setVisibility(View.GONE);
                    SOSTemplateActivity.this.binding.ifNumberNotFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    SOSTemplateActivity.this.binding.ifNumberFoundLayout.setVisibility(View.VISIBLE);
                    SOSTemplateActivity.this.binding.ifNumberNotFoundLayout.setVisibility(View.GONE);
                    // TemplateListToken gives Gson the element type of the list. Gson builds an
                    // ArrayList for a List type, so the assignment holds.
                    ArrayList<Notification> templateList = new Gson().fromJson(dataArray, new TemplateListToken().getType());
                    // The list is stored so later row actions can resolve positions. It is
                    // replaced only when data is non-empty, so after an empty reply the field
                    // still holds the previous templates.
                    SOSTemplateActivity.this.setList(templateList);
                    SOSTemplateActivity.this.binding.listView.setAdapter(new SosTemplateAdapter(SOSTemplateActivity.this, SOSTemplateActivity.this.getList()));
                    SOSTemplateActivity.this.binding.listView.setLayoutManager(new LinearLayoutManager(SOSTemplateActivity.this, LinearLayoutManager.VERTICAL, false));
                    // A single template becomes the default when none is saved yet
                    if (SOSTemplateActivity.this.getList().size() == 1) {
                        if (LoginPreferences.getInstance(SOSTemplateActivity.this).getSosTemplate().equals("")) {
                            // The default is stored as the whole template in JSON, which
                            // deleteTemplate later parses back to compare ids.
                            LoginPreferences.getInstance(SOSTemplateActivity.this).setSosTemplate(new Gson().toJson(SOSTemplateActivity.this.getList().get(0)));
                            AppUtils.showToast(SOSTemplateActivity.this.getResources().getString(R.string.default_template_saved), SOSTemplateActivity.this);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed load clears only the indicator; the list field and the layouts stay as
                // they were.
                AppUtils.dismissProgress();
            }
        });
    }

    public final ArrayList<Notification> getList() {
        return this.list;
    }

    public final void setList(ArrayList<Notification> list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = SosTemplateBinding.inflate(this.getLayoutInflater());
        LinearLayout root = this.binding.getRoot();
        this.setContentView(root);
        this.binding.createNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SOSTemplateActivity.openNewTemplate(SOSTemplateActivity.this, view);
            }
        });
        this.binding.header.headerText.setText(this.getResources().getString(R.string.sos_templates));
        this.binding.header.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SOSTemplateActivity.finishOnClick(SOSTemplateActivity.this, view);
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
        // Reloading on every resume makes templates created or edited in SOSInputActivity appear
        // on return.
        this.loadTemplates();
    }

    @Override
    public void onTemplateAction(String position, boolean isEdit) {
        if (isEdit) {
            // The string position is parsed to an index. A non-numeric value throws
            // NumberFormatException, and an index past the end of the list throws
            // IndexOutOfBoundsException.
            Notification template = this.getList().get(Integer.parseInt(position));
            Intent intent = new Intent(this, SOSInputActivity.class);
            intent.putExtra("IsTemplate", true);
            intent.putExtra("Data", new Gson().toJson(template));
            this.startActivity(intent);
        } else {
            // The server request is sent at once, with no confirmation step in this method.
            this.deleteTemplate(position);
        }

    }

    public final void deleteTemplate(String position) {
        SyncPreferences prefs = SyncPreferences.getInstance(this);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // The id is resolved from the current list before any request, so an invalid position
        // throws here and nothing is sent.
        String id = this.getList().get(Integer.parseInt(position)).getId();
        String sosTemplateString = LoginPreferences.getInstance(this).getSosTemplate();
        // Forget the default template if it is the one being deleted, once the server confirms
        final boolean isDefaultTemplate = !sosTemplateString.equals("") && new Gson().fromJson(LoginPreferences.getInstance(this).getSosTemplate(), Notification.class).getId().equals(id);

        // isDefaultTemplate is final so the anonymous callback can read it. It reflects the
        // default stored when the request was made, not when the reply arrives.
        Call<JsonElement> call = api.deleteTemplate(prefs.getAccountId(), prefs.getToken(), id);
        AppUtils.showProgress(this);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                try {
                    // String.valueOf turns a null body into the text "null", which JSONObject
                    // rejects with JSONException. An unsuccessful HTTP status therefore also shows
                    // the error toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // Only ErrorCode "000" counts as success. Any other code shows the error toast
                    // and leaves the stored default untouched.
                    if (jsonObject.getString("ErrorCode").equals("000")) {
                        if (isDefaultTemplate) {
                            LoginPreferences.getInstance(SOSTemplateActivity.this).setSosTemplate("");
                        }
                        AppUtils.showToast(SOSTemplateActivity.this.getResources().getString(R.string.success_delete_template), SOSTemplateActivity.this);
                        // Reloading refreshes the list. If the last template was deleted, the
                        // reply holds an empty array and the empty layout shows, but the list
                        // field keeps its old entries because setList is skipped.
                        SOSTemplateActivity.this.loadTemplates();
                    } else {
                        AppUtils.showToast(SOSTemplateActivity.this.getResources().getString(R.string.error_delete_template), SOSTemplateActivity.this);
                    }
                } catch (JSONException e) {
                    // A body that does not parse as a JSON object, or that lacks ErrorCode, ends
                    // up here and shows the error toast.
                    AppUtils.showToast(SOSTemplateActivity.this.getResources().getString(R.string.error_delete_template), SOSTemplateActivity.this);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
                // Unlike a failed load, a failed delete also tells the user.
                AppUtils.showToast(SOSTemplateActivity.this.getResources().getString(R.string.error_delete_template), SOSTemplateActivity.this);
            }
        });
    }
}
