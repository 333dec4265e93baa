/*
 * Drives the app through Robolectric to check that pictures open full screen from two places: a
 * display user's gallery reached by a tag search, and the photos of a group post. Users, groups
 * and posts are made first by direct backend calls through the static helpers of ProfileWizardTest
 * and ProfileOtherUserTest, and the app then starts as the viewing user. Each test clicks through
 * screens and uses AppRunner.pump to wait for the next activity or list to fill. Each ends in
 * viewerShowsPicture, which expects going back from the viewer to return to the screen that opened
 * it.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.ImageViewActivity;
import com.obriren.kotumb.app.Activity.ImagesShowActivity;
import com.obriren.kotumb.app.Activity.OrganizationActivity;
import com.obriren.kotumb.app.Activity.SearchActivityDisplayUser;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import static com.obriren.kotumb.app.jobs.ProfileOtherUserTest.row;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.call;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.findText;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.newUser;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.post;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pictures: a display user's gallery (found by the display-user search) and the photos of a group
 * post, each opened full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ProfileGalleryTest {

    /** Waits until the full-screen viewer shows a loaded picture, then closes it. */
    static void viewerShowsPicture(AppRunner app, Activity from) {
        // The waits run in order: the viewer must first be the current activity, and only then is
        // its image view looked up and polled until its drawable is a BitmapDrawable, so an empty
        // view or one holding another kind of drawable keeps the second wait going.
        assertTrue(app.pump(3000, () -> app.current instanceof ImageViewActivity));
        ImageView image = app.current.findViewById(R.id.ivImage);
        assertTrue(app.pump(5000, () -> image.getDrawable() instanceof BitmapDrawable));
        // The viewer is closed through its close icon rather than the back key, and back() must
        // then yield the activity passed in as the opener.
        app.current.findViewById(R.id.ivClose).performClick();
        assertEquals(from, app.back());
    }

    /**
     * Scans only the ListView's current child views, the rows laid out on screen, and returns the
     * first row whose visible subtree has a text view equal to the text; null when none matches,
     * so callers poll it inside pump.
     */
    static View listRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** A small PNG as a data URI. */
    static String picture(Color color) throws Exception {
        // Every pixel of a 24 by 16 image gets the one colour, so calls with different colours
        // give different PNGs; the bytes are Base64-encoded behind a data:image/png prefix so the
        // picture travels inline in a form field.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void aDisplayUserFoundByTagShowsTheGalleryFullScreen() {
        AppRunner app = startAs(newUser("Pia", "Sen"));
        Activity home = app.current;
        home.findViewById(R.id.llSkillDev).performClick();
        // The short pump after opening this home section lets the click settle before the
        // toolbar's search item is triggered in code.
        app.pump(300);
        ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertTrue(app.pump(2000, () -> app.current instanceof SearchActivityDisplayUser));
        Activity search = app.current;
        ListView results = search.findViewById(R.id.rvUserList);
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("#jobfair", false);
        // The wait is for the named row to appear, and the adapter count of exactly 1 then checks
        // that the tag matched no other display user.
        assertTrue(app.pump(3000, () -> listRow(results, "City Job Fair") != null));
        assertEquals(1, results.getAdapter().getCount());

        listRow(results, "City Job Fair").performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof OrganizationActivity));
        OrganizationActivity org = (OrganizationActivity) app.current;
        // gallery_part switches the organisation screen to its gallery, and the wait for one child
        // expects exactly one picture in it.
        org.findViewById(R.id.gallery_part).performClick();
        RecyclerView gallery = org.findViewById(R.id.galleryRecyclerview);
        assertTrue(app.pump(5000, () -> gallery.getChildCount() == 1));
        gallery.getChildAt(0).findViewById(R.id.ivGalleryImage).performClick();
        viewerShowsPicture(app, org);

        // Back to the posts and to the gallery again: the pictures are still there.
        org.findViewById(R.id.activity_part).performClick();
        org.findViewById(R.id.gallery_part).performClick();
        assertTrue(app.pump(5000, () -> gallery.getAdapter().getItemCount() == 1 && gallery.getChildCount() == 1));
    }

    @Test
    public void aPostsPhotosOpenOneByOne() throws Exception {
        String[] owner = newUser("Tina", "Rao");
        String[] me = newUser("Ajay", "Pal");
        // nanoTime modulo a million adds a suffix of up to six digits, so the feed lookup by name
        // does not pick a group left by an earlier run against the same backend.
        String group = "Photos " + System.nanoTime() % 1000000;
        String groupId = post("create_group", "userid", owner[0], "groupName", group, "groupSummary", "Snaps",
                "category", "1", "privacy", "1").getJSONObject("group").getString("groupId");
        // The owner invites and the member's acceptance is then recorded, so the group is among
        // the member's joined groups when the app starts.
        post("invite_member", "groupid", groupId, "userid", owner[0], "members", me[0]);
        call("GET", "accept_group_member_request/" + groupId + "/" + me[0]);
        // Two data URIs joined by "|" in one image field make one post with two photos, which the
        // photo screen must then list as two items.
        post("add_group_post", "userid", owner[0], "groupid", groupId, "content", "Our stall",
                "image", picture(Color.RED) + "|" + picture(Color.GREEN));

        AppRunner app = startAs(me);
        ProfileOtherUserTest.openGroupFeed(app, group);
        RecyclerView posts = app.current.findViewById(R.id.rvPostList);
        assertTrue(app.pump(5000, () -> row(posts, "Our stall") != null));
        row(posts, "Our stall").findViewById(R.id.llImageContainer).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ImagesShowActivity));
        Activity photos = app.current;
        RecyclerView list = photos.findViewById(R.id.rvImages);
        // The adapter may be attached after the activity appears, so the wait checks it for null
        // before counting its items.
        assertTrue(app.pump(3000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));

        // Child 1 is the second photo, the green one, so opening it checks that a photo other than
        // the first also opens full screen.
        list.getChildAt(1).findViewById(R.id.ivSelectedImage).performClick();
        viewerShowsPicture(app, photos);
    }
}
