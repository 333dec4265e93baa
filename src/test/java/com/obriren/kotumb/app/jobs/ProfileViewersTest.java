/*
 * Checks the who-viewed-my-profile screen: seven users view the account through direct profile
 * calls, then its owner opens the list from the Me tab, pages through it and opens the oldest
 * viewer's profile. The list is expected newest first, six to a page, with scrolling to the end
 * bringing the rest. Opening a viewer's profile must in turn count the owner as that viewer's
 * visitor, which viewedBy confirms.
 */
package com.obriren.kotumb.app.jobs;

import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.WhoViewActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.ProfileEditTest.openMe;
import static com.obriren.kotumb.app.jobs.ProfileEditTest.text;
import static com.obriren.kotumb.app.jobs.ProfileOtherUserTest.openedProfile;
import static com.obriren.kotumb.app.jobs.ProfileOtherUserTest.row;
import static com.obriren.kotumb.app.jobs.ProfileOtherUserTest.viewedBy;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.newUser;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.post;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Who viewed my profile: the viewers, newest first, a page at a time, each opening their profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewersTest {

    @Test
    public void viewersAreListedPageByPageAndOpenTheirProfiles() throws Exception {
        String[] me = newUser("Rhea", "Gill");
        String[] first = null;
        // i runs from 1 to 7, so 'A' + i - 1 names the viewers ViewerA to ViewerG; ViewerA is made
        // first, gives the oldest view and is kept in first.
        for (int i = 1; i <= 7; i++) {
            String[] viewer = newUser("Viewer" + (char) ('A' + i - 1), "Seen");
            if (first == null) first = viewer;
            // Each looks at the profile on their own device.
            post("profile", "userid", me[0], "viewerid", viewer[0]);
        }

        AppRunner app = startAs(me);
        MeFragment tab = openMe(app);
        tab.getView().findViewById(R.id.llWViewed).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof WhoViewActivity));
        RecyclerView list = app.current.findViewById(R.id.rvUserList);
        // The first page holds the six newest; the oldest comes with the next page.
        assertTrue(app.pump(5000, () -> list.getAdapter() != null && row(list, "ViewerG Seen") != null));
        // The scroll is repeated on every poll, so once the next page arrives the end is reached
        // again; the wait ends with seven items and ViewerA laid out as a child.
        assertTrue(app.pump(5000, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 7 && row(list, "ViewerA Seen") != null;
        }));

        row(list, "ViewerA Seen").findViewById(R.id.cvContainer).performClick();
        OtherUserProfileActivity profile = openedProfile(app);
        assertEquals("ViewerA Seen", text(profile, R.id.tvUserName));
        // Opening ViewerA's profile must make this user a viewer of it, found on page 0 of
        // ViewerA's viewers.
        assertTrue(viewedBy(first[0], me[0]));
    }
}
