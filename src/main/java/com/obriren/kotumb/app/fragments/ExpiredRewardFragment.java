/*
 * Shows the stored user's expired rewards in a RecyclerView. onCreateView sets up the list with
 * CurrentRewardFragment's adapter and sends one GET to REDEEEM_POINTS/<userId>/expired. The reply
 * reaches getResponse, which checks its RP_MESSAGE status and, for ALL_OKAY without errors, turns
 * its "expiredreward" array into the list the adapter shows. The fragment's list becomes the
 * adapter's own once addItem runs, so clearing it also clears the shown rows.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obriren.kotumb.app.Model.RewardObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpiredRewardFragment extends Fragment {

    RecyclerView rewardRCView;
    /**
     * Holds expired rewards despite its name; after the first addItem the adapter shares it.
     */
    ArrayList<RewardObject> currentRewardList = new ArrayList<>();
    RelativeLayout loadingView;
    Activity activity;
    private CurrentRewardFragment.RewardListAdapter rewardListAdapter;
    TextView nodataText;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    public ExpiredRewardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reward, container, false);
        ButterKnife.bind(activity);
        rewardRCView = (RecyclerView) v.findViewById(R.id.fragment_list_rv);
        nodataText =(TextView)v.findViewById(R.id.noDataText);
        loadingView = (RelativeLayout) v.findViewById(R.id.loadingLayout);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        rewardRCView.setLayoutManager(mLinearLayoutManager);
        rewardRCView.setHasFixedSize(true);
        // The "Expire" category keeps binding from adding to the static redeem count in
        // CurrentRewardFragment.
        rewardListAdapter = new CurrentRewardFragment.RewardListAdapter(new ArrayList<RewardObject>(),"Expire");
        rewardRCView.setAdapter(rewardListAdapter);
        getCurrentReward();

        return v;
    }
    private void getCurrentReward() {
        loadingView.setVisibility(View.VISIBLE);
        API.sendRequestToServerGET_FRAGMENT(activity,
                this,
                API.REDEEEM_POINTS+"/" + SharedPreferencesMethod.getUserId(activity) +"/expired",
                API.REDEEEM_POINTS);

    }
    /**
     * Same status handling as CurrentRewardFragment: ALL_OKAY is parsed unless an "errors" key is
     * present, ERROR shows the no-data text and NO NETWORK a Snackbar; a missing RP_MESSAGE throws
     * and is logged by the catch.
     */
    public void getResponse(JSONObject response) {
        Log.e("OUTPUT", "getResponse: "+response.toString() );
        loadingView.setVisibility(View.GONE);
        try {
            if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if(response.has("errors")){
                    nodataText.setVisibility(View.VISIBLE);
                }else{
                    parseResponse(response);
                }
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                nodataText.setVisibility(View.VISIBLE);
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                // Anchored to this fragment's own root view rather than the activity's content
                // view.
                Snackbar.make(getView(), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("REWARD","Exception is : " + e.getMessage());
            e.printStackTrace();
        }

    }

    private void parseResponse(JSONObject response) {
        JSONArray jsonArray;
        try {
            // Unlike the current-reward flow there is no follow-up request, and a reply without
            // "expiredreward" changes nothing on screen.
            if (response.has("expiredreward")) {
                currentRewardList.clear();
                jsonArray = response.getJSONArray("expiredreward");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RewardObject rewardObject = new RewardObject(jsonObject.getString("points"),jsonObject.getString("rewardType"),jsonObject.getString("createdAt"));
                    currentRewardList.add(rewardObject);
                    // An empty array skips these calls, so the view is not refreshed and the
                    // no-data text stays hidden.
                    rewardListAdapter.addItem(currentRewardList);
                    rewardListAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
