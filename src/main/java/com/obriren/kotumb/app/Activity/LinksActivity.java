/*
 * Shows one paged list of links, chosen by the favourites flag that onCreate reads once from the
 * intent. onCreate builds the views and the adapter and calls loadFirstPage, which requests offset
 * 0; when the adapter reports the end of the list, the load-more listener requests the next
 * offset. Every reply comes back through getResponse, which parses it with parseLinks and changes
 * the links list the adapter draws from. The links list and pagination are the shared state:
 * request code 0 replaces the list and resets pagination, while code 1 drops the trailing null
 * loading row and appends.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Adapter.LinksRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Link;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list of links in a screen of its own: the government links (GOV_LINKS), or the user's
 * favourites (FAVOURITES_LINKS) when started with the boolean extra "FAVOURITES". Both replies
 * are {success, links:[{id, url, title}]} with pages of PAGE_SIZE; the home screen shows the same
 * lists in LinksFragment and FavrtLinksFragment.
 */
public class LinksActivity extends AppCompatActivity {

    /**
     * Both the step between page offsets and the list size below which no further page is
     * requested; after a first page of 6, the next request asks for offset 0 + 6 = 6.
     */
    private static final int PAGE_SIZE = 6;

    Toolbar mToolbar;
    TextView header;
    TextView tvLinks;
    RecyclerView rvUserList;
    LinearLayout llLoading;
    LinearLayout llNotFound;

    /**
     * The same list object is handed to the adapter, so each change here must be followed by a
     * notify call; a null entry stands for the loading row at the end.
     */
    List<Link> links = new ArrayList<>();
    LinksRecyclerViewAdapter linksRecyclerViewAdapter;
    /**
     * Offset of the last page that arrived with items.
     */
    int pagination = 0;
    boolean favourites = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links_page);
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        tvLinks = findViewById(R.id.tvLinks);
        rvUserList = findViewById(R.id.rvUserList);
        llLoading = findViewById(R.id.llLoading);
        llNotFound = findViewById(R.id.llNotFound);
        // Read before the header text is set and before any pageUrl call, since both depend on it.
        favourites = getIntent().getBooleanExtra("FAVOURITES", false);

        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(favourites ? R.string.fav_link_title : R.string.gov_link_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUserList.setLayoutManager(linearLayoutManager);
        linksRecyclerViewAdapter = new LinksRecyclerViewAdapter(rvUserList, this, links);
        rvUserList.setAdapter(linksRecyclerViewAdapter);
        linksRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fewer than PAGE_SIZE items means the first page was already short, so there is
                // nothing more to ask for; a null in the list means a request is still pending, so
                // repeated scroll callbacks send only one request.
                if (links.size() >= PAGE_SIZE && !links.contains(null)) {
                    // The loading row is posted, so it is inserted on a later pass of the main
                    // loop instead of inside the adapter's callback.
                    rvUserList.post(new Runnable() {
                        public void run() {
                            links.add(null);
                            linksRecyclerViewAdapter.notifyItemInserted(links.size() - 1);
                        }
                    });
                    // With 12 links loaded, pagination is 6, so offset 12 is requested; pagination
                    // advances only when a page arrives with items.
                    API.sendRequestToServerGET(LinksActivity.this, pageUrl(pagination + PAGE_SIZE),
                            favourites ? API.FAVOURITES_LINKS_UPDATE : API.GOV_LINKS_UPDATE);
                }
            }
        });
        loadFirstPage();
    }

    private String pageUrl(int offset) {
        // The URL is the list base, then the offset, then "//?userid=" and the stored user id;
        // offset 6 puts "6" straight after the base.
        return (favourites ? API.FAVOURITES_LINKS : API.GOV_LINKS) + offset + "//?userid=" + SharedPreferencesMethod.getUserId(this);
    }

    private void loadFirstPage() {
        // Offline, no request is sent and the not-found panel shows the no-internet text; the list
        // stays empty, so load-more cannot fire either.
        if (!Utility.isConnectingToInternet(this)) {
            llLoading.setVisibility(View.GONE);
            llNotFound.setVisibility(View.VISIBLE);
            tvLinks.setText(getResources().getString(R.string.app_no_internet_error));
            return;
        }
        // Set ahead of the request so the panel that getResponse shows for an empty reply carries
        // the "no link found" text.
        tvLinks.setText(getResources().getString(R.string.app_no_link_found));
        API.sendRequestToServerGET(this, pageUrl(0), favourites ? API.FAVOURITES_LINKS : API.GOV_LINKS);
    }

    /**
     * A reply without "links" gives an empty page; an item missing id, url or title throws, and
     * getResponse catches that, so one bad item drops the whole page.
     */
    private List<Link> parseLinks(JSONObject response) throws Exception {
        List<Link> page = new ArrayList<>();
        if (response.has("links")) {
            JSONArray array = response.getJSONArray("links");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Link link = new Link();
                link.setLinkId(object.getString("id"));
                link.setLink(object.getString("url"));
                link.setLinkName(object.getString("title"));
                page.add(link);
            }
        }
        return page;
    }

    /**
     * Codes from API.callApiCallback: 0 = FAVOURITES_LINKS or GOV_LINKS (first page),
     * 1 = FAVOURITES_LINKS_UPDATE or GOV_LINKS_UPDATE (next page). The response may be null.
     */
    public void getResponse(JSONObject response, int requestCode) {
        Log.e("LinksActivity", requestCode + " " + response);
        llLoading.setVisibility(View.GONE);
        try {
            if (requestCode == 0) {
                // Cleared and reset before the reply is checked, so a failed first page still ends
                // as an empty list with the not-found panel.
                links.clear();
                pagination = 0;
                if (response != null && response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                        && !response.has("errors") && response.has("success")) {
                    links.addAll(parseLinks(response));
                }
                linksRecyclerViewAdapter.notifyDataSetChanged();
                linksRecyclerViewAdapter.setLoaded();
                llNotFound.setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (requestCode == 1) {
                // The loading row is taken out before anything is appended, so new items follow
                // the real ones; notifyItemRemoved gets the size after removal, which is the row's
                // old index (7 entries with the row at 6 leave size 6).
                if (!links.isEmpty() && links.get(links.size() - 1) == null) {
                    links.remove(links.size() - 1);
                    linksRecyclerViewAdapter.notifyItemRemoved(links.size());
                }
                if (response != null && response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                        && response.has("success")) {
                    List<Link> page = parseLinks(response);
                    if (!page.isEmpty()) {
                        // The start index is taken before addAll: with 6 links and a page of 6,
                        // items 6 to 11 are announced and pagination goes from 0 to 6.
                        int start = links.size();
                        links.addAll(page);
                        pagination = pagination + PAGE_SIZE;
                        linksRecyclerViewAdapter.notifyItemRangeInserted(start, page.size());
                        linksRecyclerViewAdapter.setLoaded();
                    }
                } else {
                    // On a failed reply pagination stays as it was, so the next scroll asks for
                    // the same offset again.
                    linksRecyclerViewAdapter.setLoaded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failing later page keeps the links already shown; the panel appears only when
            // nothing is loaded.
            if (links.isEmpty()) {
                llNotFound.setVisibility(View.VISIBLE);
            }
        }
    }
}
