/*
 * Holds one video resume entry and its uploader as nullable strings, filled through setters after
 * the no-argument constructor. Counts, flags and dates stay text, so callers must parse
 * videoLikeCount and compare videoApproved or videoPublish as strings. The class is Serializable
 * and every field is a String, so the whole object, uploader included, can go through standard
 * Java serialization.
 */
package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A video resume: the video (id, title, description, media file name, thumbnail, type, like
 * count, status, approval and publish flags, upload and end dates), whether the viewer liked it,
 * and the uploader.
 */
public class VideoData implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape.
     * Adding a field therefore does not by itself make earlier serialized copies fail with
     * InvalidClassException. Renaming or retyping a field still changes what is restored.
     */
    private static final long serialVersionUID = 1L;

    private String videoId;
    private String videoTitle;
    private String videoDescription;
    /**
     * Kept apart from videoTitle: this one names the media file, while videoTitle is the title.
     */
    private String videoName;
    private String videoThumbnail;
    private String videoType;
    private String videoLikeCount;
    private String videoStatus;
    private String videoApproved;
    private String videoPublish;
    private String videoUploadedDate;
    private String videoEndDate;
    /**
     * The viewer's like state as text. Changing it does not touch videoLikeCount, so both must be
     * updated when a like is toggled.
     */
    private String like;
    /**
     * Uploader's id; the uploader's name and avatar follow, copied onto each video record.
     */
    private String userId;
    private String userFirstName;
    private String userLastName;
    private String userAvatar;

    /**
     * Leaves every field null until its setter runs.
     */
    public VideoData() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoLikeCount() {
        return videoLikeCount;
    }

    public void setVideoLikeCount(String videoLikeCount) {
        this.videoLikeCount = videoLikeCount;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getVideoApproved() {
        return videoApproved;
    }

    public void setVideoApproved(String videoApproved) {
        this.videoApproved = videoApproved;
    }

    public String getVideoPublish() {
        return videoPublish;
    }

    public void setVideoPublish(String videoPublish) {
        this.videoPublish = videoPublish;
    }

    public String getVideoUploadedDate() {
        return videoUploadedDate;
    }

    public void setVideoUploadedDate(String videoUploadedDate) {
        this.videoUploadedDate = videoUploadedDate;
    }

    public String getVideoEndDate() {
        return videoEndDate;
    }

    public void setVideoEndDate(String videoEndDate) {
        this.videoEndDate = videoEndDate;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
