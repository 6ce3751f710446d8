/*
 * Lets the user type a name for a new pattern and stores it as a Group record through PatternDao.
 * onCreate sets up a title-less layout, a live length counter on the name field, and three
 * buttons: back and cancel close the screen, and create logs an event and then calls
 * saveNewPattern. saveNewPattern escapes semicolons, rejects an empty name with a toast, and
 * otherwise inserts the pattern, requests a backup if the check passed, asks PatternManager to
 * repopulate its list and closes. Two static fields are shared by all instances: the backup check
 * result, computed once, and the context of the latest instance, which saveNewPattern uses.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Group;

import database.PatternDao;

import app.util2.AppUtils;
import app.util2.BackupHelper;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CreatePattern extends BaseAppCompatActivity {

    /**
     * Cached result of BackupHelper.checkAvailable for the whole process: null until the first
     * onCreate, then true if the check returned normally and false if it threw. saveNewPattern
     * unboxes it, so it depends on onCreate having run first.
     */
    private static Boolean backupAvailable;

    /**
     * This holds the last instance that ran onCreate, until that instance is destroyed.
     * saveNewPattern builds its DAO and dialog from it.
     */
    private static Context activityContext;

    PatternDao patternStore = new PatternDao(this);

    private Button createButton, cancelButton;

    private EditText nameEdit;

    private AlertDialog.Builder dialogBuilder;

    TextView lengthLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.createpattern);
        // Publishes this instance for saveNewPattern; onDestroy clears it only if no newer
        // instance has replaced it.
        activityContext = this;
        lengthLabel = (TextView) findViewById(R.id.tvLength);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The check runs once per process. Later instances find the flag already set and skip it.
        if (backupAvailable == null) {
            // Check if backup manager is available for backup
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable t) {
                backupAvailable = false;
            }
        }

        patternStore = new PatternDao(this);

        nameEdit = (EditText) findViewById(R.id.txtName);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the length after every edit out of 25, e.g. typing "Nights" gives "6/25".
                // This listener only displays the count and does not stop longer input.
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
                finish();
            }
        });

        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The event is logged before saving, so it is recorded even when an empty name is
                // rejected.
                AppUtils.logFirebaseEvent(CreatePattern.this, "CreatePattern", "patterncreation", "patterncreation");
                saveNewPattern();
            }
        });



    }

    private void saveNewPattern() {

        // Builds a fresh DAO on the latest instance's context, which is not necessarily this
        // instance.
        patternStore = new PatternDao(activityContext);

        CharSequence text;

        String name = nameEdit.getText().toString();
        // Escape semicolons, which are used as field separators in storage
        if (name.contains(";")) {
            // Rebuilds the name character by character, swapping each ';' for the marker text,
            // e.g. "A;B;" becomes "A~semicolon~B~semicolon~".
            StringBuilder patName = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                char nameChar = name.charAt(i);
                if (nameChar == ';')
                    patName.append("~semicolon~");
                else
                    patName.append(nameChar);
            }
            name = patName.toString();
        }
        dialogBuilder = new AlertDialog.Builder(activityContext);
        dialogBuilder.setTitle(getResources().getString(R.string.error)).setCancelable(true)
                .setPositiveButton("OK", null);

        // Make sure user has entered a pattern name
        if (name.equals("")) {

            // Only a zero-length name is rejected; a name made only of spaces passes. The screen
            // stays open so the user can retry.
            AppUtils.showToast(getResources().getString(R.string.pattern_name_cant_empty), activityContext);
        } else {

            Group newPattern = new Group(name);
            // The DAO is opened just for this insert and closed right after it, so the activity
            // holds no open connection.
            patternStore.open();
            patternStore.insertPattern(newPattern);
            patternStore.close();

            text = getResources().getString(R.string.pattern_created);

            if (backupAvailable) {
                Log.d("Fretter",
                        "Backup Manager available, using it now.");
                BackupHelper backupHelper = new BackupHelper(activityContext);
                backupHelper.requestBackup();
            }
            AppUtils.showToast(text.toString(), activityContext);

            // Static call asking PatternManager to repopulate its list now that the new pattern is
            // stored, before this screen finishes.
            PatternManager.populateList();

            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only while it still points at this instance. If a newer
        // instance has already run onCreate, its reference survives.
        if (activityContext == this) {
            activityContext = null;
        }
        super.onDestroy();
    }

}
