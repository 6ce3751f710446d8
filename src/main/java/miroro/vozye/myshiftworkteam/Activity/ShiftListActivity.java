/*
 * Shows every shift returned for the session user in a vertical RecyclerView. onCreate sets the
 * layout and finds the list, then init attaches a layout manager and starts the asynchronous
 * getShiftList request. On success the Data field is parsed into UserShift objects and passed to
 * ShiftAdapter with false as its third argument. Server errors, JSON parse errors and network
 * failures all appear as toasts. The action bar has a custom title and a back arrow that closes
 * the screen.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.util2.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sa.ShiftAdapter;

import user.UserShift;

import ua.ApiClient;

import va.MessageHelper;
import va.SessionPrefs;

public class ShiftListActivity extends AppCompatActivity{

    RecyclerView shiftRecyclerView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_shiftlist);

        // The list must be found before init, which configures it and starts the request.
        shiftRecyclerView = findViewById(R.id.shiftListRcv);
        init();

        MessageHelper.setupProgress(this);

        ActionBar actionBar = getSupportActionBar();
        TextView textView = new TextView(this);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("ShiftList");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15.0F);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setCustomView(textView);
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.pref_sub_title_color)));

    }

    private void init() {

        LinearLayoutManager linearlayoutManger = new LinearLayoutManager(this);
        linearlayoutManger.setOrientation(RecyclerView.VERTICAL);
        shiftRecyclerView.setLayoutManager(linearlayoutManger);
        // The request runs only after the layout manager is set, so the adapter assigned in the
        // callback has a layout to render into.
        loadShifts();
    }

    private void loadShifts() {

        ApiClient.getService().getShiftList(SessionPrefs.getUser(this).getUserId(),SessionPrefs.getUser(this).getToken()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // A null body is reported with only the HTTP status, for example "HTTP 500", and
                // no JSON parsing is tried.
                if (response.body() == null) {
                    AppUtils.showToast("HTTP " + response.code(), ShiftListActivity.this);
                    return;
                }

                try {

                    JSONObject jsonObject = new  JSONObject(response.body().toString());
                    // Only ErrorCode "000" counts as success. A missing ErrorCode or bad JSON is
                    // caught and shown in a toast.
                    if(jsonObject.getString("ErrorCode").equals("000")){

                        // getString gives Data as JSON text even when it is an array, and Gson
                        // parses that text into the list, using the TypeToken for the generic
                        // element type.
                        List<UserShift> shifts = new Gson().fromJson(jsonObject.getString("Data")
                                ,new TypeToken<List<UserShift>>(){}.getType());
                        // Each successful reply installs a new adapter instead of updating an
                        // existing one.
                        shiftRecyclerView.setAdapter(new ShiftAdapter(ShiftListActivity.this,shifts,false));
                    }else {
                        AppUtils.showToast(jsonObject.getString("ErrorDescription"),ShiftListActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(e.toString(), ShiftListActivity.this);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures show the throwable's text; no list is set.
                AppUtils.showToast(t.toString(),ShiftListActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()== android.R.id.home){
            // Returning true marks the home press as handled once the screen is closed.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
