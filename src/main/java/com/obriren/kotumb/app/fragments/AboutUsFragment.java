/*
 * Loads the posts tied to Constants.SkillDetails_userId and shows them in a vertical list.
 * onCreateView finds the loading overlay, the not-found panel and the RecyclerView, then
 * getCurrentReward sends a GET request through the API helper with this fragment as the receiver.
 * getResponse takes the JSON reply, hides the overlay, and either shows the not-found panel or
 * parses group_posts with Gson into a list whose adapter also gets the image base URL from the
 * reply. The views must be found before the request is sent, because getResponse uses them.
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

import com.obriren.kotumb.app.Adapter.OrganizationAboutUsAdapter;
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

public class AboutUsFragment extends Fragment {

    /**
     * Set in onAttach and passed to the API helper as the request context; other calls use
     * getActivity() instead.
     */
    Activity activity;
    RelativeLayout loadingView;
    LinearLayout llNotFound;
    @BindView(R.id.tvAbout)
    TextView tvAbout;
    RecyclerView recyclerView;

    /**
     * Replaced as a whole by each parsed group_posts array; a null or empty result shows the
     * not-found panel instead of a list.
     */
    List<Post> posts = new ArrayList<>();

    /**
     * Taken from img_base_url when a reply has it; a reply without it keeps the value from an
     * earlier reply.
     */
    public String USER_IMAGE_BASE_URL = "";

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
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // ButterKnife fills only tvAbout; the other three views are looked up by hand below.
        ButterKnife.bind(this, view);
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        llNotFound = (LinearLayout) view.findViewById(R.id.llNotFound);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Called from onCreateView, so each time the view is recreated a new request is sent.
        getCurrentReward();
        return view;
    }


    private void getCurrentReward() {
        // When offline, only a Snackbar appears: the overlay is not shown and no request is sent.
        if (!Utility.isConnectingToInternet(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // The path is the skill-details endpoint followed by "/" and the user id, while
            // SKILL_DESC on its own is passed as the request tag.
            API.sendRequestToServerGET_FRAGMENT(activity, this, API.SKILL_DESC + "/" + Constants.SkillDetails_userId, API.SKILL_DESC);
            Log.e("API About Us", API.SKILL_DESC + "/" + Constants.SkillDetails_userId);
        }
    }


    /**
     * The overlay is hidden before parsing. A reply without RP_MESSAGE throws JSONException, which
     * is only logged, so the overlay is cleared but the panels stay as they were.
     */
    public void getResponse(JSONObject output) {
        Log.e("OUTPUT", "getResponse: " + output.toString());
        loadingView.setVisibility(View.GONE);
        try {
            if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                // An errors key takes priority over any posts in the same reply.
                if (output.has("errors")) {
                    llNotFound.setVisibility(View.VISIBLE);

                } else {
                    llNotFound.setVisibility(View.GONE);

                    if (output.has("img_base_url")) {
                        USER_IMAGE_BASE_URL = output.getString("img_base_url");
                        Log.e("posts #######", USER_IMAGE_BASE_URL + "");
                    }
                    // If there is no group_posts, the RecyclerView keeps whatever adapter it
                    // already had.
                    if (output.has("group_posts")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Post>>() {
                        }.getType();

                        // group_posts is read back as a JSON string and turned into a List<Post>
                        // through the TypeToken, which keeps the element type that a plain List
                        // class would lose.
                        posts = gson.fromJson(output.getString("group_posts"), type);
                        if (posts == null || posts.isEmpty()) {
                            llNotFound.setVisibility(View.VISIBLE);
                            Log.e("posts #######", posts + "");
                        } else {
                            llNotFound.setVisibility(View.GONE);
                            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(manager);
                            OrganizationAboutUsAdapter organizationAboutUsAdapter = new OrganizationAboutUsAdapter(recyclerView, getActivity(), posts);
                            // The base URL from this reply or an earlier one is given to the
                            // adapter before the adapter is attached.
                            organizationAboutUsAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                            recyclerView.setAdapter(organizationAboutUsAdapter);

                        }
                    }

                }
            } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                // ERROR and NO NETWORK replies both show the not-found panel; any other RP_MESSAGE
                // leaves the views unchanged.
                llNotFound.setVisibility(View.VISIBLE);
            } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                llNotFound.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
