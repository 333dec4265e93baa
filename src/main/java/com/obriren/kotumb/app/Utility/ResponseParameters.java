/*
 * Collects the string keys that parsing code uses to read fields of server replies, along with
 * action and event names and two boolean constants. All fields are implicitly public static final,
 * and string constants like these are inlined into the classes that use them, so changing a value
 * requires recompiling every user. Several names hold the same value as another name here. Many
 * names also exist in RequestParameters with a different value, so a class implementing both
 * interfaces must qualify any shared name such as STATUS or ZIP, or an unqualified reference does
 * not compile.
 */
package com.obriren.kotumb.app.Utility;

/**
 * Response params interface
 */

public interface ResponseParameters {

    /**
     * Parameters from Server
     */


    String GROUP_ID ="groupId";
    String FIELD_ID = "field_id";
    String IS_DELETED = "isDeleted";

    String GROUP = "group";

    /**
     * ErrorKey, Errors and Error are three distinct keys: "errorKey", "errors" and "error".
     */
    String ErrorKey = "errorKey";

    String Errors = "errors";

    String ROLENAME = "roleName";
    String IS_BLOCKED = "isBlocked";
    String Error = "error";

    /**
     * Both names hold "profileStrength", so either one reads the same field.
     */
    String PROFILE_STRENGTH = "profileStrength";
    String PROFILESTRENGTH = "profileStrength";

    String STATUS = "status";

    String Success = "success";

    String AVAILABLE = "available";

    String ASKED_RECOM = "asked_recommend";

    String Approved = "isApproved";

    String Name = "name";

    String MSG = "msg";

    String NORMAL_ROLE="KU1";

    String DisplayName="displayName";

    String VERSION ="version";


    String RESULTS="results";

    String TIME = "time";
    String ViewerId = "viewerId";
    String VIEWERS = "viewers";
    String Otp = "otp";

    /**
     * User_Id is "user_id" and UserId further down is "userId"; the reply's exact spelling decides
     * which one matches.
     */
    String User_Id = "user_id";
    String FAV_LINK="fav_link";
    String REQUESTED = "requested";
    String REQUESTACCEPTED = "requestaccepted";
    String CONNECTION_FLAG = "connection_flag";
    String REQUIRED = "required";
    String AlternateMobile = "alternateMobile";
    String State = "state";
    String City = "city";
    /**
     * A constant true, not a key; because it is final and inlined, any test on it always takes the
     * same branch.
     */
    boolean flag = true;
    /**
     * Read as camelCase "fatherName", while RequestParameters.FATHER_NAME sends "father_name".
     */
    String FATHER_NAME = "fatherName";
    String WHAT_TO_DO1 = "what_to_do1";
    String WHAT_TO_DO2 = "what_to_do2";
    String WHAT_TO_DO3 = "what_to_do3";
    String Userdata = "userdata";
    String TITLE = "title";
    String TYPE = "type";
    String IMAGE = "image";
    String CONNECTION_INFO = "connect_info";
    String LIKE_COUNT = "like_count";
    String ISCONNECTED = "is_connected";
    String AD = "ad";
    String CURRENT_REWARD="currentreward";

    String REDEEM_REWARD = "redeemreward";
    String Avatar = "avatar";
    String DateOfBirth = "dateOfBirth";
    String GENDER_VISIBILITY = "genderVisibility";
    String DOB_VISIBILITY = "dobVisibility";
    String MOBILE_VISIBILITY = "mobileVisibility";
    String ADDRESS_VISIBILITY = "addressVisibility";
    String EMAIL_VISIBILITY = "emailVisibility";
    /**
     * PersonalInformation ("personal_information") and PersonalInfo ("personal_info") further down
     * are different keys.
     */
    String PersonalInformation = "personal_information";
    String NOTIFICATION_COUNT = "notification_count";
    String UNREAD_MESSAGE_COUNT = "un_read_msg_count";
    /**
     * These keys keep the server's exact casing, such as the lower-case "to" in
     * "minimumPointtoRedeem"; a key that differs in case finds no field.
     */
    String MIN_REDEEM_POINTS = "minimumPointtoRedeem";
    String EXPIRED_REWARD="expiredreward";
    String EXPIREDATE = "expirationTime";
    String MIN_POINT_ROCKSTAR = "minimumPointtoRockstar";
    String MIN_POINT_SUPERSTAR = "minimumPointtoSuperstar";
    String MIN_POINT_POWERSTAR = "minimumPointtoPowerstar";
    String ROCKSTAR = "namerockstar";
    String SUPERSTAR = "namesuperstar";
    String POWERSTAR = "namepowerstar";
    String  SUMMATION_OF_POINT_EXPIRE = "sumofpointsexpiring";
    String EDUCATION = "education";
    String SKILLS = "skills";
    String ORGANISATIONS = "organizations";
    String REFERREL = "referral";
    String COURSES = "courses";
    String COURSESNAME = "courseName";
    String SCHOOLS = "schools";

    String ALL_LANGUAGES = "all_languages";
    String LANGUAGE = "language";
    String LANGUAGES = "languages";
    String REPLY = "reply";
    String VIDEO_APPROVE ="videoapproved";
    String FirstName = "firstName";
    String MiddleName = "middleName";
    String LastName = "lastName";

    /**
     * resumeid here is "resumeid" and resumeId further down is "resumeId"; the two names differ
     * only in case and map to different keys.
     */
    String resumeid = "resumeid";
    String AnswerOne = "answer1";
    String AnswerTwo = "answer2";
    String Question = "question";
    String SCHOOLNAME = "schoolName";
    String YEARFROM = "yearFrom";
    String YEARTO = "yearTo";
    String END_DATE = "endDate";
    String ITEMS = "items";
    String Interests = "interests";
    String SKILL = "skill";

    String REQUEST_SEND = "REQUEST_SEND";
    String REQUEST_RECEIVED = "REQUEST_RECEIVED";
    String REQUEST_ACCEPTED = "REQUEST_ACCEPTED";
    String CONNECTIONS = "connections";
    String INVITATIONS = "invitations";
    String SUGGESTIONS = "suggestion";
    String REQUESTDELETED = "requestdeleted";
    /**
     * ORGANISATION_NAME and ORGANIZATION_NAME both hold "organizationName", so they are
     * interchangeable.
     */
    String ORGANISATION_NAME = "organizationName";
    String ORGANIZATION_ROLE = "organizationRole";

    /*Survey Question json parsing key*/
    String QUESTIONS = "ques_ans";
    String Id = "id";
    String Role = "role";
    String INDUSTRIES = "industries";
    String SECTOR = "sector";
    String CATEGORY = "category";
    String JOB_COUNT = "job_count";

    String MESSAGES_INFO = "message_info";

    String BUNDLE = "BUNDLE";

    String PersonalInfo = "personal_info";

    String WORK_EXPERIANCE = "work_experience";
    String EDUCATION_DETAIL = "education_details";


    String Date = "date";
    String Publish = "isPublished";
    String Address = "address";
    String IsConfirmed = "isConfirmed";
    String QuestionOne = "question1";
    String QuestionTwo = "question2";
    String MobileNumber = "mobileNumber";
    String SkillDescription = "skillDescription";
    String DESCRIPTION = "description";
    String CHECK_ADHAR_INFO = "check_adhaar_info";
    String CHECK_PERSONAL_INFO = "check_personal_info";
    /**
     * AADHARINFO ("aadhaarinfo") and AADHAR_INFO ("adhaar_info") differ in spelling and
     * underscore, so they are two separate keys.
     */
    String AADHARINFO = "aadhaarinfo";
    String AADHAR_INFO = "adhaar_info";
    String ADHAR_NUMBER = "aadharNumber";
    String NAME_ON_ADHAR = "nameOnAadhar";
    String VERIFICATION_STATUS = "verificationStatus";


    String JOBROLES = "jobroles";
    String LINKS = "links";
    String INVITATIONS_COUNT = "invitations_count";
    String CONNECTIONS_COUNT = "connections_count";

    /**
     * The same constant true as RequestParameters.PROFILE_SUMMERY_POP_SHOW; a class implementing
     * both interfaces must qualify it.
     */
    boolean PROFILE_SUMMERY_POP_SHOW = true;

    String IS_CHALLENGED = "isChallenged";

    String ACTIVITY_TYPE = "activityType";

    String MESSAGES = "messages";

    String SUPPORT_CHAT = "support_chat";

    String GROUPS = "groups";

    String ORGANIZATION_NAME = "organizationName";

    String IMAGE_BASE_URL = "img_base_url";

    String TOTAL_ROWS = "total_rows";

    String CONNECTIONS_DATE = "connectionDate";

    /**
     * Read as "zipcode", while RequestParameters.ZIP sends "zip"; ZIPCODES below is the separate
     * key "zipcodes".
     */
    String ZIP = "zipcode";

    String ZIPCODES = "zipcodes";

    String DISTRICT = "district";

    String ISCURRENT = "isCurrent";

    String ReferenceId = "referenceId";

    String Email = "email";

    String SURVEY_TIME = "survey_time";
    String Set1Questions = "set1_questions";

    String Set2Questions = "set2_questions";

    String LAST_MSG_INFO = "last_msg_info";

    String UPDATE = "update";

    String COMMENT = "comment";

    String POST_INFO = "postInfo";

    /**
     * AD_IMG_URL and AD_IMAGE_BASE_URL further down both hold "ad_img_url".
     */
    String AD_IMG_URL = "ad_img_url";

    String MESSAGE = "message";

    String MEDIA = "media";

    String MEDIA_TYPE = "mediaType";

    String MESSAGE_COUNT = "message_count";

    /**
     * GROUPID is "group_id", unlike GROUP_ID ("groupId") at the top and RequestParameters.GROUPID
     * ("groupid"): three spellings, three different keys.
     */
    String GROUPID = "group_id";

    /**
     * CamelCase here; RequestParameters.ACTIONUSERID sends "action_user_id" under the same name.
     */
    String ACTIONUSERID = "actionUserId";

    String USERS = "users";

    String LIKEINFO = "likeinfo";

    String REPORTED_USERS = "reported_users";

    String POST = "post";

    String POST_ID = "post_id";

    String POST_LIKES = "post_likes";

    /**
     * Each check key appends "_check" to a base key, for example "user_cskills" and
     * "user_cskills_check"; USER_DKILLS_CHECK holds "user_dskills_check".
     */
    String USER_SKILLS = "user_cskills";

    String USER_DSKILLS = "user_dskills";
    String USER_SKILLS_CHECK = "user_cskills_check";

    String USER_DKILLS_CHECK = "user_dskills_check";

    String EDUCATION_DETAIL_CHECK = "education_details_check";

    String WORK_EXPERIANCE_CHECK = "work_experience_check";

    String ChangeLoginInfo = "change_login_info";

    String USER_NOTES = "user_notes";

    String NOTES = "notes";

    String POSTS_REPORTS = "post_reports";

    String COMMENT_REPORTS = "comment_reports";

    String RSSFEEDS = "rssFeeds";

    String EXPERIANCE = "experience";

    String VIDEOS = "videos";

    String GROUP_CATEGORIES = "group_categories";

    String CREATED_AT = "createdAt";

    String WELCOME = "welcome";

    String ACTIVITY_TIME = "activityTime";

    String ORGANIZATION_INDUSTRY = "organizationIndustry";
    String FirstLogin = "first_login";
    String WELCOME_MSG = "welcome_msg";

    String WHAT_TO_DO = "what_to_do";

    String SHARE_COUNT = "share_count";

    String SHARE_TEXT = "post_share_txt";

    String IMAGE_URI_LIST = "IMAGE_URI_LIST";

    String SHARERESUME = "SHARERESUME";

    String GROUP_INFO = "groupInfo";

    String GROUP_NAME = "groupName";

    /**
     * CamelCase "profileSummary" and "profileHeadline" here, while RequestParameters uses
     * "profile_summary" and "profile_headline" under the same constant names.
     */
    String PROFILE_SUMMERY = "profileSummary";

    String PROFILE_HEADLINE = "profileHeadline";

    String VIDEO_INFO = "new_video";

    String VIDEO_ID = "videoId";

    String UserId = "userId";
    String UserName = "userName";
    String COMMENT_COUNT = "comment_count";
    String PAISEPERPOINT = "paiseperpoint";
    String REWARDS = "awards";
    String REWARD_POINTS = "rewardPoints";
    String POINTS = "points";
    String REWARDTYPE = "rewardType";
    String JOB_INVITATION = "job_invitation";
    String GROUP_INVITED = "group_invite";
    String GROUP_INVITATION = "groupinvitation";
    String PROFILEVIEWED ="profileviewed";
    String Gender ="gender";
    String GROUP_DELETE_ADMIN = "group_deleted_by_admin";
    String GROUP_COMMENT_CREATED = "group_comment_created";
    String GROUP_COMMENT_DELETED = "group_comment_deleted";
    String PROFILE="profile";
    String MESSAGE_SENT="message_sent";
    String MESSAGE_RECEIVED="message_received";
    String BROADCAST="broadcast";
    String UPDATE_CHAT="UPDATE_CHAT";
    String UPDATE_USER="UPDATE_USER";
    String MESSAGE_READ="message_read";
    String MESSAGEAT="messagedAT";
    /**
     * OPEN_GROUP and OPEN_FRAGMENT both hold "open_fragment", so code comparing a received string
     * cannot tell which name was meant.
     */
    String OPEN_GROUP="open_fragment";
    String LOGOUT="logout";

    String LOGO = "logo";
    String LINK = "link";

    String LAST_MSG_FLAG="last_msg_flag";
    String LIKED_AT = "likedAt";

    String LIKE_ID = "likeId";

    String GROUP_IMG_BASE_URL  = "group_img_base_url";
    String AD_IMAGE_BASE_URL  = "ad_img_url";

    String ADD_RECEIVED = "ADD_RECEIVED";

    //Video Url
    String URL = "url";
    String THUMBNAIL = "thumbnail";
    String VIDEO_LIKES = "videolikes";

    String GROUP_DELETED_ALL = "all_group_deleted";

    String OPEN_COMMENT_VIEW = "openCommentView";
    String resumeId = "resumeId";
    String OPEN_FRAGMENT = "open_fragment";

    String NOTELIST = "note_list";

    String NOTE = "note";
    String NOTE_CREATED = "note_created";
    String NOTE_DELETED = "note_deleted";
    String NOTE_UPDATED = "note_updated";

    String SHOW_CLEAR = "show_clear";

    String recommendations = "recommendations";

    //show popup dialog
    String SHOW_POPUP_PROFESSION = "show_popup_profession";
    String SHOW_POPUP_PRIMARY_NUMBER = "show_popup_primary_no";

    // group post parameters

    String GROUP_REPORTED_POST = "report_group_post";


    String GROUP_POST_LIKE = "group_post_like";

    String GROUP_POSTS = "group_posts";

    String GROUP_MEMBERS = "group_members";

    String GROUP_POSTS_COMMENTS = "group_post_comments";
    /**
     * These group values drop underscores ("grouprequested", "grouprequestaccept") while others
     * use them ("group_post_like"); each must match the received string exactly.
     */
    String GROUP_REQUESTED = "grouprequested";


    String GROUP_MEMBER_DELETED = "groupmemberdeleted";


    String GROUP_REQUEST_ACCEPTED = "grouprequestaccept";

    String GROUP_MEMBERS_REQUESTED = "group_members_requested";

    String NEW_VIDEO_NOTIFICATION = "newvideonotification";

    String GROUP_MEMBERS_BLOCKED = "group_members_blocked";

    String GROUP_REPORTED_COMMENTS = "report_group_comment";

    String GROUP_POST_SHARED = "group_post_shared";

    String GROUP_MEMBERS_INVITED = "group_members_invited";

    String GROUP_POST_UNLIKE = "group_post_unlike";

    String GROUP_DELETED = "group_deleted";

    String GROUP_POST_COMMENT = "group_post_comment";

    String GROUP_REPORTED_USER = "report_group_user";

    String GROUP_UPDATED="group_updated";

    String GROUP_POST_LIKES = "group_post_likes";

    String CREATE_GROUP = "create_group";

    String GROUP_CREATED = "group_created";
    String GROUP_EDIT_POST = "group_edit_post";

    String GROUP_DELETE_POST = "group_delete_post";

    String GROUP_POST_ADD = "group_post_add";

    String PUBLIC_GROUP="publicgroup";
    String GROUP_SHARED_POST = "group_shared_post";

    String GROUP_MEMBER_ACCEPT = "group_member_accept";

    String GROUP_MEMBER_DELETE = "group_member_delete";

    String GROUP_MEMBER_ROLE_UPDATE = "group_member_role_update";
    String GROUP_MEMBER_ROLE_UPDATE_NEW = "group_member_role_update_new";


    String GROUP_MEMBER_BLOCK = "group_member_block";
    String MAKE_GROUP_ADMIN = "make_group_admin";
    String GROUP_MEMBER_UNBLOCK = "group_member_unblock";
    String MAKE_GROUP_MEMBER = "make_group_member";


    // broadcast parameters

    String GROUP_POST_LIKE_NOTIFICATION = "group_post_like";

    /**
     * GROUP_POST_LIKE_NOTIFICATION and this one hold the same strings as GROUP_POST_LIKE and
     * GROUP_POST_COMMENT. A string switch can list only one name from each pair, because duplicate
     * case labels do not compile.
     */
    String GROUP_POST_COMMENT_NOTIFICATION = "group_post_comment";

    /**
     * GROUP_POST_SHARE_NOTIFICATION ("group_post_share"), GROUP_POST_SHARE ("groupsharepost") and
     * GROUP_POST_SHARED ("group_post_shared") are three different strings.
     */
    String GROUP_POST_SHARE_NOTIFICATION = "group_post_share";

    String GROUP_POST_REPORT_NOTIFICATION = "group_post_report";

    String GROUP_POST_COMMENT_REPORT_NOTIFICATION = "group_post_comment_report";

    String GROUP_USER_REPORT_NOTIFICATION = "group_user_report";

    String GROUP_POST_SHARE = "groupsharepost";

    String GROUP_REQUEST = "group_request";

    /**
     * Differs from GROUP_POST_COMMENT_NOTIFICATION only by the "_others" suffix, so an exact
     * comparison keeps the two apart.
     */
    String GROUP_POST_COMMENT_OTHERS_NOTIFICATION = "group_post_comment_others";

    String NOTIFICATIONS = "notifications";
}
