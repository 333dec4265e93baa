package com.obriren.kotumb.app.Model;

/**
 * A user who liked a display user; userLikedBy is that user's id. Field names are the JSON keys.
 */
public class SkillDevLikeUserObject {

    private String userLikedBy;
    private String firstName;
    private String lastName;
    private String avatar;

    public SkillDevLikeUserObject() {
    }

    public String getUserLikedBy() {
        return userLikedBy;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }
}
