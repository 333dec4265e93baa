/*
 * Robolectric tests of user search. They cover typing into the search screen's SearchView, reading
 * the result list, opening a result's profile, the server's message when nothing matches, and
 * clearing the box before a reply arrives. Users are created on the backend through Social with a
 * tag that is added to every name and query in the test, so only users made by that test can
 * match. The app is started for the searching user with Social.start.
 */
package com.obriren.kotumb.app.jobs;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.SearchActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchUsersAndOpenAProfile() {
        // A fresh tag keeps matches to the users this test creates.
        String tag = Social.tag();
        String me = Social.newUser("Looker", tag);
        String found = Social.newUser("Farida", tag);
        // The found user gets a headline so the profile screen has a value to check.
        Social.post("update_personalinfo", "userid", found, "profile_headline", "Nurse at City Hospital");
        // A third user shares the tag but not the name, so the single expected row shows the name
        // is filtered on.
        Social.newUser("Gopal", tag);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.layout_search).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof SearchActivity));
        SearchView search = app.current.findViewById(R.id.searchview);
        // Passing false does not submit, so the search is started by the text change alone.
        search.setQuery("farida " + tag, false);
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        assertTrue(app.pump(3000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
        assertEquals(List.of("Farida " + tag), Social.texts(rv, R.id.tvUserName));

        // Rows must be laid out first, since findViewHolderForAdapterPosition returns null for a
        // position with no bound view.
        Social.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvContainer).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof OtherUserProfileActivity));
        TextView headline = app.current.findViewById(R.id.tvProfession);
        // The headline arrives after the profile screen opens, so it is awaited.
        assertTrue(app.pump(3000, () -> headline.getText().toString().equals("Nurse at City Hospital")));
        assertEquals("Farida " + tag, ((TextView) app.current.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void aSearchWithNoMatchShowsTheServersMessage() {
        String tag = Social.tag();
        String me = Social.newUser("Nomatch", tag);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.layout_search).performClick();
        // Not asserted, so a failure to open the screen shows up in the later checks instead.
        app.pump(2000, () -> app.current instanceof SearchActivity);
        SearchView search = app.current.findViewById(R.id.searchview);
        search.setQuery("zz" + tag, false);
        // The server's text for no match is shown in a snackbar, and the list stays empty.
        assertTrue(app.pump(3000, () -> "No users found".equals(Social.snackbar(app.current))));
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void clearingTheSearchBeforeItsReplyLeavesTheListEmpty() {
        String tag = Social.tag();
        String me = Social.newUser("Clearer", tag);
        Social.newUser("Farida", tag);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.layout_search).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof SearchActivity));
        SearchView search = app.current.findViewById(R.id.searchview);
        // The box is cleared before the reply to the name comes.
        search.setQuery("farida " + tag, false);
        // The empty query replaces the name before any reply arrives.
        search.setQuery("", false);
        app.pump(2000);
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        // After a pump long enough for the first reply, the list must still be empty, so a late
        // reply to the cleared query must not fill it.
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
