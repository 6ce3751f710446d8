package com.pack.myshiftwork.Widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.pack.myshiftwork.AppTests.app;
import static org.robolectric.Shadows.shadowOf;

/** Widgets placed as a launcher places them, and the two host parts that the widget and backup tests need. */
public class WidgetSupport {

    /**
     * Places a widget as a launcher does: the provider's declared info (the manifest's meta-data) names
     * the layout it starts with. Returns the widget's id.
     */
    public static int place(Class<? extends AppWidgetProvider> provider) throws Exception {
        ActivityInfo receiver = app().getPackageManager().getReceiverInfo(new ComponentName(app(), provider),
                PackageManager.GET_META_DATA);
        XmlResourceParser info = app().getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (info.next() != XmlPullParser.START_TAG) {
            // to <appwidget-provider>
        }
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, layout);
    }

    /**
     * Test host: the widget manager as a device has it. Robolectric 4.18.1 gives each context's manager its
     * own placed widgets and leaves an update by provider undone; on a device every context reaches the one
     * widget service, which applies an update by provider to each placed widget of that provider.
     */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {

        private Host service() {
            return (Host) Shadow.extract(AppWidgetManager.getInstance(app()));
        }

        @Implementation
        protected int[] getAppWidgetIds(ComponentName provider) {
            return service() == this ? super.getAppWidgetIds(provider) : service().getAppWidgetIds(provider);
        }

        @Implementation
        protected void updateAppWidget(int[] ids, RemoteViews views) {
            if (service() == this) {
                super.updateAppWidget(ids, views);
            } else {
                service().updateAppWidget(ids, views);
            }
        }

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Test host: the data partition as a device lays it out, where data/PACKAGE is the app's own data
     * folder (Robolectric keeps that folder elsewhere and answers "/data" here).
     */
    @Implements(Environment.class)
    public static class DeviceData extends ShadowEnvironment {
        @Implementation
        protected static File getDataDirectory() throws IOException {
            Application app = app();
            File partition = new File(app.getDataDir().getParentFile(), "device-data");
            File own = new File(partition, "data/" + app.getPackageName());
            if (!own.exists()) {
                own.getParentFile().mkdirs();
                Files.createSymbolicLink(own.toPath(), app.getDataDir().toPath());
            }
            return partition;
        }
    }
}
