/*
 * Asks the server for an ad every five minutes while the service runs, and keeps the ids of ads
 * already received so each request can send them back. Each start command reloads the id list
 * stored as JSON under "ads" in shared preferences. It then posts a runnable on the service's
 * handler, which sends a GET built from the user id and the comma-joined ids and reposts itself.
 * getResponse records the returned ad id in memory and preferences and broadcasts the whole reply.
 * onDestroy sets a flag and clears the handler, which ends the loop.
 */
package com.obriren.kotumb.app.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAddService extends Service {

    /**
     * Created with the service, so the polling runnable and onDestroy's cleanup both run through
     * the thread that created it.
     */
    Handler handler = new Handler();
    /**
     * An empty runnable that the first start command replaces, so removeCallbacks there always has
     * a non-null target.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes between requests.
     */
    public static final int DELAY_MILLIS = 5*60*1000;
    /**
     * Set only in onDestroy. A run that has already been dequeued checks it, so no request is sent
     * and nothing is rescheduled after the service stops.
     */
    boolean isDestroyed = false;
    /**
     * Ad ids in arrival order, joined into every request and mirrored in preferences under "ads".
     */
    private ArrayList<String> ids = new ArrayList<>();

    public GetAddService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // If the stored list is missing or cannot be parsed, ids keep their previous contents and
        // the polling loop still starts.
        try {
            String s = SharedPreferencesMethod.getString(getApplicationContext(), "ads");
            if (s != null && !s.isEmpty()) {
                Gson gson = new Gson();
                ArrayList<String> stored_videos = gson.fromJson(s, ArrayList.class);
                // The stored ids replace whatever is already in memory, so a repeated start
                // command does not add the same ids twice.
                ids.clear();
                ids.addAll(stored_videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each start command replaces the previous self-rescheduling loop. onDestroy stops it
        // because it clears every callback on the handler.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    try {
                        String ids = getStringArrayOfIds();
                        // For example, ids ["7","12"] make the URL end in "?ad_ids=7,12", and an
                        // empty list ends it in "?ad_ids=".
                        String url = API.GET_ADD+ SharedPreferencesMethod.getUserId(GetAddService.this)+"?ad_ids="+ids;
                        API.sendRequestToServerGET(GetAddService.this, url, API.GET_ADD);

                        // The run reschedules only after the request was sent without an
                        // exception, so one failure stops polling until the next start command.
                        handler.postDelayed(this, DELAY_MILLIS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The first request is sent as soon as the handler runs it, not after a delay.
        handler.post(runnable);

        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    /**
     * Joins ids with commas and no trailing comma, so ["a","b","c"] gives "a,b,c" and an empty
     * list gives "".
     */
    private String getStringArrayOfIds() {
        String str = "";
        try {
            for (int i = 0;i<ids.size();i++) {
                str = str+ids.get(i);
                if (i!=ids.size()-1) {
                    str = str+",";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("tag", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e("tag", "ondestroy");
        isDestroyed = true;
        if (handler!= null && runnable != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Acts only when for_ is 0, RP_MESSAGE equals ALL_OKAY ignoring case, and "success" is
     * present. Any missing key makes it throw, and the catch swallows the error.
     */
    public void getResponse(JSONObject response, int for_) {
        try {
            String message = response.getString("RP_MESSAGE");
            if (message.equalsIgnoreCase("ALL_OKAY") && response.has("success")) {
                if (for_ == 0) {
                    String reset = response.getString("reset_ad");
                    // parseBoolean is true only for "true", ignoring case. Any other text takes
                    // the append branch.
                    boolean reset_ = Boolean.parseBoolean(reset);
                    // On reset, memory and the stored list keep only the new ad id, so a later
                    // start loads just that id.
                    if (reset_) {
                        ids.clear();
                        JSONObject jsonObject = response.getJSONObject("ad");
                        String id_ = jsonObject.getString("id");
                        ids.add(id_);
                        SharedPreferencesMethod.setString(getApplicationContext(), "ads", new Gson().toJson(ids));
                    } else {
                        JSONObject jsonObject = response.getJSONObject("ad");
                        String id_ = jsonObject.getString("id");
                        // The id is appended and the whole list is rewritten, so later requests
                        // send it too.
                        ids.add(id_);
                        SharedPreferencesMethod.setString(getApplicationContext(), "ads", new Gson().toJson(ids));
                    }

                    Intent intent = new Intent();
                    if (response.has("ad_img_url")) {
                        API.imageAdUrl = response.getString("ad_img_url");
                    }

                    intent.setAction("ADD_RECEIVED");
                    intent.putExtra("ADD_RECEIVED", response.toString());
                    // The extra carries the full reply as text, so receivers of ADD_RECEIVED parse
                    // the JSON themselves.
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
