/*
 * Collects a name and a day count for a new rotation in the pattern selected on MyShiftWork,
 * stores it through RotationDao and opens FillRotation on it. onCreate puts the views, DAO,
 * pattern id and this instance into static fields, because the static saveRotation reads all of
 * its input from them; it acts on whichever instance last ran onCreate. saveRotation validates the
 * input, inserts the rotation and reloads the pattern's rotation rows to pick an id. It then
 * starts FillRotation, finishes this screen, reloads shifts and requests a backup. Back and cancel
 * close the screen, first asking RotationManager to reload only when the launching intent carried
 * an edit extra.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Rotation;

import database.RotationDao;

import java.util.List;

import app.util2.AppUtils;
import app.util2.BackupHelper;

public class CreateRotation extends BaseAppCompatActivity {

    /**
     * Static so the static saveRotation can read the typed text. It is set in onCreate and cleared
     * in onDestroy by the instance that set it.
     */
    private static EditText nameEdit;

    private static EditText daysEdit;

    /**
     * Null until the first onCreate runs BackupHelper.checkAvailable, then fixed for the process.
     * saveRotation unboxes it.
     */
    private static Boolean backupAvailable;

    private static Context activityContext;

    private Button createButton, cancelButton;

    private static AlertDialog.Builder dialogBuilder;

    private int screenHeight;

    static RotationDao rotationStore;

    /**
     * Overwritten in onCreate by the intent's edit extra, or -1 when the extra is absent. Any
     * value other than -1 makes back and cancel reload RotationManager's rotations.
     */
    private int editMode = 0;//default edit mode

    /**
     * Static, so it keeps the id chosen by the previous save until the next save changes it.
     */
    private static String rotationId;

    /**
     * Copied from MyShiftWork.selectedPosition in onCreate. A rotation saved later goes to this
     * pattern even if the selection has changed since.
     */
    private static int currentPatternId;

    private static int largeTextSize, mediumTextSize, smallTextSize, titleTextSize;

    private static List <String> rotationIds;

    private static void saveRotation() {
        String name = nameEdit.getText().toString();

        String days = daysEdit.getText().toString();

        dialogBuilder = new AlertDialog.Builder(activityContext);
        dialogBuilder.setTitle(activityContext.getResources().getString(R.string.error)).setCancelable(true)
                .setPositiveButton("OK", null);

        // Make sure user has entered a valid name and amount of days to make
        // up the rotation

        if (name.equals("")) {
            // Validation runs in order (name first, then days), and only the first failure is
            // shown as a toast.
            AppUtils.showToast(activityContext.getResources()
                    .getString(R.string.rotation_name_cant_empty), activityContext);
        } else if (days.equals("")) {
            AppUtils.showToast(activityContext.getResources()
                    .getString(R.string.days_cant_empty), activityContext);
        } else {
            // If the name contains a ; then replace it with ~semicolon~
            if (name.contains(";")) {
                // e.g. "Day;Night" is stored as "Day~semicolon~Night".
                name = name.replace(";", "~semicolon~");
            }
            Log.d("strname", ":rotaition" + name);
            int dayCount;
            try {
                // "14" gives 14. Text that parseInt rejects, such as "9999999999", which is beyond
                // the int range, shows the days toast and returns before anything is stored.
                dayCount = Integer.parseInt(days);
            } catch (NumberFormatException e) {
                AppUtils.showToast(activityContext.getResources()
                        .getString(R.string.days_cant_empty), activityContext);
                return;
            }
            Rotation newRotation = new Rotation(name, dayCount,
                    currentPatternId, "", 0);

            rotationStore.open();
            rotationStore.insert(newRotation);
            // Reads the pattern's rotation rows back right after the insert, while the DAO is
            // still open.
            rotationIds = rotationStore.getAllByPatternId(currentPatternId);
            rotationStore.close();
            String[] split;
            // Each row is split on ';' and field 0 is kept, so after the loop rotationId is field
            // 0 of the last row returned: rows "3;A" and "5;B" leave "5". With no rows it keeps
            // the value from an earlier save.
            for(String rota : rotationIds) {
                split = AppUtils.splitString(rota, ";");
                rotationId = split[0];
            }
            Intent intent = new Intent(activityContext,
                    FillRotation.class);
            intent.putExtra("rotaId", rotationId);
            intent.putExtra("edit", 1);
            // FillRotation is started before this screen is finished, and the static context
            // serves as both the launcher and the activity to close.
            activityContext.startActivity(intent);
            ((Activity) activityContext).finish();
            MyShiftWork.loadShifts();
            // A backup is requested only when the cached check passed, and only after the insert
            // and the switch to FillRotation.
            if (backupAvailable) {
                Log.d("Fretter",
                        "Backup Manager available, using it now.");
                BackupHelper backupHelper = new BackupHelper(activityContext);
                backupHelper.requestBackup();
            }
        }
    }

    TextView lengthLabel;

    @Override
    public void onBackPressed() {
        // editMode is -1 only when the intent had no edit extra; for any other value
        // RotationManager reloads before the screen closes.
        if (!(editMode == -1)) {
            RotationManager.loadRotations();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.createrotation);

        activityContext = this;
        if (backupAvailable == null) {
            // Check if backup manager is available for backup
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;

            } catch (Throwable t) {
                backupAvailable = false;
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;

        // Check whether this is an edit action; defaults to -1 if not supplied

        editMode = getIntent().getIntExtra("edit", -1);

        nameEdit = (EditText) findViewById(R.id.txtName);

        daysEdit = (EditText) findViewById(R.id.txtDays);

        // Define the rotationStore
        rotationStore = new RotationDao(activityContext);

        // Get the current pattern
        currentPatternId = MyShiftWork.selectedPosition;
        lengthLabel = (TextView) findViewById(R.id.tvLength);
        // Setup the listeners for text boxes
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live length out of 25, e.g. "Earlies" shows "7/25".
                lengthLabel.setText(nameEdit.getText().length() + "/25");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateRotation.this, "CreateRotationcancel", "CreateRotationcancel", "CreateRotationcancel");
                if (!(editMode == -1)) {
                    RotationManager.loadRotations();
                }

                finish();
            }
        });

        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logged before saveRotation validates, so rejected attempts are counted too.
                AppUtils.logFirebaseEvent(CreateRotation.this, "CreateRotationcreated", "CreateRotationcreated", "CreateRotationcreated");
                saveRotation();
            }
        });
        titleTextSize = 18;
        largeTextSize = 16;
        mediumTextSize = 14;
        smallTextSize = 12;
        TextView titleView = ((TextView) findViewById(R.id.titleScreen));
        // setTextSize with a bare number takes scaled pixels, so 18 follows the user's font scale.
        titleView.setTextSize(titleTextSize);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only while they still belong to this instance, so a newer instance's
        // views and context survive. This also stops the statics holding this destroyed activity's
        // views.
        if (activityContext == this) {
            activityContext = null;
            nameEdit = null;
            daysEdit = null;
            dialogBuilder = null;
        }
    }

}
