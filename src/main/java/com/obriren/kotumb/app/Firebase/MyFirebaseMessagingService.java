/*
 * Receives Firebase Cloud Messaging pushes and turns each one into in-app broadcasts, system
 * notifications, scheduled reminder alarms or a sign-out. onMessageReceived parses the JSON string
 * under the payload's "data" key, reads its "notification" object and dispatches on its
 * activityType through a long run of case-insensitive string comparisons. Branches build model
 * objects from the JSON, send package-restricted broadcasts through sendAppBroadcast so open
 * screens can refresh, and hand a tap Intent to one of the notification builders, which download
 * an icon and post on the "channel-01" channel. The mCtx field and the mutable
 * ID_SMALL_NOTIFICATION id are shared between the dispatcher and the builders, so mCtx must be set
 * before any builder runs.
 */
package com.obriren.kotumb.app.Firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.ReportedCommentActivity;
import com.obriren.kotumb.app.Activity.ReportedPostActivity;
import com.obriren.kotumb.app.Activity.ReportedUserActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.VideoDetailsActivity;
import com.obriren.kotumb.app.BroadcastReciever.NotifyReminder;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.Model.Notification;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.PostLikes;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.EmojiMapUtil;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Firebase Messaging service subclass that handles each incoming message and each token refresh.
 * All work happens synchronously inside the callbacks, including the image downloads used for
 * notification icons.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for the payload traces written while a message is parsed.
     */
    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Fixed notification id and PendingIntent request code for showBigNotification, so each big
     * notification replaces the one before it.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    /**
     * Shared, mutable id. It starts at 235 and is overwritten with the sender's numeric userId by
     * request-type messages. The chat inbox and support notifications read it as both notification
     * id and PendingIntent request code. Because it is static, its last value persists across
     * messages for as long as the process lives.
     */
    public static int ID_SMALL_NOTIFICATION = 235;
    /**
     * Context the builders use for PendingIntents, builders and system services. It is assigned
     * only at the start of onMessageReceived, so the show methods rely on a message having been
     * handled first.
     */
    private Context mCtx;

    /**
     * A new or refreshed device token. It is registered for the signed-in user, since the token
     * sent with the login may be missing or stale by now.
     */
    @Override
    public void onNewToken(String token) {
        String userId = SharedPreferencesMethod.getUserId(getApplicationContext());
        if (!userId.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            params.put("token", token);
            // Posts userid and token as parameters to the ADD_TOKEN endpoint through the shared
            // API helper; no result is examined here.
            API.sendRequestToServerPOST_PARAM(getApplicationContext(), API.ADD_TOKEN, params);
        }
    }

    /**
     * Dispatches one push by its activityType. Any exception is caught at the bottom: a missing
     * JSON key, a non-numeric id, an unparsable date or a failed notification build. A malformed
     * payload therefore ends handling of that message with only a stack trace. Work the branch
     * already did, such as a broadcast, is not undone.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MESSAGE", "Message received : "+remoteMessage.toString());

        JSONObject data = null;
        // Holds the signed-in user's id; several branches compare sender or owner ids against it
        // so users are not notified about their own actions.
        String userId="";
        String notifyType="";
        try{
         // Must be set before any show method runs, because they build PendingIntents and
         // notifications from mCtx rather than from this.
         mCtx = this;
         userId = SharedPreferencesMethod.getUserId(getApplicationContext());
         {

             // Only data messages are handled; a message without a data map falls through with no
             // effect.
             if (remoteMessage.getData().size() > 0) {
                 Log.e(TAG, "Message data payload: " + remoteMessage.getData().get("data"));
                 // The whole payload is one JSON string under the "data" key; if that key is
                 // absent, constructing the JSONObject throws and the outer catch ends handling.
                 String jData = remoteMessage.getData().get("data");

                 JSONObject jsonObject = new JSONObject(jData);
                 // The payload's fields must sit inside a "notification" object; getJSONObject
                 // throws JSONException when it is missing.
                 data = jsonObject.getJSONObject("notification");

                 Log.e(TAG, "Message data payload 2: " + data);


                    // getString throws when activityType is absent, so every handled payload must
                    // carry it.
                    notifyType = data.getString("activityType");
                 // Runs before any branch, so the generic "notifications" refresh broadcast goes
                 // out even if the branch below then fails on a missing field.
                 sendNotificationBroadcast(notifyType);
                 System.out.println("Notify Type  "+data);
                 if(notifyType.equalsIgnoreCase("debit_reward_points")){
                 }


                 // The video branches down to videolikes are independent ifs, not part of the
                 // else-if chain that starts with the request types. Their activityType strings
                 // all differ from each other and from the chain's, so at most one branch runs per
                 // message. Here an approved video opens VideoDetailsActivity, with fields read
                 // from the nested videoInfo and video_userInfo objects; each getString throws if
                 // its key is missing.
                 if(notifyType.equalsIgnoreCase("videoapproved")){
                     User user = new User();
                     VideoData video_data = new VideoData();
                     String message = data.getString("message");
                     video_data.setVideoName(data.getJSONObject("videoInfo").getString("media"));
                     video_data.setVideoTitle(data.getJSONObject("videoInfo").getString("title"));
                     video_data.setVideoUploadedDate(data.getJSONObject("videoInfo").getString("createdAt"));
                     video_data.setVideoDescription(data.getJSONObject("videoInfo").getString("description"));
                     user.setUserId(data.getJSONObject("videoInfo").getString("userId"));



                     // NEW_TASK is required to start an activity from a non-activity context, and
                     // CLEAR_TOP reuses an existing instance by clearing activities above it.
                     Intent  intent = new Intent(mCtx, VideoDetailsActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     // A unique action makes each Intent differ under Intent.filterEquals, so
                     // PendingIntent.getActivity creates a fresh PendingIntent with these extras
                     // instead of matching an earlier one.
                     intent.setAction(Long.toString(System.currentTimeMillis()));
                     intent.putExtra("video_id",data.getJSONObject("videoInfo").getString("id"));
                     intent.putExtra("video_title",data.getJSONObject("videoInfo").getString("title"));
                     intent.putExtra("video_desp",data.getJSONObject("videoInfo").getString("description"));
                     intent.putExtra("video_uri",data.getJSONObject("videoInfo").getString("media"));
                     intent.putExtra("video_avatar",data.getJSONObject("videoInfo").getString("thumbnail"));
                     intent.putExtra("isPublished",data.getJSONObject("videoInfo").getString("isPublished"));
                     intent.putExtra("video_user","");
                     // The uploader's full name is the first and last name joined by one space,
                     // read from video_userInfo rather than videoInfo.
                     intent.putExtra("fullname",data.getJSONObject("video_userInfo").getString("firstName") + " " +data.getJSONObject("video_userInfo").getString("lastName"));
                     intent.putExtra("avatar",data.getJSONObject("video_userInfo").getString("avatar"));
                     intent.putExtra("activitytype",notifyType);
                     intent.putExtra("video_date_time",data.getJSONObject("videoInfo").getString("createdAt"));


                     // The title is the signed-in user's own first and last name from stored
                     // profile data, not the uploader's. The random id in 0..999999 keeps this
                     // from replacing an earlier notification except on a collision.
                     showSmallNotification(SharedPreferencesMethod.getUserInfo(getApplicationContext()).getFirstName() + " "+SharedPreferencesMethod.getUserInfo(this).getLastName(),  message, intent,user, new Random().nextInt(1000000));


                 }
                 // A new-video notice opens ShowVideos with the tab extra set to the string "1".
                 // It uses the four-argument overload, so the message becomes the notification
                 // title and there is no body text.
                 if(notifyType.equalsIgnoreCase("newvideonotification")){
                     User user = new User();
                     VideoData video_data = new VideoData();
                     String message = data.getString("message");


                     Intent  intent = new Intent(mCtx, ShowVideos.class);
                     intent.putExtra("tab","1");
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(Long.toString(System.currentTimeMillis()));
                     intent.putExtra("activitytype",notifyType);

                     showSmallNotification( message, intent,user, new Random().nextInt(1000000));

                 }
                 // A published-video notice targets the same screen as videoapproved, adding the
                 // like count and like status strings from the top-level payload; isPublished is
                 // not passed here.
                 if(notifyType.equalsIgnoreCase("publishedvideonotification")){
                     User user = new User();
                     VideoData video_data = new VideoData();
                     String message = data.getString("message");
                     video_data.setVideoName(data.getJSONObject("videoInfo").getString("media"));
                     video_data.setVideoTitle(data.getJSONObject("videoInfo").getString("title"));
                     video_data.setVideoUploadedDate(data.getJSONObject("videoInfo").getString("createdAt"));
                     video_data.setVideoDescription(data.getJSONObject("videoInfo").getString("description"));

                     user.setUserId(data.getJSONObject("videoInfo").getString("userId"));


                     Intent  intent = new Intent(mCtx, VideoDetailsActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(Long.toString(System.currentTimeMillis()));
                     intent.putExtra("video_id",data.getJSONObject("videoInfo").getString("id"));
                     intent.putExtra("video_title",data.getJSONObject("videoInfo").getString("title"));
                     intent.putExtra("video_desp",data.getJSONObject("videoInfo").getString("description"));
                     intent.putExtra("video_uri",data.getJSONObject("videoInfo").getString("media"));
                     intent.putExtra("video_avatar",data.getJSONObject("videoInfo").getString("thumbnail"));
                     intent.putExtra("video_user","");
                     intent.putExtra("like_count",data.getString("like_count"));
                     intent.putExtra("like_status",data.getString("like_status"));
                     intent.putExtra("fullname", data.getJSONObject("video_userInfo").getString("firstName") + " " + data.getJSONObject("video_userInfo").getString("lastName"));
                     intent.putExtra("avatar", data.getJSONObject("video_userInfo").getString("avatar"));

                     intent.putExtra("activitytype",notifyType);
                     intent.putExtra("video_date_time", data.getJSONObject("videoInfo").getString("createdAt"));

                     // Uses the same self-name title and random id scheme as the approved-video
                     // branch.
                     showSmallNotification(SharedPreferencesMethod.getUserInfo(this).getFirstName() + " "+SharedPreferencesMethod.getUserInfo(this).getLastName(),  message, intent, user, new Random().nextInt(1000000));
                 }

                 // On a group video share, the sharer's profile comes from userInfo. The sharer
                 // and the video are passed whole as the USRE_GRP and VIDEO_DATA extras, so User
                 // and VideoData must be Serializable or Parcelable for putExtra to accept them.
                 if(notifyType.equalsIgnoreCase("groupvideoshare")){
                     User user = new User();
                     VideoData video_data = new VideoData();
                     String message = data.getString("message");

                     user.setFirstName(data.getJSONObject("userInfo").getString("firstName"));
                     user.setMiddleName(data.getJSONObject("userInfo").getString("middleName"));
                     user.setLastName(data.getJSONObject("userInfo").getString("lastName"));
                     user.setAvatar(data.getJSONObject("userInfo").getString("avatar"));
                     user.setUserId(data.getJSONObject("userInfo").getString("userId"));
                     user.setProfileHeadline(data.getJSONObject("userInfo").getString("profileHeadline"));
                     user.setProfileSummary(data.getJSONObject("userInfo").getString("profileSummary"));
                     user.setCity(data.getJSONObject("userInfo").getString("city"));
                     user.setState(data.getJSONObject("userInfo").getString("state"));

                     video_data.setVideoName(data.getJSONObject("videoInfo").getString("media"));
                     video_data.setVideoTitle(data.getJSONObject("videoInfo").getString("title"));
                     video_data.setVideoUploadedDate(data.getJSONObject("videoInfo").getString("createdAt"));
                     video_data.setVideoDescription(data.getJSONObject("videoInfo").getString("description"));


                     Intent intent = new Intent(mCtx, VideoDetailsActivity.class);

                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.putExtra("USRE_GRP",user);
                     intent.putExtra("VIDEO_DATA",video_data);
                     intent.setAction(Long.toString(System.currentTimeMillis()));

                     // The sharer's name is both the title and the start of the body, so the body
                     // reads as the name followed by the payload message.
                     showSmallNotification(user.getFirstName() + " "+user.getLastName(), user.getFirstName() + " "+user.getLastName() +" "+ message, intent,user, new Random().nextInt(1000000));

                 }


                 // For a rejected video, only the uploader's avatar is copied onto the User, where
                 // it supplies the large icon; the tap opens HomeScreenActivity without extras.
                 if(notifyType.equalsIgnoreCase("videorejected")){
                     System.out.println("Notify Type inside rejected");
                     User user = new User();
                     user.setAvatar(data.getJSONObject("video_userInfo").getString("avatar"));
                     String message = data.getString("message");

                     Intent  intent = new Intent(mCtx, HomeScreenActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     showSmallNotification(data.getJSONObject("video_userInfo").getString("firstName") + " "+data.getJSONObject("video_userInfo").getString("lastName"),  message, intent,user, new Random().nextInt(1000000));
                 }

                 // For a video like, liker data comes from the "user" object, video data from
                 // "videos" and the owner's name and avatar from "video_user". The tap Intent
                 // carries the same detail extras as the video screens but targets
                 // HomeScreenActivity, which receives the liker as the "user" extra.
                 if(notifyType.equalsIgnoreCase("videolikes")){
                     User user = new User();
                     VideoData video_data = new VideoData();


                     System.out.println("Notify Type inside videolikes=" + data.getJSONObject("videos").getString("id") + "==" +data.getJSONObject("videos").getString("description"));
                     String message = data.getString("message");

                     user.setFirstName(data.getJSONObject("user").getString("name"));
                     user.setAvatar(data.getJSONObject("user").getString("avatar"));
                     user.setUserId(data.getJSONObject("user").getString("userId"));
                     user.setCity(data.getJSONObject("user").getString("city"));
                     user.setState(data.getJSONObject("user").getString("state"));

                     video_data.setVideoTitle(data.getJSONObject("videos").getString("title"));
                     video_data.setVideoTitle(data.getJSONObject("videos").getString("userId"));
                     video_data.setVideoName(data.getJSONObject("videos").getString("media"));
                     video_data.setVideoId(data.getJSONObject("videos").getString("id"));
                     video_data.setVideoId(data.getJSONObject("video_user").getString("name"));

                     Intent  intent = new Intent(mCtx, HomeScreenActivity.class);
                     intent.putExtra("user",user);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.putExtra("video_id",data.getJSONObject("videos").getString("id"));
                     intent.putExtra("video_title",data.getJSONObject("videos").getString("title"));
                     intent.putExtra("video_desp",data.getJSONObject("videos").getString("description"));
                     intent.putExtra("video_uri",data.getJSONObject("videos").getString("media"));
                     intent.putExtra("video_avatar",data.getJSONObject("videos").getString("thumbnail"));
                     intent.putExtra("video_user","");

                     System.out.println("Notify Type inside videolikes=" + data.getJSONObject("videos").getString("id") + "==" +intent.getStringExtra("video_desp"));
                     // Like status and count are read from the top level of the payload, not from
                     // the "videos" object.
                     intent.putExtra("like_status", data.getString("like_status"));
                     intent.putExtra("like_count", data.getString("like_count"));
                     intent.putExtra("fullname", data.getJSONObject("video_user").getString("name"));
                     intent.putExtra("avatar", data.getJSONObject("video_user").getString("avatar"));
                     intent.putExtra("activitytype",notifyType);
                     intent.putExtra("video_id", data.getJSONObject("videos").getString("id"));
                     intent.putExtra("video_date_time", data.getJSONObject("videos").getString("createdAt"));

                     showSmallNotification(user.getFirstName() + " "+user.getLastName(),  message, intent,user, new Random().nextInt(1000000));

                 }



                 // Friend-request style messages share one flat payload whose top-level fields
                 // describe the other user. From here on the branches form one else-if chain, so
                 // exactly one of them can run.
                 if (
                                notifyType.equalsIgnoreCase("requested")
                             || notifyType.equalsIgnoreCase("requestaccepted")
                             || notifyType.equalsIgnoreCase("requestdeleted")
                             || notifyType.equalsIgnoreCase("asked_recommend")) {
                         User user = new User();
                         // Stores the sender's numeric id in the static field, so userId "42"
                         // makes later chat and support notifications use id 42. A non-numeric id
                         // throws here, before any broadcast is sent.
                         ID_SMALL_NOTIFICATION = Integer.parseInt(data.getString("userId"));
                         user.setFirstName(data.getString("firstName"));
                         user.setMiddleName(data.getString("middleName"));
                         user.setLastName(data.getString("lastName"));
                         user.setAvatar(data.getString("avatar"));
                         user.setUserId(data.getString("userId"));
                         user.setProfileHeadline(data.getString("profileHeadline"));
                         user.setProfileSummary(data.getString("profileSummary"));
                         user.setCity(data.getString("city"));
                         user.setState(data.getString("state"));
                         // The full payload is kept on the User as a string, so receivers can read
                         // fields this branch does not copy.
                         user.setUserInfo(data.toString());


                         Intent intent = new Intent(mCtx, OtherUserProfileActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent.putExtra("USER", user);

                         // Recommendation requests only notify; the update broadcasts in the else
                         // part are reserved for the three request types.
                         if (notifyType.equalsIgnoreCase("asked_recommend")) {
                             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent.setAction(Long.toString(System.currentTimeMillis()));
                             showSmallNotification(
                                     user.getFirstName() + " " + user.getLastName(),
                                     user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_ask_recommendation), intent, user, new Random().nextInt(1000000));

                         } else {
                             // requested, requestaccepted and requestdeleted all send UPDATE_USER
                             // so open screens can refresh this user; requestdeleted sends nothing
                             // else and shows no notification.
                             Intent intent_user = new Intent();
                             intent_user.setAction("UPDATE_USER");
                             intent_user.putExtra("USER", user);
                             sendAppBroadcast(intent_user);



                             // An incoming request also sends REQUEST_RECEIVED and a notification
                             // whose body appends the sent-request string to the sender's name.
                             if(notifyType.equalsIgnoreCase("requested")) {

                                 Intent intent_requestreceived = new Intent();
                                 intent_requestreceived.setAction("REQUEST_RECEIVED");
                                 intent_requestreceived.putExtra("USER", user);
                                 sendAppBroadcast(intent_requestreceived);

                                 showSmallNotification(
                                         user.getFirstName() + " " + user.getLastName(),
                                         user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_sent_request), intent, user, new Random().nextInt(1000000));

                             }
                             // An accepted request sends REQUEST_ACCEPTED and a notification built
                             // the same way with the accept string.
                             if(notifyType.equalsIgnoreCase("requestaccepted")) {
                                 Intent intent_requestnotreceived = new Intent();
                                 intent_requestnotreceived.setAction("REQUEST_ACCEPTED");
                                 intent_requestnotreceived.putExtra("USER", user);
                                 sendAppBroadcast(intent_requestnotreceived);

                                 showSmallNotification(
                                         user.getFirstName() + " " + user.getLastName(),
                                         user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_accept_request), intent, user, new Random().nextInt(1000000));

                             }
                         }


                 } else if(notifyType.equalsIgnoreCase("note_updated") || notifyType.equalsIgnoreCase("note_created") || notifyType.equalsIgnoreCase("note_deleted")) {
                     // Note messages keep a per-note reminder alarm in step with the note. The
                     // alarm is cancelled on update or delete, and armed at the note's date and
                     // time on create or update.
                     Note note = new Note();
                     note.setNoteID(data.getString("id"));
                     note.setNoteTitle(data.getString("title"));
                     note.setNoteDes(data.getString("description"));
                     note.setNoteDate(data.getString("date"));
                     note.setNoteTime(data.getString("time"));

                     Calendar calendar = Calendar.getInstance();
                     // Date and time are joined with one space and must fit the pattern used
                     // below. If they don't, parse throws ParseException and the whole branch,
                     // alarm included, is skipped.
                     String datestring = note.getNoteDate() + " " + note.getNoteTime();

                     DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     Date date = formatter.parse(datestring);
                     calendar.setTime(date);

                     // The alarm targets the NotifyReminder broadcast receiver. Using the note id
                     // as the action is what lets a later message for the same note find this
                     // PendingIntent again to cancel or replace it.
                     Intent intentAlarm = new Intent(getBaseContext(), NotifyReminder.class);
                     intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intentAlarm.setAction(note.getNoteID());

                     // The Note is written with Java object serialization into a byte array extra,
                     // so Note must implement Serializable. If writing fails, the alarm is still
                     // set but carries no NOTE extra.
                     ByteArrayOutputStream bos = new ByteArrayOutputStream();
                     try {
                         ObjectOutput out = new ObjectOutputStream(bos);
                         out.writeObject(note);
                         out.flush();
                         byte[] yourBytes = bos.toByteArray();
                         intentAlarm.putExtra("NOTE", yourBytes);
                     } catch (IOException ex) {
                         ex.printStackTrace();
                     } finally {
                         try {
                             bos.close();
                         } catch (IOException ex) {
                             ex.printStackTrace();
                         }
                     }


                     // The request code is the numeric note id, and FLAG_UPDATE_CURRENT refreshes
                     // the NOTE bytes on an existing match. cancel works because the same
                     // receiver, action and request code resolve to the same PendingIntent. A
                     // non-numeric id throws here and leaves every alarm unchanged.
                     PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), Integer.parseInt(note.getNoteID()), intentAlarm,
                             PendingIntent.FLAG_UPDATE_CURRENT);
                     AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                     // For an update, the old alarm is cancelled and then re-armed below with the
                     // new time, so one alarm per note id stays pending.
                     if(notifyType.equalsIgnoreCase("note_updated") || notifyType.equalsIgnoreCase("note_deleted") ) {
                         am.cancel(pendingIntent);
                     }
                     // check for updated or created
                     if(notifyType.equalsIgnoreCase("note_updated") || notifyType.equalsIgnoreCase("note_created")) {
                         // The note_list preference holds a JSON array of objects carrying only an
                         // id. Every create or update appends one without checking for an existing
                         // entry, so a note created and then updated twice appears three times;
                         // note_deleted leaves the list as it is.
                         JSONArray notes = new JSONArray();
                         if (!(SharedPreferencesMethod.getHasString(mCtx, "note_list").isEmpty())) {
                             String notifications = SharedPreferencesMethod.getHasString(mCtx, "note_list");
                             notes = new JSONArray(notifications);
                         }
                         JSONObject obj = new JSONObject();
                         obj.put("id", note.getNoteID());
                         notes.put(obj);
                         SharedPreferencesMethod.setString(mCtx, "note_list", notes.toString());

                         // Before KitKat, set fires at the given time; from KitKat on, set may be
                         // batched, so setExact keeps the reminder on time. RTC_WAKEUP wakes the
                         // device at that wall-clock time.
                         if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                             am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                         } else {
                             am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                     pendingIntent);
                         }
                     }

                 }
                 else if (notifyType.equalsIgnoreCase("message_received") || notifyType.equalsIgnoreCase("message_sent")) {
                     // Both chat directions send an UPDATE_CHAT broadcast carrying the other user.
                     // A system notification appears only for received messages whose sender is
                     // not the user held in Constants.openChatUser.
                     User user = new User();
                     user.setFirstName(data.getString("firstName"));
                     // middleName is optional here, unlike in the request branch, where a missing
                     // key throws.
                     if (data.has("middleName")) {
                         user.setMiddleName(data.getString("middleName"));
                     }
                     user.setLastName(data.getString("lastName"));
                     user.setAvatar(data.getString("avatar"));
                     user.setUserId(data.getString("userId"));
                     user.setAadhaarInfo(data.getString("aadhaarinfo"));
                     // When the sender is the user whose chat is held open, the payload's unread
                     // count is set to 0 before the payload is stored on the User and broadcast.
                     if (Constants.openChatUser.getUserId().equalsIgnoreCase(user.getUserId()))
                     {
                         data.put("un_read_msg_count", 0);
                     }
                     user.setUserInfo(data.toString());

                     Intent intent = new Intent();
                     intent.setAction("UPDATE_CHAT");
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     if (notifyType.equalsIgnoreCase("message_sent")) {
                         // The extra's value is empty, so only the presence of the key marks an
                         // outgoing message.
                         intent.putExtra("message_sent", "");
                     }
                     intent.putExtra("USER", user);
                     // Sent before the notification decision, so open chat screens update whether
                     // or not anything is shown.
                     sendAppBroadcast(intent);
                     if (notifyType.equalsIgnoreCase("message_received") && !Constants.openChatUser.getUserId().equalsIgnoreCase(user.getUserId())) {
                         Intent pushNotification = new Intent(mCtx, ChatActivity.class);
                         pushNotification.putExtra("USER", user);
                         pushNotification.putExtra("UPDATE_CHAT", "");
                         pushNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                         // The text shown is the reply field of last_msg_info, with emoji
                         // cheat-sheet codes replaced by EmojiMapUtil.
                         JSONObject last_msg_info = data.getJSONObject("last_msg_info");
                         System.out.println("FCM Chat Response  " + last_msg_info.toString());
                         // The "notifications" preference accumulates every notified chat payload
                         // as a JSON array. The first stored message gets a plain notification.
                         // From the second on, the whole array is rendered as one inbox
                         // notification under the same ID_SMALL_NOTIFICATION id, which replaces
                         // the earlier one.
                         if (SharedPreferencesMethod.getHasString(mCtx, "notifications").isEmpty()) {

                             JSONArray result = new JSONArray();
                             result.put(data);


                             SharedPreferencesMethod.setString(mCtx, "notifications", result.toString());

                             String message = "" + last_msg_info.getString("reply");
                             message = EmojiMapUtil.replaceCheatSheetEmojis(message);
                             System.out.println("Message Chat   " + message);
                             // ID_SMALL_NOTIFICATION here is 235 unless a request-type message has
                             // since overwritten it with a user id.
                             showSmallNotification(user.getFirstName() + " " + user.getLastName(), "" + message, pushNotification, user, ID_SMALL_NOTIFICATION);

                         } else {
                             String str_result = SharedPreferencesMethod.getHasString(mCtx, "notifications");
                             JSONArray result = new JSONArray(str_result);
                             result.put(data);

                             // A unique action keeps the inbox's PendingIntent apart from the one
                             // created for the first message, whose Intent has no action.
                             pushNotification.setAction(Long.toString(System.currentTimeMillis()));
                             SharedPreferencesMethod.setString(mCtx, "notifications", result.toString());
                             String message = "" + last_msg_info.getString("reply");
                             message = EmojiMapUtil.replaceCheatSheetEmojis(message);
                             System.out.println("Message Chat One  " + message);
                             showSmallNotificationWithInbox(user.getFirstName() + " " + user.getLastName(), "" + message, pushNotification, user, result);

                         }

                     }

                 } else if (notifyType.equalsIgnoreCase("message_read")) {
                     // Read receipts only tell open chat screens to reload, through UPDATE_CHAT
                     // with message_read set to true.
                     Intent intent_reload = new Intent();
                     intent_reload.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent_reload.setAction("UPDATE_CHAT");
                     intent_reload.putExtra("message_read", true);
                     sendAppBroadcast(intent_reload);

                 } else if(notifyType.equalsIgnoreCase("support_chat")) {
                     // Support replies target the NotifyReminder receiver with its CONTACT_US
                     // action and carry the reply description; showSmallNotificationSupport posts
                     // them with the app name as title.
                     Intent intent_user = new Intent(mCtx, NotifyReminder.class);
                     intent_user.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent_user.setAction(NotifyReminder.CONTACT_US);
                     intent_user.putExtra("description", data.getString("description"));
                     showSmallNotificationSupport(getString(R.string.app_name), data.getString("message"), intent_user);


                 } else if(notifyType.equalsIgnoreCase("group_created") || notifyType.equalsIgnoreCase("group_updated")) {
                     // On group create or update, the whole payload is mapped onto Group by Gson
                     // and broadcast under an action equal to the trimmed activityType, so
                     // receivers listen for these literal strings.
                     Gson gson = new Gson();
                     Group group = gson.fromJson(data.toString(), Group.class);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     sendAppBroadcast(intent);

                 } else if(notifyType.equalsIgnoreCase("group_invite")|| notifyType.equalsIgnoreCase("group_request")) {

                     Gson gson = new Gson();
                     // TypeToken captures the generic List<GroupMembers> type, which Gson needs to
                     // build a typed list rather than a list of maps.
                     Type type = new TypeToken<List<GroupMembers>>(){}.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     // The member list travels as a Serializable extra. The cast selects the
                     // putExtra(String, Serializable) overload and holds at run time because Gson
                     // builds an ArrayList for a List type.
                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group_members", (Serializable) members);
                     intent.putExtra("group", group);
                     sendAppBroadcast(intent);

                 }else if(notifyType.equalsIgnoreCase("group_member_delete")) {
                     // Member removal broadcasts the group, the affected userId and the status
                     // string, and shows no notification.
                     Gson gson = new Gson();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("status", data.getString("status"));
                     intent.putExtra("group",group);
                     intent.putExtra("userId", data.getString("userId"));
                     sendAppBroadcast(intent);
                 }else if(notifyType.equalsIgnoreCase("group_member_role_update")) {

                     // A role change broadcasts the group and its members under the payload's own
                     // activityType, trimmed.
                     Gson gson = new Gson();
                     Type type = new TypeToken<List<GroupMembers>>(){}.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(data.getString("activityType").trim());
                     intent.putExtra("group", group);
                     intent.putExtra("group_members", (Serializable) members);

                     sendAppBroadcast(intent);
                         String gname = group.groupName;
                         String message = "";
                         if(members.get(0).role.equalsIgnoreCase("0")) {
                              message = getString(R.string.tile_noti_added_as_admin) +" " +group.groupName +" "+ getString(R.string.tile_noti_group);
                         } else {
                              message = getString(R.string.tile_noti_removed_as_admin) +" " +group.groupName +" "+ getString(R.string.tile_noti_group);
                         }
                         Context context = getApplicationContext();
                         Intent intent1 = new Intent(context, GroupPostActivity.class);

                 } else if(notifyType.equalsIgnoreCase("group_member_accept")) {

                     // An accepted member is broadcast with the group and the member list; no
                     // notification is shown.
                     Gson gson = new Gson();
                     Type type = new TypeToken<List<GroupMembers>>(){}.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();

                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     intent.putExtra("group_members", (Serializable) members);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                     sendAppBroadcast(intent);
                 }else if(notifyType.equalsIgnoreCase("group_member_block")) {

                     // Block and unblock broadcast the group and its members; these two branches
                     // set no flags on the Intent.
                     Gson gson = new Gson();
                     Type type = new TypeToken<List<GroupMembers>>(){}.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();

                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     intent.putExtra("group_members", (Serializable) members);

                     sendAppBroadcast(intent);
                 }
                 else if(notifyType.equalsIgnoreCase("group_member_unblock")) {

                     Gson gson = new Gson();
                     Type type = new TypeToken<List<GroupMembers>>(){}.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();

                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     intent.putExtra("group_members", (Serializable) members);

                     sendAppBroadcast(intent);
                 }
                 else if(notifyType.equalsIgnoreCase("group_deleted")) {

                     // On group deletion the payload itself is the Group. Every recipient gets the
                     // broadcast, but only users other than the one in group.userId get a
                     // notification.
                     Gson gson = new Gson();
                     Group group = gson.fromJson(data.toString(), Group.class);
                     Intent intent = new Intent();
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     sendAppBroadcast(intent);
                     Context context = getApplicationContext();
                     // The open_fragment extra passes the value notifications to
                     // HomeScreenActivity.
                     Intent intent1 = new Intent(context, HomeScreenActivity.class);
                     intent1.putExtra("open_fragment", "notifications");
                     intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent1.putExtra("open_fragment", "notifications");
                     if(! group.userId.equalsIgnoreCase(userId)) {
                         // The group id is the notification id, so a repeated deletion message for
                         // the same group replaces its notification. No image URL is given, so the
                         // notification has no large icon. A non-numeric group id throws and
                         // nothing is shown.
                         showSmallNotification(group.groupName, getString(R.string.tile_noti_group_deleted), intent1, "", Integer.parseInt(group.groupId));
                     }



                 }

                 else if(notifyType.equalsIgnoreCase("group_edit_post") || notifyType.equalsIgnoreCase("group_delete_post")) {

                     // Post edits and deletes are broadcast only; the payload maps straight onto
                     // Post.
                     Gson gson = new Gson();
                     Post post = gson.fromJson(data.toString(), Post.class);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("post", post);
                     sendAppBroadcast(intent);

                 } else if(notifyType.equalsIgnoreCase("group_post_like") || notifyType.equalsIgnoreCase("group_post_unlike")) {
                     // Likes and unlikes carry the post and the like info, and for notifications
                     // also groupInfo.
                     Gson gson = new Gson();
                     Post post = gson.fromJson(data.getJSONObject("post").toString(), Post.class);
                     PostLikes information = gson.fromJson(data.getJSONObject("likeinfo").toString(), PostLikes.class);
                     System.out.println("Like Info    "+information.liked);
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("post", post);
                     intent.putExtra("likeinfo", information);
                     sendAppBroadcast(intent);
                     // Notifies only for a like, not an unlike, from someone else on a post owned
                     // by the signed-in user. With liker "7", owner "3" and signed-in user "3" it
                     // notifies; with liker "3" it does not.
                     if (notifyType.equalsIgnoreCase("group_post_like") && !information.userId.equalsIgnoreCase(userId) && post.userId.equalsIgnoreCase(userId)) {
                         Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                         Intent intent_detail = new Intent(mCtx, PostDetailsActivity.class);
                         intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent_detail.setAction(Long.toString(System.currentTimeMillis()));
                         intent_detail.putExtra("post", post);
                         intent_detail.putExtra("back", true);
                         intent_detail.putExtra("group", group);
                         // group_img_base_url is read with getString, so a like payload without it
                         // throws after the broadcast and shows nothing.
                         intent_detail.putExtra("group_img_base_url", data.getString("group_img_base_url"));


                         // The large icon is API.imageUrl followed by the liker's avatar path.
                         showSmallNotification(information.firstName + " " + information.lastName, information.firstName + " " + information.lastName + " " + getResources().getString(R.string.notification_liked_your_post), intent_detail, API.imageUrl + information.avatar, new Random().nextInt(1000000));
                     }



                 } else if(notifyType.equalsIgnoreCase("group_comment_created") || notifyType.equalsIgnoreCase("group_comment_deleted")) {
                     // Only top-level comments, where reply_id is "0", are broadcast with their
                     // post; replies are ignored in this branch. Without a post object in the
                     // payload, an empty Post is sent.
                     Gson gson = new Gson();
                     PostComments comments = gson.fromJson(data.toString(), PostComments.class);
                     System.out.println("FCM Reply Id" + comments.reply_id);
                     if (comments.reply_id.equalsIgnoreCase("0")) {
                         Post post = new Post();
                         if (data.has("post")) {
                             post = gson.fromJson(data.getJSONObject("post").toString(), Post.class);
                         }
                         Intent intent = new Intent();
                         intent.setAction(notifyType.trim());
                         intent.putExtra("group_post_comments", comments);
                         intent.putExtra("post", post);
                         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                         sendAppBroadcast(intent);

                     }

                 } else if(notifyType.equalsIgnoreCase("group_post_comment") || notifyType.equalsIgnoreCase("groupsharepost")) {
                     // Comment and group-share notifications skip the signed-in user's own
                     // actions, compared by the commenter's userId.
                     Gson gson = new Gson();
                     PostComments comments = gson.fromJson(data.toString(), PostComments.class);
                     System.out.println("FCM Reply Id2" + comments.reply_id);

                     Post post = new Post();
                     if (data.has("post")) {
                         post = gson.fromJson(data.getJSONObject("post").toString(), Post.class);
                     }
                     if (!comments.userId.equalsIgnoreCase(userId)) {
                         Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                         Intent intent_detail = new Intent(mCtx, PostDetailsActivity.class);
                         intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent_detail.setAction(Long.toString(System.currentTimeMillis()));
                         intent_detail.putExtra("post", post);
                         intent_detail.putExtra("group", group);
                         intent_detail.putExtra("back", true);
                         if (data.has("group_img_base_url")) {
                             intent_detail.putExtra("group_img_base_url", data.getString("group_img_base_url"));
                         }


                         String msg = "";
                         // The flag is reset for each message; it keeps the groupsharepost case,
                         // which posts its own notification, from also reaching the generic one
                         // below.
                         shown = false;
                         // New comments and replies both open the comment view; only the message
                         // string differs.
                         if (notifyType.equalsIgnoreCase("group_post_comment")) {
                             if (comments.reply_id.equalsIgnoreCase("0")) {
                                 msg = getResources().getString(R.string.notification_commented_your_post);
                                 intent_detail.putExtra("openCommentView", true);
                             } else {
                                 msg = getResources().getString(R.string.notification_reply_your_post);
                                 intent_detail.putExtra("openCommentView", true);
                             }
                         }else if(notifyType.equalsIgnoreCase("groupsharepost")) {
                             // The sharer's name joins first, middle and last names, and double
                             // spaces are collapsed once. An empty middle name gives "a  b", which
                             // becomes "a b".
                             msg = (post.firstName + " " + post.middleName + " " + post.lastName).replaceAll("  ", " ") + " "  + getResources().getString(R.string.notification_shared_post_msg);
                             intent_detail.putExtra("back", true);
                             // The group name is the title and the body starts with the
                             // commenter's name; the large icon comes from the post author's
                             // avatar.
                             showSmallNotification((""+group.groupName), comments.firstName + " " + comments.lastName + " " + msg, intent_detail,API.imageUrl + post.avatar, new Random().nextInt(1000000));
                             shown = true;
                         }
                         if(! shown) {
                             int id = 0;
                             try {
                                 // The id is the sum of post id, group id and commenter id, so
                                 // further comments by the same user on the same post replace the
                                 // notification; 10+3+7 gives 20. Different triples can give the
                                 // same sum, such as 11+2+7, and then share one notification.
                                 // Non-numeric ids fall back to a random id in 0..9999.
                                 id = Integer.parseInt(post.post_id) + Integer.parseInt(group.groupId) + Integer.parseInt(comments.userId);
                             } catch (NumberFormatException e1) {
                                 id = new Random().nextInt(10000);
                                 e1.printStackTrace();
                             }
                             showSmallNotification(comments.firstName + " " + comments.lastName, comments.firstName + " " + comments.lastName + " " + msg, intent_detail,API.imageUrl + comments.avatar, id);
                         }

                     }

                 }else if(notifyType.equalsIgnoreCase("groupinvitation") || notifyType.equalsIgnoreCase("grouprequested")
                         || notifyType.equalsIgnoreCase("grouprequestaccept")) {

                     // For group invitations, join requests and accepted requests, the sender's
                     // profile is read from top-level fields, wrapped in a Notification and
                     // broadcast under the activityType, then shown.
                     Notification notification = new Notification();
                     User user = new User();

                     user.setFirstName(data.getString("firstName"));
                     user.setMiddleName(data.getString("middleName"));
                     user.setLastName(data.getString("lastName"));
                     user.setAvatar(data.getString("avatar"));
                     user.setUserId(data.getString("userId"));
                     user.setProfileHeadline(data.getString("profileHeadline"));
                     user.setProfileSummary(data.getString("profileSummary"));
                     user.setCity(data.getString("city"));
                     user.setState(data.getString("state"));
                     user.setUserInfo(data.toString());

                     notification.setUser(user);
                     notification.setNotificationId(data.getString("id"));
                     notification.setNotificationType(notifyType);
                     notification.setNotificationDes(data.getString("description"));
                     notification.setNotificationTime(data.getString("media"));
                     notification.setNotificationTime(data.getString("mediaType"));
                     notification.setNotificationTime(data.getString("activityTime"));

                     System.out.println("Media Video  "+data.getString("media"));

                     Intent intent2 = new Intent();
                     intent2.setAction(notifyType.trim());
                     intent2.putExtra("notifications", notification);
                     sendAppBroadcast(intent2);


                     // The tap opens HomeScreenActivity with the notifications value in
                     // open_fragment and the sender as USER; a unique action keeps each
                     // PendingIntent separate.
                     Intent intent = new Intent(mCtx, HomeScreenActivity.class);
                     intent.putExtra("open_fragment", "notifications");
                     intent.putExtra("USER", user);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(Long.toString(System.currentTimeMillis()));

                     // the group name follows the first '|' in the description
                     String[] tags = notification.getNotificationDes().trim().split("\\|");

                     // A description "x | Team | y" splits into "x ", " Team " and " y", and
                     // trimming gives "Team". With no "|" there is a single element and the group
                     // name stays empty.
                     String groupname="";
                     if(tags.length >= 2) {
                         groupname = tags[1].trim();
                     }

                     // The three types differ only in the string placed between the sender's name
                     // and the group name.
                     if (notifyType.equalsIgnoreCase("groupinvitation")) {
                         showSmallNotification(

                                 user.getFirstName() + " " + user.getLastName(),
                                 user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_ask_join_group) + " " + groupname, intent, user, new Random().nextInt(1000000));

                     } else if (notifyType.equalsIgnoreCase("grouprequested")) {
                         showSmallNotification(

                                 user.getFirstName() + " " + user.getLastName(),
                                 user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_request_join_group) + " " + groupname, intent, user, new Random().nextInt(1000000));



                     } else if (notifyType.equalsIgnoreCase("grouprequestaccept")) {
                         showSmallNotification(

                                 user.getFirstName() + " " + user.getLastName(),
                                 user.getFirstName() + " " + user.getLastName() + " " + getResources().getString(R.string.notification_request_accepted_join_group) + " " + groupname, intent, user, new Random().nextInt(1000000));

                     }


                 }else if(notifyType.equalsIgnoreCase("logout")) {
                     // A logout push clears all stored preferences through
                     // SharedPreferencesMethod.clear. The login screen is started, with CLEAR_TASK
                     // dropping the existing back stack, only when Utility.isAppRunning reports
                     // the app as running.
                     SharedPreferencesMethod.clear(this);
                     if (Utility.isAppRunning(this)) {
                         Intent intent = new Intent(this, LoginActivity.class);
                         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                 | Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(intent);
                         Log.e("TAG", "true");
                     }
                 } else if(notifyType.equalsIgnoreCase("groupmemberdeleted")) {
                     // Only the id string is broadcast for a deleted group member.
                     String id = data.getString("id");
                     Intent intent = new Intent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("id", id);

                     sendAppBroadcast(intent);

                 } else if (notifyType.equalsIgnoreCase("report_group_post") || notifyType.equalsIgnoreCase("report_group_user") || notifyType.equalsIgnoreCase("report_group_comment")) {
                     // Moderation reports pick their target screen by type: posts, users or
                     // comments. All three get the group, its image base URL and the integer extra
                     // type 3. The large icon is the group logo path appended to that base URL.
                     Gson gson = new Gson();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();
                     String message = "";
                     if (notifyType.equalsIgnoreCase("report_group_post")) {
                         intent = new Intent(mCtx, ReportedPostActivity.class);
                         message = getResources().getString(R.string.notification_new_reported_post);

                     } else if (notifyType.equalsIgnoreCase("report_group_user")) {
                         intent = new Intent(mCtx, ReportedUserActivity.class);
                         message = getResources().getString(R.string.notification_new_reported_user);

                     } else if (notifyType.equalsIgnoreCase("report_group_comment")) {
                         intent = new Intent(mCtx, ReportedCommentActivity.class);
                         message = getResources().getString(R.string.notification_new_reported_comment);
                     }
                     intent.putExtra("group_img_base_url", data.getString("group_img_base_url"));
                     intent.putExtra("group", group);
                     intent.putExtra("type", 3);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     showSmallNotification("" + group.groupName, message, intent, data.getString("group_img_base_url") + group.logo,
                             new Random().nextInt(1000000));

                 } else if (notifyType.equalsIgnoreCase("group_member_role_update_new")) {
                     // This works like group_member_role_update but also notifies. The first
                     // member's role decides the text: "0" gives the added-as-admin string and
                     // anything else the removed string. An empty member list throws after the
                     // broadcast, and no notification appears.
                     Gson gson = new Gson();
                     Type type = new TypeToken<List<GroupMembers>>() {
                     }.getType();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent();

                     List<GroupMembers> members = gson.fromJson(data.getJSONArray("group_members").toString(), type);
                     intent.setAction(notifyType.trim());
                     intent.putExtra("group", group);
                     intent.putExtra("group_members", (Serializable) members);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     sendAppBroadcast(intent);
                     String gname = group.groupName;
                     String message = "";
                     String grpStr = " " + getResources().getString(R.string.group);
                     if (members.get(0).role.equalsIgnoreCase("0")) {
                         message = getResources().getString(R.string.you_are_added_as_admin) + " " + group.groupName + grpStr;
                     } else {
                         message = getResources().getString(R.string.you_are_removed_as_admin) + " " + group.groupName + grpStr;
                     }
                     Context context = getApplicationContext();
                     Intent intent1 = new Intent(context, HomeScreenActivity.class);
                     intent1.putExtra("open_fragment", "notifications");
                     intent1.putExtra("open_fragment", "notifications");
                     intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     // Keyed by group id, so a later role change in the same group replaces this
                     // notification; a non-numeric group id throws and nothing is shown.
                     showSmallNotification(gname, message, intent1, "", Integer.parseInt(group.groupId));
                 } else if (notifyType.equalsIgnoreCase("all_group_deleted")) {
                     // Category deletion broadcasts only the categoryId, under the "category"
                     // extra.
                     String categoryId = data.getString("categoryId");
                     Intent intent = new Intent();
                     intent.setAction(notifyType.trim());
                     intent.putExtra("category", categoryId);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     sendAppBroadcast(intent);
                 } else if (notifyType.equalsIgnoreCase("group_post_add") || notifyType.equalsIgnoreCase("group_shared_post")) {
                     // For new or shared group posts, the post defaults to an empty Post when the
                     // payload has none; groupInfo and group_img_base_url are required.
                     Gson gson = new Gson();
                     Post post = new Post();
                     if (data.has("post")) {
                         post = gson.fromJson(data.getJSONObject("post").toString(), Post.class);
                     }

                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent_detail = new Intent(mCtx, PostDetailsActivity.class);
                     intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent_detail.setAction(Long.toString(System.currentTimeMillis()));
                     intent_detail.putExtra("post", post);
                     intent_detail.putExtra("group", group);
                     intent_detail.putExtra("back", true);
                     intent_detail.putExtra("group_img_base_url", data.getString("group_img_base_url"));

                     String message = "";
                     if (notifyType.equalsIgnoreCase("group_post_add")) {
                         // The body is the author's name followed by the posted-in or shared-post
                         // string, the group name and the group string, ending with a period.
                         message = " " + getString(R.string.tile_noti_posted_in) + " " + group.groupName + " " + getString(R.string.tile_noti_group) + ".";
                     } else message = " " + getString(R.string.tile_noti_shared_post) + " " + group.groupName + " " + getString(R.string.tile_noti_group) + ".";

                     // The refresh broadcast, which carries only groupid, and the notification
                     // both go out only when the post's author is not the signed-in user.
                     if (!post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(mCtx))) {
                     Intent intent = new Intent();
                     intent.putExtra("groupid", group.groupId);
                     intent.setAction(notifyType.trim());
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     sendAppBroadcast(intent);

                         showSmallNotification((post.firstName + " " + post.middleName + " " + post.lastName).replaceAll("  ", " "), (post.firstName + " " + post.middleName + " " + post.lastName + " ").replaceAll("  ", " ") + message, intent_detail, API.imageUrl + post.avatar, new Random().nextInt(1000000));

                     }
                 } else if (notifyType.equalsIgnoreCase("broadcast")) {
                     Intent intent = new Intent(mCtx, HomeScreenActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                     // The description is read, so a broadcast payload without it throws before
                     // anything is shown; the notification itself uses a fixed title and prompt.
                     String message = data.getString("description");

                     // The id is drawn from 0..999, and the tap opens HomeScreenActivity.
                     showSmallNotification("New Message from Kotumb", "Tap to open", intent, "", new Random().nextInt(1000));


                     // POP_UP in the default preferences is set from an int stored in a separately
                     // named preferences file. It is true when that int equals 11 and false
                     // otherwise, including when nothing was stored and the default 0 is read.
                     // commit writes synchronously.
                     SharedPreferences prefs = this.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
                     final int SNOW_DENSITY = prefs.getInt("SNOW_DENSITY", 0);
                     if(SNOW_DENSITY==11){
                         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                         editor.putBoolean(SharedPreferencesMethod.POP_UP,true);
                         editor.commit();

                     }else{
                         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                         editor.putBoolean(SharedPreferencesMethod.POP_UP,false);
                         editor.commit();

                     }


                 } else if (notifyType.equalsIgnoreCase("publicgroup")) {

                     // A public group announcement uses a fixed string as title and the group name
                     // as body, with a random id in 0..999.
                     Gson gson = new Gson();
                     Group group = gson.fromJson(data.getJSONObject("groupInfo").toString(), Group.class);
                     Intent intent = new Intent(mCtx, HomeScreenActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.putExtra("open_fragment", "notifications");
                     intent.putExtra("open_fragment", "notifications");
                     String message = getString(R.string.new_public_group_added_msg);
                     int id = new Random().nextInt(1000);
                     showSmallNotification(message, group.groupName, intent, "", id);
                 }
             }
         }


        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the first nth space-separated words joined by single spaces: ("one two three", 2)
     * gives "one two" and nth 0 gives "". If there are fewer than nth words, the index error is
     * caught and source comes back unchanged; a null source also comes back as null. Consecutive
     * spaces yield empty words, so ("a  b", 2) gives "a".
     */
    public static String getFirstNStrings(String source, int nth) {
        try {
            String[] splited = source.split(" ");
            String str = "";
            for (int i = 0; i < nth; i++) {
                str = str + splited[i] + " ";
            }
            return str.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Sets the POP_UP flag to true in the default preferences, writing synchronously with commit.
     */
    public void ProfileBoolean() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(SharedPreferencesMethod.POP_UP,true);
        editor.commit();
    }

    /**
     * Scratch flag for the group comment branch, reset before each use there and read by no other
     * method.
     */
    private boolean shown;

    /**
     * Sends one package-local "notifications" broadcast, with no extras, for the listed activity
     * types so an open notifications list can refresh. The match is case-insensitive. Some listed
     * types, such as profileviewed, have no branch in onMessageReceived and get only this
     * broadcast.
     */
    private void sendNotificationBroadcast(String notifyType) {
        String userId = SharedPreferencesMethod.getUserId(getApplicationContext());
        try {
            if (
                    notifyType.equalsIgnoreCase("profileviewed")
                            || notifyType.equalsIgnoreCase("group_post_add") || notifyType.equalsIgnoreCase("group_post_shared") || notifyType.equalsIgnoreCase("groupsharepost") || notifyType.equalsIgnoreCase("group_post_comment")
                            || notifyType.equalsIgnoreCase("group_invite") || notifyType.equalsIgnoreCase("support_chat") || notifyType.equalsIgnoreCase("make_group_admin") ||
                            notifyType.equalsIgnoreCase("groupinvitation")
                            || notifyType.equalsIgnoreCase("make_group_member") || notifyType.equalsIgnoreCase("REQUEST_ACCEPTED") ||
                            notifyType.equalsIgnoreCase("grouprequestaccept") ||
                            notifyType.equalsIgnoreCase("group_post_like") ||
                            notifyType.equalsIgnoreCase("requestaccepted") || notifyType.equalsIgnoreCase("requested") || notifyType.equalsIgnoreCase("asked_recommend") ||
                            notifyType.equalsIgnoreCase("grouprequested") || notifyType.equalsIgnoreCase("all_group_deleted")
                            || notifyType.equalsIgnoreCase("group_deleted_by_admin")
                            || notifyType.equalsIgnoreCase("newvideonotification")
                            || notifyType.equalsIgnoreCase("videoapproved")


            ) {
                Intent intent = new Intent();
                intent.setAction("notifications");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                sendAppBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders all stored chat payloads as one inbox notification. Two styles are prepared. inbox
     * is titled with the sender's name and lists bare message texts; inboxStyle is titled with the
     * app name and prefixes each line with the sender's first name. If the messages come from more
     * than one sender, the app-wide style, the launcher icon and a MessageActivity target replace
     * the single-sender ones.
     */
    public void showSmallNotificationWithInbox(String line, String message, Intent intent, User user, JSONArray datas) {
        try {


            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            inbox.setBigContentTitle(line);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getResources().getString(R.string.app_name));
            // becomes true once the stored messages come from more than one sender
            boolean isSameSender = false;
            // The first stored payload's sender is the reference; an empty array makes
            // getJSONObject(0) throw, and after the catch below nothing is shown.
            String senderId = datas.getJSONObject(0).getString("userId");

            for (int i = 0; i < datas.length(); i++) {
                JSONObject last_msg_info = datas.getJSONObject(i);
                last_msg_info = last_msg_info.getJSONObject("last_msg_info");
                System.out.println("Notification Last Msg   " + last_msg_info.toString());
                String msg = "" + last_msg_info.getString("reply");
                msg = EmojiMapUtil.replaceCheatSheetEmojis(msg);

                // Only the last five payloads become lines: with 8 stored, indices 3 to 7 are
                // added; with 5 or fewer, all of them are.
                if (datas.length() > 5) {
                    if (i >= datas.length() - 5) {
                        inbox.addLine("" + msg);

                        inboxStyle.addLine(datas.getJSONObject(i).getString("firstName") + " : " + msg);
                    }
                } else {
                    inbox.addLine("" + msg);
                    inboxStyle.addLine(datas.getJSONObject(i).getString("firstName") + " : " + msg);
                }
                // With senders 5, 5, 7 the flag stays false at indices 0 and 1 and turns true at
                // 2. Once it is true, the check on !isSameSender sends every later entry to the
                // else branch, so it stays true.
                if (datas.getJSONObject(i).getString("userId").equalsIgnoreCase(senderId) && !isSameSender) {
                    senderId = datas.getJSONObject(i).getString("userId");
                    isSameSender = false;
                } else {
                    isSameSender = true;
                }

            }
            Bitmap bit_user = null;
            if (isSameSender) {
                line = getResources().getString(R.string.app_name);
                bit_user = BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher);
                // Four stored messages give the count 4, the from-text and the connections text,
                // in both the content text and the summary.
                message = datas.length() + " " + getResources().getString(R.string.app_message_from_text) + " " + getResources().getString(R.string.app_your_connections_text);
                inboxStyle.setSummaryText(datas.length() + " " +getResources().getString(R.string.app_message_from_text) +" " +  getResources().getString(R.string.app_your_connections_text));

                // Tapping a multi-sender notification opens MessageActivity with the latest sender
                // as USER, instead of that sender's chat; the unique action keeps its
                // PendingIntent distinct.
                intent = new Intent(mCtx, MessageActivity.class);
                intent.putExtra("USER", user);
                intent.putExtra("UPDATE_CHAT", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Long.toString(System.currentTimeMillis()));


                inbox = inboxStyle;
            } else {
                // With a single sender, the large icon is downloaded from the latest sender's
                // avatar, and the count is credited to the first stored payload's firstName.
                bit_user = getBitmapFromURL(API.imageUrl + user.getAvatar());
                message = datas.length() + " " +  getResources().getString(R.string.app_message_from_text) + " " +  datas.getJSONObject(0).getString("firstName");
                inbox.setSummaryText(datas.length() + " " +  getResources().getString(R.string.app_message_from_text) + " " +  datas.getJSONObject(0).getString("firstName"));
            }


            // Request code and notification id are both ID_SMALL_NOTIFICATION; FLAG_UPDATE_CURRENT
            // lets an existing PendingIntent with an equal Intent and the same code take the new
            // extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // notification channels are needed from API 26 on
                String NOTIFICATION_CHANNEL_ID = "channel-01";
                String channelName = "Channel Name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel whose id already exists doesn't add a second one, so each
                // builder can make this call on every notification.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }
            android.app.Notification notification;
            // PRIORITY_HIGH does for devices below API 26 what the channel's high importance does
            // from API 26 on.
            notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(line).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(inbox)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(line).setColor(getResources().getColor(R.color.colorPrimary))
                    .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_user)
                    .setContentText(message)
                    .setDefaults(android.app.Notification.DEFAULT_ALL)
                    .setPriority(android.app.Notification.PRIORITY_HIGH)
                    .setVibrate(new long[0])
                    .build();

            notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the same id as the first-message notification replaces it with the
            // inbox.
            notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
        } catch (Exception e) {
            // Any failure, including JSON errors in the stored array, is only logged and leaves
            // the notifications already shown as they were.
            e.printStackTrace();
        }
    }


    /**
     * Posts a big-text notification whose tap sends a broadcast instead of starting an activity,
     * with the launcher icon as large icon. Request code and notification id are both
     * ID_SMALL_NOTIFICATION, so it replaces any chat notification currently under that id.
     * FLAG_UPDATE_CURRENT lets the newest description replace the extras of a matching
     * PendingIntent.
     */
    public void showSmallNotificationSupport(String title, String message, Intent intent) {
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channels are needed from API 26 on
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // BigTextStyle shows the full message when the notification is expanded, where the
        // collapsed content text is cut to one line.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

        bigText.bigText(message);
        bigText.setBigContentTitle(title);

        Bitmap bit_app = BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher);

        android.app.Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigText)
                .setContentTitle(title).setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_app)
                .setContentText(message)

                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }public void showSmallNotification(String line, String message, Intent intent, User user, int id) {

        // Posts a title-and-body notification with the user's avatar as large icon. The caller's
        // id is both the PendingIntent request code and the notification id. FLAG_ONE_SHOT makes
        // the PendingIntent usable only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channels are needed from API 26 on
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();


        bigText.bigText(message);
        bigText.setBigContentTitle(line);

        // The avatar download blocks the calling thread; the URL is API.imageUrl followed by
        // getAvatar, and any failure leaves the notification without a large icon.
        Bitmap bit_user = getBitmapFromURL(API.imageUrl + user.getAvatar());
        android.app.Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(line).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigText)
                .setContentTitle(line).setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_user)
                .setContentText(message)

                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // An id equal to an earlier notification's replaces it; most callers pass random ids,
        // which makes that rare.
        notificationManager.notify(id, notification);
    }


    /**
     * Single-line variant: the message is both title and ticker, with no style and no body text.
     */
    public void showSmallNotification(String message, Intent intent, User user, int id) {

        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channels are needed from API 26 on
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Bitmap bit_user = getBitmapFromURL(API.imageUrl + user.getAvatar());
        android.app.Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(message).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(message).setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_user)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    /**
     * Variant taking a ready image URL instead of a User, so callers can pass group logos or
     * avatar URLs. A string that is not a valid http or https URL gives no large icon.
     */
    public void showSmallNotification(String line, String message, Intent intent, String imageUrl, int id) {

        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, id, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channels are needed from API 26 on
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        } else {
            // Logged only on devices below API 26, where no channel is set.
            System.out.println("Not ORio");
        }

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();


        bigText.bigText(message);
        bigText.setBigContentTitle(line);

        Bitmap bit_user = getBitmapFromURL(imageUrl);
        android.app.Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(line).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigText)
                .setContentTitle(line).setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_user)
                .setContentText(message)

                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }


    /**
     * Uses BigPictureStyle with a title and a summary, which is the message after Html.fromHtml
     * removes its markup. The fixed id makes each call replace the last. Unlike the other
     * builders, it sets no defaults, priority or color.
     */
    public void showBigNotification(String line, String message, Intent intent, User user) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_BIG_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(line);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channels are needed from API 26 on
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        Bitmap bit_user = getBitmapFromURL(API.imageUrl + user.getAvatar());
        android.app.Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(line).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(line)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bit_user)
                .setContentText(message)

                .build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    /**
     * Downloads and decodes an image over HTTP or HTTPS. Any other scheme returns null before
     * connecting, and a malformed URL or an I/O error is logged and returns null. decodeStream
     * also returns null for data it cannot decode.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            // new URL throws MalformedURLException, a subclass of IOException, so unparsable
            // strings reach the catch below.
            URL url = new URL(strURL);
            String protocol = url.getProtocol();
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                return null;
            }
            // instrument wraps the connection so Firebase Performance Monitoring records the
            // request; the cast holds because only http and https get this far.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            try {
                connection.setDoInput(true);

                connection.connect();
                // getInputStream throws IOException when the server answers with an error status,
                // which the outer catch turns into null.
                InputStream input = connection.getInputStream();
                try {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    // The stream is closed before the connection is disconnected, by the nesting
                    // of the two finally blocks.
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Restricts delivery to receivers in this app's own package before sending, so other apps do
     * not receive these events; every broadcast this class sends goes through here.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
