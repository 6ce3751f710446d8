/*
 * Lets the user create or edit either an SOS contact or an SOS message template on one form, with
 * the mode chosen by the boolean "IsTemplate" intent extra. Both modes reuse the same two text
 * fields, and the mode switches their hints, input types and the save endpoint. Contact mode first
 * downloads the category list and only then fills the form from the JSON "Data" extra, so the
 * saved category can be matched by name; template mode fills the form at once. Saving validates
 * the fields, sends them with the stored account id and token, and closes the screen only when the
 * server answers with ErrorCode "000".
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.R;
import api.ApiClient;
import api.ApiService;
import app.ads.SyncPreferences;
import app.ui.adapters.SpinnerTextAdapter;
import app.ui.binding.SosRegisterBinding;
import app.util2.AppUtils;
import model.Label;
import model.Category;
import model.Notification;
import model.Recipient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import java.util.ArrayList;

public final class SOSInputActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * -1 means no category is chosen; it equals the placeholder row's id and is the value
     * validateInput rejects.
     */
    private long selectedCategoryId = -1L;
    public Recipient sosContact;
    public Notification sosTemplate;
    /**
     * Set once in onCreate from the "IsTemplate" extra and read by populateFromData, validateInput
     * and onSaveClick to pick the mode.
     */
    private boolean isTemplate;
    /**
     * True after populateFromData parses an existing record, so the save methods send that
     * record's id instead of "0".
     */
    private boolean dataLoaded;
    private SosRegisterBinding binding;
    /**
     * Spinner rows; once loaded, index 0 is the "Select Category" placeholder, so each server
     * category sits one position after its place in the server's array.
     */
    private ArrayList<Label> categories = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SosRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Tapping the surrounding layout opens the spinner's dropdown through performClick.
        binding.labelSpinnerLayout.setOnClickListener(view -> onCategoryClick(SOSInputActivity.this, view));
        // In template mode, t1Edit holds the title and t2Edit holds the description.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("IsTemplate")) {
            isTemplate = true;
            binding.labelSpinnerLayout.setVisibility(View.GONE);
            binding.categorySpinner.setVisibility(View.GONE);
            binding.t2Layout.setHint("Description");
            binding.t1Layout.setHint("Title");
            binding.t1Edit.setInputType(InputType.TYPE_CLASS_TEXT);
            binding.t2Edit.setInputType(InputType.TYPE_CLASS_TEXT);
            binding.header.headerText.setText(getResources().getString(R.string.enter_template));
            binding.header.backImage.setOnClickListener(view -> onCancelClick(SOSInputActivity.this, view));
            if (BaseAppCompatActivity.isDarkModeActive()) {
                binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
                binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
                binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
            } else {
                binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
                binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
                binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
            }
            // The "Data" extra is a JSON record to edit; a literal empty string skips population
            // and leaves the form blank for a new entry.
            String data = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("Data") : null;
            if (!"".equals(data)) {
                populateFromData(data);
            }
        } else {
            isTemplate = false;
            binding.labelSpinnerLayout.setVisibility(View.VISIBLE);
            binding.categorySpinner.setVisibility(View.VISIBLE);
            binding.t2Layout.setHint("Email");
            binding.t1Layout.setHint("Phone");
            binding.t1Edit.setInputType(InputType.TYPE_CLASS_PHONE);
            binding.t2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            binding.header.headerText.setText(getResources().getString(R.string.enter_sos_number));
            binding.header.backImage.setOnClickListener(view -> onBackClick(SOSInputActivity.this, view));
            if (BaseAppCompatActivity.isDarkModeActive()) {
                binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
                binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
                binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
            } else {
                binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
                binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
                binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
            }
            // Population waits for the categories to arrive, because populateFromData matches the
            // contact's name against the category list.
            loadCategories();
        }
        // Both buttons are wired in either mode; onSaveClick branches on isTemplate itself.
        binding.addButton.setOnClickListener(view -> onSaveClick(SOSInputActivity.this, view));
        binding.cancelButton.setOnClickListener(view -> onCloseClick(SOSInputActivity.this, view));
    }

    /**
     * Parses the JSON into the model for the current mode and copies its fields into t1Edit and
     * t2Edit, title and message for a template, phone and email for a contact. dataLoaded is set
     * first, so a later save sends the parsed record's id.
     */
    private void populateFromData(String data) {
        dataLoaded = true;
        if (isTemplate) {
            sosTemplate = new Gson().fromJson(data, Notification.class);
            binding.t1Edit.setText(sosTemplate.getTitle());
            binding.t2Edit.setText(sosTemplate.getMessage());
        } else {
            sosContact = new Gson().fromJson(data, Recipient.class);
            binding.t1Edit.setText(sosContact.getReceiversPhone());
            binding.t2Edit.setText(sosContact.getReceiversEmail());
            // Compares the contact's name with each row's name and stops at the first match; with
            // no match, the spinner and selectedCategoryId keep their current values.
            for (int i = 0; i < categories.size(); i++) {
                if (sosContact.getName().equals(categories.get(i).getName())) {
                    binding.categorySpinner.setSelection(i);
                    selectedCategoryId = i;
                    break;
                }
            }
        }
    }

    /**
     * Requests the account's categories and rebuilds the spinner from the "data" array of the
     * response. The progress indicator shown here stays up until one of the two callbacks
     * dismisses it.
     */
    private void loadCategories() {
        SyncPreferences prefs = SyncPreferences.getInstance(SOSInputActivity.this);
        Call<JsonElement> jsonCall = ApiClient.getRetrofit().create(ApiService.class).getCategories(
                prefs.getAccountId(),
                prefs.getToken()
        );
        AppUtils.showProgress(SOSInputActivity.this);
        jsonCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                JsonElement body = response.body();
                JsonObject bodyObject;
                // A null body gives a null array, which Gson turns into a null list; the loop
                // guard below then adds nothing beyond the placeholder.
                JsonArray dataArray = body != null && (bodyObject = body.getAsJsonObject()) != null ? bodyObject.getAsJsonArray("data") : null;
                ArrayList<Category> tempCategories = new Gson()
                        .fromJson(dataArray, new CategoryListToken().getType());
                categories = new ArrayList<>();
                // The placeholder goes first with row id -1, so leaving it selected keeps
                // selectedCategoryId at -1 and validation fails.
                Label defaultLabel = new Label("Select Category");
                defaultLabel.setRowId(-1L);
                categories.add(defaultLabel);

                for (int i = 0; tempCategories != null && i <= tempCategories.size() - 1; i++) {
                    Label category = new Label(tempCategories.get(i).getName());
                    Integer id = tempCategories.get(i).getId();
                    // A category without an id also gets -1, so choosing it is rejected just like
                    // the placeholder. Example: server ids 3 and 7 become rows 1 and 2 with row
                    // ids 3 and 7.
                    category.setRowId(id != null ? id : -1L);
                    categories.add(category);
                }

                SpinnerTextAdapter spinnerAdapter = new SpinnerTextAdapter(SOSInputActivity.this, categories);
                binding.categorySpinner.setAdapter(spinnerAdapter);
                // The listener is attached after the adapter, so positions it reports index into
                // the list just built.
                binding.categorySpinner.setOnItemSelectedListener(SOSInputActivity.this);

                // Only now, with the categories filled in, can an existing contact's category be
                // matched by name.
                String data = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("Data") : null;
                if (!"".equals(data)) {
                    populateFromData(data);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the spinner gets no adapter, so no category can be chosen
                // and validation keeps failing.
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Sends the contact with its id, or "0" for a new one, the email from t2Edit, the category id
     * as text and the phone from t1Edit, in that argument order.
     */
    private void saveContact() {
        String id = dataLoaded ? getSosContact().getId() : "0";
        SyncPreferences prefs = SyncPreferences.getInstance(SOSInputActivity.this);
        Call<JsonElement> jsonCall = ApiClient.getRetrofit().create(ApiService.class).saveConfig(
                prefs.getAccountId(),
                prefs.getToken(),
                id,
                String.valueOf(binding.t2Edit.getText()),
                "" + selectedCategoryId,
                String.valueOf(binding.t1Edit.getText())
        );
        AppUtils.showProgress(SOSInputActivity.this);
        jsonCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                try {
                    // A null body becomes the text "null", which JSONObject rejects, so it ends in
                    // the catch branch with the error toast. Success closes the screen; any other
                    // code keeps the form open for another try.
                    JSONObject mainObject = new JSONObject(String.valueOf(response.body()));
                    if (mainObject.getString("ErrorCode").equals("000")) {
                        AppUtils.showToast(getResources().getString(R.string.success_config), SOSInputActivity.this);
                        finish();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.error_config), SOSInputActivity.this);
                    }

                } catch (Throwable e) {
                    // A missing ErrorCode or unparsable body is reported as a failed save.
                    AppUtils.showToast(getResources().getString(R.string.error_config), SOSInputActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure only hides the progress indicator; no message is shown and
                // the form stays open.
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Follows the same flow as saveContact, sending the template id, or "0" when new, the title
     * from t1Edit and the message from t2Edit.
     */
    private void saveTemplate() {
        String id = dataLoaded ? getSosTemplate().getId() : "0";
        SyncPreferences prefs = SyncPreferences.getInstance(SOSInputActivity.this);
        Call<JsonElement> jsonCall = ApiClient.getRetrofit().create(ApiService.class).saveTemplate(
                prefs.getAccountId(),
                prefs.getToken(),
                id,
                String.valueOf(binding.t1Edit.getText()),
                String.valueOf(binding.t2Edit.getText())
        );
        AppUtils.showProgress(SOSInputActivity.this);
        jsonCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                try {
                    JSONObject mainObject = new JSONObject(String.valueOf(response.body()));
                    // Only "000" counts as success; for example "001" shows the error toast and
                    // leaves the screen open.
                    if (mainObject.getString("ErrorCode").equals("000")) {
                        AppUtils.showToast(getResources().getString(R.string.success_template), SOSInputActivity.this);
                        finish();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.error_template), SOSInputActivity.this);
                    }
                } catch (Throwable e) {
                    AppUtils.showToast(getResources().getString(R.string.error_template), SOSInputActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first problem, so each tap shows at most one
     * toast. Only zero length fails, so text made only of spaces passes.
     */
    private boolean validateInput() {
        if (isTemplate) {
            if (String.valueOf(binding.t1Edit.getText()).length() == 0) {
                AppUtils.showToast(getResources().getString(R.string.empty_title), SOSInputActivity.this);
                return false;
            }

            if (String.valueOf(binding.t2Edit.getText()).length() == 0) {
                AppUtils.showToast(getResources().getString(R.string.empty_description), SOSInputActivity.this);
                return false;
            }
        } else {
            if (String.valueOf(binding.t1Edit.getText()).length() == 0) {
                AppUtils.showToast(getResources().getString(R.string.empty_phone_number), SOSInputActivity.this);
                return false;
            }

            if (String.valueOf(binding.t2Edit.getText()).length() == 0) {
                AppUtils.showToast(getResources().getString(R.string.empty_email), SOSInputActivity.this);
                return false;
            }

            // -1 comes from the initial value, from the placeholder row, or from a category that
            // had no id.
            if (String.valueOf(selectedCategoryId).equals("-1")) {
                AppUtils.showToast(getResources().getString(R.string.select_category), SOSInputActivity.this);
                return false;
            }
        }
        return true;
    }

    public final Recipient getSosContact() {
        return sosContact;
    }

    public final void setSosContact(Recipient sosContact) {
        this.sosContact = sosContact;
    }

    public final Notification getSosTemplate() {
        return sosTemplate;
    }

    public final void setSosTemplate(Notification sosTemplate) {
        this.sosTemplate = sosTemplate;
    }

    public final ArrayList<Label> getCategories() {
        return categories;
    }

    public final void setCategories(ArrayList<Label> categories) {
        this.categories = categories;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is the placeholder and gives -1; other positions give the server id stored as
        // that row's id.
        selectedCategoryId = categories.get(pos).getRowId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The static click handlers receive the activity as a parameter, which the lambdas in onCreate
     * pass in.
     */
    private static final void onCategoryClick(SOSInputActivity activity, View it) {
        activity.binding.categorySpinner.performClick();
    }

    /**
     * Validation runs before either save, so nothing is sent while a required field is empty or no
     * category is chosen.
     */
    private static final void onSaveClick(SOSInputActivity activity, View it) {
        if (activity.isTemplate) {
            if (activity.validateInput()) {
                activity.saveTemplate();
            }
        } else if (activity.validateInput()) {
            activity.saveContact();
        }
    }

    /**
     * Cancel, back and close all just finish the activity without saving anything.
     */
    private static final void onCancelClick(SOSInputActivity activity, View it) {
        activity.finish();
    }

    private static final void onBackClick(SOSInputActivity activity, View it) {
        activity.finish();
    }

    private static final void onCloseClick(SOSInputActivity activity, View it) {
        activity.finish();
    }
}
