/*
 * Shows four product entries that each open a fixed web page through an ACTION_VIEW intent, and on
 * the back key restores the default pattern from stored settings before returning to
 * PreferencesActivity.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pack.myshiftwork.R;

import model.Settings2;

import database.SettingsDao;

import app.util2.AppUtils;

public class MoreProductsActivity extends BaseAppCompatActivity {
    /**
     * Clickable rows for the four product links, looked up once in onCreate.
     */
    RelativeLayout stationLayout,sessionsLayout,invoiceLayout,timesheetLayout;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_products);
        AppUtils.logFirebaseEvent(this, "MoreProductsEnter", "MoreProductsEnter", "MoreProductsEnter");
        stationLayout=(RelativeLayout)findViewById(R.id.lyEzyTimeStation);
        sessionsLayout=(RelativeLayout)findViewById(R.id.lySessionsPro);
        invoiceLayout=(RelativeLayout)findViewById(R.id.lyQuickInvoiceOnline);
        timesheetLayout=(RelativeLayout)findViewById(R.id.lyEzyTimeSheet);
        // Each row hands its page address to whichever app handles ACTION_VIEW; startActivity
        // throws ActivityNotFoundException if no app can open it.
        stationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.first-product.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        sessionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.second-product.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.third-product.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        timesheetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.fourth-product.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
    /**
     * Back reloads the settings row with id 1 into MyShiftWork.defaultPatternId and reopens
     * PreferencesActivity. When that row is missing, the pattern falls back to 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SettingsDao	settingsDao	=	new SettingsDao(this);
            // The settings database is opened only for this single read and closed before the
            // result is used.
            settingsDao.openDatabase();
            Settings2 settings	=	settingsDao.getSettings(1);
            settingsDao.close();
            if(settings	==	null){
                MyShiftWork.defaultPatternId=	1;
            }
            else{
                MyShiftWork.defaultPatternId=	settings.getDefaultPattern();
            }
            Intent intent	=	new	Intent(this,PreferencesActivity.class);
            startActivity(intent);
            finish();
        }
        // Keys other than back go straight to the superclass; for back, the superclass still runs
        // after finish().
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
