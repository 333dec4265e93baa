/*
 * Loads the course posts for the user id held in Constants.SkillDetails_userId and lists them with
 * OrganizationCoursesAdapter. onCreateView finds the views and calls getCourses, which sends the
 * request when the device is online. getResponse then hides the loading view and either fills the
 * list or shows the not-found panel. The image base URL from the reply goes to the adapter
 * together with the posts.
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

import com.obriren.kotumb.app.Adapter.OrganizationCoursesAdapter;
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

public class CoursesFragment extends Fragment {
    /**
     * Set in onAttach and used as the request's context.
     */
    Activity activity;
    /**
     * These four views are found with findViewById in onCreateView; only tvAbout is bound by
     * ButterKnife.
     */
    RelativeLayout  loadingView;
    LinearLayout llNotFound;
    RecyclerView recyclerView;
    TextView nodataText;



    @BindView(R.id.tvAbout)
    TextView tvAbout;

    List<Post> posts = new ArrayList<Post>();


    /**
     * Stays empty unless a reply carries img_base_url; it is passed to every adapter built in
     * getResponse.
     */
    public String USER_IMAGE_BASE_URL = "";

    public CoursesFragment() {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        ButterKnife.bind(this, view);

        nodataText=(TextView)view.findViewById(R.id.noDataText);
        loadingView=(RelativeLayout) view.findViewById(R.id.loadingLayout);
        llNotFound = (LinearLayout) view.findViewById(R.id.llNotFound);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The request is sent on every view creation, so coming back to this fragment reloads the
        // courses.
        getCourses();

        return view;
    }

    private void getCourses() {
        // Offline, only a snackbar appears; the loading view is not shown and the not-found panel
        // keeps its layout state.
        if (!Utility.isConnectingToInternet(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

        } else {

            loadingView.setVisibility(View.VISIBLE);
            // The endpoint is SKILL_COURSE followed by the user id, so
            // Constants.SkillDetails_userId must be set before this fragment opens.
            API.sendRequestToServerGET_FRAGMENT(activity, CoursesFragment.this, API.SKILL_COURSE + "/" + Constants.SkillDetails_userId, API.SKILL_COURSE);
            Log.e("getResponse", API.SKILL_COURSE + "/" + Constants.SkillDetails_userId);

        }
    }

    public void getResponse(JSONObject jsonObject) {

        Log.e("OUTPUT Courses &&&", "getResponse: " + jsonObject.toString());
        // The loading view is hidden before the reply is inspected, whatever the outcome.
        loadingView.setVisibility(View.GONE);
        try {
            if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (jsonObject.has("errors")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else {

                    if (jsonObject.has("img_base_url"))
                    {
                        USER_IMAGE_BASE_URL = jsonObject.getString("img_base_url");
                        Log.e("Courses #######", USER_IMAGE_BASE_URL + "");

                    }
                    if (jsonObject.has("group_posts")) {

                        Gson gsonx = new Gson();
                        Type typex = new TypeToken<List<Post>>() {}.getType();
                        // group_posts is read as a JSON string and parsed by Gson into a list of
                        // Post, which replaces posts.
                        posts = gsonx.fromJson(jsonObject.getString("group_posts"), typex);
                        // An empty list shows the not-found panel; otherwise a fresh layout
                        // manager and adapter replace any earlier ones.
                        if(posts.isEmpty())
                        {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            llNotFound.setVisibility(View.GONE);
                            Log.e("posts #######", posts + "");

                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(mLayoutManager);

                            OrganizationCoursesAdapter mAdapter = new OrganizationCoursesAdapter(recyclerView, getActivity(), posts);
                            mAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                            recyclerView.setAdapter(mAdapter);

                            //Display the organization courses
                        }


                    }
                }
            } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                // ERROR and NO NETWORK both just show the not-found panel, with no message.
                llNotFound.setVisibility(View.VISIBLE);
            } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                llNotFound.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            // A JSONException, for example a missing RP_MESSAGE, is only logged, and the views
            // stay as they are apart from the hidden loading view.
            e.printStackTrace();
        }

    }




};
