/*
 * Shows the stored user's current rewards and saves the sum of their redeemed points. onCreateView
 * binds the list views, attaches an empty RewardListAdapter and sends a GET to
 * REDEEEM_POINTS/<userId>/current. Replies go to getResponse, which checks RP_MESSAGE and passes
 * good ones to parseResponse. A "currentreward" array fills currentRewardList and triggers a
 * second GET for REDEEEM_POINTS/<userId>/redeem. That reply's "redeemreward" array is summed and
 * saved as REDEEM_TOTAL, so the redeem request follows only a current list that parsed, and both
 * replies share one handler.
 */
package com.obriren.kotumb.app.fragments;

import android.annotation.SuppressLint;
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
import com.obriren.kotumb.app.Utility.DateUtils;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentRewardFragment extends Fragment {

    RecyclerView rewardRCView;
    /**
     * After the first addItem call the adapter holds this same list, so clearing it here also
     * empties what the adapter reads.
     */
    ArrayList<RewardObject> currentRewardList = new ArrayList<>();
    RelativeLayout loadingView;
    Activity activity;
    TextView nodataText;
    private RewardListAdapter rewardListAdapter;
    /**
     * Static, so one running total is shared by every RewardListAdapter; only adapters whose
     * category is "Redeem" add to it, in onBindViewHolder.
     */
    public static int mTotalRedeemCount;
    /**
     * Sum of redeemed points from the last "redeemreward" reply; it is reset to zero before each
     * sum.
     */
    int points=0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the layout manager, the preferences lookups and the API calls
        // made later.
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public CurrentRewardFragment() {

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
        // Starts with its own empty list, which parseResponse later swaps for currentRewardList
        // via addItem; the "Current" category keeps binding from adding to mTotalRedeemCount.
        rewardListAdapter = new RewardListAdapter(new ArrayList<RewardObject>(), "Current");
        rewardRCView.setAdapter(rewardListAdapter);
        // Runs on every view creation, so each new view reloads the list from the server.
        getCurrentReward();

        return v;
    }
    private void getCurrentReward() {
        loadingView.setVisibility(View.VISIBLE);
        Log.e("API.REDEEEM_POINTS",API.REDEEEM_POINTS+"/" + SharedPreferencesMethod.getUserId(activity) +"/current");
        // The same REDEEEM_POINTS constant is the last argument for both this and the follow-up
        // redeem request, so parseResponse tells the two replies apart only by their JSON keys.
        API.sendRequestToServerGET_FRAGMENT(activity,
                this,
                API.REDEEEM_POINTS+"/" + SharedPreferencesMethod.getUserId(activity) +"/current",
                API.REDEEEM_POINTS);

    }

    /**
     * ALL_OKAY without an "errors" key is parsed; ALL_OKAY with one, or ERROR, shows the no-data
     * text; NO NETWORK shows a short Snackbar; any other value only hides the spinner. A missing
     * RP_MESSAGE throws JSONException, which the catch logs.
     */
    public void getResponse(JSONObject response) {
        // Hidden first so the spinner goes away whatever the outcome.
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
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Also reached by a NumberFormatException from a non-numeric "points" value in the
            // redeem sum, since parseResponse catches only JSONException.
            Log.e("REWARD","Exception is : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * "currentreward" is checked first, so a reply carrying both keys is treated as the current
     * list and its redeem array is ignored.
     */
    private void parseResponse(JSONObject response) {
        Log.e("parseResponse **",""+response);
        JSONArray jsonArray;
        try {
            if (response.has("currentreward")) {
                if (currentRewardList.size() != 0) {
                    currentRewardList.clear();
                }
                jsonArray = response.getJSONArray("currentreward");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RewardObject rewardObject = new RewardObject(jsonObject.getString("points"),jsonObject.getString("rewardType"),jsonObject.getString("createdAt"));
                    currentRewardList.add(rewardObject);
                    // Each pass hands over the same list and refreshes the view; with an empty
                    // array neither call runs, so the view is not refreshed and the no-data text
                    // stays hidden.
                    rewardListAdapter.addItem(currentRewardList);
                    rewardListAdapter.notifyDataSetChanged();
                }
                // Sent only after the current array parsed without error, which keeps the two
                // requests in this order.
                API.sendRequestToServerGET_FRAGMENT(activity,
                        this,
                        API.REDEEEM_POINTS+"/" + SharedPreferencesMethod.getUserId(activity) +"/redeem",
                        API.REDEEEM_POINTS);
            }else if (response.has("redeemreward")) {
                jsonArray = response.getJSONArray("redeemreward");
                points = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RewardObject rewardObject = new RewardObject(jsonObject.getString("points"),jsonObject.getString("rewardType"),jsonObject.getString("createdAt"));
                    // Example: points "10" and "25" give 35. A non-numeric value throws before the
                    // save below, leaving REDEEM_TOTAL as it was.
                    points = points+Integer.parseInt(rewardObject.getPoints());
                }
                // Overwrites any earlier REDEEM_TOTAL rather than adding to it.
                SharedPreferencesMethod.setInt(activity,"REDEEM_TOTAL",points);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and also used by ExpiredRewardFragment; the category string only decides whether
     * binding adds to mTotalRedeemCount.
     */
    public static class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.MyViewHolder> {
        public List<RewardObject>rewardObjectList;
        List<String> mListData;
        private String listCategry;
        public RewardListAdapter(List<RewardObject> rewardObjectList,String listCategry) {
            this.rewardObjectList = rewardObjectList;
            this.listCategry=listCategry;

        }

        @Override
        public RewardListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_list_item, parent, false);
            return new RewardListAdapter.MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RewardListAdapter.MyViewHolder holder, final int position) {

            // Get Date & Time from date String.
            String timeAndDate = "";
            try {
                // Parses createdAt with the first pattern and reformats it with the second; the
                // same text fills both the created and updated labels. On ParseException neither
                // label is set, so a recycled row keeps its earlier dates.
                timeAndDate = DateUtils.formatDateFromDateString("yyyy-MM-dd HH:mm:ss","dd MMMM yyyy hh:mm a", rewardObjectList.get(position).getCreatedAt());
                Log.e("REWARD","Time & date is : " + timeAndDate);
                holder.createdText.setText("Created At : " + timeAndDate);
                holder.updateText.setText("Updated At : " + timeAndDate);
            } catch (ParseException e) {
                Log.e("REWARD","Time & date exception is : " + e.getMessage());
                e.printStackTrace();
            }

            // Get Reward Type
            if(!rewardObjectList.get(position).getRewardTypeText().isEmpty()){
                String typeText = rewardObjectList.get(position).getRewardTypeText().replaceAll("_"," ");
                // Capitalize First Letter of a sentence.
                String sentenceName = typeText.substring(0, 1).toUpperCase() + typeText.substring(1).toLowerCase();
                holder.typeText.setText(sentenceName);
            }

            if(listCategry.equals("Redeem")){
                // Adds on every bind, so a row scrolled back into view is counted again; a
                // non-numeric points string throws NumberFormatException here.
                mTotalRedeemCount +=Integer.valueOf(rewardObjectList.get(position).getPoints());
            }
            // Set Reward Points.
            holder.pointsText.setText(rewardObjectList.get(position).getPoints()+"\nPoints");
        }

        @Override
        public int getItemCount() {
            return null == rewardObjectList ?  0: rewardObjectList.size();
        }

        public void addItem(ArrayList<RewardObject> rewardObjectList) {
            // Replaces the list reference instead of appending, so the adapter then reads the
            // caller's list directly.
            this.rewardObjectList=rewardObjectList;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView typeText,pointsText,updateText,createdText;
            public MyViewHolder(View itemView) {
                super(itemView);
                typeText =(TextView) itemView.findViewById(R.id.rewrdTypeText);
                pointsText =(TextView) itemView.findViewById(R.id.pointsText);
                updateText =(TextView) itemView.findViewById(R.id.updatedText);
                createdText =(TextView) itemView.findViewById(R.id.createdText);
            }
        }

    }
}
