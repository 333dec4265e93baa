/*
 * Shows the signed-in user's own profile tab: a header, a completion bar, ticks for each profile
 * section, reward and expiring points, and shortcuts for the resume and connections. onStart sends
 * the profile and home requests, and onCreateView sends the expiring-points request and, depending
 * on a stored flag, the reward request. Every answer comes back through getResponse, which
 * branches on an index and hands successful profile data to parseResponse. parseResponse keeps the
 * profile JSON and recommendations in fields that the section taps forward to
 * CompleteProfileActivity, stores a rebuilt User and the resume id in shared preferences, and
 * reports the completion percentage to the host activity through PercentageListener. A redeem
 * dialog checks typed points against the minimum from the profile response before posting them,
 * and a birthday check plays an animation when the stored date of birth falls on today.
 */
package com.obriren.kotumb.app.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.CameraActivity;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.InvitationDetails;
import com.obriren.kotumb.app.Activity.ResumeTemplateActivity;
import com.obriren.kotumb.app.Activity.ResumeVideoPlayActivity;
import com.obriren.kotumb.app.Activity.ShareResumeActivity;
import com.obriren.kotumb.app.Activity.WhoViewActivity;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A single Dialog, built in onAttach against the host activity and reused by showPopUpRedeem.
     * Each opening replaces its content view, and parseResponse dismisses it after a successful
     * redeem.
     */
    Dialog dialog;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.rbPersonalDetails)
    RadioButton rbPersonalDetails;

    @BindView(R.id.rbEducationDetail)
    RadioButton rbEducationDetail;

    @BindView(R.id.rbOrganisationDetails)
    RadioButton rbOrganisationDetails;

    @BindView(R.id.rbSkillDetails)
    RadioButton rbSkillDetails;

    @BindView(R.id.rbRecom)
    RadioButton rbRecom;

    @BindView(R.id.rbAadharDetail)
    RadioButton rbAadharDetail;

    @BindView(R.id.tvProfileComplete)
    TextView tvProfileComplete;

    @BindView(R.id.tvConnectionCount)
    TextView tvConnectionCount;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.tvCity)
    TextView tvCity;

    @BindView(R.id.ivUser)
    ImageView ivUser;

    @BindView(R.id.tvAdharVerified)
    TextView tvAdharVerified;

    @BindView(R.id.ll_login)
    LinearLayout llLogin;

    @BindView(R.id.ll_personal_details)
    LinearLayout llPersonalDetails;

    @BindView(R.id.ll_organisation)
    LinearLayout llOrganisation;

    @BindView(R.id.ll_skill)
    LinearLayout llSkill;

    @BindView(R.id.ll_education)
    LinearLayout llEducation;

    @BindView(R.id.ll_work)
    LinearLayout llWork;

    @BindView(R.id.ll_recom)
    LinearLayout llRecomm;

    @BindView(R.id.ll_aadhar)
    LinearLayout llAadhar;

    @BindView(R.id.tvConnections)
    TextView tvConnections;

    @BindView(R.id.llWViewed)
    LinearLayout llWViewed;

    @BindView(R.id.llWSearched)
    LinearLayout llWSearched;

    @BindView(R.id.llViewResume)
    LinearLayout llViewResume;

    @BindView(R.id.llShareResume)
    LinearLayout llShareResume;

    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;

    @BindView(R.id.expire_layout)
    LinearLayout expire_layout;

    @BindView(R.id.llProfileLink)
    RelativeLayout llProfileLink;

    @BindView(R.id.link_text)
    TextView link_text;

    /**
     * Both start empty, so a section tap made before the profile response arrives still forwards
     * valid JSON, "{}" and "[]". parseResponse replaces them when a response carries "profile" or
     * "recommendations".
     */
    JSONObject profile = new JSONObject();
    JSONArray recommedations = new JSONArray();
    /**
     * Set only when the redeem dialog is built and null until then. enableError ignores a null
     * layout, so redeem and expiry errors from getResponse are not shown before the dialog has
     * been opened once.
     */
    TextInputLayout redeemLayout;
    private Activity activity;


    @BindView(R.id.viewOne)
    View viewOne;

    @BindView(R.id.viewTwo)
    View viewTwo;

    @BindView(R.id.viewThree)
    View viewThree;

    @BindView(R.id.viewFour)
    View viewFour;

    @BindView(R.id.copy)
    ImageView copy;

    @BindView(R.id.inviteLayout)
    CardView inviteLayout;

    @BindView(R.id.av_loader)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.tv_userType)
    TextView tv_userType;

    @BindView(R.id.tv_record_resume)
    TextView tv_record_resume;

    @BindView(R.id.tv_point_expire)
    TextView tv_point_expire;

    /**
     * Stored user read in onCreate. setView uses it for the header and onResume uses it for the
     * fallback avatar. onResume reads it again from preferences after a return from the profile
     * editor.
     */
    User user;
    /**
     * Read once in onCreate from the "Profile_75" preference, which parseResponse sets when the
     * profile strength reaches 75. A later change to the preference is not seen by this instance.
     */
    private Boolean is75ProfileComplete;

    /**
     * Holds this fragment so anonymous listeners can pass it to API as the target that receives
     * the response.
     */
    BaseFragment fragment;

    /**
     * 1000 * 60 * 5 = 300000 milliseconds, that is five minutes.
     */
    public static final int DELAY_MILLIS = 1000 * 60 * 5;

    private Handler handler;
    private int mSuperStarPoint;
    private int mRockStarPoint;
    private int mPoweStarpoint;
    /**
     * Redeem rules copied as strings from the profile response. They stay null until that response
     * is parsed, so the info panel would print "null", and the text watcher's comparison would
     * throw and be caught.
     */
    String minRedeem, expDate, paisePoint;

    Configuration config = new Configuration();
    Locale locale;
    boolean flag;
    /**
     * Latest profile strength parsed from "userdata", 0 until the first profile response.
     */
    private Integer profilePercentage = 0;
    /**
     * The host activity, cast in onAttach. It receives the profile strength each time a profile
     * response carrying "userdata" is parsed.
     */
    PercentageListener percentageListener;
    private String languageToLoad = "";
    /**
     * Created lazily by birthdayCeleb with the application context. onDestroy stops it and clears
     * it, so any later call builds a new queue.
     */
    private RequestQueue requestQueue;


    /**
     * Callback the host activity must implement. profileValue gets the integer profile strength,
     * for example 80 when the response holds "profileStrength" as "80".
     */
    public interface PercentageListener {
        void profileValue(int percentageValue);
    }


    /**
     * Static, so it works with any activity. parseResponse calls it after a successful redeem to
     * close the keyboard that the points field opened.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps the attached activity for later calls that need it, such as hideKeyboard, the
        // redeem info popup and the preference flag written in parseResponse.
        this.activity = activity;
        fragment = this;
        dialog = new Dialog(this.activity);
        // A host that does not implement PercentageListener fails at attach time with a
        // ClassCastException, rather than later when parseResponse reports the percentage.
        try {
            percentageListener = (PercentageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied here, before onCreateView inflates the layout, so strings
        // resolved from resources follow the chosen locale.
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(activity);
        changeLocale(languageToLoad);
        is75ProfileComplete = SharedPreferencesMethod.getBoolean(activity, "Profile_75");
        user = SharedPreferencesMethod.getUserInfo(getActivity());
        flag = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_tab, container, false);
        ButterKnife.bind(this, view);
        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.app_my_profile_text));
        setView();
        setClickListener();
        // The reward request goes out here only when the stored 75 percent flag is set. onResume
        // sends it in the opposite case, after a return from the profile editor.
        if (is75ProfileComplete) {
            ApiCallForReward();
        }
        // Runs once per view creation. Its answer sets tv_point_expire in the index-3 branch of
        // getResponse.
        ApiGetExpiredSummation();
        return view;
    }

    private void enableInstantUpdate() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                handler.postDelayed(this, DELAY_MILLIS);
                Toast.makeText(getActivity(), "handler", Toast.LENGTH_SHORT).show();
            }
        }, DELAY_MILLIS);
    }

    /*
        setView Method
    */
    private void setView() {
        try {
            // Plain string concatenation, so a missing last name or state shows as the text
            // "null". Any exception here, such as a null user, is printed and the rest of the
            // header is skipped.
            tvUserName.setText(user.getFirstName() + " " + user.getLastName());
            tvCity.setText(user.getCity() + " " + user.getState());

            // The link text starts empty and is filled from "profileURL" in parseResponse. Copying
            // it before the profile response arrives puts an empty string on the clipboard.
            link_text.setText("");
            llProfileLink.setVisibility(View.VISIBLE);
            System.out.println("Image Path  " + user.getAvatar());
            String userType = SharedPreferencesMethod.getUserId(getActivity());
            if (userType.equalsIgnoreCase("868")) {
                Log.e("xyz", "setView: visible " + userType);
            } else {
                Log.e("xyz", "setView: not visible " + userType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile and home data are requested on every start, so coming back to this tab
        // refreshes the sections. parseResponse also calls ApiCall after a successful redeem.
        ApiCall();
    }

    /*
        ApiCall Method
    */
    private void ApiCall() {
        try {
            if (Utility.isConnectingToInternet(getActivity())) {

                HashMap<String, String> input = new HashMap<String, String>();
                // The user's own id is sent as both the profile owner and the viewer, which asks
                // for the user's own profile.
                input.put("userid", "" + SharedPreferencesMethod.getUserId(getActivity()));
                input.put("viewerid", "" + SharedPreferencesMethod.getUserId(getActivity()));
                Log.e("input @@@", "" + input);
                API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), this, API.PROFILE, input);
                // The home request URL is the endpoint followed by the user id, and the bare
                // endpoint is passed again as the last argument. Answers to both requests arrive
                // later through getResponse.
                API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.HOME + SharedPreferencesMethod.getUserId(getActivity()), API.HOME);
            } else {
                // When offline, neither request is sent and only a short snackbar appears. Nothing
                // is retried until the next onStart.
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void ApiCallForReward() {
        try {
            if (Utility.isConnectingToInternet(getActivity())) {
                HashMap<String, String> input = new HashMap<String, String>();
                input.put("userid", "" + SharedPreferencesMethod.getUserId(getActivity()));
                Log.e("input", "" + input);
                // Posts only the user id. The answer comes back through getResponse like the other
                // requests.
                API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), this, API.USER_REFER_REWARD, input);
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getResponse calls this after every index-0 response, so the notification request runs each
     * time the profile reloads.
     */
    public void birthdayCeleb() {
        User userDetail = SharedPreferencesMethod.getUserInfo(getContext());
        // Assumes the stored DOB is in "yyyy-MM-dd" form, so dropping five characters leaves
        // "MM-dd" to match getDateAndTime. A missing DOB, or one shorter than five characters,
        // skips the birthday check.
        String dob = userDetail.getDOB();
        if (dob == null || dob.length() < 5) {
            return;
        }
        String loginUserBirthdayDate = dob.substring(5);

        String loginUserID = userDetail.getUserId();
        String serviceURL = API.NOTIFICATION + loginUserID;
        // A GET to the notification endpoint for this user. The whole body is parsed in
        // onResponse, and any parse error is printed and ignored.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET,
                serviceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // "notifications" is read as a string and parsed again. For an array
                            // value, org.json's getString returns the array's JSON text, so the
                            // re-parse gives the same array.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("notifications"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                System.out.println("Main Response  " + object.getString("activityType"));
                                // The animation needs both a notification of type "birthday" and
                                // today's MM-dd equal to the date of birth's MM-dd. A birthday
                                // notification on any other day shows nothing.
                                if (object.getString("activityType").equalsIgnoreCase("birthday")) {
                                    if (loginUserBirthdayDate.equalsIgnoreCase(getDateAndTime())) {
                                        // Each matching notification restarts the animation and
                                        // adds one more listener.
                                        lottieAnimationView.setVisibility(View.VISIBLE);
                                        lottieAnimationView.setAnimation("balloons.json");
                                        lottieAnimationView.playAnimation();
                                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // Cancelling at the end, or at the first repeat,
                                                // means the balloons play through once even if the
                                                // animation file loops.
                                                lottieAnimationView.cancelAnimation();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {
                                                lottieAnimationView.cancelAnimation();
                                            }
                                        });
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Network errors are dropped silently: no animation and no message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        if (requestQueue == null) {
            // Built on the application context, so the queue does not hold on to this fragment's
            // activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        // Stopping halts the queue's dispatchers, so pending birthday requests are not handled
        // once the fragment is destroyed. Clearing the field lets birthdayCeleb build a fresh
        // queue if it is called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Formats the current date in the device's time zone with a fixed US locale so the digits are
     * ASCII. It then drops the "yyyy-" prefix, leaving "MM-dd", the same shape birthdayCeleb cuts
     * from the date of birth.
     */
    public String getDateAndTime() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = ft.format(dNow);
        currentDate = currentDate.substring(5);
        System.out.println("Current Date   " + currentDate);
        return currentDate;
    }

    /*
        setClickListener Method
    */
    private void setClickListener() {
        // Each view registered here is routed to onClick below. Views left out, such as
        // llProfileLink, do nothing on a tap.
        llPersonalDetails.setOnClickListener(this);
        llOrganisation.setOnClickListener(this);
        llSkill.setOnClickListener(this);
        llEducation.setOnClickListener(this);
        llRecomm.setOnClickListener(this);
        llAadhar.setOnClickListener(this);
        llViewResume.setOnClickListener(this);
        llShareResume.setOnClickListener(this);
        llWSearched.setOnClickListener(this);
        llWViewed.setOnClickListener(this);
        tvConnections.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        copy.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        tv_record_resume.setOnClickListener(this);
        expire_layout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A non-empty Constants.avatar takes priority over the stored user's avatar, and
            // either one is appended to API.imageUrl. AQuery loads the image with memory and file
            // caching on, a target width of 300, and default_profile as the fallback.
            if (Constants.avatar.length() > 0) {
                new AQuery(getActivity()).id(ivUser).image(API.imageUrl + Constants.avatar, true, true, 300, R.drawable.default_profile);
                Log.e("profilePic@@@", "if" + API.imageUrl + Constants.avatar);
            } else {
                new AQuery(getActivity()).id(ivUser).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.default_profile);
                Log.e("profilePic@@@", "else" + API.imageUrl + user.getAvatar());
            }

            // Runs once per return from the profile editor, because the flag is cleared at the
            // end. The loading layout shown here is hidden by the next response that reaches
            // getResponse.
            if (Constants.fromProfile) {
                loadingLayout.setVisibility(View.VISIBLE);
                // The editor stored the saved details; the header shows them.
                user = SharedPreferencesMethod.getUserInfo(getActivity());
                setView();
                // After an edit, the reward request goes out only while the 75 percent flag read
                // in onCreate is still false.
                if (!is75ProfileComplete) {
                    ApiCallForReward();
                }
                Constants.fromProfile = false;
            }
            Log.e("resume", "resume");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            // Copies whatever link_text shows at that moment, which is the profile URL from the
            // last profile response.
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                User user = SharedPreferencesMethod.getUserInfo(getActivity());
                ClipData clip = ClipData.newPlainText("label", link_text.getText().toString());
                clipboard.setPrimaryClip(clip);
                Utils.showPopup(getActivity(), getResources().getString(R.string.profile_link_copied));
                break;
            // Every profile-section case, and the avatar tap below, opens CompleteProfileActivity
            // the same way. Each passes the tapped view's id as "id", the last profile JSON as
            // "DATA" and the recommendations array as "RECOMMENDATIONS", both as strings.
            case R.id.ll_personal_details:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ll_organisation:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ll_skill:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ll_education:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ll_recom:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ll_aadhar:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.ivUser:
                in = new Intent(getActivity(), CompleteProfileActivity.class);
                in.putExtra("id", v.getId());
                in.putExtra("DATA", profile.toString());
                in.putExtra("RECOMMENDATIONS", recommedations.toString());
                getActivity().startActivity(in);
                break;
            case R.id.inviteLayout:
                activity.startActivity(new Intent(activity, InvitationDetails.class));
                break;
            case R.id.expire_layout:
                // Builds and shows the redeem dialog from scratch on each tap.
                showPopUpRedeem();
                break;
            case R.id.llWSearched:
                break;

            case R.id.llShareResume:
                // "resumeid" is stored by parseResponse from personal_info.resumeId. An empty
                // value or "0" means no resume has been chosen, so the user is asked to pick a
                // template instead of going to the share screen.
                if (SharedPreferencesMethod.getString(getActivity(), "resumeid").isEmpty() ||
                        SharedPreferencesMethod.getString(getActivity(), "resumeid").equalsIgnoreCase("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom);
                    builder.setTitle(getResources().getString(R.string.app_alert_text));
                    builder.setMessage(getResources().getString(R.string.resume_choose_format));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getResources().getString(R.string.app_select_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(new Intent(getActivity(), ResumeTemplateActivity.class));
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton(getResources().getString(R.string.cancel_btn_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    Intent intent = new Intent(getActivity(), ShareResumeActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.llWViewed:
                getActivity().startActivity(new Intent(getActivity(), WhoViewActivity.class));
                break;
            case R.id.tvConnections:
                // ConnectionFragment is added on top, into the activity's R.id.container. This
                // fragment is not removed, and the transaction is not added to the back stack.
                ConnectionFragment connectionFragment = new ConnectionFragment();
                FragmentTransaction transactionReq = getActivity().getSupportFragmentManager().beginTransaction();
                transactionReq.add(R.id.container, connectionFragment);
                transactionReq.commit();
                break;
            case R.id.llViewResume:
                // The template screen opens only when a connection is available; otherwise only a
                // snackbar is shown.
                if (Utility.isConnectingToInternet(getActivity()))
                    startActivity(new Intent(getActivity(), ResumeTemplateActivity.class));
                else
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                break;
            case R.id.tv_record_resume:
                // The label decides the action. The index-4 branch of getResponse sets it to
                // "Record Resume" when video_resume is null and to "Play Resume" otherwise, and
                // any label other than "Record Resume" (compared ignoring case) goes to the
                // player.
                if (tv_record_resume.getText().toString().equalsIgnoreCase("Record Resume")) {

                    // Recording starts only from the OK button of the instructions dialog. Closing
                    // the dialog any other way starts nothing.
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                            .setTitle(getResources().getString(R.string.instructions_heading_text))
                            .setMessage(getResources().getString(R.string.camera_instruction))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();

                } else {

                    Intent intent = new Intent(getActivity(), ResumeVideoPlayActivity.class);
                    // Tells the player which screen launched it.
                    intent.putExtra("activityFrom","MeFragment");
                    startActivity(intent);
                }
                break;

        }
    }


    /*
        showPopupRewards Method
    */
    private void showPopupRewards() {
        try {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            builderSingle.setView(R.layout.reward_layout);
            final AlertDialog view = builderSingle.create();
            view.show();
            View rootView = view.getWindow().getDecorView();
            ListView listView = rootView.findViewById(R.id.listView);

            final ArrayList<JSONObject> data = new ArrayList<JSONObject>();

            for (int i = 0; i < Utils.rewards.length(); i++) {
                System.out.println("Reward    " + Utils.rewards.length());
                try {
                    data.add(Utils.rewards.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            listView.setAdapter(new MyListAdapter(data, new OnGetViewListener() {
                @Override
                public View onGetView(int position, View contentView, ViewGroup parent) {
                    contentView = getLayoutInflater().inflate(R.layout.reward_item, parent, false);
                    TextView nameText = contentView.findViewById(R.id.name);
                    TextView valueText = contentView.findViewById(R.id.value);
                    try {
                        nameText.setText(data.get(position).getString("title"));
                        valueText.setText(data.get(position).getString("value") + " points");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return contentView;
                }
            }));

            rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        showPopUpRedeem Method
    */
    private void showPopUpRedeem() {
        try {
            // The content is replaced on each opening, so the views and listeners below are fresh
            // each time. The TextWatcher is attached only to the new EditText.
            dialog.setContentView(R.layout.redeem_layout);
            final TextInputEditText redeemPoints = dialog.findViewById(R.id.redeempointText);
            // Kept in the field so getResponse can show server errors under the points field.
            redeemLayout = dialog.findViewById(R.id.etRedeemTextLayout);
            Button okRedeemBtn = dialog.findViewById(R.id.okRedeemBtn);
            final CardView infoLayout = dialog.findViewById(R.id.infoLayout);
            final TextView minRedeemText = dialog.findViewById(R.id.minRedeemText);
            final TextView slabText = dialog.findViewById(R.id.slabText);
            final TextView expireText = dialog.findViewById(R.id.expirtationText);

            // The watcher must be attached before the dialog is shown, so the button state follows
            // the typed value from the first keystroke.
            setTextWatcher(okRedeemBtn, redeemPoints, redeemLayout);


            // Sends the typed text unchanged as "redeem_points". The answer arrives in
            // getResponse, with this fragment as the target.
            dialog.findViewById(R.id.okRedeemBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> input = new HashMap<String, String>();

                    input.put("userid", "" + SharedPreferencesMethod.getUserId(getActivity()));
                    input.put("redeem_points", "" + redeemPoints.getText().toString());
                    Log.e("input", "" + SharedPreferencesMethod.getUserId(activity));
                    API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), fragment, API.REDEEEM_POINTS, input);
                }
            });

            dialog.findViewById(R.id.cancelRedeemBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The info text is built at tap time from the current minRedeem, expDate and
            // paisePoint, so it reflects the most recent profile response.
            dialog.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minRedeemText.setText("-  Minimum points to redeem : " + minRedeem);
                    expireText.setText("-  Expiration of Rewards is " + expDate + " Days");
                    slabText.setText("-  1 Point = " + paisePoint + " paise");
                    infoLayout.setVisibility(View.VISIBLE);
                }
            });

            // Hides only the info card. getResponse also presses this button through its popup
            // after a failed redeem.
            dialog.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoLayout.setVisibility(View.GONE);
                }
            });


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        setTextWatcher Method
    */
    private void setTextWatcher(final Button okRedeemBtn, final EditText et, final TextInputLayout etLayout) {
        // Only onTextChanged does work. The before and after callbacks are left empty.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Any non-empty text first clears the error and disables the button. A value
                    // that cannot be parsed, such as one too large for an int, throws below and is
                    // caught, so the button stays disabled.
                    if (charSequence.length() > 0) {
                        etLayout.setErrorEnabled(false);
                        okRedeemBtn.setEnabled(false);
                    }
                    String value;
                    if (!charSequence.toString().isEmpty()) {
                        value = charSequence.toString();
                        Log.e("PROFILE", "Value is :" + value);
                        // Example with minRedeem "500": typing "4" or "450" keeps the button
                        // disabled and shows "Less than 500 Points cannot be redeemed", while
                        // "500" or "650" enables it. An empty minRedeem disables the button
                        // without an error.
                        if (value.length() > 0 && !minRedeem.isEmpty()) {
                            if (Integer.parseInt(value) < Integer.parseInt(minRedeem)) {
                                okRedeemBtn.setEnabled(false);
                                enableError(etLayout, "Less than " + minRedeem + " Points cannot be redeemed");
                            } else {
                                okRedeemBtn.setEnabled(true);
                            }
                        } else {
                            etLayout.setErrorEnabled(false);
                            okRedeemBtn.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Does nothing for a null layout, which is the case before the redeem dialog has been opened,
     * or for an empty message. Otherwise it shows the message using the TextInputLayoutHintText
     * style.
     */
    void enableError(TextInputLayout textInputLayout, String errorString) {
        if (textInputLayout == null || errorString.isEmpty()) {
            return;
        }
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
        textInputLayout.setError(errorString);
    }

    /*
        getResponse Method
    */
    @Override
    public void getResponse(JSONObject jsonObject, int i) {
        // Every response hides the loading layout, whatever its index or outcome.
        loadingLayout.setVisibility(View.GONE);
        Log.e("outPut#####", "" + jsonObject);
        Log.e("i #####", "" + i);
        if (i == 0) {
            Log.e("outPut#####", "" + jsonObject);
            Log.e("i #####", "" + i);
            Log.e("profile", "" + jsonObject);
            try {
                // For index 0, "ALL_OKAY" without an "errors" key goes to parseResponse. "errors",
                // "ERROR" and "NO NETWORK" each show a snackbar, and any other message is ignored.
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                    } else {
                        parseResponse(jsonObject, i);
                    }
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so it runs after every index-0 response, including error
            // messages and parse failures.
            birthdayCeleb();

        } else if (i == 1) {
            Log.e("outPut#####", "" + jsonObject);
            Log.e("i #####", "" + i);
            // For index 1, success goes to parseResponse, which closes the redeem dialog, hides
            // the keyboard and reloads the profile.
            if (jsonObject.has("success")) {
                parseResponse(jsonObject, i);
            } else if (jsonObject.has("errors")) {
                try {
                    enableError(redeemLayout, jsonObject.getString("errors"));
                    // A failed redeem shows the server's error under the points field and a popup.
                    // Tapping the popup presses closeBtn, which hides the info card.
                    Utils.showPopup(activity, getString(R.string.better_luck_next_time), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.findViewById(R.id.closeBtn).performClick();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A response with neither key gets a generic message under the points field.
                enableError(redeemLayout, "Oops! Something went wrong");
            }
        } else if (i == 2) {
            Log.e("outPut#####", "" + jsonObject);
            Log.e("i #####", "" + i);
            if (jsonObject.has("success")) {
                parseResponse(jsonObject, i);
            } else if (jsonObject.has("errors")) {
                try {
                    // For index 2, the server's error text is shown under the points field when
                    // one is present.
                    enableError(redeemLayout, jsonObject.getString("errors"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                enableError(redeemLayout, "Oops! Something went wrong");
            }
        } else if (i==3) {
            Log.e("outPut#####", "" + jsonObject);
            Log.e("i #####", "" + i);
            if (jsonObject.has("success")) {
                if (jsonObject.has("sumofpointsexpiring")) {
                    try {
                        // Each entry of "sumofpointsexpiring" overwrites the label, so the
                        // "points" of the last entry is what stays visible, shown after " = ".
                        JSONArray jsonArray = jsonObject.getJSONArray("sumofpointsexpiring");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            tv_point_expire.setText(" = "+object.getString("points"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else if (jsonObject.has("errors")) {
                try {
                    // An error text containing "No" (case-sensitive) shows zero expiring points.
                    // Any other error leaves the label unchanged.
                    if (jsonObject.getString("errors").contains("No")) {
                        tv_point_expire.setText(" = 0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // redeemLayout is null until the dialog has been opened once, and in that case
                // enableError does nothing.
                enableError(redeemLayout, "Oops! Something went wrong");
            }

        }else if (i == 4) {

            try {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("success")) {
                        // Copied into the static Utils.rewardPoints only when present.
                        if (jsonObject.has("rewardPoints")) Utils.rewardPoints = jsonObject.getString("rewardPoints");
                        if (jsonObject.has("personal_info")) {
                            JSONObject personalInfo = jsonObject.getJSONObject("personal_info");
                            if(personalInfo.has("video_resume")){
                                // org.json returns a JSON null as the string "null", so that text
                                // marks a missing video resume. It switches the label, and with it
                                // the branch onClick takes.
                                if(personalInfo.getString("video_resume").equalsIgnoreCase("null")){
                                    Utils.VideoResumeActivity = "VideoResume";
                                    tv_record_resume.setText("Record Resume");
                                }else {
                                    tv_record_resume.setText("Play Resume");
                                }
                            }

                        }

                    }

                }
                else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
        parseResponse Method
    */
    private void parseResponse(JSONObject jsonObject, int i) {
        // After a successful redeem the dialog is closed and ApiCall requests the profile again,
        // so the redeem rules and section data are read again from the server.
        if (i == 1) {
            if (dialog != null) {
                dialog.dismiss();
                ApiCall();
            }
            hideKeyboard(activity);
            Log.e("PROFILE", "parse response called" + jsonObject.toString());
        } else if (i == 0) {
            try {
                // The redeem rules are kept as strings for the dialog's info panel and for the
                // text watcher's minimum check.
                if (jsonObject.has("minimumPointtoRedeem")) {
                    minRedeem = jsonObject.getString("minimumPointtoRedeem");
                }
                if (jsonObject.has("expirationTime")) {
                    expDate = jsonObject.getString("expirationTime");
                }
                if (jsonObject.has("paiseperpoint")) {
                    paisePoint = jsonObject.getString("paiseperpoint");
                }
                if (jsonObject.has("profile")) {
                    profile = jsonObject.getJSONObject("profile");
                    Log.e("PROFILE", "Profile data is : " + profile.toString());

                    System.out.println();
                    if (jsonObject.has("profileURL")) {
                        // The profile link is read only when the response also contains "profile".
                        String userProfileURL = jsonObject.getString("profileURL");
                        link_text.setText(userProfileURL);
                        System.out.println("Output Object   " + jsonObject.toString());
                    }
                    if (profile.has("connections_count")) {
                        tvConnectionCount.setText(profile.getString("connections_count"));
                    }

                    if (profile.has("userdata")) {
                        // profileStrength is read as a string and parsed. A non-numeric value
                        // throws, and the shared catch at the end stops the rest of the parse.
                        tvProfileComplete.setText(getResources().getString(R.string.home_profile_complete_text) + " " + profile.getJSONObject("userdata").getString("profileStrength") + "%");
                        profilePercentage = Integer.parseInt(profile.getJSONObject("userdata").getString("profileStrength"));
                        percentageListener.profileValue(profilePercentage);
                        // Integer division into quarters: 80 / 25 = 3 fills the first three bars,
                        // 100 gives 4, and anything below 25 gives 0, which matches no case and
                        // leaves all four bars dark.
                        int num = Integer.parseInt(profile.getJSONObject("userdata").getString("profileStrength")) / 25;

                        // All four bars are reset to the overlay color first, so a lower
                        // percentage after a higher one does not leave earlier bars filled.
                        viewFour.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                        viewThree.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                        viewTwo.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                        viewOne.setBackgroundColor(getResources().getColor(R.color.black_overlay));

                        Log.e("mefragment", "parseResponse: profilePercentage " + profilePercentage);

                        // This only ever sets the flag to true. A later drop below 75 leaves it
                        // set.
                        if (profilePercentage >= 75) {
                            SharedPreferencesMethod.setBoolean(activity, "Profile_75", true);
                        }


                        switch (num) {
                            case 1:
                                viewOne.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                break;

                            case 2:
                                viewTwo.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewOne.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                                break;

                            case 3:
                                viewThree.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewTwo.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewOne.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                break;

                            case 4:
                                viewFour.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewThree.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewTwo.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                viewOne.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                break;


                        }


                    }

                    // This check can only tick personal details. A false or missing value leaves
                    // the button as it was.
                    if (profile.has("check_personal_info")) {
                        if (profile.getBoolean("check_personal_info")) {
                            rbPersonalDetails.setChecked(true);
                        }

                    }

                    if (profile.has("personal_info")) {
                        JSONObject userInfoObj = profile.getJSONObject("personal_info");

                        // A new local User, which hides the field of the same name, is built from
                        // "personal_info" and saved to preferences in place of the stored one. The
                        // field itself is read again only in onResume after the profile editor.
                        User user = new User();

                        if(userInfoObj.has("resumeId")){
                            SharedPreferencesMethod.setString(getActivity(), "resumeid",userInfoObj.getString("resumeId"));
                        }
                        // These getString calls throw when a key is missing. That stops the rest
                        // of parseResponse, including the later section checks, the
                        // recommendations and the languages.
                        user.setUserName(profile.getJSONObject("userdata").getString("userName"));
                        user.setFirstName(userInfoObj.getString("firstName"));
                        user.setMiddleName(userInfoObj.getString("middleName"));
                        user.setLastName(userInfoObj.getString("lastName"));
                        user.setDOB(userInfoObj.getString("dateOfBirth"));
                        user.setGender(userInfoObj.getString("gender"));
                        user.setEmail(userInfoObj.getString("email"));
                        user.setAvatar(userInfoObj.getString("avatar"));
                        user.setAddress(userInfoObj.getString("address"));
                        user.setMiddleName(userInfoObj.getString("middleName"));
                        user.setCity(userInfoObj.getString("city"));
                        user.setState(userInfoObj.getString("state"));
                        user.setZipCode(userInfoObj.getString("zipcode"));

                        user.setEmailVisibility(userInfoObj.getString("emailVisibility"));
                        user.setMobileVisibility(userInfoObj.getString("mobileVisibility"));
                        user.setAddressVisibility(userInfoObj.getString("addressVisibility"));
                        user.setDobVisibility(userInfoObj.getString("dobVisibility"));
                        user.setGenderVisibility(userInfoObj.getString("genderVisibility"));

                        if (userInfoObj.has("isChallenged")) {
                            user.setIsChallenged(userInfoObj.getString("isChallenged"));
                        }
                        if (userInfoObj.has("alternateMobile")) {
                            // Optional fields are kept only when present and not the text "null"
                            // (ignoring case), so a JSON null is not copied in as the string
                            // "null".
                            if (!userInfoObj.getString("alternateMobile").equalsIgnoreCase("null") && userInfoObj.getString("alternateMobile") != null) {
                                user.setAlternateMobile(userInfoObj.getString("alternateMobile"));
                            }
                        }

                        if (userInfoObj.has("profileSummary")) {
                            if (!userInfoObj.getString("profileSummary").equalsIgnoreCase("null") && userInfoObj.getString("profileSummary") != null) {
                                user.setProfileSummary(userInfoObj.getString("profileSummary"));
                            }
                        }

                        if (userInfoObj.has("profileHeadline")) {
                            if (!userInfoObj.getString("profileHeadline").equalsIgnoreCase("null") && userInfoObj.getString("profileHeadline") != null) {
                                user.setProfileHeadline(userInfoObj.getString("profileHeadline"));
                            }
                        }

                        SharedPreferencesMethod.setUserInfo(getActivity(), user);
                    }

                    // Unlike personal details, each of these checks is set both ways, and it is
                    // cleared when its key is missing.
                    if (profile.has("education_details_check")) {
                        if (profile.getBoolean("education_details_check")) {
                            rbEducationDetail.setChecked(true);
                        } else {
                            rbEducationDetail.setChecked(false);
                        }
                    } else {
                        rbEducationDetail.setChecked(false);
                    }

                    if (profile.has("work_experience_check")) {
                        if (profile.getBoolean("work_experience_check")) {
                            rbOrganisationDetails.setChecked(true);
                        } else {
                            rbOrganisationDetails.setChecked(false);
                        }
                    } else {
                        rbOrganisationDetails.setChecked(false);
                    }

                    // Skills are ticked when either skills flag is true. optBoolean treats a
                    // missing key as false.
                    if (profile.has("user_cskills_check") || profile.has("user_dskills_check")) {
                        if (profile.optBoolean("user_cskills_check") || profile.optBoolean("user_dskills_check")) {
                            rbSkillDetails.setChecked(true);
                        } else {
                            rbSkillDetails.setChecked(false);
                        }
                    } else {
                        rbSkillDetails.setChecked(false);
                    }


                    if (profile.has("check_adhaar_info")) {
                        if (profile.getBoolean("check_adhaar_info")) {
                            rbAadharDetail.setChecked(true);
                        } else {
                            rbAadharDetail.setChecked(false);
                        }
                    } else {
                        rbAadharDetail.setChecked(false);
                    }

                    if (profile.has("adhaar_info")) {
                        JSONObject adharInfoObj = profile.getJSONObject("adhaar_info");

                        if (adharInfoObj.has("verificationStatus")) {
                            // verificationStatus is parsed as an integer, and only 1 shows the
                            // verified label. When "adhaar_info" is absent, the label's visibility
                            // is left unchanged.
                            if (Integer.parseInt(adharInfoObj.getString("verificationStatus")) == 1) {
                                tvAdharVerified.setVisibility(View.VISIBLE);
                            } else {
                                tvAdharVerified.setVisibility(View.GONE);
                            }
                        } else {
                            tvAdharVerified.setVisibility(View.GONE);
                        }
                    }

                }
                // Read even when the response has no "profile". Any non-empty array ticks the
                // button, and this array is what the section taps forward.
                if (jsonObject.has("recommendations")) {
                    recommedations = jsonObject.getJSONArray("recommendations");
                    if (recommedations.length() > 0) {
                        rbRecom.setChecked(true);
                    } else {
                        rbRecom.setChecked(false);
                    }
                }

                if (jsonObject.has("languages")) {
                    String lang = "";
                    for (int j = 0; j < jsonObject.getJSONArray("languages").length(); j++) {
                        // Each language name is trimmed and followed by ", ". The joined text is
                        // trimmed once more before it is stored under
                        // SharedPreferencesMethod.LANGUAGES.
                        lang = lang + jsonObject.getJSONArray("languages").getJSONObject(j).getString("language").trim() + ", ";
                    }
                    SharedPreferencesMethod.setString(getActivity(), SharedPreferencesMethod.LANGUAGES, lang.trim());
                }
                if (jsonObject.has("minimumPointtoRockstar")) {
                    mRockStarPoint = Integer.parseInt(jsonObject.getString("minimumPointtoRockstar"));
                }

                if (jsonObject.has("minimumPointtoSuperstar")) {
                    mSuperStarPoint = Integer.parseInt(jsonObject.getString("minimumPointtoSuperstar"));
                }

                if (jsonObject.has("minimumPointtoPowerstar")) {
                    mPoweStarpoint = Integer.parseInt(jsonObject.getString("minimumPointtoPowerstar"));
                }
            } catch (Exception e) {
                // A single catch covers the whole parse, so the first failure skips every step
                // after it.
                e.printStackTrace();
            }
        }
    }

    /*
      ApiGetExpiredSummation Method
    */
    public void ApiGetExpiredSummation() {
        try {
            String user_id = SharedPreferencesMethod.getUserId(getActivity());

            Log.e("me *******", API.USER_EXPIRED_SUMMATION + "/" + user_id);
            // The URL is the endpoint, a slash and the user id, and the bare endpoint is passed
            // again as the last argument. A failure while building the request is only printed.
            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.USER_EXPIRED_SUMMATION + "/" + user_id, API.USER_EXPIRED_SUMMATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLocale(String lang) {
        locale = new Locale(lang);
        // Sets both the process-wide default locale and the locale of this context's resources. It
        // is called from onCreate, where getContext returns the attached activity.
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

}
