/*
 * Lets the user manage a video resume through three cards: record, play and delete. Which cards
 * show depends on the server's home data. On every resume, serViceCall checks connectivity and
 * requests the home endpoint for the stored user, and getResponse shows the record card alone when
 * personal_info.video_resume is "null", and the play and delete cards otherwise. Delete calls its
 * endpoint through AQuery and, once it succeeds, opens a popup whose Yes row switches back to the
 * record card. ButterKnife binds the views in onCreate before the toolbar and click listeners are
 * set up.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class RecordResumeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * ButterKnife fields must not be private, because the generated binding class assigns them
     * directly.
     */
    @BindView(R.id.cv_record_video)
    CardView cv_record_video;

    @BindView(R.id.cv_play_video)
    CardView cv_play_video;

    @BindView(R.id.cv_delete_video)
    CardView cv_delete_video;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;

    @BindView(R.id.header)
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_resume);
        // Binding has to follow setContentView and come before initToolbar and setClickListener,
        // which use the bound views.
        ButterKnife.bind(this);
        initToolbar();
        setClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the cards after returning from the camera or the
        // player screen.
        serViceCall();
    }

    private void serViceCall() {
        // When offline, only a snackbar is shown and the cards keep their current visibility.
        if (!Utility.isConnectingToInternet(RecordResumeActivity.this)) {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        } else {
            Log.e("HOME API ",API.HOME+ SharedPreferencesMethod.getUserId(RecordResumeActivity.this));
            API.sendRequestToServerGET(RecordResumeActivity.this, API.HOME + SharedPreferencesMethod.getUserId(RecordResumeActivity.this), API.HOME);
        }
    }

    public void getResponse(JSONObject jsonObject) {
        Log.e("home api ****", jsonObject.toString()+"");

        try {
            // RP_MESSAGE decides the branch, compared case-insensitively; if the key is missing,
            // getString throws and the catch leaves the cards unchanged.
            if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (jsonObject.has("success") && jsonObject.has("personal_info")) {
                    JSONObject object = jsonObject.getJSONObject("personal_info");
                    if (object.has("video_resume")) {
                        // The resume field is compared as the text "null", so any other value,
                        // including an empty string, shows the play and delete cards.
                        if (object.getString("video_resume").equalsIgnoreCase("null")) {
                            cv_play_video.setVisibility(View.GONE);
                            cv_record_video.setVisibility(View.VISIBLE);
                            cv_delete_video.setVisibility(View.GONE);
                        } else {
                            cv_play_video.setVisibility(View.VISIBLE);
                            cv_record_video.setVisibility(View.GONE);
                            cv_delete_video.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.app_no_internet_error),Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.video_resume_title));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setClickListener() {
        cv_record_video.setOnClickListener(this);
        cv_play_video.setOnClickListener(this);
        cv_delete_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_record_video:
                Utils.VideoResumeActivity = "VideoResume";
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.cv_play_video:
                // The player is told which screen opened it through the "activityFrom" extra.
                startActivity(new Intent(this, ResumeVideoPlayActivity.class).putExtra("activityFrom", "MeFragment"));
                break;
            case R.id.cv_delete_video:
                // For a user id of 7 the request goes to API.VIDEO_RESUME_DELETE followed by "/7",
                // sent by AQuery with no request body.
                String URL = API.VIDEO_RESUME_DELETE+"/"+ SharedPreferencesMethod.getUserId(RecordResumeActivity.this);
                System.out.println("Video Delete URL   "+URL);
                AQuery aQuery = new AQuery(RecordResumeActivity.this);
                aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>()
                        {

                            @Override
                            public void callback(String url, JSONObject output, AjaxStatus status)
                            {
                                // The success popup appears only when the server confirms the delete. The cards
                                // change only when its Yes row is tapped.
                                super.callback(url, output, status);
                                System.out.println("Delete Video Response   "+output);
                                // Success means a non-null response with no "errors" key; a failed
                                // request gives a null output and shows the generic error
                                // snackbar.
                                if (output != null && !output.has("errors")) {
                                    showPopup(RecordResumeActivity.this, getString(R.string.post_delete_video_success_msg));
                                } else {
                                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                                }
                            }

                        }
                );
                break;
        }
    }

    /**
     * Inflates dialog_normal into a cancelable dialog whose title shows the given message.
     */
    public void showPopup(final Activity context, String string) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_normal, null);
        alertDialog.setView(dialogView);
        LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);

        title.setText(string);

        final AlertDialog confirmAlert = alertDialog.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cards are reset locally here; the next onResume queries the server again and
                // sets them from its answer.
                cv_record_video.setVisibility(View.VISIBLE);
                cv_play_video.setVisibility(View.GONE);
                cv_delete_video.setVisibility(View.GONE);
                confirmAlert.dismiss();
            }
        });
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }
}
