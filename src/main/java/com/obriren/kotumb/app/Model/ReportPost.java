package com.obriren.kotumb.app.Model;

/**
 * A report against a group post or a post comment (field names are the JSON keys): the report
 * id, the reported post or comment and its author, who reported it (from*) and why.
 */
public class ReportPost {

    public String id;
    public String group_id;
    public String post_id;
    public String comment_id;
    public String userId;
    public String firstName;
    public String middleName;
    public String lastName;
    public String avatar;
    public String title;
    public String content;
    public String image;
    public String comment;
    public String fromUserId;
    public String fromName;
    public String fromAvatar;
    public String reason;
    public String createdAt;
}
