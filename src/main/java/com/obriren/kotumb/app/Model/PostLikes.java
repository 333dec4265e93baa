package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A like of a post and the user who gave it (field names are the JSON keys).
 */
public class PostLikes implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String post_id;
    public String firstName;
    public String middleName;
    public String lastName;
    public String avatar;
    public String liked;
}
