/*
 * Lets the user pick a shift id from a spinner and lists the shifts for that id. On create it
 * fetches the user's shift list with the stored user id and token, keeps it in the shared static
 * MessageHelper.shiftList, and fills the spinner from that list. Choosing an entry sets
 * selectedShiftId and fetches the matching shifts into the RecyclerView through ShiftAdapter. Both
 * requests read the user from SessionPrefs, so a saved user must exist before this screen opens.
 * Tapping the layout around the spinner opens its dropdown.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class SearchActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Container around the spinner; onClick turns a tap on it into a click on the spinner.
     */
    LinearLayout spinnerLayout;
    Spinner shiftSpinner;
    /**
     * Id sent by loadShiftsById. It is "0" for the all option and the trimmed spinner label
     * otherwise, and it is set only in onItemSelected, just before that request.
     */
    String selectedShiftId;
    RecyclerView shiftRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_search);

        spinnerLayout = findViewById(R.id.spinnerLayout);
        shiftSpinner = findViewById(R.id.shiftSpinner);
        shiftRecyclerView = findViewById(R.id.shiftListRcv);
        // Prepares the progress dialog that is shown before each query by id.
        MessageHelper.setupProgress(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        shiftRecyclerView.setLayoutManager(linearLayoutManager);

        spinnerLayout.setOnClickListener(this);
        loadShiftList();

        ActionBar actionBar = getSupportActionBar();
        TextView textView = new TextView(this);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Search");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15.0F);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setCustomView(textView);
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.pref_sub_title_color)));

    }

    /**
     * Sends selectedShiftId with the session token. When ErrorCode is "000" it parses the Data
     * string into a List of UserShift and replaces the list's adapter, passing true as the
     * adapter's third argument, where ShiftListActivity passes false.
     */
    private void loadShiftsById() {

        ApiClient.getService().getShiftsById(String.valueOf(selectedShiftId),
                SessionPrefs.getUser(this).getToken()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {

                    // The dialog is dismissed before any branch is taken, so it closes on every
                    // reply, including a null body and a parse error.
                    MessageHelper.dismissProgress();

                    if (response.body() == null) {
                        AppUtils.showToast(response.message(),SearchActivity.this);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    if(jsonObject.getString("ErrorCode").equals("000")){

                        List<UserShift> userShifts = new Gson().fromJson(jsonObject.getString("Data"),new TypeToken<List<UserShift>>(){}.getType());
                        shiftRecyclerView.setAdapter(new ShiftAdapter(SearchActivity.this,userShifts,true));

                    }else {
                        AppUtils.showToast(jsonObject.getString("ErrorDescription"),SearchActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the list is cleared, so results from an earlier id are not
                    // left on screen.
                    shiftRecyclerView.setAdapter(null);
                    AppUtils.showToast(e.toString(),SearchActivity.this);
                }


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                MessageHelper.dismissProgress();
                AppUtils.showToast(t.toString(),SearchActivity.this);
            }
        });

    }

    /**
     * Fetches all shifts for the session user. The parsed list goes into the static
     * MessageHelper.shiftList, which populateSpinner reads, so it must be assigned before
     * populateSpinner is called.
     */
    private void loadShiftList() {

        ApiClient.getService().getShiftList(SessionPrefs.getUser(this).getUserId(),SessionPrefs.getUser(this).getToken()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {

                    MessageHelper.dismissProgress();
                    if (response.body() == null) {
                        AppUtils.showToast(response.message(),SearchActivity.this);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if(jsonObject.getString("ErrorCode").equals("000")){

                        // getString returns Data as JSON text, and Gson parses it again; the
                        // TypeToken keeps the generic element type.
                        MessageHelper.shiftList = new Gson().fromJson(jsonObject.getString("Data"),new TypeToken<List<UserShift>>(){}.getType());
                        populateSpinner();

                    }else {
                        AppUtils.showToast(jsonObject.getString("ErrorDescription"),SearchActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(e.toString(),SearchActivity.this);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.showToast(t.toString(),SearchActivity.this);
            }
        });
    }

    /**
     * Builds one label per shift after the two fixed entries. For example, 3 shifts give an array
     * of 5: indices 0 and 1 are fixed and indices 2 to 4 hold a space followed by each shiftId, in
     * list order.
     */
    private void populateSpinner() {
            // The first two entries are a hint and the "all shifts" option
            String[] items = new String[MessageHelper.shiftList.size() + 2];
            items[0] = "Select Shift ID";
            items[1] = " 0 ( ALL )";
            for (int i = 0; i < MessageHelper.shiftList.size(); i++) {
                items[i + 2] = " " + MessageHelper.shiftList.get(i).getShiftId();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.row_team_text
                    , R.id.textTv, items);
            shiftSpinner.setAdapter(adapter);
            shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the hint row, so it only shows a toast and sends no request.
                    if(position!=0){

                        // Position 1 maps to "0". Other positions trim the leading space added in
                        // populateSpinner, so a label " 42" becomes "42".
                        selectedShiftId = position==1?"0":shiftSpinner.getSelectedItem().toString().trim();
                        MessageHelper.showProgress(SearchActivity.this);
                        loadShiftsById();

                    }else {
                        AppUtils.showToast("Select shift id",SearchActivity.this);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
    }

    @Override
    public void onClick(View v) {
        // Opens the spinner's dropdown as if the spinner itself had been tapped.
        shiftSpinner.performClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks the home press as handled after closing the screen.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
