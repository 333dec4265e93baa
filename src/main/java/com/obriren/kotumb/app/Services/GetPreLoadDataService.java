/*
 * Fetches reference lists (organizations, schools, courses, job roles, skills, industries and
 * languages) from the server and caches each reply as JSON text in shared preferences. Each list
 * has its own static start method, which sends an intent with a distinct action. onHandleIntent
 * runs on the IntentService worker thread and dispatches that action to a handler, which issues a
 * GET through API. Replies arrive in getResponse, where the numeric for_ code and a matching list
 * key in the reply choose the preference key to write. Intents sent through the foreground
 * fallback carry an extra that makes onStartCommand post a minimal notification before the work is
 * queued.
 */
package com.obriren.kotumb.app.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetPreLoadDataService extends IntentService {
    /**
     * Each action is matched to exactly one handler in onHandleIntent. An intent with any other
     * action does nothing.
     */
    private static final String ACTION_GET_ORG = "com.obriren.kotumb.app.Services.action.GET_ORG";
    private static final String ACTION_GET_SCHOOLS = "com.obriren.kotumb.app.Services.action.GET_SCHOOLS";
    private static final String ACTION_GET_COURSES = "com.obriren.kotumb.app.Services.action.GET_COURSES";
    private static final String ACTION_GET_ROLES = "com.obriren.kotumb.app.Services.action.GET_ROLES";
    private static final String ACTION_GET_SKILLS = "com.obriren.kotumb.app.Services.action.GET_SKILLS";
    private static final String ACTION_GET_INDUSTRIES = "com.obriren.kotumb.app.Services.action.GET_INDUSTRIES";
    private static final String ACTION_GET_LANGUAGE = "com.obriren.kotumb.app.Services.action.GET_LANGUAGE";

    private static final String EXTRA_PARAM1 = "com.obriren.kotumb.app.Services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.obriren.kotumb.app.Services.extra.PARAM2";
    /**
     * Set only on the start methods' foreground fallback path and read in onStartCommand.
     */
    private static final String EXTRA_FOREGROUND = "com.obriren.kotumb.app.Services.extra.FOREGROUND";
    // Negative, so it is none of the push notifications' ids, which come from record ids.
    private static final int FOREGROUND_NOTIFICATION_ID = -1;

    public GetPreLoadDataService() {
        // This name labels the worker thread on which IntentService runs onHandleIntent.
        super("GetPreLoadDataService");
    }

    /**
     * Tries a plain start first. On API 26+ a start from the background throws
     * IllegalStateException, so the catch retries as a foreground start, marked by an extra, and
     * onStartCommand then calls startForeground as the system requires. Below 26 the catch repeats
     * startService, and a second failure reaches the caller. The other start methods follow the same pattern.
     */
    public static void startActionGetNameOrg(Context context) {
        Log.e("TAG","TAG");
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_ORG);

        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Uses the same plain start and fallback as startActionGetNameOrg, with the schools action.
     */
    public static void startActionGetSchools(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_SCHOOLS);

        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Uses the same start pattern, with the courses action.
     */
    public static void startActionGetCourses(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_COURSES);

        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Uses the same start pattern, with the job roles action.
     */
    public static void startActionGetRoles(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_ROLES);
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }
    /**
     * Uses the same start pattern, with the language list action.
     */
    public static void startActionGetLanguage(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_LANGUAGE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }
    /**
     * Uses the same start pattern, with the skills action.
     */
    public static void startActionGetSkills(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_SKILLS);

        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Uses the same start pattern, with the industries action.
     */
    public static void startActionGetIndustries(Context context) {
        Intent intent = new Intent(context, GetPreLoadDataService.class);
        intent.setAction(ACTION_GET_INDUSTRIES);

        try {
            context.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent.putExtra(EXTRA_FOREGROUND, true));
            } else {
                context.startService(intent);
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only fallback starts carry the extra. The version check also guards NotificationChannel
        // and the channel-aware Builder, which exist only from API 26.
        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false) && Build.VERSION.SDK_INT >= 26) {
            // Minimum importance keeps this notification as unobtrusive as the platform allows.
            NotificationChannel channel = new NotificationChannel("preload", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // A service started with startForegroundService must call startForeground soon after
            // or the system stops the app. It is called here, before super queues the intent for
            // the worker thread.
            startForeground(FOREGROUND_NOTIFICATION_ID, new Notification.Builder(this, channel.getId()).setSmallIcon(R.mipmap.ic_launcher).build());
        }
        // super queues the intent for onHandleIntent and returns IntentService's default start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time in arrival order. A null intent does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_ORG.equals(action)) {
                handleActionGetNameOrg();
            } else if (ACTION_GET_SCHOOLS.equals(action)) {
                handleActionGetSchools();
            } else if (ACTION_GET_COURSES.equals(action)) {
                handleActionGetCourses();
            } else if (ACTION_GET_ROLES.equals(action)) {
                handleActionGetRoles();
            } else if (ACTION_GET_SKILLS.equals(action)) {
                handleActionGetSkills();
            } else if (ACTION_GET_INDUSTRIES.equals(action)) {
                handleActionGetIndustries();
            }else if (ACTION_GET_LANGUAGE.equals(action)) {
                handleActionGetLanguage();
            }
        }
    }

    private void handleActionGetNameOrg() {
        Log.e("TAG",API.ORGANIZATION + SharedPreferencesMethod.getDefaultLanguage(this));
        // The endpoint constant serves as both the URL and the request key passed to API. The
        // reply comes back through getResponse.
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.ORGANIZATION, API.ORGANIZATION);
    }

    private void handleActionGetSchools() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.SCHOOLS, API.SCHOOLS);
    }

    private void handleActionGetCourses() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.COURSES, API.COURSES);
    }

    private void handleActionGetRoles() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.JOBROLES, API.JOBROLES);
    }

    private void handleActionGetSkills() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.GET_SKILLS, API.GET_SKILLS);
    }

    private void handleActionGetIndustries() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.GET_INDUSTRIES, API.GET_INDUSTRIES);
    }
    private void handleActionGetLanguage() {
        API.sendRequestToServerGET(GetPreLoadDataService.this, API.GET_LANGUAGE, API.GET_LANGUAGE);
    }

    /**
     * Each for_ code is paired with a required list key: 0 organizations, 1 schools, 2 courses, 3
     * jobroles, 4 skills, 5 all_languages, 40 industries. A code whose key is absent writes
     * nothing, and any other code is ignored. The whole reply is stored, not just the list, so
     * readers must unwrap it. For example, for_ 1 with "schools" present stores the full reply
     * under "SCHOOLS".
     */
    public void getResponse(JSONObject response, int for_) {
        try {
            Log.e("service response", response + "");
            String message = response.getString("RP_MESSAGE");
            // A reply without RP_MESSAGE throws a JSONException, which the catch below handles, so
            // nothing is cached.
            if (message.equalsIgnoreCase("ALL_OKAY") && response.has("success")) {
                if (for_ == 0 && response.has("organizations")) {
                    SharedPreferencesMethod.setString(this, "ORGANISATIONS", response.toString());
                }
                if (for_ == 1 && response.has("schools")) {
                    SharedPreferencesMethod.setString(this, "SCHOOLS", response.toString());
                }
                if (for_ == 2 && response.has("courses")) {
                    Log.e("@@@@Courses outPut VV", "" + response);
                    SharedPreferencesMethod.setString(this, "COURSES", response.toString());
                }
                if (for_ == 3 && response.has("jobroles")) {
                    SharedPreferencesMethod.setString(this, "JOBROLES", response.toString());
                }
                if (for_ == 4 && response.has("skills")) {
                    SharedPreferencesMethod.setString(this, "SKILLS", response.toString());
                }
                if (for_ == 5 && response.has("all_languages")) {
                    // The language list is stored under the key constant from
                    // SharedPreferencesMethod, not under a literal like the other lists.
                    SharedPreferencesMethod.setString(this, SharedPreferencesMethod.ALL_LANGUAGES, response.toString());
                }
                // Industries use code 40, not the next number after 5.
                if (for_ == 40 && response.has("industries")) {
                    SharedPreferencesMethod.setString(this, "INDUSTRIES", response.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
