/*
 * Checks the help screens by tapping rows and reading, in order, the intents the application's
 * shadow records. settings() starts the app fresh with firstStart and opens the preferences hub.
 * help() goes on from there to the Help list. tapped clicks a row and takes the next started
 * intent, so each call uses up one intent. Screens reached by an intent are launched with start so
 * their text can be read. Slide decks are checked by the size of their sliderObjects and by paging
 * with next until done finishes the screen.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static com.pack.myshiftwork.Activities.StatsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.MoreProductsActivitySlider;
import com.pack.myshiftwork.Slider.SliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Help, tutorials, FAQ, policy pages, about and more products, from the main calendar's menu or settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static PreferencesActivity settings() throws Exception {
        return openSettings(firstStart());
    }

    private static Help help() throws Exception {
        click(settings().findViewById(R.id.helpPref));
        return next(Help.class);
    }

    /**
     * Reads from the application shadow, so this only suits rows that start an activity. Row 5
     * shows a dialog instead and is clicked with clickRow directly.
     */
    private static Intent tapped(ListView list, int position) {
        clickRow(list, position);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void helpMenuOpensEachEntry() throws Exception {
        ListView list = help().findViewById(R.id.listView);
        // Ten rows: video, FAQ, intro slides, tutorials, privacy policy and version history at 0
        // to 5, then four web policy pages at 6 to 9.
        assertEquals(10, list.getAdapter().getCount());
        Intent video = tapped(list, 0);
        assertEquals(Intent.ACTION_VIEW + " https://www.youtube.com/channel/YOUR_CHANNEL_ID",
                video.getAction() + " " + video.getData());
        assertEquals(FAQsActivity.class.getName(), tapped(list, 1).getComponent().getClassName());
        Intent intro = tapped(list, 2);
        assertEquals(SliderActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(6, ((ArrayList<?>) intro.getSerializableExtra("sliderObjects")).size());
        assertEquals(HelpnTutorial.class.getName(), tapped(list, 3).getComponent().getClassName());
        // The privacy row's intent is launched as DataAcceptanceActivity so that its first text
        // can be checked.
        DataAcceptanceActivity policy = start(DataAcceptanceActivity.class, tapped(list, 4));
        assertTrue(text(policy, R.id.text1).startsWith("MyShiftWork Privacy Policy"));
        clickRow(list, 5);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                app().getString(R.string.version_history_detail)));
    }

    @Test
    public void policyPagesOpenThePageOfTheirAuthorValue() throws Exception {
        ListView list = help().findViewById(R.id.listView);
        List<String> shown = new ArrayList<>();
        // Rows 6 to 9 each open WebViewActivity. Its header and last loaded URL are joined so that
        // a single list assert covers all four pages.
        for (int position = 6; position <= 9; position++) {
            WebViewActivity page = start(WebViewActivity.class, tapped(list, position));
            shown.add(text(page, R.id.headerTv) + " "
                    + shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        assertEquals(Arrays.asList("License https://www.rosterhub.example/license",
                "Refund Policy https://www.rosterhub.example/Refund_Policy.aspx",
                "Terms and Condition https://www.rosterhub.example/Terms_Conditions.aspx",
                "Privacy Policy https://www.rosterhub.example/privacy-policy"), shown);
    }

    @Test
    public void tutorialTopicsEachOpenTheirSlides() throws Exception {
        menu(firstStart(), R.id.helpntutorial);
        ListView list = next(HelpnTutorial.class).findViewById(R.id.listView);
        List<Integer> decks = new ArrayList<>();
        Intent first = null;
        // Every topic row must open SliderActivity. The first row's intent is kept so that deck
        // can be launched after the loop.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Intent slides = tapped(list, position);
            assertEquals(SliderActivity.class.getName(), slides.getComponent().getClassName());
            decks.add(((ArrayList<?>) slides.getSerializableExtra("sliderObjects")).size());
            first = first == null ? slides : first;
        }
        // Seven topics with the listed deck sizes; the first deck, launched below, has six slides.
        assertEquals(Arrays.asList(6, 6, 6, 5, 5, 7, 4), decks);

        SliderActivity slider = start(SliderActivity.class, first);
        assertTrue(texts(slider.getWindow().getDecorView()).contains(app().getString(R.string.google_sync_help_one_title)));
        // Five next taps move from slide 1 to slide 6, so the indicator reads 6 / 6 before done
        // finishes the screen.
        for (int i = 1; i < 6; i++) {
            click(slider.findViewById(R.id.next));
        }
        assertEquals("6 / 6", text(slider, R.id.indicator_container));
        click(slider.findViewById(R.id.done));
        assertTrue(slider.isFinishing());
    }

    @Test
    public void faqListsQuestionsWithAnswersUnderTheirSections() throws Exception {
        menu(firstStart(), R.id.faq);
        FAQsActivity faq = next(FAQsActivity.class);
        ListView list = faq.findViewById(R.id.faqsListview);
        // Seven FAQ entries. The first view shows its section heading, then the question, then an
        // answer text.
        assertEquals(7, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("Cloud Backup & Restore:",
                "Question: How can I transfer my data from one device to another device?"), texts(first).subList(0, 2));
        assertTrue(texts(first).get(2).startsWith("Answer: You can import Shifts"));
        // Row 1 is in row 0's section, so its header view is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.header).getVisibility());
        click(faq.findViewById(R.id.faqButton));
        assertEquals("https://vendor.example/support", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndBackReturnsToSettings() throws Exception {
        click(settings().findViewById(R.id.aboutPref));
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals(app().getString(R.string.build_version) + " 7.9", text(about, R.id.tvVersion));
        // The back key finishes the about screen, and the preferences hub must be the next
        // activity found.
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(about.isFinishing());
        next(PreferencesActivity.class);
    }

    @Test
    public void moreProductsShowsItsSixSlidesUntilDone() throws Exception {
        click(settings().findViewById(R.id.productPref));
        MoreProductsActivitySlider products = next(MoreProductsActivitySlider.class);
        assertTrue(texts(products.getWindow().getDecorView()).contains(app().getString(R.string.ezy_hcms)));
        // Five next taps reach the sixth slide, whose text includes msw_title, and the indicator
        // shows 6 / 6.
        for (int i = 1; i < 6; i++) {
            click(products.findViewById(R.id.next));
        }
        assertTrue(texts(products.getWindow().getDecorView()).contains(app().getString(R.string.msw_title)));
        assertEquals("6 / 6", text(products, R.id.indicator_container));
        click(products.findViewById(R.id.done));
        assertTrue(products.isFinishing());
    }
}
