/*
 * Shows the team inbox layout under an action bar that has a custom white "Inbox" title and a
 * back-arrow home button, and closes the screen when that button is pressed.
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

import com.pack.myshiftwork.R;

public class InboxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_inbox);
        ActionBar actionBar = getSupportActionBar();
        TextView textView = new TextView(this);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Inbox");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15.0F);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone clears the default title, and the next
        // two calls then turn on the home button and keep the custom view shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setCustomView(textView);
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.pref_sub_title_color)));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // The home item still falls through to the superclass, so the value returned for it is
        // whatever the base class decides.
        return super.onOptionsItemSelected(item);
    }
}
