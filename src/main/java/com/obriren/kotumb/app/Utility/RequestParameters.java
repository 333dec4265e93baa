/*
 * Collects the string keys the app uses when it builds parameters for requests to its server, plus
 * one boolean constant. Every field in an interface is implicitly public, static and final, so
 * code reads them as RequestParameters.NAME or by implementing the interface. Most values are
 * lower-case snake_case, while ResponseParameters often spells the same name in camelCase, as with
 * FATHER_NAME ("father_name" here, "fatherName" there). A key read from a reply therefore cannot
 * be assumed to work in a request.
 */
package com.obriren.kotumb.app.Utility;

/**
 * Request params interface
 */

public interface RequestParameters {

    /**
     * Keys for a chat message's attachment; these two values are camelCase ("mediaType"), unlike
     * most keys in this interface.
     */
    String MESSAGE_MEDIA_TYPE = "mediaType";

    String MESSAGE_MEDIA = "media";

    String DESCRIPTION = "description";
    String TITLE = "title";
    String PASSWORD = "password";
    /**
     * FROM_USERID and TO_USERID send "from_user" and "to_user", while FROMUSERID and TOUSERID
     * below send "fromUserId" and "toUserId"; choose by the exact string the endpoint expects, not
     * by the constant name.
     */
    String FROM_USERID = "from_user";
    String TO_USERID = "to_user";
    String MESSAGE = "message";
    String DATE = "date";
    String TIME = "time";
    String FATHER_NAME = "father_name";
    String SHOW_ADDRESS="show_address";
    String STATUS    = "status";
    /**
     * A compile-time constant true, not a parameter key; it is inlined into any code that reads
     * it, so it cannot change at run time.
     */
    boolean PROFILE_SUMMERY_POP_SHOW = true;

    /**
     * LANGUAGE holds the plural "languages"; the singular "language" is LANG further down.
     */
    String LANGUAGE = "languages";
    String USERNAME = "username";
    String CONFIRM_PASSWORD = "password_confirm";
    String EMAIL = "email";
    String SCHOOL = "school";
    String REASON = "reason";
    String PROFILE_HEADLINE = "profile_headline";
    String PROFILE_SUMMERY = "profile_summary";

    String VIEWERID = "viewerid";

    String ORGANISATION = "organization";
    String FROMUSERID = "fromUserId";
    String TOUSERID = "toUserId";
    String SHAREDPOSTID = "sharedPostId";
    String SHAREDPOSTUSERID = "sharedPostUserId";
    String SHAREDPOSTGROUPID = "sharedPostGroupId";
    String CURRENTORG = "currentorg";
    String USERID = "userid";
    String CURRENT_SKILLS = "current_skills";
    String INTEREST = "interests";
    String DESIRED_SKILLS = "desired_skills";
    String ACTIONUSERID = "action_user_id";
    /**
     * MOBILE_NUMBER and MOBILE both hold "mobile", so either one produces the same parameter.
     */
    String MOBILE_NUMBER = "mobile";
    String FIRSTNAME = "firstname";
    String GENDER = "gender";
    String PINCODE = "pincode";
    String DATEOFBIRTH = "dateofbirth";
    String SECTOR = "sector";
    String PASSING_YEAR = "passingyear";
    String ADDRESS = "address";
    String CITY = "city";
    String STATE = "state";
    String COUNTRY = "country";
    String LOGO = "logo";
    String ADMINS = "admins";
    String MEMBERS = "members";
    String DISPLAYNAME = "displayname";

    /**
     * Both values end in an underscore, so they match only keys spelled with that trailing
     * underscore.
     */
    String CURRENT_INDUSTRIES = "current_industries_";
    String CURRENT_CUSTOM_SKILLS = "current_custom_skills_";

    String JOB_ID = "job_id";
    String JOB_RESPONSE = "response";
    String JOB_REMARK = "remark";

    String SHOW_MOBILE = "show_mobile";
    String SHOW_EMAIL = "show_email";
    String SHOW_DOB = "show_dob";
    String SHOW_GENDER = "show_gender";

    String LANG = "language";
    String FROMYEAR = "fromyear";
    String TOYEAR = "toyear";
    String COURSE_NAME = "coursename";
    String SCHOOL_NAME = "schoolname";
    String EDUCATIONID = "educationid";
    String AVATAR = "avatar";
    String REDEEMPOINTS = "redeem_points";
    String APPLICANT_USERID = "applicantUserId";


    /**
     * Snake_case "aadhar_number" here, whereas ResponseParameters.ADHAR_NUMBER reads
     * "aadharNumber" from replies.
     */
    String ADHAR_NUMBER = "aadhar_number";
    String CONFIRM_ADHAR_NUMBER = "confirm_aadhar_number";
    String ALTERNATE_NUMBER = "alternate_number";
    String ZIP = "zip";
    String NAME_ADHAR = "name_on_aadhar";
    String OLD_PASSWORD = "oldpassword";
    String OLD_IMAGES = "old_images";
    String MOBILE = "mobile";
    String COURSE = "course";
    String  LASTNAME = "lastname";
    String MIDDLENAME = "middlename";
    String ROLE = "role";

    String EXPID = "expid";

    String CATEGORY_CUSTOM = "custom";
    String CATEGORY = "category";
    String YEAR = "year";
    String RESUMEID = "resumeid";
    String ANSWER1= "answer1";
    String ANSWER2 = "answer2";
    String QUESTION_ID1 = "question_id1";
    String QUESTION_ID2 = "question_id2";

    String TOKEN = "token";
    String RECOMMEND_ID = "recommend_id";
    String TERMS = "terms";
    String NAME = "name";
    /**
     * USERID is "userid" while these two are "user_id_1" and "user_id_2"; the three are distinct
     * keys.
     */
    String USERID1 = "user_id_1";
    String USERID2 = "user_id_2";
    String URL = "url";
    String IMAGE = "image";
    String POSTID = "post_id";
    String VERIFIED = "verified";

    String COMMENT = "comment";
    String COMMENTID = "commentid";
    String REPLYID = "reply_id";
    //Notes
    String NOTE = "note";
    String CONTENT = "content";
    String NOTEID = "noteid";
    String PRIVACY = "privacy";
    String GROUPID = "groupid";
    String PROFILE_URL = "profileUrl";

    //support chat
    String SUPPORT_CHAT = "support_chat";
    String SUBJECT = "subject";

    //Groups
    String GROUP_NAME = "groupName";
    String GROUP_SUMMARY = "groupSummary";

    String COMMENT_ID = "comment_id";

    /**
     * Holds the same string as ResponseParameters.IS_CHALLENGED, so a class implementing both
     * interfaces must qualify this name.
     */
    String IS_CHALLENGED = "isChallenged";

}
