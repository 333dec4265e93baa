package com.obriren.kotumb.app.Model;

/**
 * Plain holder for a user's name, avatar and userLikedBy; it declares no accessors.
 */
public class ConnectionObject {

    private String firstName;
    private String lastName;
    private String userLikedBy;
    private String avatar;           // user like by profile pic

}
