/*
 * Lets the user rename one stored pattern, whose id arrives as the string extra "idPattern".
 * onCreate loads the Group through PatternDao, shows its name with escaped semicolons restored,
 * and wires the buttons. savePattern stores a new Group that carries only the edited name under
 * the same id, refreshes the pattern list, closes the screen and requests a backup when available.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * Edit the name of a pattern.
 * 
 */
public class EditPattern extends BaseAppCompatActivity {
	/**
	 * Set in onCreate and used by savePattern for the DAO, resources and toasts; onDestroy clears
	 * it only if it still points to this instance.
	 */
	public static Context activityContext;
	PatternDao patternStore = new PatternDao(this);
	private EditText nameField;
	private String patternIdText;
	private Group pattern;
	private int patternId;
	private Button updateButton;
	private Button cancelButton;
	private AlertDialog.Builder errorDialogBuilder;
    TextView lengthLabel;
	/*
	 * Whether the backup helper is available.
	 */
	private static Boolean backupAvailable = null;

	/**
	 * Writes the edited name back under patternId; an empty name only shows a toast and leaves the
	 * screen open.
	 */
	private void savePattern() {
		patternStore = new PatternDao(activityContext);

		String name = nameField.getText().toString();
		// Semicolons in the name are stored escaped.
		if (name.contains(";"))
			name = name.replace(";", "~semicolon~");
		errorDialogBuilder = new AlertDialog.Builder(activityContext);
		errorDialogBuilder.setTitle(activityContext.getResources().getString(R.string.error)).setCancelable(true)
				.setPositiveButton(activityContext.getResources().getString(R.string.ok), null);
		// If the user has not enter a name.
		if (name.equals("")) {
			AppUtils.showToast(activityContext.getResources().getString(R.string.pattern_name_cant_empty).toString(), activityContext);
		} else {
			// Only the name is passed; the row to update is chosen by patternId.
			Group pattern = new Group(name);
			patternStore.open();
			patternStore.updatePattern(patternId, pattern);
			patternStore.close();
			CharSequence text = activityContext.getResources().getString(R.string.pattern_updated);
			AppUtils.showToast(text.toString(), activityContext);
			// Refresh the pattern list.
			PatternManager.populateList();

			// finish does not stop this method, so the backup request below still runs.
			finish();

			if (backupAvailable) {
				BackupHelper sBackupHelper = new BackupHelper(activityContext);
				sBackupHelper.requestBackup();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editpattern);
		activityContext = this;
        lengthLabel = (TextView) findViewById(R.id.tvLength);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPattern.this.finish();
            }
        });
		// Check whether the backup helper can be used.
		if (backupAvailable == null)
		try {
			BackupHelper.checkAvailable();
			backupAvailable = true;
		} catch (Throwable exc) {
			backupAvailable = false;
		}
		patternStore = new PatternDao(this);
		Intent i = getIntent();
		patternIdText = i.getStringExtra("idPattern");
		// Throws NumberFormatException if the extra is missing or not a number.
		patternId = Integer.parseInt(patternIdText);
		patternStore.open();
		// Loaded only to show its current name; savePattern builds a fresh Group.
		pattern = patternStore.getPattern(patternId);
		patternStore.close();
		nameField = (EditText) findViewById(R.id.txtName);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts against 25 characters, for example '7/25'; it does not limit input
                // itself.
                lengthLabel.setText(nameField.getText().length() + "/25");
            }
        });
		/*
		 * Restore semicolons that were escaped when saving.
		 */
		if (pattern.getName().contains("~semicolon~")) {
			nameField.setText(pattern.getName().replace("~semicolon~", ";"));
		} else {
			nameField.setText(pattern.getName());
		}

		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		updateButton = (Button) findViewById(R.id.buttonUpdate);
		updateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(EditPattern.this, "EditPattern", "patternupdation", "patternupdation");
				savePattern();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static context, so only this instance's reference
		// is dropped.
		if (activityContext == this) {
			activityContext = null;
		}
		super.onDestroy();
	}
}
