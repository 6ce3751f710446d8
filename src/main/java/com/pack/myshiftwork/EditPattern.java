/*
 * Renames one stored shift pattern. onCreate parses the numeric pattern id from the "idPattern"
 * string extra, loads that pattern and shows its name; the back and cancel buttons close without
 * saving. update rejects an empty name with a toast, otherwise writes a ShiftPattern built from
 * the new name under the same id, refreshes the PatternManager list, finishes and tells the backup
 * manager that data changed.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;

public class EditPattern extends Activity {
    /**
     * This first instance is replaced in onCreate and again at the start of every update call.
     */
    ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(this);
    private String strIdPattern;
    private int idpattern;
    private ShiftPattern spattern;

    public static Context context;
    /**
     * Shared by all instances and probed only once per process; update unboxes it, which relies on
     * onCreate having run first.
     */
    private static Boolean backupManagerAvailable = null;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Button mCancel;
    private Button mUpdate;
    private EditText mPatternName;
    private AlertDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editpattern);
        context = this;

        final View back_btn = this.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
                finish();
            }
        });

        // Try to load Backup Manager if we have
        if (backupManagerAvailable == null) {
            try {
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;
            } catch (Throwable e) {
                backupManagerAvailable = false;
            }
        }

        shiftpatternBdd = new ShiftPatternBDD(this);
        Intent myIntent = getIntent();
        strIdPattern = myIntent.getStringExtra("idPattern");
        // Throws NumberFormatException when the extra is missing or not numeric.
        idpattern = Integer.parseInt(strIdPattern);

        shiftpatternBdd.open();
        spattern = shiftpatternBdd.getPatternWithId(idpattern);
        shiftpatternBdd.close();

        mPatternName = (EditText) findViewById(R.id.txtName);
        mPatternName.setText(spattern.getName());

        mCancel = (Button) findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mUpdate = (Button) findViewById(R.id.buttonUpdate);

        mUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                update();
            }
        });
    }

    private void update() {
        shiftpatternBdd = new ShiftPatternBDD(context);
        String strPattern = mPatternName.getText().toString();
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.error)).setCancelable(true)
                .setPositiveButton(context.getResources().getString(R.string.ok), null)
                .setIcon(android.R.drawable.ic_dialog_alert);

        // Only an exactly empty name is rejected; a name of spaces passes and is saved as typed.
        if (strPattern.equals("")) {
            CharSequence text = context.getResources().getString(R.string.pattern_name_cant_empty);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        } else {
            // The pattern is built from the name alone and stored under the existing idpattern.
            ShiftPattern pattern = new ShiftPattern(strPattern);

            shiftpatternBdd.open();
            shiftpatternBdd.updateShiftPattern(idpattern, pattern);
            shiftpatternBdd.close();

            CharSequence text = context.getResources().getString(R.string.pattern_updated);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            // The pattern list is redrawn before the activity closes, so the new name is already
            // shown on return.
            PatternManager.displayPatterns();
            finish();

            // Tell the Google backup manager that data changed
            if (backupManagerAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                wrapBackupManager.dataChanged();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get tracker.
        Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();

        // Set screen name.
        t.setScreenName(this.getClass().getSimpleName());

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        // The static context is cleared only if it still points to this instance, so an older
        // instance that is destroyed late cannot wipe a newer instance's reference.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
