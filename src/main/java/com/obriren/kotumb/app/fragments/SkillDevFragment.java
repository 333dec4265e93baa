/*
 * Shows a paged, pull-to-refresh list of user records fetched from a server, opens a details
 * screen when a row is tapped, and puts the returned record back into the list. fetchSkillDevs
 * resets the offset to 0, clears the shared list and requests the first page. Scrolling to the
 * bottom makes the load-more callback raise the offset by 8 and request the next page with a
 * different tag. Server replies come back through getResponse, where flag 0 and flag 1 both append
 * rows to displayUserObjects. flag_loading, pagination and footerView are shared between the
 * scroll listener and getResponse.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.SearchActivityDisplayUser;
import com.obriren.kotumb.app.Activity.SkillDetailsActivity;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillDevFragment extends Fragment {

    /**
     * Key of the JSON array that holds the rows in each server reply.
     */
    public static final String SKILL_DEVS = "skill_devs";
    private MyListAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private View rootView, llLoading, llNotFound;
    private TextView textView;
    /**
     * While true, the scroll listener sends no new page request; it is set before each request and
     * after an empty or failed page, and cleared by a flag 1 reply or a pull-to-refresh.
     */
    private boolean flag_loading;
    private View footerView;
    /**
     * Offset placed in the request URL: 0 on a fresh fetch, then 8 more per load-more, so the
     * third page asks for offset 16.
     */
    private int pagination;
    private ListView listView;
    /**
     * Request code that ties onActivityResult back to the details screen started from a row click.
     */
    private static final int ITEM_CLICK = 45;
    RelativeLayout relativeLayout;
    /**
     * Index of the row last opened; it stays -1 until a row is clicked, and onActivityResult
     * overwrites the row at this index.
     */
    private int itemClicked = -1;
    /**
     * Backing list shared with the adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<DisplayUserObject> displayUserObjects = new ArrayList<>();
    private MenuItem searchItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_dev, container, false);
        llLoading = rootView.findViewById(R.id.progress_circular);
        llNotFound = rootView.findViewById(R.id.llNotFound);
        textView=rootView.findViewById(R.id.tv);

        // Order matters: the refresh listener and the adapter must be set up before
        // fetchSkillDevs, which uses listView and adapter.
        findViews();
        setupListView();
        fetchSkillDevs();
        setHasOptionsMenu(true);
        ((HomeScreenActivity) Objects.requireNonNull(getActivity())).updateToolbarTitle(getString(R.string.skill_dev));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void findViews() {
        swipeLayout = rootView.findViewById(R.id.swipelayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag lets load-more work again after an empty page stopped it; the
                // swipe spinner is stopped at once because llLoading shows progress instead.
                flag_loading = false;
                swipeLayout.setRefreshing(false);
                fetchSkillDevs();
            }
        });
    }

    private void setupListView() {
        listView = rootView.findViewById(R.id.listView);
        adapter = getAdapter();
        listView.setAdapter(adapter);
        // The callback's arguments and return value are not used; it only serves as a trigger for
        // the next page.
        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();

                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();

                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                    textView.setText(getResources().getString(R.string.app_no_internet_error));

                    listView.setVisibility(View.GONE);

                } else {

                    listView.setVisibility(View.VISIBLE);
                    // A new footer is inflated on each load-more, and only the latest one is kept
                    // in footerView, which is the one getResponse removes.
                    footerView = inflater.inflate(R.layout.item_loading, parent, false);
                    listView.addFooterView(footerView);
                    // next page offset
                    pagination += 8;

                    String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity());
                    // The tag API.SKILL_DEV + "1" sets this paged request apart from the
                    // first-page request in fetchSkillDevs, which uses API.SKILL_DEV alone.
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), SkillDevFragment.this, url, API.SKILL_DEV + "1");
                }

                return null;
            }
        });
    }

    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener listener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItems, int totalItems) {
                // Fires once the last item is on screen; totalItems != 0 skips the empty list, and
                // the flag is set before the call so further scroll events send no duplicate
                // requests.
                if (firstItem + visibleItems == totalItems && totalItems != 0 && !flag_loading) {
                    flag_loading = true;
                    listener.onGetView(0, null, null);
                }

                if (listView == null || listView.getChildCount() == 0) {
                    return;
                }

                int topRowVerticalPosition = listView.getChildAt(0).getTop();
            }
        });
    }

    private MyListAdapter getAdapter() {
        return new MyListAdapter(displayUserObjects, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.skill_dev_item, parent, false);

                ImageView userImage = view.findViewById(R.id.ivSkillDevImage);
                TextView userName = view.findViewById(R.id.tvSkillDevName);
                TextView userLike = view.findViewById(R.id.tvSkillDevCount);
                TextView userSummery = view.findViewById(R.id.tvSkillDevSummery);

                try {
                    final DisplayUserObject obj = displayUserObjects.get(position);
                    // Collapses the double space left by an empty middle name, e.g. "Ann" + " " +
                    // "" + " " + "Lee" gives "Ann  Lee", which becomes "Ann Lee".
                    userName.setText((obj.getFirstName()+ " " + obj.getMiddleName() + " " + obj.getLastName()).replaceAll("  "," "));
                    userSummery.setText(obj.getCity()+"");

                    String likeStr = getString(R.string.like_btn_text);
                    String commentStr =  getString(R.string.comment_btn_text);
                    // Builds one line such as "5 <like text> · 2 <comment text>" from the two
                    // counts and two string resources.
                    userLike.setText(obj.getLikes_count() + " " + likeStr + " \u00B7 " + obj.getComments_count() + " " +commentStr);

                    String url = API.imageUrl_displayUsers + obj.getAvatar().trim();
                    AQuery aQuery = new AQuery(getActivity());
                    // Loads the avatar with memory and file caching, a target width of 300, and
                    // R.drawable.factory as the fallback image.
                    aQuery.id(userImage).image(url, true, true, 300, R.drawable.factory);

                    view.setOnClickListener(getItemClickListener(obj, position));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return view;
            }
        });
    }

    private View.OnClickListener getItemClickListener(final DisplayUserObject obj, final int pos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SkillDetailsActivity.class);
                    // The clicked record travels to the details screen as JSON under the "data"
                    // extra, the same key onActivityResult reads back.
                    intent.putExtra("data", new Gson().toJson(obj));
                    startActivityForResult(intent, ITEM_CLICK);
                    itemClicked = pos;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with an intent replaces the row; the returned JSON is parsed into a
        // new object and stored at itemClicked.
        if (requestCode == ITEM_CLICK && resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("data");
            DisplayUserObject obj = new Gson().fromJson(json, DisplayUserObject.class);
            displayUserObjects.set(itemClicked, obj);
            adapter.notifyDataSetChanged();
        }
    }

    public void fetchSkillDevs() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getResources().getString(R.string.app_no_internet_error),
                        Snackbar.LENGTH_SHORT).show();

                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                textView.setText(getResources().getString(R.string.app_no_internet_error));

                listView.setVisibility(View.GONE);

            } else {

                listView.setVisibility(View.VISIBLE);
                // Resetting the offset and clearing the list before the request makes the new
                // first page replace the old rows instead of adding to them.
                pagination = 0;
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                displayUserObjects.clear();
                adapter.notifyDataSetChanged();
                String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity());
                Log.e("SKILL_DEV $$$$$",  "" + url);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getResponse(JSONObject output, int flag) {
        // Flag 0 hides the loader and appends the rows; "Nothing Found" appears only when the
        // whole list is still empty afterwards.
        if (flag == 0) {
            llLoading.setVisibility(View.GONE);
            Log.e("output", output.toString());

        if (output.has(SKILL_DEVS)) {
            try {

                JSONArray skillDevsJSON = output.getJSONArray(SKILL_DEVS);
                Log.e("SkilloutPutJSON&&&&", "" +skillDevsJSON);

                ArrayList<DisplayUserObject> tmpArr = Utility.getDisplayUserObjects(skillDevsJSON);
                displayUserObjects.addAll(tmpArr);

                adapter.notifyDataSetChanged();

                if(displayUserObjects.size() == 0)
                {
                    showErrorUI("Nothing Found");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorUI(getString(R.string.something_wrong));
            }
        } else {
            // A reply without the skill_devs key shows the generic error but leaves flag_loading
            // unchanged.
            showErrorUI(getString(R.string.something_wrong));
        }
        } else if (flag == 1) {
            llLoading.setVisibility(View.GONE);
            // Flag 1 always re-enables paging and removes the footer before the reply is parsed,
            // so a failed page does not leave the footer showing.
            flag_loading = false;
            listView.removeFooterView(footerView);
            Log.e("output", output.toString());

            if (output.has(SKILL_DEVS)) {
                try {

                    JSONArray skillDevsJSON = output.getJSONArray(SKILL_DEVS);
                    Log.e("SkilloutPutJSON&&&&", "" +skillDevsJSON);

                    ArrayList<DisplayUserObject> tmpArr = Utility.getDisplayUserObjects(skillDevsJSON);
                    displayUserObjects.addAll(tmpArr);

                    adapter.notifyDataSetChanged();

                    // An empty page means no more rows, so the flag stays set and scrolling sends
                    // no more requests until a pull-to-refresh.
                    if (tmpArr.size() == 0) {
                        flag_loading = true;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorUI(getString(R.string.something_wrong));
                }
            } else {
                // A reply without the key also stops paging until a refresh clears the flag.
                flag_loading = true;
                showErrorUI(getString(R.string.something_wrong));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.search);
        // The search action opens a separate search screen and returns true, which marks the click
        // as handled.
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), SearchActivityDisplayUser.class));
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Despite the parameter name, any message is shown here; the loader and the list keep whatever
     * visibility they already had.
     */
    private void showErrorUI(String nothingFound) {
        llNotFound.setVisibility(View.VISIBLE);
        textView.setText(nothingFound);
    }
}
