package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShiftworkCommunityTest {

    private Application app;
    private ActivityController<MyShiftworkCommunity> feed;

    @Before
    public void openFeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        feed = Robolectric.buildActivity(MyShiftworkCommunity.class, new Intent(app, MyShiftworkCommunity.class)).setup();
    }

    @Test
    public void postWithImageIsAddedShownInTheFeedAndFilteredByCategory() throws Exception {
        String title = "Lift share " + System.nanoTime();
        feed.get().findViewById(R.id.addBtn).performClick();
        feed.pause();
        AddCommunityPostActivity add = Robolectric.buildActivity(AddCommunityPostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Spinner categories = add.findViewById(R.id.categorySpinner);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        ((EditText) add.findViewById(R.id.t1Edt)).setText(title);
        ((EditText) add.findViewById(R.id.t2Edt)).setText("Early shift, two seats");
        categories.setSelection(2);
        pickImage(add);
        add.findViewById(R.id.addBtn).performClick();
        waitFor(add::isFinishing);

        JSONObject post = find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), title);
        assertEquals(2, post.getInt("CategoryId"));
        assertEquals("Early shift, two seats", post.getString("Description"));
        assertNotEquals("", post.getString("ImageURL"));

        feed.resume();
        waitFor(() -> row(title) != null);
        feed.get().findViewById(R.id.filterTv).performClick();
        ListView filter = ShadowDialog.getLatestDialog().findViewById(R.id.filterCategoryLvw);
        waitFor(() -> filter.getChildCount() > 3);
        filter.getChildAt(3).findViewById(R.id.titleTv).performClick();  // "All", then the server's categories
        waitFor(() -> row(title) == null);
    }

    @Test
    public void ownPostOpensFromTheFeedAndIsEdited() throws Exception {
        String theirs = "Swap wanted " + System.nanoTime();
        SosSupport.ask(app, "post", "savepost", "Id", "0", "title", theirs, "description", "Nights", "categoryid", "1");
        SosSupport.signIn(app);
        String mine = "Lost badge " + System.nanoTime();
        SosSupport.ask(app, "post", "savepost", "Id", "0", "title", mine, "description", "Blue lanyard", "categoryid", "1");
        feed.get().onCategorySelected("0");
        waitFor(() -> row(mine) != null && row(theirs) != null);

        row(theirs).performClick();
        Activity other = Robolectric.buildActivity(CommunityPostDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.addEBtn).getVisibility());
        row(mine).performClick();
        CommunityPostDetailActivity detail = Robolectric.buildActivity(CommunityPostDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Blue lanyard", ((TextView) detail.findViewById(R.id.postSmallDescriptionTv)).getText().toString());
        detail.findViewById(R.id.addEBtn).performClick();

        Intent editIntent = shadowOf(app).getNextStartedActivity();
        AddCommunityPostActivity edit = Robolectric.buildActivity(AddCommunityPostActivity.class, editIntent).setup().get();
        EditText title = edit.findViewById(R.id.t1Edt);
        waitFor(() -> mine.equals(title.getText().toString()));
        title.setText(mine + " (found)");
        pickImage(edit);
        edit.findViewById(R.id.addBtn).performClick();
        waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);

        assertNotNull(find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), mine + " (found)"));
        assertNull(find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), mine));
        assertTrue(detail.isFinishing());  // closed once the edit came back OK
    }

    /** Picks a picture in the post screen through its image dialog, the picker answering with a JPEG file. */
    private void pickImage(AddCommunityPostActivity screen) throws Exception {
        screen.findViewById(R.id.addimageL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryTv).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        File jpeg = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    private View row(String title) {
        RecyclerView posts = feed.get().findViewById(R.id.postRecycler);
        for (int i = 0; i < posts.getChildCount(); i++) {
            if (title.equals(((TextView) posts.getChildAt(i).findViewById(R.id.postTitleTv)).getText().toString())) {
                return posts.getChildAt(i);
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray posts, String title) throws Exception {
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("Title").equals(title)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }
}
