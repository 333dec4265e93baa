/*
 * Holds one display user's profile, address, contact details and the viewer's like and comment
 * state as plain fields. The object is built empty, so every field starts null. Only the id, the
 * two counts, the like flag and the comment array have setters; these are the values a screen can
 * change after reading, and all other fields keep what was read.
 */
package com.obriren.kotumb.app.Model;

import com.google.gson.JsonArray;

/**
 * A display user (skill development organisation) as read with Gson; field names are the JSON
 * keys. Counts are number strings, isLiked is "true"/"false", and isCommented holds the viewer's
 * own comment (empty when the viewer has not commented).
 */
public class DisplayUserObject {

    private String userId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String avatar;
    private String address;
    private String city;
    private String zipcode;
    private String email;
    private String mobileNumber;
    private String username;
    private String profileSummary;
    private String likes_count;
    private String comments_count;
    private String isLiked;
    /**
     * Kept as a Gson JsonArray rather than text, so a caller tests its size or reads its elements
     * instead of comparing strings.
     */
    private JsonArray isCommented;

    /**
     * Gson creates the object through this empty constructor and then sets fields by name, so a
     * key missing from the JSON leaves its field null.
     */
    public DisplayUserObject() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileSummary() {
        return profileSummary;
    }

    public String getLikes_count() {
        return likes_count;
    }

    /**
     * Takes the count as text, so a caller that changes it must parse, adjust and format the
     * number itself; for example, "4" becomes "5" after one more like.
     */
    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getIsLiked() {
        return isLiked;
    }

    /**
     * Expects the same "true" or "false" text the server sends, not a boolean, so any check
     * compares strings.
     */
    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public JsonArray getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(JsonArray isCommented) {
        this.isCommented = isCommented;
    }
}
