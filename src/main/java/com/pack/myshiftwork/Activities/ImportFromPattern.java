/*
 * Copies shift types, and optionally rotations with their per-day entries, from another pattern
 * picked in a spinner into the pattern whose id arrives as the "idPattern" string extra. onCreate
 * loads the target pattern and the other patterns, splits those into parallel name and id arrays
 * for the spinner, and wires the buttons. The import button opens a confirmation dialog; on yes a
 * worker thread does the database copying and posts 0 or 1 to importHandler, which on 0 shows a
 * toast, refreshes PatternManager's list and closes the screen. The spinner listener and the
 * worker share selectedPatternId, and the typesonly radio button decides whether only types are
 * copied.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;

import database.PatternDao;
import database.RotaDateDao;
import database.RotationDao;
import database.TypeDao;

import model.Group;
import model.Pattern2;
import model.Rotation;
import model.RotationDay;

import java.util.List;

public class ImportFromPattern extends BaseAppCompatActivity {

	private int patternId;
	private TextView titleText;
	private TextView screenTitleText;
	/**
	 * Replaced in onCreate by a DAO built on the activity context before any use, so this initial
	 * instance is never opened.
	 */
	private PatternDao patternDb = new PatternDao(this);
	private Context context;
	private List<Pattern2> importedTypes;
	private List<String> rotationRows;
	private Group pattern;
	private List<String> patternEntries;
	private String selectedPatternName;
	private int selectedPatternId;
	private boolean importing;
	private RotationDao rotationDb;
	private RotaDateDao rotaDateDao;
	private TypeDao typeDb;
	private Button importButton;
	private Button cancelButton;
	private RadioButton typesOnlyRadio;
	private RadioButton bothRadio;

	/**
	 * Parallel to patternIds: a spinner position indexes both arrays, so they must keep the same
	 * order and length.
	 */
	private String[] patternNames;
	private int[] patternIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.importfrompattern);

		AppUtils.logFirebaseEvent(context,"ImportPatternenter","ImportPatternenter","ImportPatternenter");

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = getIntent();
		String patternIdStr = intent.getStringExtra("idPattern");
		// The caller must pass the id as a decimal string; a missing or non-numeric extra makes
		// parseInt throw and the screen fail to open.
		patternId = Integer.parseInt(patternIdStr);

		// Set before the DAOs below are built, since they all take this context.
		context = this;

		patternDb = new PatternDao(context);
		patternDb.open();
		pattern = patternDb.getPattern(patternId);
		patternEntries = patternDb.getOtherPatterns(patternId);
		patternDb.close();

		rotationDb = new RotationDao(context);
		rotaDateDao = new RotaDateDao(context);
		typeDb = new TypeDao(context);

		titleText = (TextView) findViewById(R.id.textTitle);
		titleText.setText(pattern.getName());

		screenTitleText = (TextView)findViewById(R.id.titleScreen);
		screenTitleText.setText(context.getResources().getString(R.string.import_data_from_pattern));

		patternNames = new String[patternEntries.size()];
		patternIds = new int[patternEntries.size()];

		// Each entry is "id;name"
		int index = 0;
		// An entry such as "7;Night" puts "Night" in patternNames and 7 in patternIds at the same
		// index.
		for (String patternEntry : patternEntries) {
			String[] entry = AppUtils.splitString(patternEntry, ";");
			patternNames[index] = entry[1];
			patternIds[index] = Integer.valueOf(entry[0]);
			index++;
		}

		Spinner patternSpinner = (Spinner) findViewById(R.id.spinFromPattern);
		final ArrayAdapter patternAdapter = new ArrayAdapter(this, R.layout.row_spinner_text, R.id.rowTv, patternNames);
		patternSpinner.setAdapter(patternAdapter);

		patternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPatternName = parent.getItemAtPosition(position).toString();
				// The adapter was built from patternNames in the same order, so the position picks
				// the matching id.
				selectedPatternId = patternIds[position];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if(BaseAppCompatActivity.isDarkModeActive()) {
			patternSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
		} else {
			patternSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
		}
		// Seeds the selection with the first entry so the dialog has a source even before the
		// listener fires; with no entries the name stays null and the id stays 0.
		if (patternNames.length > 0) {
			selectedPatternName = patternSpinner.getItemAtPosition(0).toString();
			selectedPatternId = patternIds[0];
		}

		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		importButton = (Button) findViewById(R.id.buttonImport);
		importButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppUtils.logFirebaseEvent(context, "ImportPatternimport", "ImportPatternimport", "ImportPatternimport");
				showImportDialog();
			}
		});

		typesOnlyRadio = (RadioButton) findViewById(R.id.typesonly);
		bothRadio = (RadioButton) findViewById(R.id.both);
	}

	/**
	 * Created with no looper argument while the activity is built on the main thread, so
	 * handleMessage runs there and may touch the UI even though the worker sends the message.
	 */
	private Handler importHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The worker sends 0 only when the whole copy succeeded; after a failure the screen
			// stays open.
			if (msg.what == 0) {
				AppUtils.showToast(context.getResources().getString(R.string.import_done).toString(), context);

				PatternManager.populateList();
				finish();
			}
		}
	};

	/**
	 * The message reads "… <source> to <target>?". Yes starts the copy on a background thread; no
	 * only dismisses the dialog.
	 */
	public void showImportDialog() {

		AlertDialog.Builder builder;
		if (isDarkModeActive())
			builder = new AlertDialog.Builder(this, R.style.AlertDialogDarkTheme);
		else
			builder = new AlertDialog.Builder(this);
		builder.setMessage(context.getResources().getString(R.string.are_you_sure_import_from)+" " + selectedPatternName + " "+ context.getResources().getString(R.string.to) +" " + pattern.getName() + "?")
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						AppUtils.showProgress(context);

						importing = true;

						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean failed = false;
								try {

								// The radio state is read on the worker at copy time, not when the
								// dialog opened.
								if(typesOnlyRadio.isChecked()) {
									AppUtils.logFirebaseEvent(context,"ImportPatterntypesonly","ImportPatterntypesonly","ImportPatterntypesonly");
									typeDb.open();
									importedTypes = typeDb.findByPattern(selectedPatternId);
									for (Pattern2 importedType : importedTypes) {
										// Only the loaded objects are re-pointed at the target
										// pattern; each insert adds a new row for the target.
										importedType.setPatternId(pattern.getRowId());
										typeDb.insert(importedType);
									}
									typeDb.close();
								}

								else {
									AppUtils.logFirebaseEvent(context,"ImportPatternrotationntype","ImportPatternrotationntype","ImportPatternrotationntype");
									typeDb.open();
									importedTypes = typeDb.findByPattern(selectedPatternId);
									// Source type id to the id of its copy, for the copied rotation days.
									SparseIntArray copiedTypeIds = new SparseIntArray();
									for (Pattern2 importedType : importedTypes) {
										importedType.setPatternId(pattern.getRowId());
										// getRowId still returns the source id because only the
										// pattern id was changed; a source type 12 inserted as row
										// 40 maps 12 to 40.
										copiedTypeIds.put(importedType.getRowId(), (int) typeDb.insert(importedType));
									}
									typeDb.close();

									rotationDb.open();
									rotationRows = rotationDb.getAllByPatternId(selectedPatternId);
									for (String rotationRow : rotationRows) {
										// rot[0] is the source rotation id, used below to find its
										// days; rot[3] is not read, and an empty rot[5] becomes
										// -1.
										String[] rot = AppUtils.splitString(rotationRow, ";");
										Rotation rotation = new Rotation(rot[1],
												Integer.parseInt(rot[2]),
												pattern.getRowId(),
												rot[4],
												rot[5].isEmpty() ? -1 : Integer.parseInt(rot[5]));
										long rotationId = rotationDb.insert(rotation);

										rotaDateDao.open();
										// Days are numbered from 1 to the rotation's day count; a
										// day with no stored entry is skipped.
										for (int i = 1; i <= rotation.getDays(); i++) {
											RotationDay item = rotaDateDao.getByRotationAndDay(Integer.parseInt(rot[0]), i);

											if(item != null) {
												item.setRotationId((int) rotationId);
												// The default keeps any type id that was not copied:
												// with 12 mapped to 40, type 12 becomes 40 while an
												// unmapped 99 stays 99.
												item.setShiftType(copiedTypeIds.get(item.getShiftType(), item.getShiftType()));
												item.setPatternId(pattern.getRowId());
												rotaDateDao.insert(item);
											}
										}
										rotaDateDao.close();
									}
									rotationDb.close();
								}


								} catch (Exception e) {
									// Any exception stops the copy part way, leaving the rows
									// inserted so far, and sends 1 so the screen stays open.
									e.printStackTrace();
									failed = true;
								}
								// Only a complete copy is reported as done and closes the screen.
								importHandler.sendEmptyMessage(failed ? 1 : 0);
								AppUtils.dismissProgress();
							}
						}).start();
					}
				}).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
