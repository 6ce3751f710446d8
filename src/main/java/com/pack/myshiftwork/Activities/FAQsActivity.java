/*
 * Shows a fixed list of frequently asked questions about cloud backup and restore, restoring a
 * purchase, and calendar sync. onCreate builds seven Faq entries in code, each with a category,
 * question and answer, and hands the list to FaqAdapter for the ListView. A button below the list
 * opens a support web page in whatever app the system picks to view it.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import app.ui.adapters.FaqAdapter;

import model.Faq;

/**
 * Holds no state beyond the list view and the entries it shows; everything is set up once in
 * onCreate.
 */
public class FAQsActivity extends BaseAppCompatActivity {
    ListView faqList;
    List<Faq> faqItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        faqList = (ListView) findViewById(R.id.faqsListview);

        // Set Screen root background
        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        // Picks the rounded background drawable that matches the current dark-mode setting.
        layoutRoot.setBackgroundResource(BaseAppCompatActivity.isDarkModeActive() ? R.drawable.rounded_border_dark_mode : R.drawable.rounded_border_light_mode);

        AppUtils.logFirebaseEvent(this, "FaqsScreenEnter", "FaqsScreenEnter", "FaqsScreenEnter");
        // Entries appear in the order they are added, and entries that share a category string are
        // added next to each other, so each category forms one run in the list.
        Faq faq = new Faq();
        //cloud
        faq.setCategory("Cloud Backup & Restore:");
        faq.setQuestion("Question: How can I transfer my data from one device to another device?");
        faq.setAnswer("Answer: You can import Shifts, Rotation, Patterns & all your information from one device to another device by backing up your data to cloud. To do so you have to use the same Email ID on both devices, to do this follow the following steps.\n " +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Backup to Cloud\n3-Enter Backup name and tap “Create” button\n4-Goto second device and tap “Restore”\n");
        faqItems = new ArrayList<Faq>();
        faqItems.add(faq);

        //cloud backup
        faq = new Faq();
        faq.setCategory("Cloud Backup & Restore:");
        faq.setQuestion("Question: How can I backup my data to Cloud?");
        faq.setAnswer("Answer: You can back up your data to cloud by following given steps.\n" + "" +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Backup to Cloud\n3-Enter Backup name and tap “Create” button\n");
        faqItems.add(faq);

        //restore cloud backup
        faq = new Faq();
        faq.setCategory("Cloud Backup & Restore:");
        // The order of the setters does not matter, since each fills only its own field.
        faq.setAnswer("Answer: You can restore your data from cloud by following given steps.\n" + "" +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Restore from Cloud\n3-Select your Backup and tap “Yes” button\n"+
                "\n");
        faq.setQuestion("Question: How can I restore my data from Cloud?");
        faqItems.add(faq);

        //restore purchase
        faq = new Faq();
        faq.setCategory("Restore Purchase:");
        // Answers hold their numbered steps as text separated by '\n' line breaks.
        faq.setAnswer("Answer: You can restore your purchase by following given steps\n " +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Email Permission and press Allow button\n3-Tap Restore Purchase \n" +
                "4-Goto second device and tap “Restore”\n\nNOTE: Please remember the email address from which you purchased MyShiftWork. Our application will only recognize the " +
                "play store account from which you purchased the app. Please user one play store account at a time. If you have multiple accounts in your play store settings, your MyShiftWork" +
                " account will not be recognized as paid.\n");
        faq.setQuestion("Question: How can I restore my purchase?");
        faqItems.add(faq);

        //sync to calendar
        faq = new Faq();
        faq.setCategory("Sync Settings:");
        faq.setAnswer("Answer: You can sync your shifts and events to Google Calendar by following given steps\n " +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Sync Settings\n3-Tap Google Calendar Sync and select your calendar Gmail id\n4-Tap Synchronize now button and press Yes button\n");
        faq.setQuestion("Question: How can I sync my Shifts & Events to Google Calendar?");
        faqItems.add(faq);

        //delete from sync
        faq = new Faq();
        faq.setCategory("Sync Settings:");
        faq.setAnswer("Answer: You can delete bulk shifts and events by following given steps\n " +
                "\n1-Goto Settings of the MyShiftWork app\n2-Tap Sync Settings\n3-Tap Delete from Google Calendar\n" +
                "4-Select Delete All or Delete date wise.\n5-Tap Yes\n");
        faq.setQuestion("Question: How can I delete bulk Shifts & Events from Google Calendar?");
        faqItems.add(faq);

        //sync issue
        faq = new Faq();
        faq.setCategory("Sync Settings:");
        // This answer has two runs of steps: first in the device's account settings, then in the
        // app's sync settings.
        faq.setAnswer("Answer: You can sync your shifts and events to Google Calendar by following given steps.\n1-Goto Settings of your Mobile " +
                "\n2-Tap Cloud and accounts\n3-Tap Accounts\n4-Tap your Google ID\n5-Tap Sync account\n" +
                "6-On top Right Tap \"Sync now\"\n" + "\nAfter following above steps kindly follow given steps\n"+
                "\n1-Goto to Settings of MyShiftWork app\n2-Tap Sync Settings\n3-Tap Google Calendar Sync\n" +
                "4-Select your Calendar\n5-Tap Synchronize now\n" + "\n"+ "\n");
        faq.setQuestion("Question: My shifts are not synching what should I do now?");
        faqItems.add(faq);



        // Built after every entry is added, so the adapter gets the full list of seven.
        FaqAdapter listAdpater = new FaqAdapter(this, faqItems);
        faqList.setAdapter(listAdpater);

        findViewById(R.id.faqButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(FAQsActivity.this,"FaqsScreenMoreFaqs","FaqsScreenMoreFaqs","FaqsScreenMoreFaqs");
                String url = "https://vendor.example/support";
                // ACTION_VIEW with the page's Uri lets the system choose an app to show the page.
                Intent faqsIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                faqsIntent.setData(uri);
                startActivity(faqsIntent);
            }
        });
    }
}
