/*
 * Copies shift data from another pattern into the target pattern, whose id comes in the
 * "idPattern" intent extra. onCreate loads the target and every other pattern, and fills a spinner
 * with their names plus a parallel id array; the spinner selection sets idSelectedPattern. After
 * the user confirms, a background thread always copies the source's shift types. Unless "types
 * only" is checked, it also copies the source's rotations and their per-day rotation dates,
 * re-pointing each copied row to the target pattern and to the new rotation id. The thread reports
 * through handler, and only a success code shows a toast, calls PatternManager.displayPatterns and
 * closes the screen.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.util.List;

public class ImportFromPattern extends Activity {
    private Context context;
    private TextView textTitle;
    private ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(
            ImportFromPattern.this);
    private ShiftTypeBDD shifttypeBdd;
    private ShiftRotationBDD shiftrotationBdd;
    private ShiftRotationDateBDD shiftrotationdateBdd;
    private List<String> lstpatterns;
    private List<String> selectedRotations;
    private List<ShiftType> selectedShiftTypes;

    /**
     * Names and ids of the selectable source patterns, kept at the same index as the spinner rows,
     * so a spinner position maps straight to a pattern id.
     */
    private String[] arrPatterns;
    private int[] arrIdPatterns;

    private boolean loading;

    /**
     * Created anew for each confirmed import and dismissed from the worker thread when it ends.
     */
    private android.app.ProgressDialog Adialog;

    private ShiftPattern shiftpattern;
    private Button buttonCancel, buttonImport;
    private int idPattern;
    private int idSelectedPattern;
    private RadioButton typesonly, both;

    private Spinner m_FromSpinner;
    private String strSelectedPattern;


    /**
     * Splits on the literal delimiter, not a regex, in two passes: the first counts delimiters to
     * size the array and the second fills it. One leading delimiter is dropped and a missing
     * trailing one is added, so "a;b" becomes "a;b;" and gives ["a","b"], while ";a;;b" gives
     * ["a","","b"]. Unlike String.split, inner and trailing empty fields are kept except the final
     * one, so "a;;" gives ["a",""]. An empty input becomes ";" and gives [""].
     */
    public static String[] split(String strString, String strDelimiter) {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        if (strString == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        if (strDelimiter == null || strDelimiter.length() <= 0) {
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }

        // Only a single leading delimiter is removed, so ";;a" still yields a leading empty field:
        // ["","a"].
        if (strString.startsWith(strDelimiter)) {
            strString = strString.substring(strDelimiter.length());
        }

        // After this, every field ends in a delimiter, so the number of delimiters found equals
        // the number of fields.
        if (!strString.endsWith(strDelimiter)) {
            strString = strString + strDelimiter;
        }

        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }

        String[] strArray = new String[iOccurrences];

        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;

        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter += 1;
        }

        return strArray;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.importfrompattern);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Integer.parseInt throws NumberFormatException if the extra is absent (null) or not
        // numeric, which ends onCreate here.
        idPattern = Integer.parseInt(getIntent().getStringExtra("idPattern"));

        context = ImportFromPattern.this;
        shiftpatternBdd = new ShiftPatternBDD(context);
        shiftpatternBdd.open();
        shiftpattern = shiftpatternBdd.getPatternWithId(idPattern);
        // The target pattern is excluded, so it can never be chosen as its own source.
        lstpatterns = shiftpatternBdd.selectAllExceptOne(idPattern);
        shiftpatternBdd.close();

        shiftrotationBdd = new ShiftRotationBDD(context);
        shiftrotationdateBdd = new ShiftRotationDateBDD(context);
        shifttypeBdd = new ShiftTypeBDD(context);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(shiftpattern.getName());

        arrPatterns = new String[lstpatterns.size()];
        arrIdPatterns = new int[lstpatterns.size()];


        int p = 0;
        // Field 0 of each entry is taken as the pattern id and field 1 as its display name. An
        // entry without a ';' would have only one field, and the read of index 1 would throw.
        for (String s : lstpatterns) {
            String[] arrPat = split(s, ";");
            arrPatterns[p] = arrPat[1];
            arrIdPatterns[p] = Integer.valueOf(arrPat[0]);
            p++;
        }

        m_FromSpinner = (Spinner) findViewById(R.id.spinFromPattern);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                arrPatterns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_FromSpinner.setAdapter(adapter);

        m_FromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Object item = parent.getItemAtPosition(pos);
                strSelectedPattern = item.toString();
                // pos can index arrIdPatterns directly because the adapter was built from
                // arrPatterns in the same order.
                idSelectedPattern = arrIdPatterns[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }



        });

        // Seeds the selection from the first entry so an import without touching the spinner still
        // has a source. Nothing is seeded when no other pattern exists.
        if (arrPatterns.length > 0) {
            strSelectedPattern = m_FromSpinner.getItemAtPosition(0).toString();
            idSelectedPattern = arrIdPatterns[0];
        }

        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImportFromPattern.this.finish();

            }
        });

        buttonImport = (Button) findViewById(R.id.buttonImport);
        buttonImport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog();
            }
        });

        // The radio buttons are read only later, when the import thread runs.
        typesonly = (RadioButton) findViewById(R.id.typesonly);
        both = (RadioButton) findViewById(R.id.both);


    }

    /**
     * Builds the confirmation text from the selected source name and the target name. Only the
     * positive button starts the copy, and the dialog cannot be dismissed by tapping outside it.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(context.getResources().getString(R.string.are_you_sure_import_from) + " " + strSelectedPattern + " " + context.getResources().getString(R.string.to) + " " + shiftpattern.getName() + "?")
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Adialog = new ApplyRotation.LoadingProgressDialog(context);
                                Adialog.setCancelable(true);
                                Adialog.setMessage(context.getResources().getString(R.string.loading_wait));
                                Adialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                                Adialog.show();
                                loading = true;

                                // The database copy runs on a new thread so the progress dialog
                                // stays responsive, and its outcome goes back through handler.
                                new Thread(new Runnable() {
                                    public void run() {
                                        boolean failed = false;
                                        try {
                                            // Both branches first copy the source's shift types;
                                            // only the else branch goes on to copy rotations and
                                            // their dates.
                                            if (typesonly.isChecked()) {
                                                shifttypeBdd.open();
                                                selectedShiftTypes = shifttypeBdd.selectAllShiftType(idSelectedPattern);
                                                for (ShiftType stype : selectedShiftTypes) {
                                                    // Each type read from the source is re-pointed to
                                                    // the target pattern before it is inserted, and the
                                                    // source rows are only read.
                                                    stype.setPatternId(shiftpattern.getId());
                                                    shifttypeBdd.insertShiftType(stype);
                                                }
                                                shifttypeBdd.close();
                                            } else {
                                                shifttypeBdd.open();
                                                selectedShiftTypes = shifttypeBdd.selectAllShiftType(idSelectedPattern);
                                                for (ShiftType stype : selectedShiftTypes) {
                                                    stype.setPatternId(shiftpattern.getId());
                                                    shifttypeBdd.insertShiftType(stype);
                                                }
                                                shifttypeBdd.close();
                                                // save rotation now
                                                shiftrotationBdd.open();
                                                selectedRotations = shiftrotationBdd
                                                        .selectAll(idSelectedPattern);

                                                for (String s : selectedRotations) {
                                                    // In each rotation row, field 0 is the source
                                                    // rotation id used to find its dates, and fields 1,
                                                    // 2, 4 and 5 feed the new rotation. Field 3 is not
                                                    // read, because the target pattern id takes its
                                                    // place.
                                                    String[] arrRot = split(s, ";");
                                                    ShiftRotation srot = new ShiftRotation(
                                                            arrRot[1], Integer
                                                            .parseInt(arrRot[2]), shiftpattern
                                                            .getId(), arrRot[4],
                                                            arrRot[5].isEmpty() ? -1 : Integer.parseInt(arrRot[5]));
                                                    // The id returned by the insert is what the copied
                                                    // date rows are linked to, in place of the source
                                                    // rotation id.
                                                    long newId = shiftrotationBdd
                                                            .insertShiftRotation(srot);

                                                    // The date DAO is opened and closed once per
                                                    // rotation, around that rotation's day loop.
                                                    shiftrotationdateBdd.open();
                                                    // Days run from 1 to getDays inclusive, and each is
                                                    // looked up by source rotation id and day number. A
                                                    // 7-day rotation copies at most 7 date rows, and
                                                    // days with no stored row return null and are
                                                    // skipped.
                                                    for (int i = 1; i <= srot.getDays(); i++) {
                                                        ShiftRotationDate srotdate = shiftrotationdateBdd
                                                                .getRotationDateWithRotaDay(
                                                                        Integer
                                                                                .parseInt(arrRot[0]),
                                                                        i);
                                                        if (srotdate != null) {
                                                            // The long row id is narrowed to int for the date
                                                            // row.
                                                            srotdate.setRotationId((int) newId);
                                                            srotdate.setPatternId(shiftpattern
                                                                    .getId());
                                                            shiftrotationdateBdd
                                                                    .insertShiftRotationDate(srotdate);
                                                        }
                                                    }
                                                    shiftrotationdateBdd.close();
                                                }
                                                shiftrotationBdd.close();

                                            }
                                        } catch (Exception e) {
                                            // On failure the done message is not sent, so the
                                            // screen stays open.
                                            e.printStackTrace();
                                            failed = true;
                                        }

                                        // Code 1 marks failure; handler acts only on 0, and the
                                        // progress dialog is dismissed in both cases.
                                        handler.sendEmptyMessage(failed ? 1 : 0);
                                        Adialog.dismiss();
                                    }
                                }).start();

                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the thread that built the activity and can show the toast and finish the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                CharSequence text = context.getResources().getString(R.string.import_done);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                PatternManager.displayPatterns();
                ImportFromPattern.this.finish();

            }
        }
    };

    /**
     * Sends a screen view named after the class's simple name, "ImportFromPattern", to the Google
     * Analytics tracker held by AnalyticsApplication.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
