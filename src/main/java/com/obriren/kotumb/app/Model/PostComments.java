package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A comment on a post or a display user (field names are the JSON keys). reply_id "0" marks a
 * top-level comment.
 */
public class PostComments implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String comment;
    public String comment_id;
    public String d_comment_id;
    public String post_id;
    public String reply_id;
    public String userId;
    public String userCommentedBy;
    public String firstName;
    public String middleName;
    public String lastName;
    public String avatar;
    public String role;
    public String updatedAt;
}
