/*
 * Shows one group's header (logo, name, summary, member count, category) above a tabbed pager of
 * member lists, and lets the user join, leave, change the logo or edit the summary. What the user
 * can do depends on the group role and membership status read from the launching intent. onCreate
 * binds the views, loads the bundle into the static member lists and the group, registers a
 * receiver that keeps the header and those lists in step with in-app group broadcasts, and then
 * builds the pager from the role. Edits and join or leave requests go through API, and getResponse
 * applies each reply by requestType, re-running init to redraw the join area. Role "0" unlocks the
 * editing controls, and role "1" trims the pager to its first page.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.MyPagerAdapter;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.ConvertBitmap;
import com.obriren.kotumb.app.Utility.ImgeCroper.Crop;
import com.obriren.kotumb.app.Utility.PermissionsUtils;
import com.obriren.kotumb.app.Utility.RotateImageCode;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.ProgressBar;
import com.obriren.kotumb.app.fragments.MembersFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupInfoActivity extends AppCompatActivity implements View.OnClickListener, IPickResult {

    /**
     * onActivityResult treats results carrying this request code as crop output from beginCrop and
     * hands any other code to the superclass.
     */
    public static final int REQUEST_CROP = 6709;
    /**
     * Created by serviceCall for each edit request and dismissed in getResponse when the reply
     * arrives.
     */
    ProgressBar progressBar = null;
    /**
     * Holds the latest cropped logo as a PNG data URI, built in onActivityResult and posted as the
     * logo field.
     */
    String logo = "";
    /**
     * Static lists shared outside this instance: init replaces them with the lists from the
     * launching bundle, and the broadcast receiver adds, removes and replaces entries as group
     * events arrive. Because they are static, they outlive this activity until the next launch
     * overwrites them.
     */
    public static List<GroupMembers> members = new ArrayList<>();
    public static List<GroupMembers> member_requested = new ArrayList<>();
    public static List<GroupMembers> member_invited = new ArrayList<>();
    public static List<GroupMembers> member_blocked = new ArrayList<>();
    @BindView(R.id.ivGroupImage)
    ImageView ivGroupImage;
    @BindView(R.id.tvGroupName)
    TextView tvGroupName;
    @BindView(R.id.tvGroupSummary)
    TextView tvGroupSummary;
    @BindView(R.id.tvGroupCategory)
    TextView tvGroupCategory;
    @BindView(R.id.lladdMembers)
    LinearLayout lladdMembers;
    @BindView(R.id.fabChangeImage)
    FloatingActionButton fabChangeImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.llJoinGroup)
    RelativeLayout llJoinGroup;
    @BindView(R.id.tvGroupMembers)
    TextView tvGroupMembers;
    @BindView(R.id.llGroupAbout)
    LinearLayout llGroupAbout;
    @BindView(R.id.ivEditGroupAbout)
    ImageView ivEditGroupAbout;
    @BindView(R.id.join_title)
    TextView join_title;
    /**
     * One MembersFragment per list, each told which list to show by the status argument from
     * setArguments: 2 members, 4 invited, 1 requested, 3 blocked.
     */
    public MembersFragment membersFragment, invitedMembersFragment, requestedMembersFragment, blockedMembersFragment;
    @BindView(R.id.leave_group_btn)
    TextView leave_group_btn;

    Context context;
    /**
     * Replaced by the bundle's group in init unless ignore is set; the receiver and the reply
     * handler change its fields in place.
     */
    public Group group = new Group();
    /**
     * Kept from onCreateOptionsMenu so a later role change can reveal the edit action; it is null
     * until the menu is built, which the role-update branch checks.
     */
    MenuItem editGroup = null;
    Bundle bundle;
    int type = 0;
    private LinearLayoutManager linearLayoutManager;
    private BroadcastReceiver receiver;
    PopupWindow popupWindow;
    AlertDialog titleAlert;

    /**
     * Order matters: views must be bound before init fills them, and init must read the bundle and
     * group before setupViewPager, whose fragment arguments and page set depend on bundle and
     * group.role.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        ButterKnife.bind(this);
        initToolbar();
        init();
        setClickListener();
        setBroadCast();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Title and fragment pairs in pager order; setLimitations removes entries from this same list
     * by index.
     */
    ArrayList<Pair<String, Fragment>> fragments = new ArrayList<>();
    /**
     * Static handle to the live instance, set when the pager is built and cleared in onDestroy
     * only while it still points at this instance, so destroying an older instance does not clear
     * a newer one.
     */
    public static GroupInfoActivity groupInfoActivity;

    /**
     * Builds four MembersFragment pages in a fixed order, gives the adapter the shared fragments
     * list and links the tabs to the pager. The role then decides whether the pager is cut down or
     * gets a listener that refreshes pages.
     */
    private void setupViewPager() {
        groupInfoActivity = this;

        membersFragment = new MembersFragment();
        setArguments(membersFragment, 2);
        fragments.add(new Pair<>("Group Members", membersFragment));

        invitedMembersFragment = new MembersFragment();
        setArguments(invitedMembersFragment, 4);
        fragments.add(new Pair<>("Invited Members", invitedMembersFragment));

        requestedMembersFragment = new MembersFragment();
        setArguments(requestedMembersFragment, 1);
        fragments.add(new Pair<>("Group Requests", requestedMembersFragment));

        blockedMembersFragment = new MembersFragment();
        setArguments(blockedMembersFragment, 3);
        fragments.add(new Pair<>("Blocked Members", blockedMembersFragment));

        MyPagerAdapter adapter = new MyPagerAdapter(fragments, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 10 exceeds the four pages, so every member page stays created while the user
        // swipes between them.
        pager.setOffscreenPageLimit(10);
        tab.setupWithViewPager(pager);

        // Role "1" trims the pager to the members page, while other roles keep all four pages and
        // refresh each page's fragment every time it is selected.
        if (group.role.equalsIgnoreCase("1")) {
            setLimitations(adapter);
        } else {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions follow the order the pages were added above: 0 members, 1 invited,
                    // 2 requested, 3 blocked.
                    if (position == 0) {
                        membersFragment.refresh();
                    }
                    if (position == 1) {
                        invitedMembersFragment.refresh();
                    }
                    if (position == 2) {
                        requestedMembersFragment.refresh();
                    }
                    if (position == 3) {
                        blockedMembersFragment.refresh();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Removes tabs and fragment entries by index until only the first page is left. With four
     * entries [members, invited, requested, blocked], removing index 1 gives [members, requested,
     * blocked], removing index 2 gives [members, requested], and removing index 1 again gives
     * [members]. The fragments list gets the same three removals, then the adapter is set again
     * and the tabs are re-linked with one offscreen page.
     */
    public void setLimitations(MyPagerAdapter adapter) {
        tab.removeTabAt(1);
        tab.removeTabAt(2);
        tab.removeTabAt(1);
        fragments.remove(1);
        fragments.remove(2);
        fragments.remove(1);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);
        tab.setupWithViewPager(pager);
        tab.setSelectedTabIndicatorColor(Color.rgb(245, 106, 49));
    }

    /**
     * Packs the list status with the group's role, id and the image base URL into the fragment's
     * arguments. It must run after init has set bundle, or bundle.getString throws.
     */
    private void setArguments(MembersFragment fragment, int status) {
        String baseUrl = bundle.getString("img_base_url");
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putString("role", group.role);
        args.putString("group_id", group.groupId);
        args.putString("baseUrl", baseUrl);
        fragment.setArguments(args);
    }

    /**
     * Reads the launch bundle, fills the static lists and the group, draws the header and shows or
     * hides controls by role and membership. Any exception, such as a missing BUNDLE extra, is
     * caught and printed, which leaves the views partly set. getResponse calls this method again
     * after join and leave replies to redraw the join area.
     */
    private void init() {
        try {
            context = this;

            // The launching intent must carry a bundle under the BUNDLE key; type falls back to 0
            // when absent.
            bundle = getIntent().getBundleExtra("BUNDLE");
            type = bundle.getInt("type", 0);
            // The bundle's lists replace the static ones outright, and the casts expect each extra
            // to hold an ArrayList.
            members = (ArrayList<GroupMembers>) bundle.getSerializable("group_members");
            member_requested = (ArrayList<GroupMembers>) bundle.getSerializable("group_members_requested");
            member_blocked = (ArrayList<GroupMembers>) bundle.getSerializable("group_members_blocked");
            member_invited = (ArrayList<GroupMembers>) bundle.getSerializable("group_members_invited");
            Log.e("members list", "" + members.size());

            // When ignore is true (only during the init call that follows a leave reply), the
            // group already held, with its updated status, is kept instead of being reloaded from
            // the bundle.
            if (!ignore) {
                group = (Group) bundle.getSerializable("group");
            }
            setImageText();
            // Role "0" gets the image button, the add-members row and an about section that opens
            // the summary editor when tapped.
            if (group.role.trim().equalsIgnoreCase("0")) {
                fabChangeImage.show();
                lladdMembers.setVisibility(View.VISIBLE);
                ivEditGroupAbout.setVisibility(View.VISIBLE);
                llGroupAbout.setOnClickListener(this);
            } else {
                lladdMembers.setVisibility(View.GONE);
                ivEditGroupAbout.setVisibility(View.GONE);
            }

            // Derives the status from the lists. If the current user is among the requested
            // members, status becomes "1", and if among the invited ones, "4". The invited scan
            // runs second, so it wins when the user is in both lists. The scan is skipped when
            // ignore is set, so the status set by a leave is not undone.
            if (!ignore) {
                for (GroupMembers member : member_requested) {
                    if (member.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(this))) {
                        group.status = "1";
                    }
                }
                for (GroupMembers member : member_invited) {
                    if (member.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(this))) {
                        group.status = "4";
                    }
                }
            }

            // For non-members the join row shows text matching the status: "1" requested, "4"
            // invited, and "0" or empty a join prompt. The leave button appears only for the first
            // two, and for invitations it is labelled as a decline.
            if (group.isMember.equalsIgnoreCase("0")) {
                llJoinGroup.setVisibility(View.VISIBLE);
                llJoinGroup.setOnClickListener(this);

                if (group.status.trim().equalsIgnoreCase("1")) {
                    join_title.setText(getResources().getString(R.string.group_requested_text));
                    leave_group_btn.setVisibility(View.VISIBLE);
                    leave_group_btn.setOnClickListener(this);
                } else if (group.status.trim().equalsIgnoreCase("4")) {
                    join_title.setText(getResources().getString(R.string.group_invited_text));
                    leave_group_btn.setVisibility(View.VISIBLE);
                    leave_group_btn.setText("Decline Request");
                    leave_group_btn.setOnClickListener(this);
                } else if (group.status.trim().equalsIgnoreCase("0") || group.status.trim().isEmpty()) {
                    join_title.setText(getResources().getString(R.string.group_join_text_long));
                    leave_group_btn.setVisibility(View.GONE);
                }
            } else {
                llJoinGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only around the init call made after a leave reply; see init.
     */
    private boolean ignore;

    /**
     * Loads the logo through AQuery from API.group_media plus the logo name, with memory and file
     * caching, a target width of 300 and ic_user as the fallback. It then fills the name, summary,
     * member count and category. The receiver calls it again after a group update.
     */
    void setImageText() {
        AQuery aq = new AQuery(this);
        aq.id(ivGroupImage).image(API.group_media + group.logo, true, true, 300, R.drawable.ic_user);
        tvGroupName.setText(group.groupName.trim());
        tvGroupSummary.setText(group.groupSummary.trim());
        tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));
        tvGroupCategory.setText(group.category_name);
    }

    /**
     * Registers a receiver for nine group actions. Every action except all_group_deleted carries a
     * group and is ignored unless that group's id equals this one's, compared trimmed and ignoring
     * case. Most branches then copy the admin and member counts and refresh the count text before
     * adjusting the static lists. The receiver is registered as not exported, so broadcasts from
     * other apps are not delivered, and it is unregistered in onDestroy.
     */
    private void setBroadCast() {
        try {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction().trim();
                    if (action.equalsIgnoreCase("group_updated")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {
                            // A group update copies the header fields, category, privacy and
                            // counts, then redraws the header through setImageText.
                            group.logo = g.logo;
                            group.groupName = g.groupName;
                            group.groupSummary = g.groupSummary;
                            group.category = g.category;
                            group.category_name = g.category_name;
                            group.privacy = g.privacy;
                            group.members_count = g.members_count;
                            group.admins_count = g.admins_count;
                            setImageText();
                        }
                    } else if (action.equalsIgnoreCase("group_invite")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {
                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));
                            // Invited users from the broadcast are appended to member_invited
                            // without any duplicate check.
                            ArrayList<GroupMembers> members = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                            int size1 = member_invited.size();
                            member_invited.addAll(members);
                            int newSize = member_invited.size();
                        }
                    } else if (action.equalsIgnoreCase("group_request")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {
                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));
                            // Requested users are appended to member_requested in the same way,
                            // also without a duplicate check.
                            ArrayList<GroupMembers> members = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                            int size1 = member_requested.size();
                            member_requested.addAll(members);
                            int newSize = member_requested.size();
                        }
                    } else if (action.equalsIgnoreCase("group_member_delete")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {

                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));


                            // status names the list the removed user was on, and userId identifies
                            // that user.
                            String status = intent.getStringExtra("status");
                            String userId = intent.getStringExtra("userId");

                            // When the removed user is the current one, the screen closes and no
                            // lists are touched.
                            if (userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(GroupInfoActivity.this))) {
                                //Current user deleted
                                finish();
                            } else {
                                List<GroupMembers> list = new ArrayList<>();
                                // Maps status to a list: "2" members, "3" blocked, "4" invited,
                                // "1" requested. Any other value leaves an empty local list, so
                                // nothing is removed.
                                if (status.trim().equalsIgnoreCase("2")) {
                                    list = members;
                                } else if (status.trim().equalsIgnoreCase("3")) {
                                    list = member_blocked;
                                } else if (status.trim().equalsIgnoreCase("4")) {
                                    list = member_invited;
                                } else if (status.trim().equalsIgnoreCase("1")) {
                                    list = member_requested;
                                }
                                // Removes only the first entry whose userId matches. For the
                                // blocked, invited and requested lists, the matching hide method
                                // runs if that removal emptied the list.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).userId.trim().equalsIgnoreCase(userId.trim())) {
                                        list.remove(i);
                                        if (status.trim().equalsIgnoreCase("2")) {
                                        } else if (status.trim().equalsIgnoreCase("3")) {
                                            if (list.size() <= 0)
                                                hideBlockLayout();
                                        } else if (status.trim().equalsIgnoreCase("4")) {
                                            if (list.size() <= 0)
                                                hideInviteLayout();
                                        } else if (status.trim().equalsIgnoreCase("1")) {
                                            if (list.size() <= 0)
                                                hideRequestLayout();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (action.equalsIgnoreCase("group_member_role_update")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {

                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));


                            // The first entry of the group_members extra is the member whose role
                            // changed, and only that entry is used.
                            List<GroupMembers> list = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");

                            for (int i = 0; i < members.size(); i++) {
                                if (list.get(0).userId.trim().equalsIgnoreCase(members.get(i).userId.trim())) {
                                    // When that member is the current user, the local role is
                                    // updated, and a role of "0" reveals the editing controls and
                                    // the menu's edit action.
                                    if (list.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(GroupInfoActivity.this).trim())) {
                                        group.role = list.get(0).role;
                                        if (group.role.trim().equalsIgnoreCase("0")) {
                                            fabChangeImage.show();
                                            lladdMembers.setVisibility(View.VISIBLE);
                                            ivEditGroupAbout.setVisibility(View.VISIBLE);
                                            llGroupAbout.setOnClickListener(GroupInfoActivity.this);
                                            if (editGroup != null)
                                                editGroup.setVisible(true);
                                        }
                                    }
                                    // Removing and re-adding at the same index keeps the member in
                                    // the same list position with the new role.
                                    members.remove(i);
                                    members.add(i, list.get(0));
                                    break;
                                }
                            }
                            if (list.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                                int s1 = member_blocked.size();
                                int s2 = member_invited.size();
                                int s3 = member_requested.size();
                            }
                        }
                    } else if (action.equalsIgnoreCase("group_member_accept")) {
                        // An accepted user is removed from the first list that holds them,
                        // searched in the order requested, blocked, invited. Every entry of
                        // group_members is then appended to members, whether or not a match was
                        // found. For example, a user found in member_requested is removed there,
                        // the blocked and invited searches are skipped because flag is already
                        // true, and the user is added to members.
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {
                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));
                            Log.e("test", "test");
                            List<GroupMembers> list = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                            boolean flag = false;
                            for (int i = 0; i < member_requested.size(); i++) {
                                if (list.get(0).userId.trim().equalsIgnoreCase(member_requested.get(i).userId.trim())) {
                                    member_requested.remove(i);
                                    if (member_requested.size() <= 0)
                                        hideRequestLayout();
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                if (member_blocked.size() == 0)
                                    hideBlockLayout();
                                for (int i = 0; i < member_blocked.size(); i++) {
                                    if (list.get(0).userId.trim().equalsIgnoreCase(member_blocked.get(i).userId.trim())) {
                                        member_blocked.remove(i);
                                        flag = true;
                                        if (member_blocked.size() <= 0)
                                            hideBlockLayout();
                                        break;
                                    }
                                }
                            }
                            if (!flag) {
                                for (int i = 0; i < member_invited.size(); i++) {
                                    if (list.get(0).userId.trim().equalsIgnoreCase(member_invited.get(i).userId.trim())) {
                                        member_invited.remove(i);
                                        flag = true;
                                        if (member_invited.size() <= 0)
                                            hideInviteLayout();
                                        break;
                                    }
                                }
                            }
                            members.addAll(list);
                        }
                    } else if (action.equalsIgnoreCase("group_member_block")) {
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {

                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));

                            List<GroupMembers> list = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");

                            // Blocking removes the user from members, closes the screen if that
                            // user is the current one, and appends the broadcast entries to
                            // member_blocked.
                            for (int i = 0; i < members.size(); i++) {
                                if (list.get(0).userId.trim().equalsIgnoreCase(members.get(i).userId.trim())) {
                                    members.remove(i);
                                    break;
                                }
                            }

                            if (list.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(GroupInfoActivity.this))) {
                                GroupInfoActivity.this.finish();
                            }

                            member_blocked.addAll(list);
                            int size = member_blocked.size();
                        }
                    } else if (action.equalsIgnoreCase("group_deleted")) {
                        // When this group is deleted, the counts are updated and the screen
                        // closes.
                        Group g = (Group) intent.getSerializableExtra("group");
                        if (group.groupId.trim().equalsIgnoreCase(g.groupId.trim())) {

                            group.admins_count = g.admins_count;
                            group.members_count = g.members_count;
                            tvGroupMembers.setText(group.members_count + " " + getResources().getString(R.string.group_member_text));

                            finish();
                        }
                    } else if (action.equalsIgnoreCase("all_group_deleted")) {
                        // This action is matched by category rather than group id: an open group
                        // whose category equals the broadcast's shows a popup and closes.
                        String category = intent.getStringExtra("category");

                        if (group.category.equalsIgnoreCase(category)) {
                            Utils.showPopup(GroupInfoActivity.this, getResources().getString(R.string.this_group_was_deleted));
                            finish();
                        }
                    }
                }
            };
            IntentFilter filters = new IntentFilter();
            filters.addAction("group_updated");
            filters.addAction("group_invite");
            filters.addAction("group_member_delete");
            filters.addAction("group_member_role_update");
            filters.addAction("group_member_accept");
            filters.addAction("group_member_block");
            filters.addAction("group_deleted");
            filters.addAction("group_request");
            filters.addAction("all_group_deleted");
            // ContextCompat applies the not-exported flag in a form that works on each platform
            // level.
            ContextCompat.registerReceiver(this, receiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver, drops the static instance reference only if it still points here,
     * and calls GroupInviteActivity.clearSelection before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (groupInfoActivity == this) {
            groupInfoActivity = null;
        }
        GroupInviteActivity.clearSelection();
        super.onDestroy();
    }

    private void setClickListener() {
        lladdMembers.setOnClickListener(this);
        fabChangeImage.setOnClickListener(this);
    }


    public void hideBlockLayout() {
    }

    /**
     * Called by the receiver once member_requested has run empty; clearing it leaves that list
     * empty.
     */
    public void hideRequestLayout() {
        member_requested.clear();
    }

    /**
     * Called by the receiver once member_invited has run empty; clearing it leaves that list
     * empty.
     */
    public void hideInviteLayout() {
        member_invited.clear();
    }

    /**
     * The edit action is shown only for role "0", and editGroup is stored so a later role update
     * can reveal it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit, menu);
        editGroup = menu.findItem(R.id.action_edit);
        if (group.role.trim().equalsIgnoreCase("0")) {
            editGroup.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens CreateGroupActivity with the current group and the URL stored in the bundle under
        // the group_img_base_url key.
        if (item.getItemId() == R.id.action_edit) {
            Intent i = new Intent(this, CreateGroupActivity.class);
            i.putExtra("group", group);
            i.putExtra("group_img_base_url", bundle.getString("group_img_base_url"));
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The summary dialog, kept in a field so its buttons can dismiss it.
     */
    AlertDialog changeGroupTitle;

    /**
     * Shows a dialog prefilled with the current summary. Confirm rejects blank input with an error
     * on the field. Otherwise, when online, it sends the group id, the summary and the privacy
     * setting through serviceCall, then updates the summary text and the group right away without
     * waiting for the reply, and finally hides the keyboard and closes the dialog.
     */
    private void ChangeSummeryPopup() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(GroupInfoActivity.this, R.style.AlertDialogCustom);
        final View mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_group_name, null);
        mBuilder.setView(mView);


        final EditText etTitle = (EditText) mView.findViewById(R.id.etTitle);
        etTitle.setText(group.groupSummary);
        // The cursor goes to the trimmed length, which is before any trailing spaces. setSelection
        // stays in bounds because the trimmed length never exceeds the full length.
        etTitle.setSelection(etTitle.getText().toString().trim().length());
        final TextInputLayout etTitleLayout = (TextInputLayout) mView.findViewById(R.id.etTitleLayout);

        final LinearLayout llYes = (LinearLayout) mView.findViewById(R.id.llYes);
        final LinearLayout llCancel = (LinearLayout) mView.findViewById(R.id.llCancel);
        TextView Pop_Title = (TextView) mView.findViewById(R.id.Pop_title);
        Pop_Title.setText(getResources().getString(R.string.create_group_edittext_group_about_hint));
        etTitle.setHint(getResources().getString(R.string.create_group_edittext_group_about_hint));
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clears any earlier error before validating again.
                    etTitleLayout.setErrorEnabled(false);
                    if (etTitle.getText().toString().trim().isEmpty()) {
                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(getResources().getString(R.string.select_group_summary_error_text));
                    } else {
                        if (Utility.isConnectingToInternet(GroupInfoActivity.this)) {
                            HashMap<String, Object> postdata = new HashMap();
                            postdata.put("groupid", "" + group.groupId);
                            postdata.put("groupSummary", "" + etTitle.getText().toString().trim());
                            postdata.put("privacy", group.privacy);
                            Log.e("input", "" + postdata);
                            serviceCall(postdata);
                            tvGroupSummary.setText(etTitle.getText().toString().trim());
                            group.groupSummary = etTitle.getText().toString().trim();
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                            changeGroupTitle.dismiss();
                        } else {
                            Snackbar.make(etTitleLayout, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                changeGroupTitle.dismiss();
            }
        });

        changeGroupTitle = mBuilder.create();
        changeGroupTitle.setCancelable(true);
        changeGroupTitle.show();
    }

    /**
     * Adds the current user id, shows a progress bar and posts the map to the edit endpoint;
     * getResponse dismisses the bar.
     */
    private void serviceCall(HashMap<String, Object> postData) {
        try {
            postData.put("userid", SharedPreferencesMethod.getUserId(this));
            progressBar = new ProgressBar(this);
            progressBar.show(getResources().getString(R.string.app_please_wait_text));
            API.sendRequestToServerPOST_PARAM(this, API.EDIT_GROUP, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful pick goes straight to cropping, and an error is shown both as a toast and as a
     * popup.
     */
    @Override
    public void onPickResult(PickResult r) {
        Log.e("TAG", "Result ");
        if (r.getError() == null) {
            beginCrop(r.getUri());
        } else {
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
            Utils.showPopup(GroupInfoActivity.this, r.getError().getMessage());
        }
    }

    /**
     * Crops to a square into kotumb_group.jpeg at the external storage root. The result comes back
     * to onActivityResult under REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        try {
            Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/kotumb_group.jpeg"));
            Crop.of(source, destination).asSquare().start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Results that are not OK are dropped before the request code is checked, so a cancelled crop
     * returns early just like any other request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CROP) {
            // The crop output is loaded, passed through ConvertBitmap.Mytransform and
            // RotateImageCode.rotateImage, and compressed at quality 100. PNG is lossless and
            // ignores that quality value.
            final Uri resultUri = Crop.getOutput(result);
            try {
                Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
                final Bitmap orientedBitmap = ConvertBitmap.Mytransform(selectedBitmap);
                Bitmap userImageBitmap = RotateImageCode.rotateImage(orientedBitmap, new File(Environment.getExternalStorageDirectory() + "/appy_celebration_temp.jpeg"));

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The image is encoded as PNG. The same bytes are written to
                // temp2.jpeg and then Base64-encoded for upload.
                userImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byte[] logo_bytes = bytes.toByteArray();

                // Any older temp2.jpeg is deleted so the new bytes go into an empty file.
                File destination = new File(Environment.getExternalStorageDirectory() + File.separator + "temp2.jpeg");
                if (destination.exists()) {
                    destination.delete();
                }
                destination.createNewFile();
                FileOutputStream fo;
                fo = new FileOutputStream(destination);
                try {
                    fo.write(logo_bytes);
                } finally {
                    // Closing in finally releases the stream even when the write fails.
                    fo.close();
                }

                // The preview is decoded back from the written file. If decoding returns null, the
                // logo is neither shown nor sent.
                Bitmap logo_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "temp2.jpeg");
                if (logo_bitmap != null) {
                    try {
                        ivGroupImage.setImageBitmap(logo_bitmap);
                        ivGroupImage.setVisibility(View.VISIBLE);
                        // NO_WRAP keeps the Base64 text on one line, so the data URI contains no
                        // line breaks.
                        logo = "data:image/png;base64," + Base64.encodeToString(logo_bytes, Base64.NO_WRAP);
                        // Without a connection the preview stays on screen but nothing is sent,
                        // and a snackbar reports the missing connection.
                        if (Utility.isConnectingToInternet(GroupInfoActivity.this)) {
                            HashMap<String, Object> postdata = new HashMap();
                            postdata.put("groupid", "" + group.groupId);
                            postdata.put("logo", "" + logo);
                            postdata.put("privacy", group.privacy);
                            Log.e("input", "" + postdata);
                            serviceCall(postdata);
                        } else {
                            Snackbar.make(ivGroupImage, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * One handler serves every registered view. The join row acts only when status is "0" or
     * empty, so tapping it for a requested or invited group does nothing. The leave button both
     * withdraws a request and declines an invitation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabChangeImage:
                GelleryOrCameraPopup();
                break;

            case R.id.leave_group_btn:
                leaveGroup();
                break;

            case R.id.llGroupAbout:
                ChangeSummeryPopup();
                break;

            case R.id.llJoinGroup:
                try {
                    if (group.status.equalsIgnoreCase("0") || group.status.equalsIgnoreCase("")) {
                        joinGroup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lladdMembers:
                Intent intent = new Intent(this, GroupInviteActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts a join request with role "1" for the current user, logs the join event and shows the
     * loading dialog that getResponse hides. getResponse's requestType 1 branch, commented as the
     * join case, sets status "1" and reruns init.
     */
    private void joinGroup() {
        try {
            HashMap<String, Object> postdata = new HashMap();
            postdata.put("groupid", "" + group.groupId);
            postdata.put("userid", "" + SharedPreferencesMethod.getUserId(this));
            postdata.put("role", "1");
            API.sendRequestToServerPOST_PARAM(this, API.GROUP_JOIN_REQUEST, postdata);
            Utils.logEventGroupJoinRequest(this, group.groupId);
            Utility.showLoading(this, "Please wait");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the removal as a GET with the group id and the current user id as path segments under
     * GROUP_DELETE_MEMBER, passing that constant again as the request tag. getResponse's
     * requestType 2 branch is the leave case.
     */
    private void leaveGroup() {
        try {
            HashMap<String, Object> postdata = new HashMap();
            postdata.put("groupid", "" + group.groupId);
            postdata.put("userid", "" + SharedPreferencesMethod.getUserId(this));
            postdata.put("role", "0");
            API.sendRequestToServerGET(this, API.GROUP_DELETE_MEMBER + group.groupId + "/" + SharedPreferencesMethod.getUserId(this), API.GROUP_DELETE_MEMBER);
            Utility.showLoading(this, "Please wait");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AlertDialog alert;

    /**
     * Builds the image picker with gallery and camera options, a maximum size of 500 and the
     * library's own dialog instead of the system one. The picked image reaches onPickResult.
     */
    public void GelleryOrCameraPopup() {
        try {
            PickSetup setup = new PickSetup();
            setup.setTitle(getResources().getString(R.string.select_option_message_for_selecting_group_image));
            setup.setTitleColor(getResources().getColor(R.color.textColor));
            setup.setProgressText(getResources().getString(R.string.app_please_wait_text));
            setup.setProgressTextColor(getResources().getColor(R.color.textColor));
            setup.setCancelText(getResources().getString(R.string.cancel_btn_text));
            setup.setCancelTextColor(getResources().getColor(R.color.colorPrimary));
            setup.setButtonTextColor(getResources().getColor(R.color.textColor));
            setup.setDimAmount(.3f);
            setup.setFlip(true);
            setup.setMaxSize(500);
            setup.setPickTypes(EPickType.GALLERY, EPickType.CAMERA);
            setup.setCameraButtonText(getResources().getString(R.string.app_camera_btn_text));
            setup.setGalleryButtonText(getResources().getString(R.string.app_gallery_btn_text));
            setup.setButtonOrientationInt(LinearLayoutCompat.HORIZONTAL);
            setup.setSystemDialog(false);
            setup.setGalleryIcon(R.mipmap.gallery_colored);
            setup.setCameraIcon(R.mipmap.camera_colored);
            setup.setIconGravityInt(Gravity.LEFT);
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                    PickImageDialog.build(setup)
                            .setOnPickResult(this)
                            .show(this);
                } else {
                    PickImageDialog.build(setup)
                            .setOnPickResult(this)
                            .show(this);
                }
            } else {
                PickImageDialog.build(setup)
                        .setOnPickResult(this)
                        .show(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 2 reopens the picker once every requested permission is granted, and other
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                boolean allPermissionsGranted = PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults);
                if (allPermissionsGranted) {
                    GelleryOrCameraPopup();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Hides both loading indicators, then acts only when RP_MESSAGE is ALL_OKAY and the reply
     * contains success. requestType 0 stores the returned logo name in Constants.logo and reloads
     * the image, while 2 (leave) and 1 (join) set the status and rerun init. Replies containing
     * errors show their message, and anything else, including a different RP_MESSAGE, shows the
     * no-internet text. Parse failures are caught and printed.
     */
    public void getResponse(JSONObject response, int requestType) {
        try {
            Utility.hideLoading();
            if (progressBar != null)
                progressBar.dismiss();
            Log.e("output logo---", "" + response);
            if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (response.has("success")) {
                    if (requestType == 0) {
                        if (response.has("group")) {
                            Constants.logo = response.getJSONObject("group").getString("logo");
                            AQuery aq = new AQuery(this);
                            aq.id(ivGroupImage).image(API.group_media + Constants.logo, true, true, 300, R.drawable.ic_user);
                        }
                    } else if (requestType == 2) {
                        //leave group
                        group.status = "0";
                        // ignore stops init from reloading the group from the bundle and
                        // re-deriving the status from the lists, which would undo the "0" just
                        // set. It is cleared right after, so later init calls behave normally.
                        ignore = true;
                        init();
                        ignore = false;
                    } else if (requestType == 1) {
                        //join group
                        group.status = "1";
                        init();
                    }
                } else if (response.has("errors")) {
                    Snackbar.make(lladdMembers, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    Snackbar.make(lladdMembers, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                            .show();
                }
            } else {
                Snackbar.make(lladdMembers, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
