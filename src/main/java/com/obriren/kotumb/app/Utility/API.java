/*
 * Holds the backend's endpoint and media-folder addresses as static strings and sends requests to
 * them, mostly through AQuery, with one profile fetch through Volley. A caller picks a sender:
 * GET, JSON POST or form POST, each with an activity or fragment variant. The sender marks the
 * reply with RP_MESSAGE ALL_OKAY, NO NETWORK or ERROR and hands it, with a string key, to
 * callApiCallback or callApiCallbackFragment. Those dispatchers compare the key against the
 * endpoint fields and call the receiving screen's getResponse with a request code, so a key must
 * equal a field's current value or a suffixed form the dispatcher accepts. The shared static state
 * is the endpoint strings (one is reset during dispatch), a single response listener and a lazily
 * built Volley queue.
 */
package com.obriren.kotumb.app.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.AddNoteActivity;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.ConnectionsMessageActivity;
import com.obriren.kotumb.app.Activity.ContactFeedbackActivity;
import com.obriren.kotumb.app.Activity.CreateGroupActivity;
import com.obriren.kotumb.app.Activity.CreatePostActivity;
import com.obriren.kotumb.app.Activity.EducationActivity;
import com.obriren.kotumb.app.Activity.ForgetPasswordActivity;
import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.Activity.GroupInviteActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.InvitationDetails;
import com.obriren.kotumb.app.Activity.JobSearchActivity;
import com.obriren.kotumb.app.Activity.JobsDetailsActivity;
import com.obriren.kotumb.app.Activity.JobsShareDetailsActivity;
import com.obriren.kotumb.app.Activity.JoinedGroupListActivity;
import com.obriren.kotumb.app.Activity.LinksActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.Activity.MyProfileActivity;
import com.obriren.kotumb.app.Activity.NotepadActivity;
import com.obriren.kotumb.app.Activity.NotificationActivity;
import com.obriren.kotumb.app.Activity.OrganizationActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.PostLikesActivity;
import com.obriren.kotumb.app.Activity.ProfessionActivity;
import com.obriren.kotumb.app.Activity.RecordResumeActivity;
import com.obriren.kotumb.app.Activity.ReportedCommentActivity;
import com.obriren.kotumb.app.Activity.ReportedPostActivity;
import com.obriren.kotumb.app.Activity.ReportedUserActivity;
import com.obriren.kotumb.app.Activity.ResumeTemplateActivity;
import com.obriren.kotumb.app.Activity.ResumeVideoPlayActivity;
import com.obriren.kotumb.app.Activity.RewardHistoryActivty;
import com.obriren.kotumb.app.Activity.SearchActivity;
import com.obriren.kotumb.app.Activity.SearchActivityDisplayUser;
import com.obriren.kotumb.app.Activity.SearchConnectionActivtiy;
import com.obriren.kotumb.app.Activity.ShareResumeActivity;
import com.obriren.kotumb.app.Activity.ShowVideoActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.SignupActivity;
import com.obriren.kotumb.app.Activity.SkillPostActivity;
import com.obriren.kotumb.app.Activity.JaldevelActivity;
import com.obriren.kotumb.app.Activity.UpdateLoginInfoActivity;
import com.obriren.kotumb.app.Activity.UpdatePasswordActivity;
import com.obriren.kotumb.app.Activity.UploadVideoActivity;
import com.obriren.kotumb.app.Activity.UserVideoListActivity;
import com.obriren.kotumb.app.Activity.VideoDetailsActivity;
import com.obriren.kotumb.app.Activity.VideoLikesListActivity;
import com.obriren.kotumb.app.Activity.WhoViewActivity;
import com.obriren.kotumb.app.Interface.OnResponseListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Services.GetAddService;
import com.obriren.kotumb.app.Services.GetPreLoadDataService;
import com.obriren.kotumb.app.fragments.AboutUsFragment;
import com.obriren.kotumb.app.fragments.AppliedJobsFragment;
import com.obriren.kotumb.app.fragments.BaseFragment;
import com.obriren.kotumb.app.fragments.ConnectionFragment;
import com.obriren.kotumb.app.fragments.CoursesFragment;
import com.obriren.kotumb.app.fragments.CurrentRewardFragment;
import com.obriren.kotumb.app.fragments.ExpiredRewardFragment;
import com.obriren.kotumb.app.fragments.FavrtLinksFragment;
import com.obriren.kotumb.app.fragments.GroupFragment;
import com.obriren.kotumb.app.fragments.HomeFragment;
import com.obriren.kotumb.app.fragments.InviteFragment;
import com.obriren.kotumb.app.fragments.JobAboutUsFragment;
import com.obriren.kotumb.app.fragments.JobCoursesFragment;
import com.obriren.kotumb.app.fragments.JobFairPostsFragment;
import com.obriren.kotumb.app.fragments.JobsFragment;
import com.obriren.kotumb.app.fragments.LinksFragment;
import com.obriren.kotumb.app.fragments.MeFragment;
import com.obriren.kotumb.app.fragments.MembersFragment;
import com.obriren.kotumb.app.fragments.NotepadFragment;
import com.obriren.kotumb.app.fragments.NotificationFragment;
import com.obriren.kotumb.app.fragments.RedeemRewardFragment;
import com.obriren.kotumb.app.fragments.SkillDevFragment;
import com.obriren.kotumb.app.fragments.SkillOrganizationPostsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The annotation silences all warnings for the class, so the many casts in the dispatchers compile
 * without notice; a receiver of the wrong type only shows up at run time as a ClassCastException.
 */
@SuppressWarnings("ALL")
public class     API {
    /**
     * Used only as the log tag of the callApiCallback trace line; the senders log under their own
     * literal tags.
     */
    private static String TAG = "API";
/**
 * Root of almost every endpoint field below. System.getProperty returns the default unless
 * kotumb.base_api was set in the running VM before this class initialized. Each endpoint is
 * concatenated once during static initialization, so reassigning base_api later changes none of
 * them. Static initializers run in textual order and a simple-name forward reference does not
 * compile, so this field must stay above every field built from it.
 */
public static String base_api = System.getProperty("kotumb.base_api", "https://www.portal.example/index.php/api/v3/");
    /**
     * The support links and the privacy, terms and share addresses further down are fixed strings
     * that neither kotumb.base_api nor kotumb.media_base affects.
     */
    public static String contactUsLink = "https://www.portal.example/ajax/support/";
    public static String contactUsOpenChat = "https://www.portal.example/ajax/singleQuery/";

    /**
     * The media store the upload folders below live in; the system property kotumb.media_base
     * points it elsewhere (the backend stand-in serves the same folders under /uploads/).
     */
    public static String media_base = System.getProperty("kotumb.media_base", "https://s3.ap-south-1.amazonaws.com/portal-store-1/uploads/");
    /**
     * Each folder field is media_base plus a folder name ending in a slash, so appending a name
     * gives an address inside that folder without adding a separator. All of them are computed
     * once at class load, which is why media_base has to be declared above them.
     */
    public static String imageUrl = media_base + "users/";
    public static String get_mediaLink = media_base + "notifications/";
    public static String privacyUrl="https://www.portal.example/welcome/privacy-policy/";
    public static String termsUrl="https://www.portal.example/welcome/tnc/";
    public static String downloadPDF = media_base + "messages/";
    public static String imageUrl_displayUsers = media_base + "display-users/";
    /**
     * This ad folder is a fixed http address and does not follow kotumb.media_base, unlike
     * course_media below, which points at the advertises folder under media_base.
     */
    public static String imageAdUrl = "http://www.portal.example/uploads/advertises/";
    public static String group_media = media_base + "groups/";
    /**
     * Holds the same value as imageUrl_displayUsers, since both are media_base plus the
     * display-users folder.
     */
    public static String gallary_media = media_base + "display-users/";
    public static String share_post_link = "https://www.portal.example/";
    public static String defaultAdUrl = "https://www.portal.example/info/advertise";
    public static String course_media = media_base + "advertises/";
    public static String user_videos = media_base + "user_videos/";
    /**
     * Reads kotumb.base_api a second time, but with its own default root rather than base_api's
     * default, and appends a fixed services path. When the property is set, this address and
     * base_api share a root. When it is not set, the two roots differ.
     */
    public static String bluejeans_passcode_Url = System.getProperty("kotumb.base_api", "https://portal.example/index.php/api/v3/") + "Services/passcode/bluejeans";

    /**
     * This first block of endpoints is final, while the later block is made of plain static
     * fields. Either way, the dispatchers read a field when the reply arrives, so they compare
     * keys against its value at that moment, not its value when the request was sent.
     */
    public static final String GET_MEMBERS = base_api + "services/groups-members/";
    public static final String DELETE_ACC = base_api + "services/delete_account/";
    public static final String MARK_AS_READ = base_api + "services/message_marked_as_read/";
    public static final String SKILL_DEV_LIKES = base_api + "services/skill_dev_likes/";
    public static final String VIDEO_UPLOAD = base_api + "services/upload_video/";
    public static final String VIDEO_UPLOAD_RESUME = base_api + "services/upload_video_resume/";
    public static final String VIDEO_DELETE = base_api + "services/delete_video/";
    public static final String VIDEO_RESUME_DELETE = base_api + "services/delete_video_resume/";
    public static final String NOTIFICATION_DELETE = base_api + "services/delete_notification/";
    public static final String APPLY_JOB = base_api + "services/apply_job/";
    public static final String JOB_STATUS = base_api + "services/job_status/";
    /**
     * Some endpoints end with a slash and some do not. Because most dispatcher branches compare
     * whole strings, a key must keep the field's exact spelling, and a caller that appends an id
     * changes the key unless the branch uses contains.
     */
    public static final String JOB_COUNT = base_api + "services/job_count";
    public static final String MY_VIDEO_GET = base_api + "services/my_videos/";
    public static final String VIDEO_PUBLISH = base_api + "services/user_published_video/";
    public static final String VIDEO_LIMITS = base_api + "services/upload_video_limits";
    public static final String VIDEO_LIKES = base_api + "services/like_unlike_video/";
    public static final String VIDEO_LIKES_LIST = base_api + "services/video_likes/";
    public static final String USER_VIDEO_GET = base_api + "services/get_user_videos/";
    public static final String SKILL_DEV_ADD_COMMENT = base_api + "services/dpu_comment/";
    public static final String SKILL_DEV_LIKE_UNLIKE = base_api + "services/dpu_like_unlike/";
    public static final String SKILL_DEV_COMMENTS = base_api + "services/skill_dev_comments/";
    public static final String SKILL_DEV = base_api + "services/skill-devs/";
    public static final String JOBS = base_api + "services/jobs/";
    public static final String JOBS_APPLIED = base_api + "services/jobs_applied/";
    public static final String JOB_UPDATE_STATUS = base_api + "services/update_status/";
    public static final String REWARD_HISTORY = base_api + "services/award_points/";
    public static final String COMPLETE_SURVEY = base_api + "services/complete_survey/";
    public static final String MARK_NOTIFICATION_READ = base_api + "services/mark_notification_read/";
    public static final String ADD_TOKEN = base_api + "services/add_token/";
    public static String CHANGE_LANG = base_api + "services/change_language/";
    public static String SIGN_IN = base_api + "services/login";
    public static String SIGN_UP = base_api + "services/register";
    public static String VERIFY = base_api + "services/verify";
    public static String CHANGE_MOBILE = base_api + "services/change_mobile/";
    public static String SEND_OTP = base_api + "services/send_otp_only/";
    public static String RESEND_OTP = base_api + "services/send_otp";
    public static String RESET_PASSWORD = base_api + "services/reset_password";
    public static String CHANGE_LOGIN_INFO = base_api + "services/change_login_info";
    public static String PERSONAL_INFO = base_api + "services/personalinfo";
    public static String UPDATE_PERSONAL_INFO = base_api + "services/update_personalinfo";
    public static String WORK_EXPERIANCE = base_api + "services/workexperience";
    public static String ADHAR_VERIFICATION = base_api + "services/aadhar_verification";
    public static String EDUCATION = base_api + "services/education";
    public static String EDUCATION_UPDATE = base_api + "services/update_education";
    public static String EDUCATION_DELETE = base_api + "services/delete_education/";
    public static String PROFILE = base_api + "services/profile";
    public static String UPDATE_WORK_EXPERIANCE = base_api + "services/update_workexperience";
    public static String DELETE_ORGANISATION = base_api + "services/delete_experience/";
    public static String UPDATE_PROFILE_PIC = base_api + "services/upload";
    public static String FORGET_PASSWORD = base_api + "services/forget_password";
    public static String JOBROLES = base_api + "services/jobroles/";
    public static String ORGANIZATION = base_api + "services/organization/";
    public static String SCHOOLS = base_api + "services/schools/";
    public static String COURSES = base_api + "services/courses/";
    public static String ZIPCODES = base_api + "services/zipcodes/";
    public static String RESUME_TEMPLATE = base_api + "services/resume_templates";
    public static String UPDATE_RESUME = base_api + "services/update_resumeinfo/";
    public static String GET_RESUME_INFO = base_api + "services/get_resume_info/";
    public static String PROFILE_VIEWS = base_api + "services/profileviewers/";
    public static String PROFILE_VIEWS_UPDATE = base_api + "services/profileviewers_update/";
    public static String GET_SKILLS = base_api + "services/skills/";
    public static String GET_INDUSTRIES = base_api + "services/get_industries/";
    public static String GET_LANGUAGE = base_api + "services/all_languages/";
    public static String GET_APP_LANGUAGE = base_api + "services/get_languages/";
    public static String LOAD_GALLERY = base_api + "services/display_user_gallery/";
    public static String ADD_SKILLS = base_api + "services/add_skill_info";
    public static String ADD_DSKILLS = base_api + "services/add_skill_desired";
    public static String LOGOUT = base_api + "services/logout_remove_token";
    public static String ZIPCODE = base_api + "services/zipcode/";
    public static String ZIPCODE_CLICKED = base_api + "services/zipcode_click/";
    /**
     * callApiCallback rebuilds this field from base_api and the same path after handing a
     * SHARE_RESUME reply to ShareResumeActivity. Any other value stored here therefore lasts only
     * until the next such reply.
     */
    public static String SHARE_RESUME = base_api + "services/resume_pdf/";
    public static String SHARE_RESUME_MESSAGE = base_api + "services/share_resume_message";
    public static String SET_DEFAULT_RESUME = base_api + "services/set_default_template/";
    public static String SEARCH_USERS = base_api + "services/search/";
    public static String SEARCH_USERS_UPDATE = base_api + "services/search_update/";
    public static String SUGGESTION_USERS = base_api + "services/people_may_know/";
    public static String SUGGESTION_USERS_UPDATE = base_api + "services/people_may_know_update/";
    public static String NOTIFICATION = base_api + "services/notifications/";
    public static String NOTIFICATION_UPDATE = base_api + "services/notifications_update/";
    public static String CONNECT = base_api + "services/connect";
    public static String CONNECTECTIONS = base_api + "services/connections/";
    public static String CONNECTECTIONS_UPDATE = base_api + "services/connections_update/";
    public static String CONNECTECTIONS_SEARCH = base_api + "services/connections_search/";
    public static String CONNECTECTIONS_SEARCH_UPDATE = base_api + "services/connections_search_update/";
    public static String MESSAGES_LIST = base_api + "services/conversations/";
    public static String MESSAGES_LIST_UPDATE = base_api + "services/conversations_update/";
    public static String CHAT_LIST = base_api + "services/get_messages/";
    public static String DELETE_CONVERSATION = base_api + "services/delete_msgs/";
    public static String CHAT_LIST_UPDATE = base_api + "services/get_messages_update/";
    public static String SEND_MESSAGE = base_api + "services/send_message/";
    public static String MESSAGES_LIST_SEARCH = base_api + "services/conversations_search/";
    public static String MESSAGES_LIST_SEARCH_UPDATE = base_api + "services/conversations_search_update/";
    public static String INVITATIONS = base_api + "services/invitations/";
    public static String CHECKUSERNAME = base_api + "services/check_username/";
    public static String INVITATIONS_SENT = base_api + "services/invitations_sent/";
    public static String INVITATIONS_RECEIVED = base_api + "services/invitations_received/";
    public static String REMINDER_LIST = base_api + "services/note_list/";
    public static String INVITATIONS_SENT_UPDATE = base_api + "services/invitations_sent_update/";
    public static String INVITATIONS_RECEIVED_UPDATE = base_api + "services/invitations_received_update/";
    /**
     * The trailing-underscore variants are separate paths from the plain update fields above.
     * callApiCallbackFragment gives them codes 4 and 5 of the invitations placeholder fragment,
     * against 2 and 3 for the plain update keys.
     */
    public static String INVITATIONS_SENT_UPDATE_ = base_api + "services/invitations_sent_update_/";
    public static String INVITATIONS_RECEIVED_UPDATE_ = base_api + "services/invitations_received_update_/";
    public static String CREATE_NOTE = base_api + "services/create_note/";
    public static String UPDATE_NOTE = base_api + "services/update_note";
    public static String HOME = base_api + "services/home/";
    public static String DELETE_NOTE = base_api + "services/delete_note/";
    public static String ASK_FOR_RECOM = base_api + "services/ask_for_recommendation";
    public static String RECOM = base_api + "services/recommend";
    public static String RECOM_STATUS_CHANGE = base_api + "services/recommendation_status_to_profile";
    public static String GET_ADD = base_api + "services/get_ad/";
    public static String GET_ADS = base_api + "services/get_ads/";
    /**
     * This is a marker, not a URL. callApiCallbackFragment sends any key containing this text,
     * anywhere in the key, to NotificationFragment with code 100, and it does so before the reward
     * and course checks run.
     */
    public static final String GET_AD_FOR_NOTI = "adnoti";
    public static String FAVOURITES_LINKS = base_api + "services/user_favourites/";
    public static String GOV_LINKS = base_api + "services/govt_links/";
    public static String FAVOURITES_LINKS_UPDATE = base_api + "services/user_favourites_update/";
    public static String GOV_LINKS_UPDATE = base_api + "services/govt_links_update/";
    public static String FEEDBACK = base_api + "services/feedback/";
    public static String CONTACT = base_api + "services/contact/";
    public static String ADD_FAV = base_api + "services/add_fav/";
    public static String FAVOURITES_LINKS_ADMIN = base_api + "services/favourites/";
    public static String FAVOURITES_LINKS_UPDATE_ADMIN = base_api + "services/favourites_update/";
    public static String DELETE_FAV = base_api + "services/delete_fav/";
    public static String CHANGE_PASSWORD = base_api + "services/change_password/";
    public static String JOINED_GROUPS = base_api + "services/joined_groups/";
    public static String JOINED_GROUPS_UPDATE = base_api + "services/joined_groups_update/";
    public static String PUBLIC_GROUPS = base_api + "services/groups/";
    public static String PUBLIC_GROUPS_UPDATE = base_api + "services/groups_update/";
    public static String GROUP_CATEGORIES = base_api + "services/group_categories/";
    public static String CREATE_GROUP = base_api + "services/create_group/";
    public static String GROUP_INFO = base_api + "services/group_info/";
    public static String EDIT_GROUP = base_api + "services/edit_group/";
    public static String FIND_MEMBERS_TO_JOIN_GROUP = base_api + "services/find_members_to_join_group/";
    public static String FIND_MEMBERS_TO_JOIN_GROUP_UPDATE = base_api + "services/find_members_to_join_group_update/";
    public static String GROUP_INVITE_MEMBER = base_api + "services/invite_member/";
    public static String GROUP_DELETE_MEMBER = base_api + "services/delete_group_member/";
    public static String GROUP_BLOCK_MEMBER = base_api + "services/block_group_member/";
    public static String GROUP_ACCEPT_MEMBER = base_api + "services/accept_group_member_request/";
    public static String GROUP_CHANGE_MEMBER = base_api + "services/group_member_action/";
    public static String GROUP_JOIN_REQUEST = base_api + "services/request_group_to_join/";
    /**
     * Same string as GROUP_ACCEPT_MEMBER, so keys for either compare equal. The GET sender's
     * listener check names GROUP_ACCEPT_MEMBER and therefore fires for both.
     */
    public static String GROUP_ACCEPT_REQUEST = base_api + "services/accept_group_member_request/";
    public static String GROUP_POSTS = base_api + "services/group_posts/";
    public static String SKILL_POSTS = base_api + "services/skill_posts/";
    public static String SKILL_DESC = base_api + "services/skill_desc/";
    public static String SKILL_COURSE = base_api + "services/skill_course/";
    public static String GROUP_LIKE_POST = base_api + "services/group_post_like/";
    public static String GROUP_UNLIKE_POST = base_api + "services/group_post_unlike/";
    public static String GROUP_SHARE_POST = base_api + "services/share_group_post/";
    public static String GROUP_ADD_POST = base_api + "services/add_group_post/";
    public static String GROUP_UPDATE_POST = base_api + "services/update_group_post/";
    public static String GROUP_ADD_COMMENT = base_api + "services/group_post_comment/";
    public static String GROUP_POST_COMMENTS = base_api + "services/group_post_comments/";
    public static String GROUP_POST_COMMENTS_UPDATE = base_api + "services/group_post_comments_update/";
    public static String GROUP_POST_LIKES = base_api + "services/group_post_likes/";
    public static String GROUP_POST_LIKES_UPDATE = base_api + "services/group_post_likes_update/";
    public static String GROUP_POST_DELETE = base_api + "services/delete_group_post/";
    public static String GROUP_POST_COMMENT_DELETE = base_api + "services/delete_group_post_comment/";
    public static String GROUP_POST_COMMENT_EDIT = base_api + "services/edit_comment/";
    public static String GET_COMMENT_REPLY = base_api + "services/load_comments_replies/";
    public static String GROUP_LATEST_POST = base_api + "services/group_latest_posts/";
    public static String CHECK_MOBILE = base_api + "services/check_mobile/";
    public static String DELETE_GROUP = base_api + "services/delete_group/";
    /**
     * Same value as GROUP_SHARE_POST. Neither dispatcher has a branch for that path, so a reply
     * keyed by it reaches no screen.
     */
    public static String SHARE_GROUP_POST = base_api + "services/share_group_post/";
    public static String GROUP_POST_REPORT = base_api + "services/group_post_report/";
    public static String REPORTED_GROUP_POST = base_api + "services/reported_group_posts/";
    public static String REPORTED_GROUP_POST_UPDATE = base_api + "services/reported_group_posts_update/";
    public static String REPORTED_GROUP_POST_ACTION = base_api + "services/group_post_report_action/";
    public static String REPORTED_GROUP_POST_COMMENT_ACTION = base_api + "services/group_post_report_comment_action/";
    public static String GROUP_USER_REPORT = base_api + "services/report_group_user/";
    public static String USER_REPORT = base_api + "services/report_user/";
    public static String GROUP_USER_REPORT_LIST = base_api + "services/group_user_reports/";
    public static String GROUP_USER_REPORT_LIST_UPDATE = base_api + "services/group_user_reports_update/";
    public static String GROUP_COMMENT_REPORT_LIST = base_api + "services/reported_group_post_comments/";
    public static String GROUP_COMMENT_REPORT_LIST_UPDATE = base_api + "services/reported_group_post_comments_update/";
    public static String GROUP_USER_REPORT_ACTION = base_api + "services/user_report_action/";
    public static String GROUP_POST_COMMENT_REPORT = base_api + "services/group_post_comment_report/";
    public static String GET_RSS_LIST = base_api + "services/rss/";
    public static String GET_RSS_LIST_UPDATE = base_api + "services/rss_update/";
    /**
     * REDEEEM_POINTS has no trailing slash and is matched with contains in the fragment
     * dispatcher. For example, REDEEEM_POINTS plus "/5" still reaches the reward fragments.
     */
    public static String REDEEEM_POINTS = base_api + "services/redeem_reward";
    /**
     * REFERREL_DETAILS, USER_REFER_REWARD and USER_EXPIRED_SUMMATION are also matched with
     * contains, so a key that extends them with a path or query still finds its receiver.
     */
    public static String REFERREL_DETAILS = base_api + "services/referral_profile";
    public static String USER_REFER_REWARD = base_api + "services/user_referred_reward";
    public static String USER_EXPIRED_SUMMATION = base_api + "services/user_expired_summation";
    /**
     * Matched with contains in callApiCallbackFragment and delivered only to a HomeFragment, as
     * code 2.
     */
    public static String POPUP_READ = base_api + "services/popupread/";
    /**
     * Holds at most one listener, and each setResponseListener call replaces it. Only
     * sendRequestToServerGET reads it, and only for GROUP_ACCEPT_MEMBER keys. Being static, it
     * keeps its target referenced after that screen is gone, until it is replaced or set to null.
     */
    private static OnResponseListener listener;
    /**
     * Created on the first openOtherUserProfile call and kept for the life of the process; no
     * other method in the class uses it.
     */
    private static RequestQueue profileRequestQueue;

    /**
     * Sends a GET and routes the result by input, not by url. Passing a key that differs from the
     * URL lets one endpoint feed two handlers. For example, JOBS + "1" is ".../services/jobs/1"
     * and reaches a different request code than JOBS. Every outcome reaches callApiCallback. A
     * parsed body carries RP_MESSAGE "ALL_OKAY". A failed request gets a fresh object holding
     * RP_MESSAGE "NO NETWORK" or "ERROR". Both carry RP_URL, the url the request was sent to (with
     * any lang-code suffix), so a screen can tell the replies of one tag apart. Output is null when
     * building that object or the dispatch itself threw.
     */
    public static void sendRequestToServerGET(final Context context, String url, final String input) {
        // The outer try covers only building AQuery, the url checks and queueing the request.
        // Anything thrown later, inside the callback, is handled by the inner try.
        try {
            AQuery aq = new AQuery(context);
            Log.e("Url @@@@@ ", url);
            // Only a url equal, ignoring case, to one of these seven lookup endpoints gets the
            // suffix. A url with anything appended is sent unchanged. For example, COURSES becomes
            // COURSES + "?lang-code=en", while COURSES + "7" is sent as is. The suffix never
            // changes routing, because the dispatch key is input, not url.
            if(url.equalsIgnoreCase(API.ORGANIZATION) ||  url.equalsIgnoreCase(API.SCHOOLS) ||
                    url.equalsIgnoreCase(API.COURSES) || url.equalsIgnoreCase(API.JOBROLES) ||
                    url.equalsIgnoreCase(API.GET_SKILLS) || url.equalsIgnoreCase(API.GET_INDUSTRIES)
                    || url.equalsIgnoreCase(API.GET_LANGUAGE)
            )
            {
                    url = url + "?lang-code=en";
            }
            // The callback's url parameter shadows the method's url. It is the address AQuery
            // reports for this call, including any lang-code suffix, and it is the value written
            // into RP_URL.
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            // Marks a parsed body as successful for the receiver and names the
                            // request's url. The server's fields stay in the same object. A server
                            // field that is itself named RP_MESSAGE or RP_URL is overwritten.
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            object.put("RP_URL", url);
                            Log.e("Url && input ", input);
                            callApiCallback(context, input, object);
                            // GROUP_ACCEPT_MEMBER and GROUP_ACCEPT_REQUEST hold the same URL, and
                            // callApiCallback has no branch for it. That makes the registered
                            // listener the only receiver of this response. It gets the parsed body,
                            // or null for NO NETWORK or ERROR, after callApiCallback has returned.
                            if(input.equalsIgnoreCase(GROUP_ACCEPT_MEMBER)){
                                if(listener != null) {
                                    listener.onGotResponse(object);
                                }
                            }
                        } else {
                            // A failure builds a fresh object rather than passing null, so on this
                            // path a receiver can read RP_MESSAGE without first checking for null.
                            JSONObject jsonObject = new JSONObject();
                            // A null object with the network-error status becomes NO NETWORK. Any
                            // other null result, such as an HTTP error status or a body that does
                            // not parse as a JSON object, becomes ERROR.
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            jsonObject.put("RP_URL", url);
                            callApiCallback(context, input, jsonObject);
                            if (input.equalsIgnoreCase(GROUP_ACCEPT_MEMBER) && listener != null) {
                                listener.onGotResponse(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Receivers of callApiCallback must accept a null output. It arrives here
                        // when adding RP_MESSAGE or RP_URL or the dispatch itself threw.
                        callApiCallback(context, input, null);
                    }
                    }
            }.method(AQuery.METHOD_GET).header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            // Reached synchronously, before this method returns. This dispatch is keyed by url
            // rather than input, so it finds a receiver only when url itself is a dispatch key; a
            // url that already carries the lang-code suffix matches none of the equals branches.
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }
    
    /**
     * Fetches another user's profile with a Volley form POST and opens OtherUserProfileActivity
     * once it arrives. On a network error, or when any field read below is missing, the exception
     * is printed and a short toast is shown. context should be an Activity, since the intent sets
     * no new-task flag.
     */
    public static void openOtherUserProfile(String userId,Context context) {
        List<User> users = new ArrayList<>();
        User user11 = SharedPreferencesMethod.getUserInfo(context);
        System.out.println("User Info   "+user11.getUserInfo());
        
        
        // The request is a form POST to PROFILE. getParams below supplies the viewerid and userid
        // fields, which Volley encodes as the body.
        String url = API.PROFILE;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Main Response  "+response);
                    JSONObject json = new JSONObject(response);
                    // The body must contain profile.personal_info with every field read below.
                    // getJSONObject and getString throw JSONException on a missing key, which
                    // lands in the catch below and shows the error toast instead of opening the
                    // screen.
                    JSONObject profile = json.getJSONObject("profile");
                    JSONObject personalInfo = profile.getJSONObject("personal_info");
                    System.out.println("Json Response  "+personalInfo.toString());
                    // Only the name parts, avatar and id become separate fields. The whole
                    // personal_info object is also kept as JSON text through setUserInfo.
                    User user = new User();
                    user.setFirstName(personalInfo.getString("firstName"));
                    user.setMiddleName(personalInfo.getString("middleName"));
                    user.setLastName(personalInfo.getString("lastName"));
                    user.setAvatar(personalInfo.getString("avatar"));
                    user.setUserId(personalInfo.getString("userId"));
                    user.setUserInfo(personalInfo.toString());

                    users.add(user);

                    // The User travels as the USER extra. This putExtra overload compiles only
                    // because User is Serializable or Parcelable.
                    Intent intent = new Intent(context, OtherUserProfileActivity.class);
                    intent.putExtra("USER", user);
                    System.out.println("User Object Data "+user.getUserInfo());

                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_text, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // The caller gets no callback either way: success opens the profile screen, and
            // failure only prints the error and shows a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(context, R.string.error_text, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Prefixing an empty string turns each value into text, so a null getUserId result
                // or a null userId is sent as the four letters null, not as a missing field.
                params.put("viewerid", "" + SharedPreferencesMethod.getUserId(context));
                params.put("userid", "" + userId);

                return params;
            }
        };

        // All calls share one RequestQueue, built on first use from the application context.
        if (profileRequestQueue == null) {
            // Using the application context keeps the long-lived queue from holding on to the
            // activity that made the first call.
            profileRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Volley delivers both listeners on the main thread, which is where the toast and
        // startActivity calls run.
        profileRequestQueue.add(request);
    }

    /**
     * Fragment twin of sendRequestToServerGET: it sends the same GET with the Auth-Key header but
     * hands the reply to callApiCallbackFragment with the given fragment and the input key. It
     * adds no lang-code suffix and no RP_URL, and it never notifies the listener. The callback
     * holds the fragment until the reply arrives. The fragment must be non-null, because
     * callApiCallbackFragment calls toString on it first.
     */
    public static void sendRequestToServerGET_FRAGMENT(final Context context, final Fragment fragment, String url, final String input) {
        Log.e("INVITE", "Update input is : " + input);
        Log.e("URL", "Update input is : " + url);
        try {
            AQuery aq = new AQuery(context);
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        // Logs under the context's class name; on failure the empty-string
                        // concatenation prints null instead of throwing.
                        Log.e(context.getClass().getName(), "" + object);
                        if (object != null) {
                            // A parsed reply is marked ALL_OKAY in place, with the server's fields
                            // kept. A receiver tells the outcomes apart by RP_MESSAGE, or by a
                            // null output when the dispatch threw.
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallbackFragment(context, fragment, input, object);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallbackFragment(context, fragment, input, jsonObject);
                        }
                    } catch (Exception e) {
                        // This catch also covers exceptions thrown by the fragment's getResponse
                        // on the success path. A receiver can therefore be called twice: first
                        // with the data, then with null.
                        e.printStackTrace();
                        callApiCallbackFragment(context, fragment, input, null);
                    }
                }
            }.method(AQuery.METHOD_GET).header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            // On the synchronous failure path the reply goes to the activity dispatcher
            // callApiCallback, keyed by url, so the fragment is left out and the context must fit
            // whichever branch url matches.
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }

    /**
     * Posts inputJsonobject as the request body with the Auth-Key header and routes the reply by
     * the request url, not by a separate key. The url must equal a dispatch key, or extend one of
     * the few keys callApiCallback matches with contains, for a screen to receive it. Outcomes are
     * marked as in the GET sender, but without RP_URL.
     */
    public static void sendRequestToServerPOST(final Context context, String url, JSONObject inputJsonobject) {
        try {
            AQuery aq = new AQuery(context);
            // Logging the body dereferences inputJsonobject, so a null body throws here. The outer
            // catch then dispatches a null output synchronously, before the method returns.
            Log.d("input ", "" + inputJsonobject.toString());
            Log.d("Url ", "" + url);
            aq.post(url, inputJsonobject, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            Log.d("API_OUTPUT", object.toString());
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            // url here is the callback parameter AQuery passes back, the address
                            // the request went to, and it serves as the dispatch key.
                            callApiCallback(context, url, object);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, jsonObject);
                        }

                    } catch (Exception e) {
                        // Covers both the marking step and the receiver's getResponse, so a
                        // receiver that throws while handling the data is called again with null.
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }

    /**
     * Sends the map entries as form fields; given a params map, AQuery issues a POST. The reply is
     * routed by url through callApiCallback with the same three RP_MESSAGE outcomes, or with null
     * when dispatch throws. The wildcard value type accepts maps of any value type.
     */
    public static void sendRequestToServerPOST_PARAM(final Context context, String url, HashMap<String, ?> input) {
        try {
            AQuery aq = new AQuery(context);
            aq.ajax(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        // Logged before the null check; concatenating with an empty string prints
                        // null on failure rather than throwing.
                        Log.d("API_OUTPUT", object + "");
                        if (object != null) {
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, object);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                // On a non-network failure a short toast appears before the ERROR
                                // reply is dispatched, in addition to anything the receiver shows.
                                Toast.makeText(context, "Second", Toast.LENGTH_SHORT).show();
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, jsonObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }

    /**
     * Form POST like sendRequestToServerPOST_PARAM, but replies go to callApiCallbackFragment
     * keyed by the request url. The BaseFragment is passed on where a Fragment is expected. Keys
     * matched with contains, such as SKILL_DESC or SKILL_COURSE, also accept urls with extra text
     * appended. For example, SKILL_DESC plus an id still reaches AboutUsFragment or
     * JobAboutUsFragment.
     */
    public static void sendRequestToServerPOST_PARAM_FRAGMENT(final Context context, final BaseFragment fragment, String url, HashMap<String, ?> input) {
        try {
            AQuery aq = new AQuery(context);
            Log.d("API ", "" + url+" INPUT = "+input);

            aq.ajax(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            Log.d("API_OUTPUT", object.toString());
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallbackFragment(context, fragment, url, object);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallbackFragment(context, fragment, url, jsonObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callApiCallbackFragment(context, fragment, url, null);
                    }
                }
            }.header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            // As in the GET fragment sender, a synchronous failure goes to the activity
            // dispatcher, keyed by url, and not to the fragment.
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }

    /**
     * Same flow as sendRequestToServerPOST, except that it does not log the body and sets the
     * method to POST explicitly on the callback. Replies are routed by the request url through
     * callApiCallback with the same outcomes.
     */
    public static void sendRequestToServerPOST_SECURE(final Context context, String url, JSONObject inputJsonobject) {
        try {
            AQuery aq = new AQuery(context);
            Log.d("Url ", "" + url);
            aq.post(url, inputJsonobject, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            Log.d("API_OUTPUT", object.toString());
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, object);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, jsonObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.method(AQuery.METHOD_POST).header("Auth-Key", "YOUR_AUTH_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
            callApiCallback(context, url, null);
        }
    }

    // Routes a response to the screen that made the request, keyed by the request URL.
    public static void callApiCallback(Context context, String input1, JSONObject output) {
        Log.e(TAG, "callApiCallback: context" + context + "\nAPI =" + input1 + "\nOUTPUT" + output);
        // Branches are tried top to bottom and the first match wins. Most compare with equals,
        // some later ones with equalsIgnoreCase, and DELETE_ACC, PROFILE and REFERREL_DETAILS with
        // contains. An unconditional branch casts context and throws ClassCastException for any
        // other caller type. An instanceof branch drops a reply from a context it does not list,
        // and a key that matches nothing is dropped too. input1 must be non-null, since equals is
        // called on it.
        if (input1.equals(API.SIGN_IN)) {
            ((LoginActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.SIGN_UP)) {
            ((SignupActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.CHECK_MOBILE)) {
            ((SignupActivity) context).getResponse(output, 4);
        } else if (input1.equals(API.VERIFY)) {
            // VERIFY and RESEND_OTP go to whichever of the login or signup screen sent them, with
            // codes 1 and 2 on both screens; any other context gets nothing.
            if (context instanceof LoginActivity) {
                ((LoginActivity) context).getResponse(output, 1);
            } else if (context instanceof SignupActivity) {
                ((SignupActivity) context).getResponse(output, 1);
            }
        } else if (input1.equals(API.RESEND_OTP)) {
            if (context instanceof LoginActivity) {
                ((LoginActivity) context).getResponse(output, 2);
            } else if (context instanceof SignupActivity) {
                ((SignupActivity) context).getResponse(output, 2);
            }
        } else if (input1.equals(API.SEND_OTP)) {
            // One endpoint can carry different codes per receiver. SEND_OTP is code 2 for the home
            // and forgot-password screens but 8 for CompleteProfileActivity, so a code's meaning
            // depends on the receiving class.
            if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 2);
            } else if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 8);
            } else if (context instanceof ForgetPasswordActivity) {
                ((ForgetPasswordActivity) context).getResponse(output, 2);
            }
        } else if (input1.equals(API.CHANGE_MOBILE)) {
            // CHANGE_MOBILE is code 3 on the home screen and 9 on CompleteProfileActivity; any
            // other context gets nothing.
            if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 3);
            } else if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 9);
            }
        } else if (input1.equals(API.CHANGE_LOGIN_INFO)) {
            ((UpdateLoginInfoActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.CHANGE_PASSWORD)) {
            ((UpdatePasswordActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.PERSONAL_INFO)) {
            ((MyProfileActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.UPDATE_PERSONAL_INFO)) {
            ((CompleteProfileActivity) context).getResponse(output, 2);
        } else if (input1.equals(API.WORK_EXPERIANCE) || (input1.equals(API.UPDATE_WORK_EXPERIANCE))) {
            ((ProfessionActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.ADHAR_VERIFICATION)) {
            ((CompleteProfileActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.EDUCATION) || input1.equals(API.EDUCATION_UPDATE)) {
            ((EducationActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.UPDATE_PROFILE_PIC)) {
            ((CompleteProfileActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.FORGET_PASSWORD)) {
            ((ForgetPasswordActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.RESET_PASSWORD)) {
            ((ForgetPasswordActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.JOBROLES)) {
            // The lookup keys use separate if statements, and each listed receiver type is tested.
            // The preload service takes ORGANIZATION, SCHOOLS, COURSES, JOBROLES, GET_SKILLS,
            // GET_LANGUAGE and GET_INDUSTRIES as codes 0, 1, 2, 3, 4, 5 and 40.
            if (context instanceof ProfessionActivity) {
                ((ProfessionActivity) context).getResponse(output, 1);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 3);
            }
        } else if (input1.equals(API.ORGANIZATION)) {
            // These are the keys the GET sender suffixes with lang-code. They still match here
            // because that sender dispatches by input, which keeps the plain field value.
            if (context instanceof ProfessionActivity) {
                ((ProfessionActivity) context).getResponse(output, 2);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 0);
            }
        } else if (input1.equals(API.COURSES)) {
            // COURSES and SCHOOLS each have three possible receivers: codes 1 and 2 for
            // EducationActivity, 7 and 8 for MyProfileActivity, and 2 and 1 for the preload
            // service.
            if (context instanceof EducationActivity) {
                ((EducationActivity) context).getResponse(output, 1);
            }
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 7);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 2);
            }
        } else if (input1.equals(API.SCHOOLS)) {
            if (context instanceof EducationActivity) {
                ((EducationActivity) context).getResponse(output, 2);
            }
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 8);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 1);
            }
        } else if (input1.equals(API.ZIPCODES)) {
            // ZIPCODES gives MyProfileActivity code 1 and CompleteProfileActivity code 3. The
            // related ZIPCODE and ZIPCODE_CLICKED keys below use codes 2 and 4 for the first
            // screen, and 6 and 12 for the second.
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 1);
            }
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 3);
            }
        } else if (input1.equals(API.PROFILE_VIEWS)) {
            ((WhoViewActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.PROFILE_VIEWS_UPDATE)) {
            ((WhoViewActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.SEARCH_USERS)) {
            ((SearchActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.SEARCH_USERS_UPDATE)) {
            ((SearchActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GET_SKILLS)) {
            // GET_SKILLS uses code 4 and GET_INDUSTRIES uses code 40 on both
            // CompleteProfileActivity and the preload service.
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 4);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 4);
            }
        } else if (input1.equals(API.GET_INDUSTRIES)) {
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 40);
            }
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 40);
            }
        } else if (input1.equals(API.ADD_SKILLS)) {
            ((CompleteProfileActivity) context).getResponse(output, 5);
        } else if (input1.equals(API.ADD_DSKILLS)) {
            ((CompleteProfileActivity) context).getResponse(output, 11);
        } else if (input1.equals(API.LOGOUT)) {
            // A logout from the home screen arrives as code 0 and from CompleteProfileActivity as
            // code 20; other contexts get nothing.
            if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 0);
            } else if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 20);
            } else if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 20);
            }
        } else if (input1.equals(API.ZIPCODE)) {
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 6);
            }
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 2);
            }
        } else if (input1.equals(API.ZIPCODE_CLICKED)) {
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 12);
            }
            if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 4);
            }
        } else if (input1.equals(API.SHARE_RESUME)) {
            ((ShareResumeActivity) context).getResponse(output, 0);
            // Runs after the receiver returns and rebuilds SHARE_RESUME from the current base_api.
            // If a caller had changed the field before sending, the key matched that changed
            // value, and the field is now back to the bare path. If getResponse throws, this line
            // is skipped.
            SHARE_RESUME = API.base_api + "services/resume_pdf/";
        } else if (input1.equals(API.PROFILE)) {
            // An exact PROFILE key is handled here. PROFILE with text appended falls through to a
            // later contains branch that always casts to OtherUserProfileActivity. PROFILE_VIEWS
            // and PROFILE_VIEWS_UPDATE also contain PROFILE, but they reach WhoViewActivity only
            // because their equals branches sit above that contains test.
            if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 7);
            }else if (context instanceof OtherUserProfileActivity) {
                ((OtherUserProfileActivity) context).getResponse(output, 0);
            }
        }else if (input1.equals(API.CONNECTECTIONS)) {
            // CONNECTECTIONS and CONNECTECTIONS_UPDATE with "2" appended are distinct keys. They
            // go further down to SearchConnectionActivtiy with codes 0 and 1, which only works
            // through the GET sender, where input and url can differ.
            if (context instanceof ConnectionsActivity) {
                ((ConnectionsActivity) context).getResponse(output, 0);
            }else if(context instanceof ConnectionsMessageActivity){
                ((ConnectionsMessageActivity)context).getResponse(output , 0);
            }
        } else if (input1.equals(API.CONNECTECTIONS_UPDATE)) {
            if (context instanceof ConnectionsActivity) {
                ((ConnectionsActivity) context).getResponse(output, 1);
            }else if(context instanceof ConnectionsMessageActivity){
                ((ConnectionsMessageActivity)context).getResponse(output , 1);
            }
        } else if (input1.equals(API.MESSAGES_LIST)) {
            ((MessageActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.MESSAGES_LIST_UPDATE)) {
            ((MessageActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.MESSAGES_LIST_SEARCH)) {
            ((MessageActivity) context).getResponse(output, 2);
        } else if (input1.equals(API.MESSAGES_LIST_SEARCH_UPDATE)) {
            ((MessageActivity) context).getResponse(output, 3);
        } else if (input1.equals(API.CONNECTECTIONS_SEARCH)) {
            ((ConnectionsMessageActivity) context).getResponse(output, 2);
        } else if (input1.equals(API.CONNECTECTIONS_SEARCH_UPDATE)) {
            ((ConnectionsMessageActivity) context).getResponse(output, 3);
        } else if (input1.equals(API.CHAT_LIST)) {
            ((ChatActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.CHAT_LIST_UPDATE)) {
            ((ChatActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.SEND_MESSAGE)) {
            ((ChatActivity) context).getResponse(output, 2);
        } else if (input1.equals(API.DELETE_CONVERSATION)) {
            ((ChatActivity) context).getResponse(output, 3);
        } else if (input1.equals(API.DELETE_CONVERSATION + "2")) {
            ((ChatActivity) context).getResponse(output, 6);
        } else if (input1.equals(API.SUGGESTION_USERS)) {
            ((ConnectionsActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.SUGGESTION_USERS_UPDATE)) {
            ((ConnectionsActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.CHECKUSERNAME)) {
            // CHECKUSERNAME is code 3 on the signup screen and code 1 on UpdateLoginInfoActivity.
            if (context instanceof SignupActivity) {
                ((SignupActivity) context).getResponse(output, 3);
            } else if (context instanceof UpdateLoginInfoActivity) {
                ((UpdateLoginInfoActivity) context).getResponse(output, 1);
            }
        } else if (input1.equals(API.HOME)) {
            // HOME has four possible receivers. RecordResumeActivity and ResumeVideoPlayActivity
            // take a one-argument getResponse with no code. In callApiCallbackFragment the same
            // key goes to MeFragment as code 4.
            if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 1);
            } else if (context instanceof RecordResumeActivity) {
                ((RecordResumeActivity) context).getResponse(output);
            } else if (context instanceof OtherUserProfileActivity) {
                ((OtherUserProfileActivity) context).getResponse(output, 1);
            }else if(context instanceof ResumeVideoPlayActivity){
                ((ResumeVideoPlayActivity) context).getResponse(output);

            }
        } else if (input1.equals(API.JOB_UPDATE_STATUS)) {
            // A job status update goes back to whichever of the two job detail screens sent it, as
            // code 0 on both.
            if (context instanceof JobsDetailsActivity) {
                ((JobsDetailsActivity) context).getResponse(output, 0);
            }else if (context instanceof JobsShareDetailsActivity) {
                ((JobsShareDetailsActivity) context).getResponse(output, 0);
            }
        } else if (input1.equals(API.SET_DEFAULT_RESUME)) {
            ((ResumeTemplateActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.CREATE_NOTE) || input1.equals(API.UPDATE_NOTE)) {
            ((AddNoteActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.REMINDER_LIST)) {
            ((NotepadActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.NOTIFICATION)) {
            ((NotificationActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.FAVOURITES_LINKS) || input1.equals(API.GOV_LINKS)) {
            ((LinksActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.FAVOURITES_LINKS_UPDATE) || input1.equals(API.GOV_LINKS_UPDATE)) {
            ((LinksActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GET_ADD)) {
            ((GetAddService) context).getResponse(output, 0);
        } else if (input1.equals(API.SHARE_RESUME_MESSAGE)) {
            ((ShareResumeActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GET_LANGUAGE)) {
            // An else-if chain: the preload service is tested first, and it takes code 5;
            // CompleteProfileActivity gets code 10 and MyProfileActivity code 3.
            if (context instanceof GetPreLoadDataService) {
                ((GetPreLoadDataService) context).getResponse(output, 5);
            } else if (context instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) context).getResponse(output, 10);
            } else if (context instanceof MyProfileActivity) {
                ((MyProfileActivity) context).getResponse(output, 3);
            }
        } else if (input1.equals(API.FEEDBACK) || input1.equals(API.CONTACT)) {
            ((ContactFeedbackActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.GROUP_CATEGORIES)) {
            ((CreateGroupActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.CREATE_GROUP)) {
            ((CreateGroupActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_INFO)) {
            ((GroupPostActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.SKILL_POSTS)) {
            ((SkillPostActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.EDIT_GROUP)) {
            // An edit reply reaches CreateGroupActivity as code 1, the same code CREATE_GROUP
            // uses, and reaches GroupInfoActivity as code 0.
            if (context instanceof CreateGroupActivity) {
                ((CreateGroupActivity) context).getResponse(output, 1);
            } else if (context instanceof GroupInfoActivity) {
                ((GroupInfoActivity) context).getResponse(output, 0);
            }
        } else if (input1.equals(API.FIND_MEMBERS_TO_JOIN_GROUP)) {
            ((GroupInviteActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.FIND_MEMBERS_TO_JOIN_GROUP_UPDATE)) {
            ((GroupInviteActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_USER_REPORT_LIST)) {
            ((ReportedUserActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.GROUP_USER_REPORT_LIST_UPDATE)) {
            ((ReportedUserActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_COMMENT_REPORT_LIST)) {
            ((ReportedCommentActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.GROUP_COMMENT_REPORT_LIST_UPDATE)) {
            ((ReportedCommentActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_INVITE_MEMBER)) {
            ((GroupInviteActivity) context).getResponse(output, 2);
        } else if (input1.equals(API.GROUP_POSTS)) {
            ((GroupPostActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_ADD_POST) || input1.equals(API.GROUP_UPDATE_POST)) {
            // A job shared from JoinedGroupListActivity posts GROUP_ADD_POST too; that screen
            // shows its own confirmation, so only CreatePostActivity takes the reply.
            if (context instanceof CreatePostActivity) {
                ((CreatePostActivity) context).getResponse(output, 0);
            }
        } else if (input1.equals(API.GROUP_POST_COMMENTS)) {
            // Comment lists go to the group post screen or the post details screen with code 2,
            // and their update pages with code 5. PostDetailsActivity also receives GROUP_POSTS +
            // "2" as code 10.
            if (context instanceof GroupPostActivity) {
                ((GroupPostActivity) context).getResponse(output, 2);
            } else if (context instanceof PostDetailsActivity) {
                ((PostDetailsActivity) context).getResponse(output, 2);
            }
        } else if (input1.equals(API.GROUP_POST_COMMENTS_UPDATE)) {
            if (context instanceof GroupPostActivity) {
                ((GroupPostActivity) context).getResponse(output, 5);
            } else if (context instanceof PostDetailsActivity) {
                ((PostDetailsActivity) context).getResponse(output, 5);
            }
        } else if (input1.equals(API.GROUP_LATEST_POST)) {
            ((GroupPostActivity) context).getResponse(output, 3);
        } else if (input1.equals(API.GROUP_POST_LIKES)) {
            ((PostLikesActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.GROUP_POST_LIKES_UPDATE)) {
            ((PostLikesActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.DELETE_GROUP) || input1.equals("FINISH")) {
            // The literal key FINISH shares this branch. It is not an endpoint, so it can only
            // arrive as an input a caller chose.
            if (context instanceof GroupPostActivity) {
                ((GroupPostActivity) context).getResponse(output, 4);
            }
        } else if (input1.equals(API.JOINED_GROUPS)) {
            ((JoinedGroupListActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.JOINED_GROUPS_UPDATE)) {
            ((JoinedGroupListActivity) context).getResponse(output, 1);
        } else if (input1.equals(API.REPORTED_GROUP_POST)) {
            ((ReportedPostActivity) context).getResponse(output, 0);
        } else if (input1.equals(API.REPORTED_GROUP_POST_UPDATE)) {
            ((ReportedPostActivity) context).getResponse(output, 1);
        } else if (input1.equals(SKILL_DEV_COMMENTS)) {
            ((OrganizationActivity) context).getResponse(output, 1);
        } else if (input1.equals(SKILL_DEV_COMMENTS + "1")) {
            ((OrganizationActivity) context).getResponse(output, 3);
        } else if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
            ((OrganizationActivity) context).getResponse(output, 0);
        } else if (input1.equals(SKILL_DEV_ADD_COMMENT)) {
            ((OrganizationActivity) context).getResponse(output, 2);
        } else if (input1.equals(SKILL_DEV_COMMENTS)) {
            ((OrganizationActivity) context).getResponse(output, 1);
        } else if (input1.equals(SKILL_DEV_COMMENTS + "1")) {
            ((OrganizationActivity) context).getResponse(output, 3);
        } else if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
            ((OrganizationActivity) context).getResponse(output, 0);
        } else if (input1.equals(SKILL_DEV_ADD_COMMENT)) {
            ((OrganizationActivity) context).getResponse(output, 2);
        } else if (input1.equals(SKILL_DEV)) {
            ((SearchActivityDisplayUser) context).getResponse(output, 0);
        } else if (input1.equals(SKILL_DEV + "1")) {
            ((SearchActivityDisplayUser) context).getResponse(output, 1);
        } else if (input1.equals(JOBS)) {
            ((JobSearchActivity) context).getResponse(output, 0);
        } else if (input1.equals(JOBS + "1")) {
            ((JobSearchActivity) context).getResponse(output, 1);
        } else if (input1.equals(SKILL_DEV_LIKES)) {
            ((OrganizationActivity) context).getResponse(output, 4);
        } else if (input1.equals(SKILL_DEV_LIKES + "1")) {
            ((OrganizationActivity) context).getResponse(output, 5);
        } else if (input1.equals(SKILL_DEV + "2")) {
            ((OrganizationActivity) context).getResponse(output, 6);
        } else if (input1.equals(API.CONNECTECTIONS + "2")) {
            ((SearchConnectionActivtiy) context).getResponse(output, 0);
        } else if (input1.equals(API.CONNECTECTIONS_UPDATE + "2")) {
            ((SearchConnectionActivtiy) context).getResponse(output, 1);
        } else if (input1.equals(API.GROUP_POSTS + "2")) {
            ((PostDetailsActivity) context).getResponse(output, 10);
        } else if (input1.equals(API.LOGOUT)) {
            ((CompleteProfileActivity) context).getResponse(output, 20);
        } else if (input1.contains(DELETE_ACC)) {
            ((HomeScreenActivity) context).getResponse(output, 30);
        } else if (input1.contains(PROFILE)) {
            ((OtherUserProfileActivity) context).getResponse(output, 0);
        } else if (input1.equalsIgnoreCase(REWARD_HISTORY)) {
            ((RewardHistoryActivty) context).getResponse(output, 0);
        } else if (input1.equalsIgnoreCase(REWARD_HISTORY + "1")) {
            ((RewardHistoryActivty) context).getResponse(output, 1);
        } else if (input1.equalsIgnoreCase(API.GROUP_JOIN_REQUEST)) {
            // Joining is asked from the group screen or from a row of the public-group list,
            // which lives in the home screen.
            if (context instanceof GroupInfoActivity) {
                ((GroupInfoActivity) context).getResponse(output, 1);
            } else if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 13);
            }
        } else if (input1.equalsIgnoreCase(API.GROUP_DELETE_MEMBER)) {
            // Leaving, or withdrawing a request or invitation, likewise.
            if (context instanceof GroupInfoActivity) {
                ((GroupInfoActivity) context).getResponse(output, 2);
            } else if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 13);
            }
        } else if (input1.equalsIgnoreCase(API.COMPLETE_SURVEY)) {
            // From the REWARD_HISTORY branches onward, most keys compare with equalsIgnoreCase, so
            // a key differing only in letter case still matches. The survey reply is code 0 on
            // JaldevelActivity and code 12 on the home screen.
            if (context instanceof JaldevelActivity) {
                ((JaldevelActivity) context).getResponse(output, 0);
            } else if (context instanceof HomeScreenActivity) {
                ((HomeScreenActivity) context).getResponse(output, 12);
            }
        } else if (input1.equalsIgnoreCase(MY_VIDEO_GET)) {
            ((UserVideoListActivity) context).getResponse(output, 0);
        } else if (input1.equalsIgnoreCase(VIDEO_LIMITS)) {
            // Any context other than ShowVideos is cast to UploadVideoActivity, so a VIDEO_LIMITS
            // reply must come from one of those two screens.
            if (context instanceof ShowVideos) {
                ((ShowVideos) context).getResponse(output, 3);
            } else {
                ((UploadVideoActivity) context).getResponse(output, 3);
            }

        } else if (input1.equalsIgnoreCase(USER_VIDEO_GET)) {
            ((UserVideoListActivity) context).getResponse(output, 1);
        } else if (input1.equalsIgnoreCase(VIDEO_LIKES_LIST)) {
            ((VideoLikesListActivity) context).getResponse(output, 1);
        } else if (input1.equalsIgnoreCase(VIDEO_PUBLISH)) {
            ((UserVideoListActivity) context).getResponse(output, 4);
        } else if (input1.equalsIgnoreCase(VIDEO_LIKES)) {
            // A like or unlike goes back to whichever video screen sent it.
            if (context instanceof UserVideoListActivity) {
                ((UserVideoListActivity) context).getResponse(output, 2);
            } else if (context instanceof VideoDetailsActivity) {
                ((VideoDetailsActivity) context).getResponse(output, 0);
            } else if (context instanceof ShowVideoActivity) {
                ((ShowVideoActivity) context).getResponse(output, 0);
            }
        } else if (input1.contains(API.REFERREL_DETAILS)) {
            ((InvitationDetails) context).getResponse(output);
        }
    }

    /**
     * Fragment counterpart of callApiCallback: it routes by key to the fragment's getResponse,
     * trying branches in order, and never reads context. Exact-match branches come first, then
     * mostly contains branches for ad, reward, course and popup keys. Next comes one branch chosen
     * by fragment type for JobFairPostsFragment, and last the organisation-post keys for
     * SkillOrganizationPostsFragment. An unconditional cast throws ClassCastException for the
     * wrong fragment type, while instanceof branches drop the reply.
     */
    public static void callApiCallbackFragment(Context context, Fragment fragment, String input1, JSONObject output) {
        // fragment.toString() runs before any key test, so a null fragment throws
        // NullPointerException here and no receiver is called.
        Log.e("API", "Fragment is : " + fragment.toString());
        // Here PROFILE goes to MeFragment, while the same key in callApiCallback goes to an
        // activity. Which dispatcher runs depends only on the sender the caller chose.
        if (input1.equals(PROFILE)) {
            ((MeFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(CONNECTECTIONS)) {
            ((ConnectionFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(CONNECTECTIONS_UPDATE)) {
            ((ConnectionFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(INVITATIONS_SENT)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(INVITATIONS_RECEIVED)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(INVITATIONS_SENT_UPDATE)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 2);
        } else if (input1.equals(INVITATIONS_RECEIVED_UPDATE)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 3);
        } else if (input1.equals(INVITATIONS_SENT_UPDATE_)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 4);
        } else if (input1.equals(INVITATIONS_RECEIVED_UPDATE_)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 5);
        } else if (input1.equals(SUGGESTION_USERS)) {
            // Suggestions go to HomeFragment as code 0 or to the invitations placeholder fragment
            // as code 6. The update page goes only to the latter, as code 7.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).getResponse(output, 0);
            }
            if (fragment instanceof InviteFragment.PlaceholderFragment) {
                ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 6);
            }
        } else if (input1.equals(SUGGESTION_USERS_UPDATE)) {
            ((InviteFragment.PlaceholderFragment) fragment).getResponse(output, 7);
        } else if (input1.equals(NOTIFICATION)) {
            ((NotificationFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(NOTIFICATION_UPDATE)) {
            ((NotificationFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(FAVOURITES_LINKS)) {
            ((FavrtLinksFragment.ListLinkFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(FAVOURITES_LINKS_UPDATE)) {
            ((FavrtLinksFragment.ListLinkFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(FAVOURITES_LINKS_ADMIN)) {
            ((FavrtLinksFragment.FavLinkFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(FAVOURITES_LINKS_UPDATE_ADMIN)) {
            ((FavrtLinksFragment.FavLinkFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(ADD_FAV)) {
            ((FavrtLinksFragment.ListLinkFragment) fragment).getResponse(output, 2);
        } else if (input1.equals(GOV_LINKS)) {
            ((LinksFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(GOV_LINKS_UPDATE)) {
            ((LinksFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(GET_RSS_LIST)) {
            ((LinksFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(GET_RSS_LIST_UPDATE)) {
            ((LinksFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(REMINDER_LIST)) {
            ((NotepadFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(JOINED_GROUPS)) {
            ((GroupFragment.PlaceholderFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(PUBLIC_GROUPS)) {
            ((GroupFragment.PlaceholderFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(PUBLIC_GROUPS_UPDATE)) {
            ((GroupFragment.PlaceholderFragment) fragment).getResponse(output, 2);
        } else if (input1.equals(SKILL_DEV)) {
            ((SkillDevFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(SKILL_DEV + "1")) {
            ((SkillDevFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(JOBS)) {
            ((JobsFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(JOBS + "1")) {
            ((JobsFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(JOBS_APPLIED)) {
            ((AppliedJobsFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(JOBS_APPLIED + "1")) {
            ((AppliedJobsFragment) fragment).getResponse(output, 1);
        } else if (input1.contains(GET_AD_FOR_NOTI)) {
            ((NotificationFragment) fragment).getResponse(output, 100);
        }else if(input1.equalsIgnoreCase(GET_MEMBERS)){
            ((MembersFragment)fragment).getResponse(output , 0);
        }else if (input1.contains(REDEEEM_POINTS)) {
            // Because this is a contains test, REDEEEM_POINTS with any text appended reaches the
            // same receivers. MeFragment takes code 1, and the current, redeem and expired reward
            // fragments take a one-argument getResponse.
            if (fragment instanceof  MeFragment){
            ((MeFragment) fragment).getResponse(output, 1);
            }else if (fragment instanceof CurrentRewardFragment){
                ((CurrentRewardFragment)fragment).getResponse(output);
            }else if (fragment instanceof RedeemRewardFragment){
                    ((RedeemRewardFragment)fragment).getResponse(output);
            }else if (fragment instanceof ExpiredRewardFragment){
                ((ExpiredRewardFragment)fragment).getResponse(output);
            }
        } else if (input1.contains(SKILL_DESC)) {
            // AboutUsFragment or its job fair twin JobAboutUsFragment; any other fragment drops it.
            if (fragment instanceof AboutUsFragment) {
                ((AboutUsFragment) fragment).getResponse(output);
            } else if (fragment instanceof JobAboutUsFragment) {
                ((JobAboutUsFragment) fragment).getResponse(output);
            }
        } else if (input1.contains(SKILL_COURSE)) {
            // CoursesFragment or its job fair twin JobCoursesFragment; any other fragment drops it.
            if (fragment instanceof CoursesFragment) {
                ((CoursesFragment) fragment).getResponse(output);
            } else if (fragment instanceof JobCoursesFragment) {
                ((JobCoursesFragment) fragment).getResponse(output);
            }
        } else if (input1.contains(USER_REFER_REWARD)) {
            // Only a MeFragment receives USER_REFER_REWARD, as code 2. The USER_EXPIRED_SUMMATION
            // branch after it casts to MeFragment without a test and uses code 3.
            if (fragment instanceof MeFragment) {
                ((MeFragment) fragment).getResponse(output, 2);
            }
        } else if (input1.contains(USER_EXPIRED_SUMMATION)) {
            ((MeFragment) fragment).getResponse(output, 3);
        } else if (input1.contains(REWARD_HISTORY)) {
            // As a contains test, this also catches REWARD_HISTORY + "1", so both pages reach
            // HomeFragment as code 1. callApiCallback instead splits them into codes 0 and 1 for
            // RewardHistoryActivty.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).getResponse(output, 1);
            }
        } else if (input1.contains(POPUP_READ)) {
            // The branch after this one tests the fragment type, not the key, so only keys that no
            // branch above matched can reach it. Keys such as SKILL_DEV_COMMENTS or SKILL_DEV +
            // "2" get there because no earlier branch takes them, and any other key from that
            // fragment is dropped.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).getResponse(output, 2);
            }
        } else if (fragment instanceof JobFairPostsFragment) {
            // The job fair's posts tab sends the same organisation keys as
            // SkillOrganizationPostsFragment and takes the same codes.
            if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
                ((JobFairPostsFragment) fragment).getResponse(output, 0);
            } else if (input1.equals(SKILL_DEV_COMMENTS)) {
                ((JobFairPostsFragment) fragment).getResponse(output, 1);
            } else if (input1.equals(SKILL_DEV_ADD_COMMENT)) {
                ((JobFairPostsFragment) fragment).getResponse(output, 2);
            } else if (input1.equals(SKILL_DEV_COMMENTS + "1")) {
                ((JobFairPostsFragment) fragment).getResponse(output, 3);
            } else if (input1.equals(SKILL_DEV_LIKES)) {
                ((JobFairPostsFragment) fragment).getResponse(output, 4);
            } else if (input1.equals(SKILL_DEV_LIKES + "1")) {
                ((JobFairPostsFragment) fragment).getResponse(output, 5);
            } else if (input1.equals(SKILL_DEV + "2")) {
                ((JobFairPostsFragment) fragment).getResponse(output, 6);
            }
        } else if (input1.equals(SKILL_DEV + "2")) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 6);
        } else if (input1.equals(SKILL_DEV_COMMENTS)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 1);
        } else if (input1.equals(SKILL_DEV_COMMENTS + "1")) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 3);
        } else if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 0);
        } else if (input1.equals(SKILL_DEV_ADD_COMMENT)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 2);
        } else if (input1.equals(SKILL_DEV_ADD_COMMENT)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 2);
        }else if (input1.equals(SKILL_DEV)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 0);
        }else if (input1.equals(SKILL_DEV + "1")) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 1);
        }
        else if (input1.equals(SKILL_DEV_LIKES)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 4);
        } else if (input1.equals(SKILL_DEV_LIKES + "1")) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 5);
        }
        else if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 0);
        }
        else if (input1.equals(SKILL_DEV_LIKE_UNLIKE)) {
            ((SkillOrganizationPostsFragment) fragment).getResponse(output, 0);
        } else if(input1.equals(HOME)){
            ((MeFragment) fragment).getResponse(output, 4);
        }
    }

    /**
     * Replaces the single static listener; passing null stops the GROUP_ACCEPT_MEMBER
     * notification. The last listener set receives every later GROUP_ACCEPT_MEMBER reply,
     * whichever screen sent the request.
     */
    public static void setResponseListener(OnResponseListener onResponseListener){
        listener = onResponseListener;
    }
}
