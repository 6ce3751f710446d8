/*
 * Displays the profile screen: onCreate reads the stored login preferences into two text views,
 * gives the back button a light gray ripple and makes it close the activity.
 */
package braberel.module.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.ViewUtils;

import app.ads.LoginPreferences;

/**
 * Shows the signed-in user's email and name from LoginPreferences.
 */
public class OrganizationProfile extends BaseAppCompatActivity {

	TextView emailView,nameView;
	LinearLayout pendingInvitesLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile_organization);
		// The values are read once in onCreate, so changes made while this screen is open only
		// show when it is created again.
		LoginPreferences loginPrefs = LoginPreferences.getInstance(this);


		emailView=(TextView)findViewById(R.id.profile_email_two);
		emailView.setText(loginPrefs.getEmailId());
		nameView=(TextView)findViewById(R.id.profile_name_two);
		nameView.setText(loginPrefs.getUsername());

		pendingInvitesLayout = (LinearLayout)findViewById(R.id.pendingInvitesL);
		pendingInvitesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.LightGray));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrganizationProfile.this.finish();
			}
		});
	}

}
