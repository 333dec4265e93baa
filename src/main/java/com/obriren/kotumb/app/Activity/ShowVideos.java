/*
 * Hosts a two-page video screen: a tab strip over a pager whose pages register pause and stop
 * callbacks here, and a menu action that opens the camera only when the server's upload limits and
 * the phone's call state allow it. Startup builds the pager and requests the limits; while
 * offline, startup waits behind a retry popup. getResponse stores the limit values that
 * onOptionsItemSelected later checks, and a phone-state listener keeps onCall current. Selecting a
 * tab pauses the other page, and onDestroy stops both pages, cancels pending retries and
 * unregisters the listener.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obriren.kotumb.app.Adapter.CategoryAdapter;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowVideos extends AppCompatActivity {

    ViewPager viewPager;
    public TabLayout tabLayout;
    TextView header;
    Toolbar mToolbar;
    /**
     * Callbacks of the two pages, indexed by page position and filled by registerData; tab changes
     * and onDestroy read entries 0 and 1 directly, so both must be registered first.
     */
    List<VideoInterface> list;
    /**
     * Last response passed to getResponse, kept so the record action can read the refusal messages
     * from it later.
     */
    JSONObject json_output;
    TelephonyManager mgr;
    /**
     * Kept current by the phone-state listener; while true, the record action shows a popup
     * instead of the instructions dialog.
     */
    boolean onCall = false;
    PhoneStateListener phoneStateListener;
    public String selectTab = "";
    /**
     * Request code of the last getResponse call; the record action does nothing until it equals 3.
     */
    int response_i;
    boolean condition = false;
    /**
     * Parsed from the limits response: usedLimit against availableLimit decides whether recording
     * may start, and totalLimit_used against totalLimit picks which refusal message is shown.
     */
    int usedLimit = 0;
    int availableLimit = 0;
    int totalLimit_used = 0;
    int totalLimit = 0;
    /**
     * Built with the activity, so it posts to the main thread's looper and the retry loop runs
     * initStartup on the UI thread.
     */
    private final Handler retryHandler = new Handler();


    /**
     * Inserts at position, shifting any entry already at or after it; null is ignored. A position
     * beyond the current size makes add throw, which is printed and nothing is stored, so page 0
     * must register before page 1 when each uses its own index.
     */
    public synchronized void registerData(int position, VideoInterface data) {
        if (data != null) {
            try {
                this.list.add(position, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Implemented by the pages: PauseAllVideos is called on the page being left when the other tab
     * is selected, and StopAllVideos on both pages in onDestroy.
     */
    public interface VideoInterface {
        void StopAllVideos();

        void PauseAllVideos();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_videos);
        // condition becomes true only once initStartup has run. Offline, nothing is built until
        // the popup is clicked, which checks at once and then every 300000 ms.
        if (isNetworkAvailable()) {
            this.initStartup();
            condition = true;
        } else {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry every five minutes until a connection is available
                    retryHandler.removeCallbacksAndMessages(null);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNetworkAvailable()) {
                                retryHandler.postDelayed(this, 300000);
                            } else {
                                initStartup();
                                condition = true;
                            }
                        }
                    }, 0);
                }
            });
        }
    }

    void initStartup() {
        // Capacity 2 matches the two pages; the list starts empty and is filled only through
        // registerData.
        this.list = new ArrayList<ShowVideos.VideoInterface>(2);
        this.header = (TextView) findViewById(R.id.header);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // setupWithViewPager below creates one tab per adapter page and keeps tab and page
        // selection in step.
        CategoryAdapter adapter = new CategoryAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Only the exact string "0" selects page 0; any other value selects page 1. Without the
        // extra, selectTab stays "" and page 0 opens. A null value makes requireNonNull throw; it
        // is printed and selectTab keeps "".
        if (getIntent().hasExtra("tab")) {
            try {
                if (Objects.requireNonNull(getIntent().getStringExtra("tab")).equals("0")) {
                    this.selectTab = "0";
                } else {
                    this.selectTab = "1";
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Opened on the requested page before the listener below exists, since the pages have not
        // registered their callbacks yet.
        this.viewPager.setCurrentItem(this.selectTab.equals("1") ? 1 : 0);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // Selecting position 0 pauses page 1, any other position pauses page 0;
                    // list.get throws if that page has not registered yet.
                    ShowVideos.this.list.get(1).PauseAllVideos();
                } else {
                    ShowVideos.this.list.get(0).PauseAllVideos();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Asks the server for this user's video limits, with the stored user id appended to the
        // VIDEO_LIMITS path; RefereshLimit sends the same request.
        API.sendRequestToServerGET(this, API.VIDEO_LIMITS + "/" + SharedPreferencesMethod.getUserId(this), API.VIDEO_LIMITS);
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        this.header.setText(getResources().getString(R.string.videos_title_text));
        // The toolbar's navigation icon simply closes the activity.
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowVideos.this.finish();
            }
        });
        this.phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // States are TelephonyManager's call states: 1 ringing, 0 idle, 2 off-hook. Below
                // API 23 only ringing sets onCall; from API 23 only off-hook does, so an incoming
                // call counts once answered. Idle always clears it.
                if (state == 1) {
                    if (Build.VERSION.SDK_INT < 23) {
                        System.out.println("onstop======11");
                        ShowVideos.this.onCall = true;
                    }
                } else if (state == 0) {
                    ShowVideos.this.onCall = false;
                } else if (state == 2 && Build.VERSION.SDK_INT >= 23) {
                    ShowVideos.this.onCall = true;
                    System.out.println("onstop======12");
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        this.mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = this.mgr;
        if (telephonyManager != null) {
            // 32 is PhoneStateListener.LISTEN_CALL_STATE, so only call-state changes reach the
            // listener; without the service, onCall stays false.
            telephonyManager.listen(this.phoneStateListener, 32);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending retry so initStartup cannot run after the activity is gone.
        retryHandler.removeCallbacksAndMessages(null);
        // list is null only when initStartup never ran; otherwise both pages are stopped.
        if (list != null) {
            list.get(0).StopAllVideos();

            list.get(1).StopAllVideos();
        }
        if (mgr != null) {
            // LISTEN_NONE unregisters the listener so it stops receiving call states for this
            // activity.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Builds the dialog from the caller's builder and wires the caller's close image to dismiss
     * it; the back key can also cancel it.
     */
    public void showpop(final androidx.appcompat.app.AlertDialog.Builder builder, ImageView close) {
        final AlertDialog alertNetwork = builder.create();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertNetwork.dismiss();
            }
        });
        alertNetwork.setCancelable(true);
        alertNetwork.show();
    }


    /**
     * Sends the limits request again so getResponse can refresh the stored values.
     */
    public void RefereshLimit(){
        API.sendRequestToServerGET(this,API.VIDEO_LIMITS+"/"+SharedPreferencesMethod.getUserId(this),API.VIDEO_LIMITS);

    }
    /**
     * Every response replaces json_output and response_i, but only request code 3 updates the
     * limit fields and share messages.
     */
    public void getResponse(JSONObject output, int i) {

        try {
            json_output=output;
            response_i=i;
        }
        catch (Exception e){
            e.printStackTrace();

        }
        System.out.println("Video Limits Response   "+output.toString());
        if (i == 3) {
            try {
                // Counts arrive as strings and are converted, e.g. "2" becomes 2. A missing key
                // makes getString throw JSONException, which skips the rest of this block.
                usedLimit =Integer.valueOf(output.getString("user_uplopad_video_limit_used"));
                availableLimit=Integer.valueOf(output.getString("user_upload_video_limit"));
                 totalLimit_used=Integer.valueOf(output.getString("total_user_upload_video_limit_used"));
                totalLimit=Integer.valueOf(output.getString("total_user_upload_video_limit"));

                System.out.println("LIMIT==="+usedLimit+"==="+availableLimit+"===="+totalLimit);

                // The two share messages are saved in shared preferences under INSIDE_SHARE and
                // OUTSIDE_SHARE.
                SharedPreferencesMethod.setString(this,"INSIDE_SHARE",output.getString("inside_message_on_video_approved_and_published"));
                SharedPreferencesMethod.setString(this,"OUTSIDE_SHARE",output.getString("outside_message_on_video_approved_and_published"));

                // A total limit of 0 shows the limit-exceeded message as soon as the response
                // arrives, before any record tap.
                if (totalLimit==0){
                    Utils.showPopup(this,output.getString("video_upload_limit_exceed_popup_message"));

                }

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Selecting a tab here fires the tab listener and so pauses the other page. getTabAt returns
     * null for an index with no tab, requireNonNull then throws, and the exception is printed with
     * nothing changed.
     */
    public void SetTab(int i) {
        try {
            TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
            Objects.requireNonNull(tabAt);
            ((TabLayout.Tab) tabAt).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        // No active network counts as offline, as does one that is present but not connected.
        return activeInfo != null && activeInfo.isConnected();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate( R.menu.recordscreenmenu, menu );

        menu.findItem( R.id.vedio_record );



        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.vedio_record ) {

            // Until a limits response with code 3 has arrived, tapping record does nothing.
            if (response_i==3){

                // Example: 2 used of 3 available lets recording start; 3 of 3 falls to the refusal
                // branch.
                if (usedLimit<availableLimit){
                    if (!onCall) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
                            builder.setTitle(getResources().getString(R.string.instructions_heading_text));
                            builder.setMessage(getResources().getString(R.string.camera_instruction));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.VideoResumeActivity ="PublishedVideo";
                                    Intent intent = new Intent(ShowVideos.this, CameraActivity.class);
                                    ShowVideos.this.startActivity(intent);
                                    }
                            }).show();
                    } else {
                        Utils.showPopup(this, "Your call is currently active.");
                    }


                }else{



                    // Wording depends on which limit is exhausted: overall uploads used up, e.g.
                    // 10 of 10, shows the overall message; otherwise, e.g. 7 of 10 overall with
                    // the per-user limit reached, the per-user message.
                    if (totalLimit==totalLimit_used){

                        try {
                            Utils.showPopup(this,json_output.getString("video_upload_limit_exceed_popup_message"));

                        }
                        catch (JSONException e){
                            e.printStackTrace();

                        }

                    }else{



                        try {
                            Utils.showPopup(this,json_output.getString("user_video_upload_limit_exceed_popup_message"));

                        }
                        catch (JSONException e){
                            e.printStackTrace();

                        }
                    }


                }
            }
        }
        // The superclass handles every other item and supplies the return value.
        return super.onOptionsItemSelected(item);

    }
}
