/*
 * Lists the account's SOS contact configurations fetched from the server and lets the user add,
 * edit or delete them. onCreate only wires the views. onResume calls loadContacts every time the
 * screen comes back, and loadContacts parses the server's data array into the list field with Gson
 * and rebuilds the adapter. The adapter reports row taps through onContactAction, passing the
 * position as a string. Edit opens SOSInputActivity with the contact as JSON, and delete calls the
 * server and then reloads. The stored default SOS config is filled in when exactly one contact is
 * loaded and none is stored, and it is cleared when that contact is deleted.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.R;

import model.Recipient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.binding.SosViewRegisterBinding;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.ContactActionListener;
import listeners.DefaultActionListener;

import app.ui.adapters.SosContactAdapter;

import api.ApiClient;
import api.ApiService;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

import app.util2.AppUtils;

/**
 * SOS Configurations Listing screen.
 */
public final class SOSViewRegisterActivity extends BaseAppCompatActivity implements ContactActionListener, DefaultActionListener {


    /**
     * Binding variable for View
     */
    private SosViewRegisterBinding binding;

    /**
     * List of SOS contacts
     */
    public ArrayList<Recipient> list;


    /**
     * <p>
     * Inflate view binding.
     * </p>
     *
     * @param b Bundle
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The binding is kept in a field because the network callbacks use it later to switch the
        // found and not-found layouts and to set the list adapter.
        binding = SosViewRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.createNotesButton.setOnClickListener(this::startSosInput);
        binding.header.headerText.setText(getResources().getString(R.string.sos_contact_details));
        binding.header.backImage.setOnClickListener(this::finishScreen);

        // Only the screen background and the back arrow tint depend on the theme; the header text
        // and the button look the same in both modes.
        if (isDarkModeActive()) {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
        } else {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
        }
    }


    /**
     * <p>
     * Opens SOSInputActivity for create new SOS Contact.
     * </p>
     *
     * @param view View
     */
    private void startSosInput(View view) {
        // Create passes an empty "Data" extra. Edit, in onContactAction, passes the chosen contact as
        // JSON. Both set "IsTemplate" to false.
        Intent i = new Intent(this, SOSInputActivity.class);
        i.putExtra("IsTemplate", false);
        i.putExtra("Data", "");
        // The list is not refreshed here; onResume reloads it when the user returns from the input
        // screen.
        startActivity(i);
    }


    /**
     * <p>
     * Resume activity and reload the contacts.
     * </p>
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate starts no load, so this call both fills the screen the first time and picks up
        // contacts added or edited in SOSInputActivity.
        loadContacts();
    }


    /**
     * <p>
     * Close activity.
     * </p>
     *
     * @param view View
     */
    private void finishScreen(View view) {
        finish();
    }


    /**
     * <p>
     * Load all SOS Contact recipients.
     * </p>
     */
    public final void loadContacts() {
        SyncPreferences syncPreferences = SyncPreferences.getInstance(this);
        // The call is built from the account id and token that SyncPreferences holds at the moment
        // it is made.
        Call<JsonElement> call = ApiClient.getRetrofit()
                .create(ApiService.class).getConfig(syncPreferences.getAccountId(),
                        syncPreferences.getToken());
        // Every path through the callback below calls dismissProgress, so the progress indicator
        // never outlives the request.
        AppUtils.showProgress(this);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                AppUtils.dismissProgress();
                // Retrofit gives a null body for non-success HTTP responses, so an error status
                // ends up in the empty-state branch, the same as an empty data array.
                JsonElement body = response.body();
                JsonObject object = body != null ? body.getAsJsonObject() : null;
                JsonArray dataArray = object != null ? object.getAsJsonArray("data") : null;
                Log.d("array", "avalie -  " + dataArray);
                // Example: a body with "data" as an empty array (size 0) shows
                // ifNumberNotFoundLayout and hides the list.
                if (dataArray == null || dataArray.size() == 0) {
                    binding.ifNumberFoundLayout.setVisibility(View.GONE);
                    binding.ifNumberNotFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.ifNumberFoundLayout.setVisibility(View.VISIBLE);
                    binding.ifNumberNotFoundLayout.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List target type, which is why the cast
                    // holds. The new list replaces the old one, and positions sent later by the
                    // adapter index into it.
                    setList((ArrayList<Recipient>) gson.fromJson(dataArray, new RecipientListToken().getType()));
                    // A new adapter is set on every load, so a reload after a delete or an edit
                    // shows the current server data.
                    binding.listView.setAdapter(new SosContactAdapter(SOSViewRegisterActivity.this, getList()));
                    binding.listView.setLayoutManager(new LinearLayoutManager(SOSViewRegisterActivity.this, LinearLayoutManager.VERTICAL, false));

                    // automatically set the default SOS config if only one item in list
                    if (getList().size() == 1 && LoginPreferences.getInstance(SOSViewRegisterActivity.this).getSosConfig().equals("")) {
                        // The contact is stored as Gson JSON. deleteContact later reads it back
                        // into a Recipient to compare ids. The auto-save happens only while the
                        // stored default is empty, so a default that is already set is never
                        // replaced here.
                        LoginPreferences.getInstance(SOSViewRegisterActivity.this).setSosConfig(new Gson().toJson(getList().get(0)));
                        AppUtils.showToast(getResources().getString(R.string.default_config_saved), SOSViewRegisterActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the layouts keep whatever visibility they had before, and
                // no message is shown.
                AppUtils.dismissProgress();
            }
        });
    }


    /**
     * This is null until the first non-empty load. onContactAction and deleteContact index into it by
     * position.
     */
    public final ArrayList<Recipient> getList() {
        return list;
    }

    public final void setList(ArrayList<Recipient> list) {
        this.list = list;
    }

    /**
     * position arrives as a string and is parsed with Integer.parseInt. Text that is not a number
     * throws NumberFormatException before any intent or request is made.
     */
    @Override
    public void onContactAction(String position, boolean isEdit) {
        if (isEdit) {
            Recipient contact = getList().get(Integer.parseInt(position));
            Intent i = new Intent(this, SOSInputActivity.class);
            i.putExtra("IsTemplate", false);
            // The whole contact goes to the input screen as Gson JSON, so that screen receives
            // every field, including the id.
            i.putExtra("Data", new Gson().toJson(contact));
            startActivity(i);
        } else {
            // The delete request starts straight away; there is no confirmation step in this
            // method.
            deleteContact(position);
        }
    }


    /**
     * <p>
     * Deletes the selected contact.
     * </p>
     *
     * @param position position
     */
    public final void deleteContact(String position) {
        SyncPreferences syncPreferences = SyncPreferences.getInstance(this);
        // The id is read from the list as it is when the call is made. A reload that finishes
        // before the callback does not change which contact is deleted.
        Call<JsonElement> call = ApiClient.getRetrofit()
                .create(ApiService.class).deleteConfig(syncPreferences.getAccountId(), syncPreferences.getToken(),
                        getList().get(Integer.parseInt(position)).getId());
        // The saved default is cleared only once the server confirms the delete.
        String panicId = getList().get(Integer.parseInt(position)).getId();

        AppUtils.showProgress(this);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A null body becomes the text "null" through String.valueOf. That text is not a
                // JSON object, so it lands in the catch block and shows the error toast.
                AppUtils.dismissProgress();
                try {
                    // The body is turned back into text and parsed with org.json. Text that is not
                    // a JSON object throws JSONException, which is reported as a failed delete.
                    JSONObject jObjRun = new JSONObject(String.valueOf(response.body()));
                    // Only an ErrorCode of "000" counts as success. If the key is missing,
                    // getString throws JSONException, which also leads to the error toast.
                    if (jObjRun.getString("ErrorCode").equals("000")) {
                        // clear the saved default config if it is the deleted contact
                        if (!LoginPreferences.getInstance(SOSViewRegisterActivity.this).getSosConfig().equals("")) {
                            // The stored default is parsed back with Gson and compared by id
                            // alone. Other fields of the deleted contact do not matter.
                            Recipient defaultContact = new Gson().fromJson(LoginPreferences.getInstance(SOSViewRegisterActivity.this).getSosConfig(), Recipient.class);
                            if (defaultContact.getId().equals(panicId))
                                LoginPreferences.getInstance(SOSViewRegisterActivity.this).setSosConfig("");
                        }
                        AppUtils.showToast(getResources().getString(R.string.success_delete_config), SOSViewRegisterActivity.this);
                        // The reload rebuilds the list and adapter, so the deleted row disappears.
                        // If only one contact is left and the default was just cleared, the reload
                        // saves that contact as the new default.
                        loadContacts();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.error_delete_config), SOSViewRegisterActivity.this);
                    }
                } catch (JSONException e) {
                    AppUtils.showToast(getResources().getString(R.string.error_delete_config), SOSViewRegisterActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
                // Network failures and server-side refusals show the same error toast, and the
                // list is left as it was.
                AppUtils.showToast(getResources().getString(R.string.error_delete_config), SOSViewRegisterActivity.this);
            }
        });

    }
}
