/*
 * Plain holder for one recommendation: its id, the User who wrote it, the text and a status. Each
 * is set and read without checks, and the status is text rather than a boolean.
 */
package com.obriren.kotumb.app.Model;

/**
 * A recommendation written for a user's profile: its author, text and status ("1" shown,
 * "0" hidden).
 */
public class Recommendations {

    private String recomId;
    /**
     * Holds the author as a whole User object, not an id, so showing the author needs no extra
     * lookup.
     */
    private User user;
    private String description;
    private String status;

    public Recommendations() {
    }

    public String getRecomId() {
        return recomId;
    }

    public void setRecomId(String recomId) {
        this.recomId = recomId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
