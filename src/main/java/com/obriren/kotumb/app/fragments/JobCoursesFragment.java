/*
 * Shows a user's courses as a vertical list of Post items taken from a server reply. onCreateView
 * inflates the layout, binds views, finds the loading, not-found and list views, then sends a
 * request for the id in Constants.SkillDetails_userId. The Activity captured in onAttach goes to
 * the request helper along with the fragment itself. getResponse hides the loading view, then
 * either builds a JobfairCoursesAdapter over the decoded posts or shows the not-found panel. Each
 * parsed reply replaces posts, and a reply that carries img_base_url updates USER_IMAGE_BASE_URL.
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

import com.obriren.kotumb.app.Adapter.JobfairCoursesAdapter;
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

public class JobCoursesFragment extends Fragment {


    @BindView(R.id.tvAbout)
    TextView tvAbout;

    LinearLayout llNotFound;
    RecyclerView recyclerView;
    TextView nodataText;
    Activity activity;
    List<Post> posts = new ArrayList<>();
    public String USER_IMAGE_BASE_URL = "";
    RelativeLayout loadingView;

    public JobCoursesFragment() {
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
        View view = inflater.inflate(R.layout.fragment_job_courses, container, false);
        ButterKnife.bind(this, view);
        // All lookups come before getCourses, because it needs loadingView at once.
        nodataText = view.findViewById(R.id.noDataText);
        loadingView = view.findViewById(R.id.loadingLayout);
        llNotFound = view.findViewById(R.id.llNotFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        getCourses();
        return view;
    }



    private void getCourses() {
        // Offline means a Snackbar only, with no request and no loading view.
        if (!Utility.isConnectingToInternet(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        } else {
            loadingView.setVisibility(View.VISIBLE);

            // For user id 42 the path is SKILL_COURSE + "/42". The bare constant follows as the
            // final argument.
            API.sendRequestToServerGET_FRAGMENT(activity,this,API.SKILL_COURSE + "/" + Constants.SkillDetails_userId, API.SKILL_COURSE);
            Log.e("getResponse",API.SKILL_COURSE + "/" + Constants.SkillDetails_userId);
        }
    }

    public void getResponse(JSONObject response) {
        Log.e("OUTPUT Courses &&&", "getResponse: "+response.toString());
        // Done before the try, so the spinner clears even if RP_MESSAGE is missing and
        // JSONException is thrown.
        loadingView.setVisibility(View.GONE);

        try {
            if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                // A reply with an errors key shows the not-found panel and is otherwise ignored,
                // even if it holds posts.
                if (response.has("errors")) {
                   llNotFound.setVisibility(View.VISIBLE);
                } else {
                    // llNotFound is not hidden on this path, so a reply without group_posts leaves
                    // the panel as it was.
                    if (response.has("img_base_url")) {
                        USER_IMAGE_BASE_URL = response.getString("img_base_url");
                        Log.e("Courses #######", "" + USER_IMAGE_BASE_URL);
                    }
                    if (response.has("group_posts")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Post>>() {
                        }.getType();
                        // An empty array decodes to an empty list, which shows the not-found panel
                        // instead of a list.
                        posts = gson.fromJson(response.getString("group_posts"), type);
                        if (posts.isEmpty()) {
                            llNotFound.setVisibility(View.VISIBLE);
                        } else {
                            llNotFound.setVisibility(View.GONE);
                            Log.e("posts #######", "" + posts);
                            /*For creating recyclerview*/

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            // A new manager and adapter are set on each non-empty reply, so an
                            // older list is replaced, not merged.
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            JobfairCoursesAdapter jobfairPostAdapter = new JobfairCoursesAdapter(recyclerView, getActivity(), posts);
                            jobfairPostAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                            recyclerView.setAdapter(jobfairPostAdapter);
                        }
                    }
                }
            }
            else if(response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")){
                llNotFound.setVisibility(View.VISIBLE);
            }
            else if(response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")){
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}
