/*
 * Shows a group's members, one page after another, in a vertical RecyclerView, filtered by a
 * membership status taken from the fragment arguments. onCreateView reads the arguments, builds
 * the adapter over the shared memberObjects list and requests offset 0. When the adapter asks for
 * more, the fragment appends a null placeholder, moves the offset on by 10 and requests again.
 * getResponse handles each reply: a first page replaces the list and rebuilds the adapter, a later
 * page swaps the placeholder for new rows, and a failure removes the placeholder and steps the
 * offset back.
 */
package com.obriren.kotumb.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Adapter.MemberListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersFragment extends Fragment {


    private View rootView;
    private ProgressBar progressBar;
    private TextView empty_text;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MemberListRecyclerViewAdapter adapter;
    private String baseUrl = "";
    private String group_id = "";
    /**
     * Row offset of the page last requested, moving in steps of 10.
     */
    private int pagination = 0;
    /**
     * Membership status sent in the URL and mapped to the adapter flags (1 request, 2 member, 3
     * blocked, 4 invited); it stays 0 when the arguments give none.
     */
    private int status;
    private String role;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_members, container, false);
        findViews();
        Bundle bundle = getArguments();

        if (bundle != null) {
            status = bundle.getInt("status", 0);
            baseUrl = bundle.getString("baseUrl", "");
            group_id = bundle.getString("group_id", "");
            // Missing keys fall back to empty strings, status 0 and role "1"; with no arguments at
            // all, role stays null.
            role = bundle.getString("role", "1");
        }


        setupRecycleView();

        fetchMembers();

        return rootView;
    }

    private void fetchMembers() {
        // For group g7, status 2 and offset 20, this builds GET_MEMBERS + "g7/2/20".
        String url = API.GET_MEMBERS + group_id + "/" + status + "/" + pagination;
        API.sendRequestToServerGET_FRAGMENT(getContext(), this, url, API.GET_MEMBERS);
    }

    private void findViews() {
        progressBar = rootView.findViewById(R.id.progressBar);
        empty_text = rootView.findViewById(R.id.empty_text);
        recyclerView = rootView.findViewById(R.id.recyclerView);

    }


    private List<GroupMembers> memberObjects = new ArrayList<>();

    private void setupRecycleView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MemberListRecyclerViewAdapter(recyclerView, getActivity(), memberObjects);
        recyclerView.setAdapter(adapter);
        adapter.setImageBaseUrl(baseUrl);
        // Exactly one flag is true for status 1 to 4, and none is true for any other value.
        adapter.isMember = status == 2;
        adapter.isRequest = status == 1;
        adapter.isInvited = status == 4;
        adapter.isBlocked = status == 3;
        adapter.myRole = role;

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry marks a pending page; both reply paths expect to find it at the
                // end of the list.
                memberObjects.add(null);
                pagination += 10;
                fetchMembers();
            }
        });
    }


    /**
     * The status argument hides the field of the same name. Only a value of 0 is handled; any
     * other call is ignored and leaves the placeholder in place.
     */
    public void getResponse(JSONObject jsonObject, int status) {
        if (status == 0) {
            adapter.isLoading = false;
            progressBar.setVisibility(View.GONE);
            Log.e("output", jsonObject.toString());
            try {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        empty_text.setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("success")) {
                        handleSuccessResponse(jsonObject);
                    }
                } else {
                    // Example: with ten members plus the placeholder at offset 10, the placeholder
                    // is removed at index 10 and the offset drops back to 0, so the next load-more
                    // asks for the same page again.
                    if (pagination > 0 && !memberObjects.isEmpty() && memberObjects.get(memberObjects.size() - 1) == null) {
                        memberObjects.remove(memberObjects.size() - 1);
                        adapter.notifyItemRemoved(memberObjects.size());
                        pagination -= 10;
                    }
                    // A failed later page keeps the members already shown, without the empty text.
                    if (memberObjects.isEmpty() && jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        empty_text.setVisibility(View.VISIBLE);
                    } else if (memberObjects.isEmpty() && jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        empty_text.setVisibility(View.VISIBLE);
                        empty_text.setText(R.string.app_no_internet_error);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSuccessResponse(JSONObject jsonObject) {
        try {
            JSONArray array = jsonObject.getJSONArray("group_members");
            System.out.println("Group Members   " + array.toString());

            ArrayList<GroupMembers> memberObject = Utility.getGroupMemberObjects(array);
            if (memberObject.size() == 0) {
                // An empty page sets isLoading to true, and it stays true until the next reply,
                // because getResponse resets it to false on each call.
                adapter.isLoading = true;
            }
            if (pagination == 0) {
                memberObjects.clear();
                memberObjects.addAll(memberObject);
                // Builds a fresh adapter over the same list, derives the flags again from status
                // and registers the load-more listener again.
                setupRecycleView();
                if (memberObjects.size() == 0) {
                    empty_text.setVisibility(View.VISIBLE);
                } else {
                    empty_text.setVisibility(View.GONE);
                }
            } else {
                // Example: ten members plus the placeholder (size 11) and a page of 7. The
                // placeholder at index 10 is removed, the first 9 rows are refreshed, and the 7
                // new rows are reported as inserted from index 10.
                memberObjects.remove(memberObjects.size() - 1);
                adapter.notifyItemRemoved(memberObjects.size());
                adapter.notifyItemRangeChanged(0, memberObjects.size() - 1);
                memberObjects.addAll(memberObject);
                adapter.notifyItemRangeInserted(memberObjects.size() - memberObject.size(), memberObject.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to offset 0 so the response takes the first-page path, which replaces the list and
     * rebuilds the adapter. The list is left as it is until then: the adapter still shows it, and
     * an action on this page removes its row after asking for the refresh.
     */
    public void refresh() {
        pagination = 0;
        fetchMembers();
    }
}
