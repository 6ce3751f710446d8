/*
 * Drives the community feed in Robolectric against the post service that SosSupport.ask calls.
 * Each test signs in and opens MyShiftworkCommunity, creates or edits posts through
 * AddCommunityPostActivity and CommunityPostDetailActivity, and then checks two things: the
 * server's getpost data and the rows in the feed's RecyclerView. Titles carry System.nanoTime, so
 * other posts on the server are not taken for the one under test. The row and find helpers look a
 * post up by title and return null when nothing matches.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import app.dialog.SubscriptionDialog;

import static com.pack.myshiftwork.AppTests.next;
import static com.pack.myshiftwork.AppTests.pickImage;
import static com.pack.myshiftwork.AppTests.start;
import static com.pack.myshiftwork.AppTests.started;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShiftworkCommunityTest {

    private Application app;
    /**
     * A fresh controller is built before each test, so one test's paused or resumed feed does not
     * carry into the next.
     */
    private ActivityController<MyShiftworkCommunity> feed;

    @Before
    public void openFeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        feed = Robolectric.buildActivity(MyShiftworkCommunity.class, new Intent(app, MyShiftworkCommunity.class)).setup();
    }

    @Test
    public void postWithImageIsAddedShownInTheFeedAndFilteredByCategory() throws Exception {
        String title = "Lift share " + System.nanoTime();
        feed.get().findViewById(R.id.addBtn).performClick();
        feed.pause();
        AddCommunityPostActivity add = next(AddCommunityPostActivity.class);
        Spinner categories = add.findViewById(R.id.categorySpinner);
        // The category spinner fills later. It needs more than two entries so that setSelection(2)
        // picks a real item.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        ((EditText) add.findViewById(R.id.t1Edt)).setText(title);
        ((EditText) add.findViewById(R.id.t2Edt)).setText("Early shift, two seats");
        categories.setSelection(2);
        pickImage(add, R.id.addimageL);
        add.findViewById(R.id.addBtn).performClick();
        // A signed-in user saving a post must not be stopped by the subscription paywall.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        waitFor(add::isFinishing);

        // The post is read back from the server rather than the screen, to prove that the save
        // reached it.
        JSONObject post = find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), title);
        assertEquals(2, post.getInt("CategoryId"));
        assertEquals("Early shift, two seats", post.getString("Description"));
        // A non-empty ImageURL shows that the picked image was stored with the post.
        assertNotEquals("", post.getString("ImageURL"));

        feed.resume();
        waitFor(() -> row(title) != null);
        feed.get().findViewById(R.id.filterTv).performClick();
        ListView filter = ShadowDialog.getLatestDialog().findViewById(R.id.filterCategoryLvw);
        // The list needs at least four rows so that getChildAt(3) exists.
        waitFor(() -> filter.getChildCount() > 3);
        filter.getChildAt(3).findViewById(R.id.titleTv).performClick();  // "All", then the server's categories
        // Picking a category that the new post is not in is expected to drop its row from the
        // feed.
        waitFor(() -> row(title) == null);
    }

    @Test
    public void ownPostOpensFromTheFeedAndIsEdited() throws Exception {
        String theirs = "Swap wanted " + System.nanoTime();
        // Id "0" saves a new post. This one is made before signing in again, and the test treats
        // it as another user's post.
        SosSupport.ask(app, "post", "savepost", "Id", "0", "title", theirs, "description", "Nights", "categoryid", "1");
        SosSupport.signIn(app);
        String mine = "Lost badge " + System.nanoTime();
        SosSupport.ask(app, "post", "savepost", "Id", "0", "title", mine, "description", "Blue lanyard", "categoryid", "1");
        // Reloads the feed directly rather than through the filter dialog, so both freshly saved
        // posts are fetched.
        feed.get().onCategorySelected("0");
        waitFor(() -> row(mine) != null && row(theirs) != null);

        row(theirs).performClick();
        Activity other = next(CommunityPostDetailActivity.class);
        // On a post the user does not own, the edit button is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.addEBtn).getVisibility());
        row(mine).performClick();
        CommunityPostDetailActivity detail = next(CommunityPostDetailActivity.class);
        assertEquals("Blue lanyard", ((TextView) detail.findViewById(R.id.postSmallDescriptionTv)).getText().toString());
        assertEquals("Edit post", ((TextView) detail.findViewById(R.id.addEBtn)).getText().toString());
        detail.findViewById(R.id.addEBtn).performClick();

        Intent editIntent = started(AddCommunityPostActivity.class);
        AddCommunityPostActivity edit = start(AddCommunityPostActivity.class, editIntent);
        EditText title = edit.findViewById(R.id.t1Edt);
        // The edit screen fills its fields later. Changing the title before then could be
        // overwritten.
        waitFor(() -> mine.equals(title.getText().toString()));
        title.setText(mine + " (found)");
        pickImage(edit, R.id.addimageL);
        edit.findViewById(R.id.addBtn).performClick();
        waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);

        assertNotNull(find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), mine + " (found)"));
        // No post left under the old title shows that the edit changed the existing post instead
        // of adding one.
        assertNull(find(SosSupport.ask(app, "post", "getpost").getJSONArray("data"), mine));
        assertTrue(detail.isFinishing());  // closed once the edit came back OK
    }

    /**
     * Checks only the children the RecyclerView currently has, so a row not yet bound or scrolled
     * away counts as missing. Returns the row view whose title text matches.
     */
    private View row(String title) {
        RecyclerView posts = feed.get().findViewById(R.id.postRecycler);
        for (int i = 0; i < posts.getChildCount(); i++) {
            if (title.equals(((TextView) posts.getChildAt(i).findViewById(R.id.postTitleTv)).getText().toString())) {
                return posts.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first post whose Title matches, or null. A post without a Title makes getString
     * throw.
     */
    private static JSONObject find(JSONArray posts, String title) throws Exception {
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("Title").equals(title)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }
}
