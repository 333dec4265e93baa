/*
 * Shows the signed-in user's reward point history as a paged list. onCreate binds the views, sets
 * up the toolbar and list, then calls fetchHistory for the first page at offset 0. Scrolling to
 * the bottom requests the next page at an offset 8 higher. getResponse handles type 0 (first page)
 * and type 1 (later pages), appending rows to the shared objects list and refreshing the adapter.
 * flag_loading lets only one load-more request run at a time and stops paging after an empty or
 * unsuccessful page.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.RewardObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.TimeAgo;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardHistoryActivty extends AppCompatActivity {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.back)
    LinearLayout back;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.progress_circular)
    ProgressBar llLoading;
    @BindView(R.id.tv)
    TextView textView;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.ivUser)
    View ivUser;
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;

    /**
     * Offset sent at the end of the request URL. fetchHistory resets it to 0, and each load-more
     * adds 8, giving 0, 8, 16 and so on.
     */
    private int pagination = 0;
    /**
     * The adapter holds this same list, so responses append to it in place and then call
     * notifyDataSetChanged; replacing the list object would disconnect it from the adapter.
     */
    private ArrayList<RewardObject> objects = new ArrayList<>();
    private MyListAdapter adapter;
    /**
     * Loading row added to the list for each load-more request and removed when a type 1 response
     * arrives.
     */
    private View footerView;
    /**
     * Set when a load-more request starts and cleared by its type 1 response. It is set again
     * after an empty or unsuccessful page, and nothing shown clears it after that, so paging
     * stops.
     */
    private boolean flag_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_history_activty);
        ButterKnife.bind(this);

        initToolbar();
        setupListView();
        fetchHistory();
        swipelayout.setEnabled(false);
    }

    public void fetchHistory() {
        try {
            // When offline, the error appears both in a snackbar and in the not-found panel, and
            // the method returns without sending any request.
            if (!Utility.isConnectingToInternet(this)) {
                Snackbar.make(llNotFound, getResources().getString(
                        R.string.app_no_internet_error),
                        Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                textView.setText(getResources().getString(
                        R.string.app_no_internet_error));
                return;
            }

            // Resetting the offset and clearing the list makes a repeat call start again from the
            // first page, because the response appends to objects rather than replacing it.
            pagination = 0;

            llLoading.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);

            objects.clear();

            String userId = SharedPreferencesMethod.getUserId(this);
            // The first page uses the bare REWARD_HISTORY tag; load-more requests add "1" to the
            // same tag.
            API.sendRequestToServerGET(this, API.REWARD_HISTORY + userId + "/" + pagination, API.REWARD_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListView() {
        listView = findViewById(R.id.listView);

        adapter = getAdapter();
        listView.setAdapter(adapter);

        // Each time the scroll listener fires, this adds a loading footer, moves the offset
        // forward and requests that page. The null return value is never read by
        // setOnLoadMoreListener.
        setOnLoadMoreListener(listView, new OnGetViewListener() {

            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                footerView = inflater.inflate(R.layout.item_loading, parent,
                        false);
                listView.addFooterView(footerView);

                // For example, after two load-more calls the request ends in "/16".
                pagination = pagination + 8;

                String userId = SharedPreferencesMethod.getUserId(RewardHistoryActivty.this);
                String url = API.REWARD_HISTORY + userId + "/" + pagination;
                API.sendRequestToServerGET(RewardHistoryActivty.this, url, API.REWARD_HISTORY + "1");

                return null;
            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Rewards History");

        header.setText("Rewards History");

        ivUser.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Adds a scroll listener that calls the given listener's onGetView whenever the list is
     * scrolled to its last item, unless a request is already pending.
     */
    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener listener) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // With firstVisibleIndex 5, visibleItemCount 3 and totalItemCount 8, the sum 8 equals
            // the total, so a load is triggered. An empty list (total 0) never triggers one.
            public void onScroll(AbsListView view, int firstVisibleIndex, int visibleItemCount, int totalItemCount) {

                // Request the next page once the last item becomes visible
                if ((firstVisibleIndex + visibleItemCount) == totalItemCount
                        && totalItemCount != 0) {

                    // onScroll fires over and over while the bottom stays visible, so without this
                    // flag one scroll would send many requests for the same offset.
                    if (!flag_loading) {
                        flag_loading = true;
                        listener.onGetView(0, null, null);
                    }
                }

                if (listView == null || listView.getChildCount() == 0) {
                    return;
                }

                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();

            }
        });

    }

    /**
     * Builds the adapter over objects. Each call inflates a new reward_history_item row and fills
     * it from the entry at that position.
     */
    private MyListAdapter getAdapter() {

        MyListAdapter adapter = new MyListAdapter(objects, new OnGetViewListener() {

            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {

                View view = getLayoutInflater().inflate(R.layout.reward_history_item, parent, false);
                TextView text = view.findViewById(R.id.text);
                TextView date = view.findViewById(R.id.date);
                String created_at = "";
                RewardObject rewardObject = objects.get(position);
                try {
                    // Only a type equal to "credit" (ignoring case) counts as added. Every other
                    // type shows the deducted text. If an exception is thrown here, the row keeps
                    // the text from its layout.
                    if (rewardObject.gettType().equalsIgnoreCase("credit")) {
                        String added_text = getString(R.string.was_added_text_reward_history);
                        text.setText(rewardObject.getPoints() + " " + rewardObject.getTitle() + " " + added_text);

                    } else {
                        String deducted_text = getString(R.string.was_deducted_text_reward_history);
                        text.setText(rewardObject.getPoints() + " " + rewardObject.getTitle() + " " + deducted_text);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                created_at = rewardObject.getCreatedAt();

                // created_at must match "yyyy-MM-dd HH:mm:ss" to be shown as elapsed time. On a
                // ParseException the raw string is shown instead.
                SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date parsedDate = dt1.parse(created_at);

                    TimeAgo timeAgo = new TimeAgo();
                    String timeElapsed = timeAgo.locale(RewardHistoryActivty.this).getTimeAgo(parsedDate);
                    date.setText(timeElapsed);

                } catch (ParseException e) {
                    e.printStackTrace();
                    date.setText(created_at);
                }

                return view;
            }
        });

        return adapter;
    }

    /**
     * Handles responses of type 0 (first page) and type 1 (next page). Any other type is ignored.
     */
    public void getResponse(JSONObject obj, int type) {

        if (type == 0) {
            llLoading.setVisibility(View.GONE);

            Log.e("output", obj.toString());
            Log.e("xx", "getResponse: " + obj);
            // Only the presence of a "success" key is checked, not its value. A missing key, a
            // JSON error or an empty result all show the empty-history message.
            if (obj.has("success")) {
                try {


                    JSONArray jsonArray = obj.getJSONArray("reward_points");


                    objects.addAll(Utility.getRewardObjects(jsonArray));
                    adapter.notifyDataSetChanged();
                    if (objects.isEmpty()) {
                        showErrorUI(getString(R.string.empty_reward_history_text));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorUI(getString(R.string.empty_reward_history_text));
                }

            } else {
                showErrorUI(getString(R.string.empty_reward_history_text));
            }

        } else if (type == 1) {
            // Clearing the flag and removing the footer first lets the next scroll to the bottom
            // request another page.
            flag_loading = false;

            listView.removeFooterView(footerView);

            Log.e("output", obj.toString());
            Log.e("xx", "getResponse1: " + obj);
            if (obj.has("success")) {
                try {
                    ArrayList<RewardObject> arrayList = Utility
                            .getRewardObjects(obj.getJSONArray("reward_points"));

                    objects.addAll(arrayList);
                    adapter.notifyDataSetChanged();

                    // An empty page means there is nothing further to load, so the flag stays set
                    // and stops any more load-more requests.
                    if (arrayList.size() == 0) {
                        flag_loading = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorUI(getString(R.string.empty_reward_history_text));
                }
            } else {
                // A response without "success" also blocks further paging, and shows no error
                // message.
                flag_loading = true;
            }
        }
    }

    /**
     * Shows the not-found panel with the given message. The progress bar's visibility is left as
     * it is.
     */
    private void showErrorUI(String text) {
        llNotFound.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
}
