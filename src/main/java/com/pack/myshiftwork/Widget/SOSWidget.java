/*
 * App widget provider whose only job is to make the widget's sosBtn open SOSMainMenuActivity.
 * onUpdate and onReceive each build a fresh RemoteViews from s_o_s_widget, attach the same
 * PendingIntent to the button and push the views to AppWidgetManager. The remoteViews field is
 * overwritten at each call, so nothing is carried between callbacks.
 */
package com.pack.myshiftwork.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.pack.myshiftwork.Activities.SOSMainMenuActivity;
import com.pack.myshiftwork.R;

public final class SOSWidget extends AppWidgetProvider {
    private RemoteViews remoteViews;


    @Override
    public void onEnabled(Context context) {
        // this method is triggered when our widget is added
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent pendingIntent;
        // super.onReceive dispatches update broadcasts to onUpdate. The binding below then runs
        // for every broadcast, whatever its action, and covers all instances.
        super.onReceive(context, intent);
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.s_o_s_widget);
        Intent sosIntent = new Intent(context, SOSMainMenuActivity.class);


        // API 31 and later require FLAG_IMMUTABLE or FLAG_MUTABLE. Request code 0 with
        // FLAG_UPDATE_CURRENT makes both methods share one PendingIntent.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(context, 0, sosIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, sosIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

        }
        if (this.remoteViews != null) {
            this.remoteViews.setOnClickPendingIntent(R.id.sosBtn, pendingIntent);
        }
        ComponentName componentName = new ComponentName(context, SOSWidget.class);
        // Updating by ComponentName replaces the views of every placed instance of this widget,
        // not just one id.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, this.remoteViews);
    }


    @Override
    public void onDisabled(Context context) {

    }


    /**
     * Binds the button only for the ids passed in; for an update broadcast, onReceive follows by
     * rebinding all instances.
     */
    @Override
    public void onUpdate(Context context,
                                AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.s_o_s_widget);

        PendingIntent pendingIntent;
        Intent intent = new Intent(context, SOSMainMenuActivity.class);
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

        }
        if (this.remoteViews != null) {
            this.remoteViews.setOnClickPendingIntent(R.id.sosBtn, pendingIntent);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // this method is triggered when the widget update call is triggered
        appWidgetManager.updateAppWidget(appWidgetIds, this.remoteViews);
    }
}
