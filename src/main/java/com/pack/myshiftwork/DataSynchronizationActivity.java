/*
 * Settings screen for cloud sync, where two switches pick automatic or manual sync and their
 * states are saved as strings in row 1 of the live-sync settings table. Init wires the listeners,
 * then GetSyncState restores the switches from that row, or inserts a first row when none exists.
 * Turning on automatic sync asks for confirmation. If the user says yes while online, the row's
 * auto value becomes "2", the sync timer is set to ten seconds and a repeating alarm is scheduled.
 * The sync-now button starts the download and upload services, or stops a running SyncService
 * instead.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.myshiftwork.SQLClasses.SettingsLiveSyncBDD;
import com.pack.myshiftwork.Utils.Methods;
import com.pack.myshiftwork.sync.DataSyncGetService;
import com.pack.myshiftwork.sync.DataSyncUploadService;
import com.pack.myshiftwork.sync.SyncService;
import com.pack.myshiftwork.sync.SyncWakefulReceiver;

public class DataSynchronizationActivity extends AppCompatActivity {

    TextView lastSyncTv;
    SwitchCompat autoSwitch;
    SwitchCompat manuallySwitch;
    InAppSharedPreferences inAppSharedPreferences;
    LinearLayout manuallyLy;
    LinearLayout syncButtonLayout;
    /**
     * Set to this activity in onCreate and used inside the listeners and the dialog, where this
     * would refer to the listener object.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_synchronization);
        context =this;
        Init();

    }
    private void Init()
    {
        inAppSharedPreferences=InAppSharedPreferences.getInstance(this);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Methods.setRippleEffectOnView(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        lastSyncTv=(TextView)findViewById(R.id.lastSyncTv);
        autoSwitch=(SwitchCompat)findViewById(R.id.autoSwitch);
        // The two switches exclude each other: checking either one unchecks the other, and that
        // setChecked call fires the other switch's listener, which writes the row again.
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(context);
                    liveSyncBDD.open();
                    LiveSynchronization liveSyn=liveSyncBDD.getData();
                    liveSyncBDD.close();

                    // A stored auto value of "2" marks an earlier confirmed dialog, so only the
                    // timer is reset and nothing is written or asked. Any other value saves the
                    // current switch states as "true"/"false" text, clears manual mode and opens
                    // the confirmation dialog.
                    if(liveSyn.getAuto().compareTo("2")==0)
                    {
                        // 1000 * 10 gives 10000 ms, the first-alarm delay that scheduleAlarm adds
                        // to the current time.
                        inAppSharedPreferences.SetSyncTimer(1000*10);

                        Log.d("recevier","done"+inAppSharedPreferences.getSyncInterval());
                    }
                    else
                    {


                        liveSyncBDD.open();
                         liveSyn=new LiveSynchronization(""+autoSwitch.isChecked(),""+manuallySwitch.isChecked());
                        liveSyncBDD.updateSettings(1,liveSyn);
                        liveSyncBDD.close();  manuallySwitch.setChecked( false);
                        gettingConfirmationDialog();
                    }
                }
                else
                {

                    Log.d("ato","auto 11");
                    SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(context);
                    liveSyncBDD.open();
                    // Unchecking auto overwrites the stored auto value with "false", so a "2" from
                    // an earlier confirmation is lost and the next check asks again.
                    LiveSynchronization liveSyn=new LiveSynchronization(""+autoSwitch.isChecked(),""+manuallySwitch.isChecked());
                    liveSyncBDD.updateSettings(1,liveSyn);
                    liveSyncBDD.close();
                }
            }
        });

        manuallySwitch=(SwitchCompat)findViewById(R.id.manualSwitch);
        manuallySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {


                    SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(DataSynchronizationActivity.this);
                    liveSyncBDD.open();
                    // The row is saved before autoSwitch is unchecked, so when auto was on it
                    // briefly holds auto "true" with manual "true". The auto listener's unchecked
                    // branch then rewrites it with auto "false".
                    LiveSynchronization liveSyn=new LiveSynchronization(""+autoSwitch.isChecked(),""+manuallySwitch.isChecked());
                    liveSyncBDD.updateSettings(1,liveSyn);
                    liveSyncBDD.close();
                    Log.d("maual","auto 0");
                    Log.d("maual","manual 1");
                    autoSwitch.setChecked(false);
                    manuallyLy.setVisibility(View.VISIBLE);
                }
                else
                {

                    SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(DataSynchronizationActivity.this);
                    liveSyncBDD.open();
                    LiveSynchronization liveSyn=new LiveSynchronization(autoSwitch.isChecked()+"",""+manuallySwitch.isChecked());
                    Log.d("maual","auto 0");
                    Log.d("maual","manual 0");
                    liveSyncBDD.updateSettings(1,liveSyn);
                    liveSyncBDD.close();

                    manuallyLy.setVisibility(View.GONE);
                }
            }
        });
        // These are looked up after the listeners are registered. That works because the listeners
        // read them only when a switch changes, which first happens in GetSyncState below, after
        // both are set.
        manuallyLy=(LinearLayout)findViewById(R.id.manuallyLayout);
        syncButtonLayout=(LinearLayout)findViewById(R.id.syncNowButtonLayout);

        syncButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("recevier","manually");
                // The button toggles: if SyncService appears among the running services it is
                // stopped; otherwise the download and upload services are both started.
                if(isMyServiceRunning(SyncService.class))
                {
                    Log.d("recevier","manually stopping ");
                    stopService(new Intent(context,SyncService.class));

                }
                else {
                    startService(new Intent(context, DataSyncGetService.class));
                    startService(new Intent(context, DataSyncUploadService.class));
                }

            }
        });
        GetSyncState();
        Methods.setRippleEffectOnView(syncButtonLayout, getResources().getColor(R.color.White), 100, 10);
    }
    /**
     * Scans every running service, since the list is capped at Integer.MAX_VALUE, and matches on
     * the fully qualified class name. Returns false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Copies row 1 of the live-sync settings into the switches, or inserts a row from the layout's
     * switch states when there is none. setChecked fires the listeners set in Init whenever it
     * changes a switch. So restoring a stored auto "true" onto an unchecked switch runs the
     * checked branch, which rewrites the row and opens the confirmation dialog, while a stored "2"
     * only resets the timer.
     */
    private void GetSyncState()
    {
        SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(this);
        liveSyncBDD.open();
       LiveSynchronization liveSyn=liveSyncBDD.getData();
        if( liveSyncBDD.getData()==null)
        {
            Log.d("live sync data bdd","data get auto 0");
            liveSyncBDD.insertSettings(new LiveSynchronization( autoSwitch.isChecked()+"",manuallySwitch.isChecked()+""));
        }
        else
        {

            // "2" counts as on as well as "true", because the confirmed state is stored as "2".
            if(liveSyn.getAuto().compareTo("true")==0||liveSyn.getAuto().compareTo("2")==0)
            {
                Log.d("live sync data bdd","data get auto 1");
                autoSwitch.setChecked(true);
            }
            else
            {
                Log.d("live sync data bdd","data get auto 0");
                autoSwitch.setChecked(false);
            }
            Log.d("live sync data bdd","data get auto 0"+liveSyn.getManual());
            if(liveSyn.getManual().compareTo("true")==0)
            {
                Log.d("live sync data bdd","data get manual 1");
                manuallySwitch.setChecked(true);
            }

            else
            {

                Log.d("live sync data bdd","data get manual 0");
                manuallySwitch.setChecked(false);
                // The manual block is hidden directly here because setChecked(false) fires no
                // listener when the switch is already off.
                manuallyLy.setVisibility(View.GONE);
            }
        }

        liveSyncBDD.close();

    }
    /**
     * The fixed request code 12345 and FLAG_UPDATE_CURRENT make every call resolve to the same
     * PendingIntent, so a later call replaces the earlier alarm instead of adding one. With 10000
     * ms stored as the interval, the first trigger comes about ten seconds from now. RTC_WAKEUP
     * wakes the device, and the inexact repeat lets the system batch later triggers.
     */
    public void scheduleAlarm() {
        // Construct an intent that will execute the sync receiver
        Intent intent = new Intent(getApplicationContext(), SyncWakefulReceiver.class);

        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this,
                12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Setup periodic alarm every half hour
        long firstMillis = System.currentTimeMillis();

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,firstMillis+inAppSharedPreferences.getSyncInterval(),
                AlarmManager.INTERVAL_HALF_HOUR, pIntent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A local instance is fetched here, shadowing the field, so the last sync time is
        // refreshed every time the screen returns to the foreground.
        InAppSharedPreferences inAppSharedPreferences=InAppSharedPreferences.getInstance(this);
        lastSyncTv.setText("Last Synced : "+inAppSharedPreferences.getLastTimeSync());
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its two buttons, and each
     * button ends by storing a state for auto sync.
     */
    private void gettingConfirmationDialog()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity)context).findViewById(R.id.layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(getResources().getString(R.string.are_you_sure_you_want_sync_now));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.cloud_sync));
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        // Unchecking fires the auto listener's unchecked branch, which already
                        // saves the states; the write below stores the same values again.
                        autoSwitch.setChecked(false);
                        SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(context);
                        liveSyncBDD.open();
                        LiveSynchronization liveSyn=new LiveSynchronization(""+autoSwitch.isChecked(),""+manuallySwitch.isChecked());
                        liveSyncBDD.updateSettings(1,liveSyn);
                        liveSyncBDD.close();

                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Only an online device gets the confirmed state: auto "2", a 10000 ms
                        // timer and a scheduled alarm. Offline, a toast is shown and the switch
                        // stays checked with auto "true" in the row, so checking it again later
                        // asks again.
                        if(isNetworkOnline(DataSynchronizationActivity.this)) {
                            SettingsLiveSyncBDD liveSyncBDD=new SettingsLiveSyncBDD(context);
                            liveSyncBDD.open();
                            LiveSynchronization liveSyn=new LiveSynchronization("2",manuallySwitch.isChecked()+"");
                            liveSyncBDD.updateSettings(1,liveSyn);
                            liveSyncBDD.close();

                            inAppSharedPreferences.SetSyncTimer(1000 * 10);

                            Log.d("recevier","done"+inAppSharedPreferences.getSyncInterval());

                            scheduleAlarm();

                        }
                        else
                        {


                            Toast.makeText(DataSynchronizationActivity.this,getResources().getString(R.string
                                            .synchronization_failed),
                                    Toast.LENGTH_SHORT).show();

                        }

                        dialog.dismiss();
                    }
                });

        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Returns true when the network of type 0 is CONNECTED, or failing that the network of type 1.
     * Any exception, such as a null connectivity manager, is caught and gives false.
     */
    public boolean isNetworkOnline(Context con) {
        boolean status=false;
        try{
            ConnectivityManager cm = (ConnectivityManager)
                    con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(1);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status= true;
            }
        }catch(Exception e){
            e.printStackTrace();

        }
        return status;
    }
}
