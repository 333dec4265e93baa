/*
 * Holds one like of a video as nullable strings: like_id and like_date identify the like, and the
 * remaining fields carry the liker's details. The getters and setters keep the snake_case field
 * names, so the getter is getLike_date rather than getLikeDate.
 */
package com.obriren.kotumb.app.Model;

/**
 * One like of a video: when and by whom.
 */
public class VideoLikes {

    private String like_date;
    private String like_id;
    private String video_avatar;
    private String video_first_name;
    private String video_last_name;
    /**
     * Id of the user who gave the like, separate from like_id, which names the like itself.
     */
    private String user_id;

    /**
     * Leaves every field null until its setter runs.
     */
    public VideoLikes() {
    }

    public String getLike_date() {
        return like_date;
    }

    public void setLike_date(String like_date) {
        this.like_date = like_date;
    }

    public String getLike_id() {
        return like_id;
    }

    public void setLike_id(String like_id) {
        this.like_id = like_id;
    }

    public String getVideo_avatar() {
        return video_avatar;
    }

    public void setVideo_avatar(String video_avatar) {
        this.video_avatar = video_avatar;
    }

    public String getVideo_first_name() {
        return video_first_name;
    }

    public void setVideo_first_name(String video_first_name) {
        this.video_first_name = video_first_name;
    }

    public String getVideo_last_name() {
        return video_last_name;
    }

    public void setVideo_last_name(String video_last_name) {
        this.video_last_name = video_last_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
