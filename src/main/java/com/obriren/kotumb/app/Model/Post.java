package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A group post as sent by the server (field names are the JSON keys, filled by Gson or by hand):
 * content and media, the shared original when it is a share, the author, the like and comment
 * counts, and self_like (1 when the viewer liked it).
 */
public class Post implements Serializable {

    private static final long serialVersionUID = 1L;

    public String post_id;
    public String group_id;
    public String userId;
    public String title;
    public String content;
    public String image;
    public String postType;
    public String sharedPostId;
    public String sharedPostGroupId;
    public String sharedPostUserId;
    public String sharedPostUserName;
    public String createdAt;
    public String updatedAt;
    public String firstName;
    public String middleName;
    public String lastName;
    public String avatar;
    public String profileHeadline;
    public String duration;
    public String role;
    public String url;
    public int total_likes;
    public int total_comments;
    public int self_like;
}
