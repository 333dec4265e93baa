/*
 * Robolectric tests that drive the job search screen through a logged-in app. Each test logs in
 * with JobsTest.login, opens search with openSearch, types queries into the SearchView and pumps
 * the app until the ListView settles. The helpers imported from JobsTest (count, jobIndex, row,
 * text) read the list through its adapter rather than from the screen. The last two tests check
 * that answers to earlier queries, or to a pending next-page request, never add rows to the
 * results of the latest query.
 */
package com.obriren.kotumb.app.jobs;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobSearchActivity;
import com.obriren.kotumb.app.Activity.JobsDetailsActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.JobsTest.count;
import static com.obriren.kotumb.app.jobs.JobsTest.jobIndex;
import static com.obriren.kotumb.app.jobs.JobsTest.jobsList;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.row;
import static com.obriren.kotumb.app.jobs.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

    /** Opens the job search from the jobs tab's search button. */
    private static JobSearchActivity openSearch(AppRunner app) {
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.layout_jobs).performClick();
        // The result of pump is ignored here, so a slow jobs list does not fail this step. The
        // wait is still needed because the search item belongs to the jobs tab's toolbar, which is
        // used right after.
        app.pump(4000, () -> count(jobsList(home)) > 0);
        Toolbar toolbar = home.findViewById(R.id.toolbar_actionbar);
        // performIdentifierAction runs the menu item as if it were tapped, without the overflow
        // menu ever being shown.
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        // pump returns whether its condition became true within the limit, which is why the tests
        // wrap it in assertTrue.
        assertTrue(app.pump(2000, () -> app.current instanceof JobSearchActivity));
        return (JobSearchActivity) app.current;
    }

    @Test
    public void searchFindsJobsByPlaceAndByTag() {
        AppRunner app = login("ravi@example.com");
        JobSearchActivity search = openSearch(app);
        SearchView field = search.findViewById(R.id.searchview);
        ListView results = search.findViewById(R.id.rvUserList);

        // submit is false, so only the text changes; the assertions rely on the screen searching
        // as the text changes. The seeded data has exactly one job that matches this place.
        field.setQuery("Pune", false);
        assertTrue(app.pump(3000, () -> count(results) == 1));
        assertEquals(0, jobIndex(results, "Data Analyst"));

        // A word no job has: the loading row goes and the no-results text shows.
        field.setQuery("zzqx", false);
        // The test waits on the no-data view being shown rather than on count reaching 0, which is
        // a positive signal that the answer has arrived.
        assertTrue(app.pump(3000, () -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.llLoading).getVisibility());

        // A leading "#" searches for the word after it.
        field.setQuery("#tally", false);
        // The wait ends when the tagged job is first, and the next line then checks that it is the
        // only match.
        assertTrue(app.pump(3000, () -> jobIndex(results, "Accounts Assistant") == 0));
        assertEquals(1, count(results));
        // Opening the row and checking the organization confirms that the row maps to the matching
        // job, not only that a row exists.
        row(results, 0).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof JobsDetailsActivity));
        assertEquals("Sunrise Traders", text(app.current, R.id.tvOrganization));
    }

    @Test
    public void aWordTypedLetterByLetterShowsOnlyItsOwnResultsOnce() {
        AppRunner app = login("ravi@example.com");
        JobSearchActivity search = openSearch(app);
        SearchView field = search.findViewById(R.id.searchview);
        ListView results = search.findViewById(R.id.rvUserList);

        // Each letter sends a search before the earlier ones are answered.
        for (String typed : new String[] {"P", "Pu", "Pun", "Pune"}) field.setQuery(typed, false);
        // There is no condition here, so the whole time runs and every late answer to the shorter
        // queries arrives. A condition such as count == 1 could stop before a stale answer lands.
        app.pump(2000);
        assertEquals(1, count(results));
        assertEquals(0, jobIndex(results, "Data Analyst"));
    }

    @Test
    public void typingOnWhileTheNextPageLoadsShowsOnlyTheNewResultsOnce() {
        AppRunner app = login("hr@example.com");
        String hr = SharedPreferencesMethod.getUserId(app.current);
        // One more than a page; posted long ago, so other lists show them after every other job.
        for (int i = 1; i <= 71; i++) {
            // Each organization name is unique, so "Loomcraft" matches all 71 jobs while
            // "Loomcraft71" matches only the last one.
            AppRunner.server.postJob(hr, "Loom Operator " + i, "Loomcraft" + i, "Salem", 400 + i);
        }
        JobSearchActivity search = openSearch(app);
        SearchView field = search.findViewById(R.id.searchview);
        ListView results = search.findViewById(R.id.rvUserList);
        field.setQuery("Loomcraft", false);
        // The first page holds 70 rows, so one match is left for the next page.
        assertTrue(app.pump(3000, () -> count(results) == 70));

        // Scrolling to the last job asks for the next page; the user types on before it comes.
        for (int i = 0; i < 100 && results.getLastVisiblePosition() < count(results) - 1; i++) {
            results.scrollListBy(results.getHeight());
        }
        // This query goes out while the next-page request for "Loomcraft" may still be pending.
        field.setQuery("Loomcraft71", false);
        app.pump(2000);
        assertEquals(1, count(results));
        assertEquals(0, jobIndex(results, "Loom Operator 71"));
    }
}
