/*
 * Sends locally recorded deletions to the server and requests a server-side wipe, using the
 * account id and token read from SyncPreferences at construction. sendDeletions blocks on its
 * request and reports the outcome through the static DataSynchronizationActivity.syncStatus: 0 for
 * success or nothing to send, 1 for failure. It clears the local deletion table only on success.
 * deleteAllData runs asynchronously and clears the delete-all preference flag when the reply
 * succeeds.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.Activities.DataSynchronizationActivity;

import database.DeletedDao;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import app.ads.SyncPreferences;

public class DataSyncHelper
{
    ApiService apiService;
    SyncPreferences session;
    int accountId;
    String token;
    Context context;
    TableExporter helper = new TableExporter();

    // Export result when there is nothing to send
    String emptyMarker = "&lt;XMLScript /&gt;";

    /**
     * The account id and token are copied once here, so an existing instance does not see a later
     * login change.
     */
    public DataSyncHelper(Context context)
    {
       this.context = context;
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        session = SyncPreferences.getInstance(context);
        accountId = session.getAccountId();
        token = session.getToken();
    }

    public void sendDeletions()
    {

        // An export equal to the empty marker means no deletions are pending, so no request is
        // made and the sync counts as done.
        if(helper.exportDeleted(context).compareTo(emptyMarker)==0){
            DataSynchronizationActivity.syncStatus =0;

        }else {

            Call<JsonElement> call = apiService.deleteSyncData(
                    accountId,
                    token,
                    Build.SERIAL,
                    helper.exportDeleted(context),
                    "json"
            );

            try {
                // execute blocks the calling thread. On Android's main thread it throws
                // NetworkOnMainThreadException, which the catch below turns into status 1.
                Response<JsonElement> response = call.execute();
                // A non-2xx reply has a null body, and a missing key gives null from get. Either
                // exception is caught below and marks the sync as failed.
                JsonObject jsonObject = response.body().getAsJsonObject();
                String ErrorCode = "";
                String ErrorDescription = "";
                if (jsonObject.get("ErrorCode").isJsonNull())
                    ErrorCode = "";
                else
                    ErrorCode = jsonObject.get("ErrorCode").getAsString();

                if (jsonObject.get("ErrorDescription").isJsonNull())
                    ErrorDescription = "";
                else
                    ErrorDescription = jsonObject.get("ErrorDescription").getAsString();

                // Only an ErrorCode of 000 counts as success. The deletion table is cleared only
                // in that case, so a failed upload keeps its records for the next attempt.
                if (ErrorCode.equalsIgnoreCase("000")) {
                    DataSynchronizationActivity.syncStatus = 0;
                    Log.d("deleted sync ", "fdgsdg dgsdg " + response.message());
                    DeletedDao d = new DeletedDao(context);
                    d.open();
                    d.clear();
                    d.close();
                } else {
                    DataSynchronizationActivity.syncStatus = 1;
                    Log.d("GetterResponse", ErrorDescription);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, a timeout included, marks the sync as failed.
                DataSynchronizationActivity.syncStatus = 1;
            }
        }
    }

 public void deleteAllData() {

        // The request is queued, so this method returns before the reply arrives.
        Call<JsonElement> call = apiService.deleteAllData(accountId,token, "");
        // This runs asynchronously. Only a successful HTTP reply clears the delete-all
        // flag, while an error status or a network failure leaves it set.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("delete all data ", "reererere------>>>>>");
               if (!response.isSuccessful()) return;
               SyncPreferences session =  SyncPreferences.getInstance(context);
                session.setDeleteAllCheck(false);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });

    }

}
