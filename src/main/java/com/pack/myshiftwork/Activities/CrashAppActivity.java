package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;
import app.util2.ViewUtils;

public class CrashAppActivity extends BaseAppCompatActivity {

    LinearLayout syncLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_application);

        AppUtils.logFirebaseEvent(this,"CrashAppEnter","CrashAppEnter","CrashAppEnter");
        syncLayout = findViewById(R.id.syncNowButtonLayout);

        final v1.a_2 crashInfo = u1.a_2.t(getIntent());

        if (crashInfo.C() && crashInfo.z() != null) {
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    u1.a_2.H(CrashAppActivity.this, crashInfo);
                }
            });
        } else {
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    u1.a_2.o(CrashAppActivity.this, crashInfo);
                }
            });
        }

        ViewUtils.applyRoundedBackground(syncLayout, getResources().getColor(R.color.White), 100, 10);

    }
}
