/*
 * Runs the home tab: it inflates a grid of tiles, binds them with ButterKnife, and sends each tap
 * to an activity, to a fragment pushed through mFragmentNavigation, or to a method on the hosting
 * HomeScreenActivity. The profile, invitation and job badges are read from SharedPreferencesMethod
 * when the view is built. Two GET requests go out through API.sendRequestToServerGET_FRAGMENT with
 * this fragment passed in: suggested users when the view is created, and reward history on every
 * resume. getResponse handles replies by request type, either filling the horizontal suggestion
 * list or opening a points dialog whose OK button sends a popup-read request.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobFairActivity;
import com.obriren.kotumb.app.Activity.MainActivity;
import com.obriren.kotumb.app.Activity.RewardsActivity;
import com.obriren.kotumb.app.Activity.SearchActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.UtoboActivity;
import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so most tiles share the single onClick switch keyed on view id.
 * The videos, utobo and connections tiles get their own anonymous listeners instead, each with a
 * connectivity check.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.llProfile)
    LinearLayout llProfile;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.layout_search)
    CardView layoutSearch;
    @BindView(R.id.llInvite)
    LinearLayout llInvite;
    @BindView(R.id.llvideos)
    LinearLayout llvideos;
    @BindView(R.id.llutobo)
    LinearLayout llutobo;
    @BindView(R.id.llconnections)
    LinearLayout llconnections;
    @BindView(R.id.lljobfair)
    LinearLayout lljobfair;
    @BindView(R.id.llNotepad)
    LinearLayout llNotepad;
    @BindView(R.id.llJobs)
    LinearLayout llJobs;
    @BindView(R.id.llFvrts)
    LinearLayout llFvrts;
    @BindView(R.id.llGovLink)
    LinearLayout llGovLink;
    @BindView(R.id.llSurvey)
    LinearLayout llSurvey;
    @BindView(R.id.llSkillDev)
    LinearLayout llSkillDev;
    @BindView(R.id.llAwards)
    LinearLayout llAwards;
    /**
     * This is a different tile from llJobs: it calls openJobsFragment, while llJobs goes to
     * openGroupsFragment.
     */
    @BindView(R.id.layout_jobs)
    LinearLayout layout_jobs;
    @BindView(R.id.llFinance)
    LinearLayout llFinance;
    @BindView(R.id.tvProfileCount)
    public TextView tvProfileCount;
    @BindView(R.id.tvInviteCount)
    TextView tvInviteCount;
    @BindView(R.id.tvJobCount)
    TextView tvJobCount;
    @BindView(R.id.rvSugUserList)
    RecyclerView rvSugUserList;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Tapping this opens ConnectionsActivity with the SUGGESTION extra set to true.
     */
    @BindView(R.id.rlYouMayKnow)
    RelativeLayout rlYouMayKnow;

    /**
     * Rebuilt from scratch on each reqType 0 reply, and it always ends with a null entry appended
     * after the parsed users.
     */
    List<User> users;
    /**
     * A new adapter replaces this one on every suggestion reply; the existing one is never updated
     * in place.
     */
    UserRecyclerViewAdapter userRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private String post_earn_points = "";
    /**
     * Either found by tag in the child fragment manager or created and added in onCreateView, so
     * at most one copy sits in frag_notification.
     */
    public NotificationFragment fragment;
    private Boolean is75ProfileComplete;

    /**
     * Language code read from preferences in onCreate and applied through changeLocale.
     */
    private String languageToLoad = "";
    Locale locale;
    /**
     * changeLocale overwrites this field with a new Configuration, so the initial value is not
     * what reaches the resources.
     */
    Configuration config = new Configuration();

    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is switched here, before onCreateView inflates the layout, so strings
        // resolved during inflation and in later getString calls use the saved language.
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(getContext());
        changeLocale(languageToLoad);
        setHasOptionsMenu(true);

    }


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();


        // Because this runs on every resume, a reward whose read_notification in the reply is
        // still null or 0 shows its dialog again each time the user returns to this screen.
        ApiCallForRewardHistory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_tab, container, false);
        // Binding must happen before setOnClickListner and the set*Text calls below, since all of
        // them touch bound views.
        ButterKnife.bind(this, view);
        setOnClickListner();
        //set profile Strength
        setProfileText("" + SharedPreferencesMethod.getString(getActivity(),
                "profileStrength"));
        // An empty stored value produces an empty string here, which the setter uses to hide that
        // badge.
        setInviteText("" + SharedPreferencesMethod.getString(getActivity(),
                "invitations_count"));
        setJobText("" + SharedPreferencesMethod.getString(getActivity(),
                "job_count"));
        ((HomeScreenActivity) getActivity())
                .updateToolbarTitle(getResources().getString(R.string.header_main_menu_option1));
        // Only sends the request; the suggestion list is filled later, when getResponse is called
        // with reqType 0.
        getSuggestions();

        Log.d("check", "HomeFragment opened");


        // embedded notification list, added only once per child fragment manager
        FragmentManager fragmentManager = getChildFragmentManager();
        // After a configuration change the child fragment manager restores the fragment it added
        // earlier, so looking it up by tag first keeps a second copy from being added.
        fragment = (NotificationFragment) fragmentManager.findFragmentByTag("myFragmentTag");

        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new NotificationFragment();
            Bundle args = new Bundle();
            args.putBoolean("hide", true);
            // Arguments are attached before the add so they are saved and restored together with
            // the fragment.
            fragment.setArguments(args);
            fragmentTransaction.add(R.id.frag_notification, fragment, "myFragmentTag");
            // commit is asynchronous, so the child fragment is attached after this method returns.
            fragmentTransaction.commit();

            ((HomeScreenActivity) getActivity())
                    .updateToolbarTitle(getResources().getString(R.string.header_main_menu_option1));

        }

        return view;
    }

    private void getSuggestions() {
        // When offline this returns without any message and leaves the suggestion list as it was.
        if (!Utility.isConnectingToInternet(getActivity())) {
            return;
        }
        String Userid = SharedPreferencesMethod.getUserId(getActivity());
        System.out.println("Suggestion User In Home   " + API.SUGGESTION_USERS + 0 + "/?userid=" + Userid + " " + API.SUGGESTION_USERS);
        // The URL is the SUGGESTION_USERS base, then a literal 0, then the user id as a query
        // parameter, for example base + "0/?userid=42". The base string is also passed as the
        // request key.
        API.sendRequestToServerGET_FRAGMENT(this.getActivity(), this, API.SUGGESTION_USERS + 0 + "/?userid=" + Userid, API.SUGGESTION_USERS);
    }

    /**
     * Unlike getSuggestions, an offline device gets a short Snackbar here. Otherwise it requests
     * REWARD_HISTORY + userId + "/0", for example base + "42/0". Any exception is caught and only
     * printed, including one from getActivity() returning null when the fragment is detached.
     */
    private void
    ApiCallForRewardHistory() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;

            }
            String Userid = "";
            Userid = SharedPreferencesMethod.getUserId(getContext());
            String url = API.REWARD_HISTORY + Userid + "/" + 0;
            API.sendRequestToServerGET_FRAGMENT(getContext(), this, url, API.REWARD_HISTORY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to POPUP_READ + "/" + rewardId + "/" + rewardType, for example base +
     * "/17/profile_reward". It is called only from the points dialog's OK button, and when offline
     * it shows the Snackbar and sends nothing.
     */
    private void ApiCallForPopUpRead(String rewardId, String rewardType) {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;

            }
            String Userid = "";
            Userid = SharedPreferencesMethod.getUserId(getContext());
            String url = API.POPUP_READ + "/" + rewardId + "/" + rewardType;
            API.sendRequestToServerGET_FRAGMENT(getContext(), this, url, API.POPUP_READ);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind, because every listener is attached to a bound view.
     */
    private void setOnClickListner() {
        llProfile.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llJobs.setOnClickListener(this);
        llFinance.setOnClickListener(this);
        llSkillDev.setOnClickListener(this);
        llAwards.setOnClickListener(this);
        rlYouMayKnow.setOnClickListener(this);
        llNotepad.setOnClickListener(this);
        llFvrts.setOnClickListener(this);
        llGovLink.setOnClickListener(this);
        llSurvey.setOnClickListener(this);
        layout_jobs.setOnClickListener(this);
        // The anonymous listener set on llconnections further down replaces this one, so taps on
        // that tile push ConnectionFragment and never reach onClick.
        llconnections.setOnClickListener(this);
        lljobfair.setOnClickListener(this);

        // These three tiles check connectivity through isNetworkAvailable before navigating, and
        // show a popup instead when offline.
        llvideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent i = new Intent(getActivity(), ShowVideos.class);
                    i.putExtra("tab", "0");
                    startActivity(i);
                } else {
                    // The message is a fixed English literal rather than a string resource, so
                    // changeLocale does not affect it.
                    Utils.showPopup(getActivity(), "Please check your internet connection");
                }
            }
        });

        llutobo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent i = new Intent(getActivity(), UtoboActivity.class);
                    startActivity(i);
                } else {
                    Utils.showPopup(getActivity(), "Please check your internet connection");
                }
            }
        });

        llconnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    ConnectionFragment fragment = new ConnectionFragment();
                    mFragmentNavigation.pushFragment(fragment);
                } else {
                    Utils.showPopup(getActivity(), "Please check your internet connection");
                }
            }
        });
    }

    /**
     * A public way to trigger the llJobs tile from code; the click goes through onClick to
     * openGroupsFragment. The null check makes it do nothing while views are unbound.
     */
    public void performGroupClick() {
        if (llJobs != null)
            llJobs.performClick();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id. Ids without a case, such as llvideos, llutobo and llconnections,
        // do nothing here.
        switch (view.getId()) {
            case R.id.layout_jobs:
                ((HomeScreenActivity) getActivity()).openJobsFragment();
                break;
            case R.id.layout_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.llAwards:
                Intent rewards = new Intent(getActivity(), RewardsActivity.class);
                // Passes whatever value Utils.rewardPoints holds at the moment of the tap.
                rewards.putExtra("CURRENT_POINT", Utils.rewardPoints);
                startActivity(rewards);
                break;

            case R.id.llFinance:
                Utility.ComingSoonPopup(getActivity());
                break;

            case R.id.llProfile:
                Log.e("HOME", "Click works");
                mFragmentNavigation.pushFragment(new MeFragment());
                break;

            case R.id.llInvite:
                ((HomeScreenActivity) getActivity()).openInviteFragment();
                break;

            case R.id.llSkillDev:
                ((HomeScreenActivity) getActivity()).openSkillDevlFragment();
                break;

            case R.id.rlYouMayKnow:
                Intent intent = new Intent(getActivity(), ConnectionsActivity.class);
                intent.putExtra("SUGGESTION", true);
                getActivity().startActivity(intent);
                break;

            case R.id.llNotepad:
                // Notepad, favourites and links are pushed onto the fragment navigation stack
                // instead of being opened as activities.
                mFragmentNavigation.pushFragment(new NotepadFragment());
                break;

            case R.id.llFvrts:
                mFragmentNavigation.pushFragment(new FavrtLinksFragment());
                break;

            case R.id.llGovLink:
                mFragmentNavigation.pushFragment(new LinksFragment());
                break;

            case R.id.llSurvey:
                // Only the string 1, compared ignoring case, opens the survey; any other value
                // shows the eligibility popup.
                if (Utils.canTakeSurvey.equalsIgnoreCase("1"))
                    startActivity(new Intent(getActivity(), MainActivity.class));
                else
                    Utils.showPopup(getActivity(), "You will earn Rs 10 for qualified reply of survey - IF\n" +
                            "-    At least your Personal Profile with Picture and Education qualification is complete\n" +
                            "-    You are connected to at least 10  people\n" +
                            "-    You are connected to at least 2 groups");

                break;

            case R.id.llJobs:
                ((HomeScreenActivity) getActivity()).openGroupsFragment();
                break;

            case R.id.lljobfair:
                startActivity(new Intent(getActivity(), JobFairActivity.class));
                break;


        }
    }


    /**
     * Shows the profile badge, or hides it for an empty string. When the text contains 100, for
     * example "100" or "100%", llProfile is removed from linear and added again, which moves it to
     * the last position among linear's children. The null check lets this be called before binding
     * or after unbind.
     */
    public void setProfileText(String text) {
        try {
            if (tvProfileCount != null) {
                tvProfileCount.setText(text);
                if (text.isEmpty()) {
                    tvProfileCount.setVisibility(View.GONE);
                } else {
                    tvProfileCount.setVisibility(View.VISIBLE);
                    if (text.contains("100")) {
                        linear.removeView(llProfile);
                        linear.addView(llProfile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same show and hide rule as setProfileText, without reordering and without
     * catching exceptions.
     */
    public void setInviteText(String text) {
        if (tvInviteCount != null) {
            tvInviteCount.setText(text);
            if (text.isEmpty()) {
                tvInviteCount.setVisibility(View.GONE);
            } else {
                tvInviteCount.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setJobText(String text) {
        if (tvJobCount != null) {
            tvJobCount.setText(text);
            if (text.isEmpty()) {
                tvJobCount.setVisibility(View.GONE);
            } else {
                tvJobCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles a JSON reply by request type: 0 builds the suggestion list, 1 scans reward points
     * for unread entries, and 2 is only logged. Any exception is caught and printed, including one
     * from getString on a missing key. For reqType 0 that can leave the progress bar hidden but no
     * adapter set.
     */
    public void getResponse(JSONObject response, int reqType) {
        try {
            if (reqType == 0) {
                progressBar.setVisibility(View.GONE);
                // The list is created before the status check, so a failed reply still ends up
                // with a list holding only the null entry added below.
                users = new ArrayList<>();

                // Users are parsed only when RP_MESSAGE equals ALL_OKAY ignoring case, there is no
                // errors key, and both success and results are present.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                        && !response.has("errors") && response.has("success")
                        && response.has("results")) {

                    users = new ArrayList<>();
                    // Every results entry must carry all the keys read below. One missing key
                    // throws and abandons the rest of the reply, because the catch sits outside
                    // this loop.
                    for (int i = 0; i < response.getJSONArray("results").length(); i++) {
                        JSONObject info = response.getJSONArray("results").getJSONObject(i);
                        User user = new User();
                        user.setFirstName(info.getString("firstName"));
                        user.setMiddleName(info.getString("middleName"));
                        user.setLastName(info.getString("lastName"));
                        user.setAvatar(info.getString("avatar"));
                        user.setUserId(info.getString("userId"));
                        user.setProfileHeadline(info.getString("profileHeadline"));
                        user.setProfileSummary(info.getString("profileSummary"));
                        user.setAadhaarInfo(info.getString("aadhaarinfo"));
                        user.setCity(info.getString("city"));
                        user.setState(info.getString("state"));
                        // The entry's full JSON is stored alongside the parsed fields.
                        user.setUserInfo(info.toString());
                        users.add(user);
                        System.out.println("User Data Get    " + users.get(i));
                    }
                }
                // A null entry is appended on every path, so two results give [user, user, null]
                // and a failed reply gives just [null].
                users.add(null);

                // A new horizontal layout manager and adapter are created for every reply,
                // replacing the previous ones on the RecyclerView.
                linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvSugUserList.setLayoutManager(linearLayoutManager);
                rvSugUserList.setNestedScrollingEnabled(false);
                userRecyclerViewAdapter = new UserRecyclerViewAdapter(rvSugUserList, getActivity(), users);
                userRecyclerViewAdapter.setSuggestion(true);
                rvSugUserList.setAdapter(userRecyclerViewAdapter);

            } else if (reqType == 1) {

                Log.e(HomeScreenActivity.TAG, "getResponse user refer reward: " + response);
                // Only a reply with a success key is scanned. reward_points is read inside its own
                // try, so a malformed entry stops the loop without reaching the outer catch.
                if (response.has("success")) {
                    Log.e(HomeScreenActivity.TAG, "getResponse: inside success");

                    JSONArray ja = null;
                    try {
                        ja = response.getJSONArray("reward_points");

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject rewardPoinJsonObj = ja.getJSONObject(i);
                            // Only referral_reward and profile_reward entries are considered, and
                            // both branches act the same way. An entry counts as unread when
                            // read_notification reads as the text null or 0, and Android's
                            // getString returns the text null for a JSON null. Each unread entry
                            // opens its own dialog, so three unread rewards stack three dialogs.
                            if (rewardPoinJsonObj.getString("rewardType").equalsIgnoreCase("referral_reward")) {

                                if (rewardPoinJsonObj.getString("read_notification").equalsIgnoreCase("null") || rewardPoinJsonObj.getString("read_notification").equalsIgnoreCase("0")) {
                                    String rewardId = rewardPoinJsonObj.getString("rewardId");
                                    String rewardType = rewardPoinJsonObj.getString("rewardType");
                                    String point = rewardPoinJsonObj.getString("points");
                                    showPointsEarnDialog(getContext(), getActivity(), point, rewardId, rewardType);
                                }
                            } else if (rewardPoinJsonObj.getString("rewardType").equalsIgnoreCase("profile_reward")) {
                                if (rewardPoinJsonObj.getString("read_notification").equalsIgnoreCase("null") || rewardPoinJsonObj.getString("read_notification").equalsIgnoreCase("0")) {
                                    String rewardId = rewardPoinJsonObj.getString("rewardId");
                                    String rewardType = rewardPoinJsonObj.getString("rewardType");
                                    String point = rewardPoinJsonObj.getString("points");
                                    showPointsEarnDialog(getContext(), getActivity(), point, rewardId, rewardType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (reqType == 2) {
                Log.e(HomeScreenActivity.TAG, "getResponse: notification read successfull");
                Log.e(HomeScreenActivity.TAG, "getResponse: " + response);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates alert_reward_points with the points text and shows it as a dialog that back presses
     * and outside taps cannot close. The popup-read request is sent only when OK is tapped, and
     * then the dialog is dismissed. The content view is passed only for layout parameters; the
     * inflated view is not attached to it.
     */
    public void showPointsEarnDialog(Context context, Activity activity, String point, String rewardid, String rewardtype) {

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_reward_points, viewGroup, false);

        TextView tv_points = (TextView) dialogView.findViewById(R.id.tv_points);
        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
        tv_points.setText(point);

        AlertDialog.Builder AlertMessage = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        AlertMessage.setView(dialogView);

        final AlertDialog alertDialog = AlertMessage.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiCallForPopUpRead(rewardid, rewardtype);
                alertDialog.dismiss();
            }
        });
        Log.e(HomeScreenActivity.TAG, "showPointsEarnDialog: we here");
    }

    /**
     * Same effect as performGroupClick, but exceptions raised by the click chain are caught and
     * printed.
     */
    public void openGroup() {
        try {
            if (llJobs != null)
                llJobs.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the connected state of the active network, and a null active network counts as
     * offline. getActivity must be non-null when this is called.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sets the process-wide default Locale and pushes a new Configuration into the context's
     * resources, so later resource lookups anywhere in the process use this language, not only in
     * this fragment.
     */
    private void changeLocale(String lang) {
        locale = new Locale(lang);
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config,
                getContext().getResources().getDisplayMetrics());
    }

}
