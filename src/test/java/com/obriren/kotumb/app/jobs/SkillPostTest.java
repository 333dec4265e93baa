/*
 * Tests the skill posts screen opened from the home toolbar menu: liking and unliking a post, the
 * list of who liked it, the post's latest comment in its row, and loading the next page on scroll.
 * Backend state is prepared and checked over HTTP through helpers from other test classes. The
 * value "500" appears in the skill_posts path, the like path and newPost alike.
 */
package com.obriren.kotumb.app.jobs;

import android.view.View;
import android.widget.TextView;

import com.obriren.kotumb.app.Activity.PostLikesActivity;
import com.obriren.kotumb.app.Activity.SkillPostActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.GroupListTest.get;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static com.obriren.kotumb.app.jobs.PostDetailsTest.comment;
import static com.obriren.kotumb.app.jobs.PostFeedTest.feedList;
import static com.obriren.kotumb.app.jobs.PostFeedTest.feedRow;
import static com.obriren.kotumb.app.jobs.PostFeedTest.newPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The skill posts (posts of the skill-development pseudo-group), opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class SkillPostTest {
    /**
     * Menu item id passed to Social.clickMenu. The next wait expects it to open SkillPostActivity.
     */
    private static final int MENU_SKILL_POSTS = 20;

    /** The skill post with the content as the backend lists it, on whichever page of 5. */
    static JSONObject skillPost(String content) {
        // Walks the listing five posts at a time, at offsets 0, 5, 10 and so on, and returns null
        // when a page is missing or empty. Content must match exactly, so a post sitting at
        // position 12 is found on the request with offset 10.
        for (int offset = 0; ; offset += 5) {
            JSONArray a = get("skill_posts//500/" + offset).optJSONArray("group_posts");
            if (a == null || a.length() == 0) return null;
            for (int i = 0; i < a.length(); i++) {
                if (a.optJSONObject(i).optString("content").equals(content)) return a.optJSONObject(i);
            }
        }
    }

    @Test
    public void skillPostTakesALikeAndAnUnlikeAndShowsWhoLikedAndItsComments() {
        String workshop = "Free workshop: writing a resume that gets noticed.";
        // The seeded workshop post must exist, because a null from skillPost makes optString
        // throw.
        String postId = skillPost(workshop).optString("post_id");
        String ravi = newUser("Ravi");
        get("group_post_like/" + postId + "/500/" + ravi);
        String said = unique("Booked my seat");
        // Another user likes and comments first, so the post already has a like and a comment
        // before the learner arrives.
        comment(postId, ravi, said);
        // The like count is read after that like, so it is the baseline for the learner's like and
        // unlike.
        int likes = skillPost(workshop).optInt("total_likes");

        AppRunner app = startAs(newUser("Learner"));
        Social.clickMenu(app.current, R.id.toolbar_actionbar, MENU_SKILL_POSTS);
        assertTrue(app.pump(3000, () -> app.current instanceof SkillPostActivity));
        SkillPostActivity skill = (SkillPostActivity) app.current;

        feedRow(app, skill, workshop).findViewById(R.id.llLike).performClick();
        // Success is judged by the backend's total_likes, fetched again on every check, not by the
        // row's own label.
        assertTrue(app.pump(3000, () -> skillPost(workshop).optInt("total_likes") == likes + 1));
        feedRow(app, skill, workshop).findViewById(R.id.count_text_like).performClick();
        // The likers screen must list both the learner and the earlier liker, matched by full
        // display name.
        assertTrue(app.pump(3000, () -> app.current instanceof PostLikesActivity
                && rowWith(app.current.findViewById(R.id.rvUserList), "Learner Tester") != null));
        assertNotNull(rowWith(app.current.findViewById(R.id.rvUserList), "Ravi Tester"));
        app.back();

        // After going back, the row is looked up again with feedRow, and a second tap on llLike
        // must bring the backend count back to the baseline.
        feedRow(app, skill, workshop).findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(3000, () -> skillPost(workshop).optInt("total_likes") == likes));

        View row = feedRow(app, skill, workshop);
        row.findViewById(R.id.llComment).performClick();
        // Tapping llComment must show the comment added above, together with its author's name, in
        // the same row view.
        assertTrue(app.pump(3000, () -> said.contentEquals(((TextView) row.findViewById(R.id.user_comments)).getText())));
        assertEquals("Ravi Tester", ((TextView) row.findViewById(R.id.user_comment_name)).getText().toString());
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageBelowTheFirst() throws Exception {
        // Eight posts by the same user are added, and the last one has a unique text so it is the
        // newest. The seeded spoken English post then falls beyond the first page.
        String hr = LinkTest.userId("hr@example.com");
        for (int i = 1; i <= 7; i++) newPost("500", hr, "Skill tip " + i);
        String newest = unique("Skill tip");
        newPost("500", hr, newest);

        AppRunner app = startAs(newUser("Reader"));
        Social.clickMenu(app.current, R.id.toolbar_actionbar, MENU_SKILL_POSTS);
        assertTrue(app.pump(3000, () -> app.current instanceof SkillPostActivity));
        SkillPostActivity skill = (SkillPostActivity) app.current;
        // Finding the newest post first confirms that the first page is shown.
        feedRow(app, skill, newest);

        // The oldest post is on the second page, reached by scrolling down; the first page stays.
        feedRow(app, skill, "New batch of the spoken English course starts next Monday.");
        // After the second page is reached, the newest post must still be listed, so the next page
        // is added below the first rather than replacing it.
        assertNotNull(rowWith(feedList(skill), newest));
    }
}
