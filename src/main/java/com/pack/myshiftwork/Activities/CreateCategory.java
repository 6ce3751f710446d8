/*
 * Screen for adding a new statistics category. The user types a name, with a live counter against
 * 50, and picks one of four statistic types. saveCategory turns the first checked radio button
 * into a type from 1 to 4, validates, escapes semicolons, writes the category through CategoryDao
 * and closes the screen. It then requests a backup if backup was found available. That
 * availability is probed once and cached in a static field for the life of the process.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.StatsEntry;

import database.CategoryDao;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

public class CreateCategory extends BaseAppCompatActivity {

    private Context context;

    private CategoryDao categoryManager;
    /**
     * Static, so it outlives the screen; it holds the most recently inserted entry.
     */
    private static StatsEntry category;
    /**
     * Null means the backup helper has not been probed yet. The first onCreate sets it to true or
     * false, and every later instance reuses that value.
     */
    private static Boolean backupAvailable = null;

    /**
     * 0 means no type chosen, and 1 to 4 map to the four radio buttons. Because the field is
     * static, onCreate resets it for each new screen.
     */
    private static int selectedStatistic = 0;

    private TextView titleLabel, wasLabel, lengthLabel;
    private LinearLayout deleteLine, wasLine, statisticsLine;
    private Button saveButton, cancelButton;
    private EditText nameInput;

    private RadioButton radioStats1, radioStats2, radioStats3, radioStats4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editcategory);
        context = this;

        AppUtils.logFirebaseEvent(this,"CreateCategoryEnter","CreateCategoryEnter","CreateCategoryEnter");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        // Any Throwable from the probe marks backup as unavailable, so saveCategory never calls
        // BackupHelper after a failed probe.
        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;
            }
        }

        categoryManager = new CategoryDao(context);
        selectedStatistic = 0;

        titleLabel = findViewById(R.id.labelTitle);
        titleLabel.setText(context.getResources().getString(R.string.create_a_new_category));

        deleteLine = findViewById(R.id.lineDelete);
        // A category being created has nothing to delete, so that row is hidden.
        deleteLine.setVisibility(View.GONE);

        wasLine = findViewById(R.id.lineWas);
        wasLabel = findViewById(R.id.labelWas);

        statisticsLine = findViewById(R.id.lineStatistics);

        nameInput = findViewById(R.id.txtName);
        lengthLabel = findViewById(R.id.tvLength);
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters after each edit; for example, typing "Night" shows 5/50.
                lengthLabel.setText(nameInput.getText().toString().length()+"/50");

            }
            @Override
            public void afterTextChanged(Editable s) {

            }});

        radioStats1 = (RadioButton) findViewById(R.id.idStats0);
        radioStats2 = (RadioButton) findViewById(R.id.idStats1);
        radioStats3 = (RadioButton) findViewById(R.id.idStats2);
        radioStats4 = (RadioButton) findViewById(R.id.idStats3);

        saveButton = (Button)findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateCategory.this,"CreateCategoryCreated","CreateCategoryCreated","CreateCategoryCreated");
                saveCategory();
            }
        });

        cancelButton = (Button)findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the radios in order, so the first checked one wins. With none checked,
     * selectedStatistic keeps its earlier value, which is 0 on a fresh screen.
     */
    public void saveCategory()
    {
        String title = nameInput.getText().toString();

        if(radioStats1.isChecked())
        {
            selectedStatistic = 1;
            AppUtils.logFirebaseEvent(CreateCategory.this,"CreateCategoryStats1","CreateCategoryStats1","CreateCategoryStats1");
        }
        else if(radioStats2.isChecked())
        {
            selectedStatistic = 2;
            AppUtils.logFirebaseEvent(CreateCategory.this,"CreateCategoryStats2","CreateCategoryStats2","CreateCategoryStats2");
        }
        else if(radioStats3.isChecked())
        {
            selectedStatistic = 3;
            AppUtils.logFirebaseEvent(CreateCategory.this,"CreateCategoryStats3","CreateCategoryStats3","CreateCategoryStats3");
        }
        else if(radioStats4.isChecked())
        {
            selectedStatistic = 4;
            AppUtils.logFirebaseEvent(CreateCategory.this,"CreateCategoryStats4","CreateCategoryStats4","CreateCategoryStats4");
        }
        String err_msg = "";

        // An empty name is reported before a missing type, and only one message is shown.
        if(title.equals(""))
            err_msg = getResources().getString(R.string.name_cant_empty);
        else if(selectedStatistic == 0)
            err_msg = getResources().getString(R.string.choose_statistic_type);
        else {
            // Semicolons are stored as the placeholder ~semicolon~, so "A;B" is saved as
            // "A~semicolon~B"; both branches build the entry the same way.
            if (title.contains(";")) {
                title = title.replace(";", "~semicolon~");
                category = new StatsEntry(title, 1, selectedStatistic);
            }
            else {
                category = new StatsEntry(title, 1, selectedStatistic);
            }

            // The DAO is opened just for this insert and closed right after it.
            categoryManager.open();
            categoryManager.insertCategory(category);
            categoryManager.close();

            err_msg = getResources().getString(R.string.category_added);

            AppUtils.showToast(err_msg,CreateCategory.this);
            // finish only schedules the close, so the backup request below still runs.
            this.finish();

            // Unboxing cannot meet null here, because onCreate sets backupAvailable before the
            // save button can be pressed.
            if (backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                BackupHelper b = new BackupHelper(context);
                b.requestBackup();
            }
            return;
        }

        // Reached only when validation failed.
        AppUtils.showToast(err_msg,CreateCategory.this);
    }
}
