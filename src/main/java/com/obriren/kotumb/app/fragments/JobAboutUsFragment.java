/*
 * Shows a user's skill description as a vertical list of Post items, filled from a server reply.
 * onCreateView inflates the layout, binds views, looks up the loading, not-found and list views,
 * then requests data right away for the id in Constants.SkillDetails_userId. The fragment passes
 * itself and the Activity captured in onAttach to the request helper. getResponse takes the JSON
 * reply, hides the loading view, and either fills the RecyclerView through JobfairAboutUsAdapter
 * or shows the not-found panel. posts and USER_IMAGE_BASE_URL keep the state of the most recent
 * reply.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.JobfairAboutUsAdapter;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobAboutUsFragment extends Fragment {


    @BindView(R.id.tvAbout)
    TextView tvAbout;

    LinearLayout llNotFound;
    RecyclerView recyclerView;
    RelativeLayout loadingView;
    /**
     * Set in onAttach and handed to the request helper, so it stays null until the fragment is
     * attached.
     */
    Activity activity;
    /**
     * Replaced as a whole by each parsed reply, never appended to.
     */
    List<Post> posts = new ArrayList<>();
    /**
     * Stays empty until a reply carries img_base_url, and keeps the last value when a later reply
     * leaves it out.
     */
    public String USER_IMAGE_BASE_URL = "";

    public JobAboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_about_us, container, false);
        ButterKnife.bind(this, view);
        // These lookups must come before getCurrentReward, which makes loadingView visible
        // straight away.
        loadingView = view.findViewById(R.id.loadingLayout);
        llNotFound = view.findViewById(R.id.llNotFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        getCurrentReward();

        return view;
    }

    private void getCurrentReward() {
        // When offline, only a Snackbar appears: no request is sent and the loading view is not
        // shown.
        if (!Utility.isConnectingToInternet(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // The path is the endpoint plus a slash and the user id, so id 42 gives SKILL_DESC +
            // "/42". The bare endpoint constant is passed again as the last argument.
            API.sendRequestToServerGET_FRAGMENT(activity, this, API.SKILL_DESC + "/" + Constants.SkillDetails_userId, API.SKILL_DESC);
            Log.e("API About Us",API.SKILL_DESC + "/" + Constants.SkillDetails_userId);
        }
    }

    public void getResponse(JSONObject response) {
        Log.e("OUTPUT", "getResponse: " + response.toString());
        // Hidden before parsing, so it also goes away when a missing RP_MESSAGE key throws
        // JSONException below.
        loadingView.setVisibility(View.GONE);

        try {
            // An errors key wins over any data. An RP_MESSAGE other than ALL_OKAY, ERROR or NO
            // NETWORK changes nothing but the loading view.
            if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (response.has("errors")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else {
                    llNotFound.setVisibility(View.GONE);
                    if (response.has("img_base_url")) {
                        USER_IMAGE_BASE_URL = response.getString("img_base_url");
                        Log.e("posts #######", "" + USER_IMAGE_BASE_URL);
                    }

                    if (response.has("group_posts")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Post>>() {
                        }.getType();
                        // The TypeToken keeps the List<Post> element type for Gson. An empty JSON
                        // array gives an empty list and the not-found panel.
                        posts = gson.fromJson(response.getString("group_posts"), type);
                        if (posts.isEmpty()) {
                            llNotFound.setVisibility(View.VISIBLE);
                            Log.e("posts #######", "" + posts);
                        } else {
                            llNotFound.setVisibility(View.GONE);
                            /*For creating recyclerview*/

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            // A fresh layout manager and adapter are built on every non-empty
                            // reply, replacing any list shown earlier.
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            JobfairAboutUsAdapter jobfairPostAdapter = new JobfairAboutUsAdapter(recyclerView, getActivity(), posts);
                            jobfairPostAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                            recyclerView.setAdapter(jobfairPostAdapter);
                        }
                    }
                }
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                llNotFound.setVisibility(View.VISIBLE);
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


}
