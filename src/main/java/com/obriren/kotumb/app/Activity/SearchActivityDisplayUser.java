/*
 * Searches profiles by skill. Text starting with "#" is sent as a ?tag= query without the "#"; any
 * other text is sent as a path segment. Both go under API.SKILL_DEV with an offset and the user
 * id. Every text change resets the offset to 0, clears userObjects and sends a first page tagged
 * API.SKILL_DEV. Scrolling to the bottom of the ListView adds 8 to the offset and sends the same
 * kind of URL for newText, tagged API.SKILL_DEV + "1". getResponse drops any reply whose RP_URL is
 * not searchUrl, replaces the list on index 0 and appends on index 1, with flag_loading gating
 * further loads. A tap on a row opens OrganizationActivity with that row serialised by Gson.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivityDisplayUser extends AppCompatActivity {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.rvUserList)
    ListView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.no_data)
    TextView no_data;


    Activity context;

    /**
     * flag_loading is set while a page request is out and blocks further ones. A page reply clears
     * it, an empty page sets it again, and a text change clears it. logged keeps the
     * Skill_dev_search event to one log per instance.
     */
    private boolean flag_loading,logged;

    /**
     * The single list behind every adapter from getAdapter. A new search clears it, first pages
     * refill it, and later pages append to it.
     */
    ArrayList<DisplayUserObject> userObjects = new ArrayList<>();
    private MyListAdapter adapter;
    private View footerView;
    /**
     * Offset of the latest request. It grows by 8 before each page request rather than when the
     * reply arrives, so successive loads ask for 8, 16, then 24.
     */
    int pagination = 0;

    /**
     * Latest query text, read by the page-load callback to rebuild the URL. Being static, it is
     * shared by every instance of this activity and outlives them.
     */
    private static String newText="";
    /**
     * URL of the latest search or page request. A reply sent for any other URL belongs to an
     * older query and is ignored.
     */
    private String searchUrl;

    /**
     * Reply key that holds the results array.
     */
    public static final String SKILL_DEVS = "skill_devs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_display_user);
        ButterKnife.bind(this);
        init();
        initToolbar();
        searchViewSetUp();
        // The OnGetViewListener here serves only as a load-more callback: its arguments are
        // ignored and it returns null.
        setOnLoadMoreListener(rvUserList, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                LayoutInflater layoutInflater = getLayoutInflater();
                footerView = layoutInflater.inflate(R.layout.item_loading, parent, false);

                // Advanced before the request. With an empty newText the substring below throws,
                // the catch swallows it and no request goes out, while flag_loading stays set
                // until the text changes.
                pagination += 8;
                SearchActivityDisplayUser context = SearchActivityDisplayUser.this;

                String user_id = SharedPreferencesMethod.getUserId(context);

                try {
                    if (newText.substring(0,1).equalsIgnoreCase("#")){

                        String skillName = newText;
                        if(skillName.startsWith("#")){
                            skillName = skillName.substring(1);
                        }

                        // For "#art" at offset 8 this is SKILL_DEV + "8/" + user id + "/?tag=art".
                        // The plain branch below gives SKILL_DEV + "8/" + user id + "/art".
                        String url = API.SKILL_DEV + pagination + "/" + user_id + "/?tag="+Uri.encode(skillName);
                        System.out.println("Skill Url#  "+url);
                        // Storing the page URL makes it the one URL getResponse accepts, so a
                        // first-page reply still in flight is dropped from then on.
                        searchUrl = url;
                        API.sendRequestToServerGET(context, url,API.SKILL_DEV+"1");
                    } else {
                        String url = API.SKILL_DEV + pagination + "/" + user_id + "/"+Uri.encode(newText);
                        System.out.println("Skill Url  "+url);
                        searchUrl = url;
                        API.sendRequestToServerGET(context, url,API.SKILL_DEV+"1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    /**
     * Calls the listener once the last row is visible. With firstVisibleItem 3, visibleItemCount 5
     * and totalItemCount 8, last_position is 8 and a load starts. An empty list never triggers
     * one, and flag_loading stops repeats while onScroll keeps firing at the bottom.
     */
    private void setOnLoadMoreListener(ListView rvUserList, final OnGetViewListener onGetViewListener) {



        rvUserList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                int last_position = firstVisibleItem + visibleItemCount;
                if((last_position == totalItemCount) && (totalItemCount != 0) && (!flag_loading)){
                    flag_loading = true;
                    onGetViewListener.onGetView(0, null, null);
                }
            }
        });

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        context = this;
    }

    /**
     * Submit does nothing extra. Each text change resets paging, sets a fresh adapter over
     * userObjects and, for non-empty text, sends the first page. Empty text sends nothing and
     * leaves searchUrl unchanged.
     */
    private void searchViewSetUp() {
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String text) {

                flag_loading = false;
                pagination = 0;
                rvUserList.setAdapter(getAdapter());

                newText = text;
                if(!text.isEmpty()) {

                    try {
                        String skill1_text = text.substring(0,1);
                        String skillName = text;
                        if(skillName.startsWith("#")){
                            skillName = skillName.substring(1);
                        }
                        System.out.println("Search Text 2   "+text);
                        if (skill1_text.equalsIgnoreCase("#")){
                            String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(SearchActivityDisplayUser.this) + "/?tag="+Uri.encode(skillName);
                            searchUrl = url;
                            API.sendRequestToServerGET(context, url,API.SKILL_DEV);
                            System.out.println("Skill Url2#   "+url);

                            no_data.setVisibility(View.GONE);
                            llLoading.setVisibility(View.VISIBLE);
                            userObjects.clear();
                        } else {
                            String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(SearchActivityDisplayUser.this) + "/"+Uri.encode(text);
                            searchUrl = url;
                            API.sendRequestToServerGET(context, url,API.SKILL_DEV);
                            System.out.println("Skill Url2   "+url);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list is cleared after the request is sent, and the loading view stays
                    // visible until a first-page reply hides it.
                    no_data.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    userObjects.clear();
                }
                return false;
            }
        });
    }

    /**
     * Unlike SearchActivity, nothing is refetched on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replies of both kinds are matched against searchUrl. A reply that lacks RP_URL, or any other
     * key read here, throws into the catch and is only printed.
     */
    public void getResponse(JSONObject object, int index) {
        try {
            Log.e("response", object.toString());
            if (!object.getString("RP_URL").equals(searchUrl)) return;
            if (index == 0 && object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                if (object.has("errors")) {
                    Snackbar.make(rvUserList, Utils.getErrorMessage(object), Snackbar.LENGTH_SHORT).show();
                } else if (object.has("success")) {
                    if (!logged) {
                        Utils.logEvent("Skill_dev_search", new Bundle(), this);
                        logged = true;
                    }
                    // llLoading is hidden only when the SKILL_DEVS array is present, and no_data
                    // is shown when that array is empty. The new adapter is kept in adapter for
                    // later page replies.
                    if (object.has(SKILL_DEVS)) {
                        JSONArray array = object.getJSONArray(SKILL_DEVS);
                        userObjects.clear();
                        userObjects.addAll(Utility.getDisplayUserObjects(array));
                        llLoading.setVisibility(View.GONE);
                        adapter = getAdapter();
                        rvUserList.setAdapter(adapter);
                        if(userObjects.size()==0){
                            no_data.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    Snackbar.make(rvUserList, Utils.getErrorMessage(object), Snackbar.LENGTH_SHORT).show();
                }
            }
            if (index == 1) {
                // Cleared first so that a scroll to the bottom can load again, unless an empty
                // page below sets it back.
                flag_loading = false;
                rvUserList.removeFooterView(footerView);
                if (object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("errors")) {
                        Snackbar.make(rvUserList, Utils.getErrorMessage(object), Snackbar.LENGTH_SHORT).show();
                    } else if (object.has("success")) {
                        if (object.has(SKILL_DEVS)) {
                            JSONArray array = object.getJSONArray(SKILL_DEVS);
                            ArrayList<DisplayUserObject> userObjects1 = Utility.getDisplayUserObjects(array);
                            userObjects.addAll(userObjects1);
                            llLoading.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                            // An empty page ends loading for this query; only a text change clears
                            // the flag again.
                            if (userObjects1.size() == 0) {
                                flag_loading = true;
                            }
                        }
                    } else {
                        Snackbar.make(rvUserList, Utils.getErrorMessage(object), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a list adapter whose rows are inflated fresh on every call, without reusing
     * convertView. A failure while binding, such as a null avatar, is printed, and the partly
     * filled row is still returned.
     */
    private MyListAdapter getAdapter() {
        return new MyListAdapter(userObjects, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                View convertView1 = getLayoutInflater().inflate(R.layout.skill_dev_item, parent, false);

                ImageView imageView = convertView1.findViewById(R.id.ivSkillDevImage);
                TextView tvSkillDevName = convertView1.findViewById(R.id.tvSkillDevName);
                TextView tvSkillDevCount = convertView1.findViewById(R.id.tvSkillDevCount);
                TextView tvSkillDevSummery = convertView1.findViewById(R.id.tvSkillDevSummery);

                try {
                    DisplayUserObject displayUserObject = userObjects.get(position);

                    // Double spaces collapse when a name part is empty: "A", "" and "B" join as "A
                    // B" and are shown as "A B".
                    tvSkillDevName.setText((displayUserObject.getFirstName() + " " + displayUserObject.getMiddleName() + " " + displayUserObject.getLastName()).replaceAll("  "," "));
                    tvSkillDevSummery.setText("" + displayUserObject.getCity());
                    String likeText = getString(R.string.like_btn_text);
                    String commentText = getString(R.string.comment_btn_text);

                    // Shown as "<likes> <like text> · <comments> <comment text>", with both labels
                    // taken from string resources.
                    tvSkillDevCount.setText(displayUserObject.getLikes_count()+" "+likeText+" \u00b7 "+displayUserObject.getComments_count()+" "+commentText);

                    String imageUrl = API.imageUrl + displayUserObject.getAvatar().trim();

                    // AQuery loads the avatar with memory and file caching, a target width of 300
                    // and ic_user as the fallback.
                    new AQuery(SearchActivityDisplayUser.this).id(imageView).image(
                            imageUrl, true,
                            true, 300,
                            R.drawable.ic_user);
                    convertView1.setOnClickListener(getItemClickListener(displayUserObject));
                }catch (Exception e){
                    e.printStackTrace();
                }


                return convertView1;
            }
        });

    }

    /**
     * Sends the whole row object to OrganizationActivity as a Gson JSON string under "data".
     */
    private View.OnClickListener getItemClickListener(DisplayUserObject displayUserObject) {
        return view -> {
            Intent intent = new Intent(SearchActivityDisplayUser.this, OrganizationActivity.class);
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(displayUserObject));
            startActivity(intent);
        };
    }
}
