/*
 * Shows a list of link titles taken from the server's rssFeeds in a RecyclerView, loading more
 * pages as the user scrolls. onCreateView binds the views, sets the toolbar title, reads the
 * stored user and sends the first-page request. getResponse builds the list, the adapter and the
 * load-more listener from that first reply. Each load-more appends a null placeholder row and asks
 * for page pagination + 1 with the user id. The reply with work type 1 drops the placeholder and
 * appends the new links.
 */
package com.obriren.kotumb.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Adapter.LinksRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Link;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinksFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tvLinks)
    TextView tvLinks;
    /**
     * Null until the first reply arrives; while a page is loading, its last element is the null
     * placeholder row.
     */
    List<Link> links;
    private LinearLayoutManager linearLayoutManager;
    LinksRecyclerViewAdapter linksRecyclerViewAdapter;
    /**
     * Number of the page last loaded. It is 0 for the first request and is raised by 1 after each
     * non-empty extra page, so load-more requests ask for pages 1, 2 and so on.
     */
    int pagination = 0;
    /**
     * Read in init and used for the userid parameter of load-more URLs.
     */
    User user;

    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;

    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    public LinksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_links, container, false);
        ButterKnife.bind(this, view);

        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.gov_link_title));

        // init runs first so user is set before any load-more URL can be built from it.
        init();
        setView();

        return view;
    }

    private void init() {

        user = SharedPreferencesMethod.getUserInfo(getActivity());

    }

    private void setView() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvLinks.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                // The not-found panel shows tvLinks, so its text is chosen before the reply
                // arrives. It reads no internet when offline, and otherwise the no-links message
                // used for an empty or failed reply.
                tvLinks.setText(getResources().getString(R.string.app_no_link_found));
                                // First-page URL: API.GET_RSS_LIST followed by the page number, 0
                                // here. Unlike later pages, it carries no userid parameter.
                                String mUrl = API.GET_RSS_LIST + "" + pagination;
                                API.sendRequestToServerGET_FRAGMENT(getActivity(), LinksFragment.this, mUrl, API.GET_RSS_LIST);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles replies: outerWorkType 0 is the first page and 1 a load-more page; other types only
     * hide the loading view.
     */
    public void getResponse(JSONObject object, int outerWorkType) {

        // The loading view is hidden for every reply, whatever its work type.
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + object);
        try {
            if (outerWorkType == 0) {

                if (object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (object.has("success")) {

                        if (object.has("rssFeeds")) {
                            JSONObject jsonObjectLinks = object.getJSONObject("rssFeeds");
                            JSONArray jsonArrayItem = jsonObjectLinks.getJSONArray("items");

                            // A new list and adapter are built on each first-page reply, replacing
                            // any from an earlier one.
                            links = new ArrayList<>();
                            for (int i = 0; i < jsonArrayItem.length(); i++) {
                                JSONObject jsonObject = jsonArrayItem.getJSONObject(i);
                                Link linkObj = new Link();
                                linkObj.setLink(jsonObject.getString("link"));
                                linkObj.setLinkName(jsonObject.getString("title"));
                                links.add(linkObj);
                            }

                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rvUserList.setLayoutManager(linearLayoutManager);
                            linksRecyclerViewAdapter = new LinksRecyclerViewAdapter(rvUserList,
                                    this.getActivity(), links);
                            rvUserList.setAdapter(linksRecyclerViewAdapter);

                            linksRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Posting defers the placeholder insert until the current
                                    // scroll callback has returned, since RecyclerView does not
                                    // allow adapter updates inside one. The request below is sent
                                    // at once without waiting for the insert.
                                    rvUserList.post(new Runnable() {
                                        public void run() {
                                            links.add(null);
                                            linksRecyclerViewAdapter.notifyItemInserted(links.size() - 1);
                                        }
                                    });

                                    //Load more data for reyclerview
                                    String mUrl = API.GET_RSS_LIST + "" + (pagination + 1) + "/?userid=" + user.getUserId();
                                    API.sendRequestToServerGET_FRAGMENT(getActivity(), LinksFragment.this, mUrl, API.GET_RSS_LIST_UPDATE);

                                }
                            });

                        }else{
                            llNotFound.setVisibility(View.VISIBLE);
                        }

                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (object.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);

                } else if (object.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);

                }
            } else if (outerWorkType == 1) {

                //remove progress item
                links.remove(links.size() - 1);
                // After the removal, the size equals the placeholder's old index. For example, 10
                // links plus the placeholder give size 11; removal leaves 10, and position 10 is
                // reported as removed.
                linksRecyclerViewAdapter.notifyItemRemoved(links.size());

                if (object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("success")) {

                        if (object.has("rssFeeds")) {
                            JSONObject jsonObjectLinks = object.getJSONObject("rssFeeds");
                            JSONArray jsonArrayItem = jsonObjectLinks.getJSONArray("items");

                            for (int i = 0; i < jsonArrayItem.length(); i++) {
                                JSONObject jsonObject = jsonArrayItem.getJSONObject(i);
                                Link linkObj = new Link();
                                linkObj.setLink(jsonObject.getString("link"));
                                linkObj.setLinkName(jsonObject.getString("title"));

                                links.add(linkObj);

                            }if(jsonArrayItem.length() > 0){
                            // The page counter and the adapter's loaded state change only when the
                            // page had items: an empty page is the end of the list.
                            pagination += 1;
                            //Update data adapter and UI
                            linksRecyclerViewAdapter.notifyDataSetChanged();
                            linksRecyclerViewAdapter.setLoaded();
                            }
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    linksRecyclerViewAdapter.setLoaded();
                }
            }

        } catch (Exception e) {
            // Any exception in either path, such as a missing link or title field, shows the
            // not-found panel.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }


}
