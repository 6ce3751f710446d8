/*
 * A menu screen of ten buttons. Nine each open a per-table sync screen with a bare Intent. The
 * tenth reads the local deleted-records table and writes every row to the log between two
 * separator lines.
 */
package com.pack.myshiftwork.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.SQLClasses.SyncDeletedBDD;

import java.util.List;

public class SyncBaseScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_base_screen);


        // Ids run from button1 to button10 in layout order, and the mapping to screens exists only
        // in these listeners, so a layout change must keep them in step.
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncScreen.class));
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncScreenPayDay.class));
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncScreenNote.class));
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncShiftRotation.class));
            }
        });

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncShiftRotationDates.class));
            }
        });

        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncShiftTypes.class));
            }
        });

        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncShiftDate.class));
            }
        });

        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncShiftCategories.class));
            }
        });

        findViewById(R.id.button9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncBaseScreen.this, SyncCalEvent.class));
            }
        });

        findViewById(R.id.button10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deleted-records store is opened, read and closed inside the click, on the
                // main thread. Close comes after the loop so the list is fully logged first.
                SyncDeletedBDD syncDeletedBDD  = new SyncDeletedBDD(SyncBaseScreen.this);
                syncDeletedBDD.open();
                // An empty table logs only the two separator lines.
                List<SyncDeletedObject> deletedObjects = syncDeletedBDD.selectAllSyncDeletedObject();
                Log.d("deletedObjects","******************************************************************");
                for(int i =0 ;i<deletedObjects.size();i++){
                    // Rows are numbered from 1 in the log, so the first record appears as "# => 1"
                    // followed by its deleted ID and table name.
                    Log.d("deletedObjects","# => "+(i+1)+" , ID => "+deletedObjects.get(i).getmDeletedId()+" , Table Name => "+deletedObjects.get(i).getmDeletedTable());
                }
                Log.d("deletedObjects","******************************************************************");
                syncDeletedBDD.close();
            }
        });
    }
}
