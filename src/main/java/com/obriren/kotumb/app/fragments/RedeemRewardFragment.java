/*
 * Lists the user's redeemed rewards using CurrentRewardFragment's reward list adapter, created
 * with the Redeem tag, and shows a stored redeem total above the list. onCreateView sets up the
 * views with an empty adapter and sends a GET for the redeem history. getResponse then branches on
 * the reply's RP_MESSAGE value and hands successful replies to parseResponse, which refills the
 * list.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class RedeemRewardFragment extends Fragment {
    /**
     * Set in onAttach and used as the context for the layout manager, the preferences and the
     * request, so it must be set before onCreateView runs.
     */
    Activity activity;
    RecyclerView rewardRCView;
    TextView tvRedeemCount,nodataText;
    RelativeLayout loadingView;
    LinearLayout laout_redeemcount;

    private CurrentRewardFragment.RewardListAdapter rewardListAdapter;
    ArrayList<RewardObject> currentRewardList=new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_reward,container,false);
        ButterKnife.bind(activity);
        rewardRCView=view.findViewById(R.id.fragment_list_rv);
        nodataText=view.findViewById(R.id.noDataText);
        tvRedeemCount=view.findViewById(R.id.tv_redeemCount);
        laout_redeemcount=view.findViewById(R.id.laout_redeemcount);
        loadingView=view.findViewById(R.id.loadingLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rewardRCView.setLayoutManager(linearLayoutManager);
        rewardRCView.setHasFixedSize(true);
        // The adapter starts empty; rows appear only after parseResponse passes it the list.
        rewardListAdapter = new CurrentRewardFragment.RewardListAdapter(new ArrayList<>(),"Redeem");
        rewardRCView.setAdapter(rewardListAdapter);
        laout_redeemcount.setVisibility(View.VISIBLE);
        // The total is read from preferences under REDEEM_TOTAL, not from the reply, and appending
        // the empty string turns the int into text.
        tvRedeemCount.setText(SharedPreferencesMethod.getInt(activity,"REDEEM_TOTAL")+"");
        getCurrentReward();
        return view;
    }

    private void getCurrentReward() {
        loadingView.setVisibility(View.VISIBLE);
        // The path is REDEEEM_POINTS, a slash, the stored user id and /redeem. The same constant
        // is passed again as the last argument, and the spinner shown here is hidden in
        // getResponse.
        API.sendRequestToServerGET_FRAGMENT(activity,this,API.REDEEEM_POINTS+"/"+ SharedPreferencesMethod.getUserId(activity)+"/redeem", API.REDEEEM_POINTS);
    }

    public void getResponse(JSONObject jsonObject)
    {
        // Hidden first, whatever the reply says.
        loadingView.setVisibility(View.GONE);
        try{
        // ALL_OKAY without an errors key is parsed; ALL_OKAY with errors, or ERROR, shows the
        // no-data text; NO NETWORK shows a snackbar; any other value does nothing more. A missing
        // RP_MESSAGE or a null object throws and is only logged.
        if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            if (jsonObject.has("errors")) {
                nodataText.setVisibility(View.VISIBLE);
            } else {
                parseResponse(jsonObject);
            }
        }
        else if(jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR"))
        {
            nodataText.setVisibility(View.VISIBLE);
        }
        else if(jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK"))
        {
            Snackbar.make(getView(),getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        }
    }
        catch(Exception e)
        {
            Log.e("REWARD","Exception is : "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseResponse(JSONObject jsonObject)
    {
        try{
            if(jsonObject.has("redeemreward"))
            {
                // Cleared so a repeat call replaces the list instead of appending to it; without a
                // redeemreward key, nothing changes.
                currentRewardList.clear();
                JSONArray jsonArray=jsonObject.getJSONArray("redeemreward");
                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject object=jsonArray.getJSONObject(i);
                    // All three values are read as strings; a missing key throws JSONException and
                    // ends the loop, keeping the rows added so far.
                    RewardObject rewardObject=new RewardObject(object.getString("points"),object.getString("rewardType"),object.getString("createdAt"));
                    currentRewardList.add(rewardObject);
                    // The adapter is handed the whole list and notified after every row, so three
                    // rewards mean three calls, with the list holding one, two and then three
                    // items.
                    rewardListAdapter.addItem(currentRewardList);
                    rewardListAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
