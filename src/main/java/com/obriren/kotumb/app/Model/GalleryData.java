/*
 * Plain holder for one gallery item. It has five text fields, each with a getter and a setter,
 * filled after the no-argument constructor and never checked or converted here.
 */
package com.obriren.kotumb.app.Model;

/**
 * One media file of an organisation's gallery, with its owner and timestamps.
 */
public class GalleryData {

    private String galleryId;
    private String galleryUserId;
    private String galleryMedia;
    /**
     * Both timestamps are plain strings, so ordering items by them depends entirely on the format
     * the source uses.
     */
    private String galleryMediaCreated;
    private String galleryMediaUpdated;

    public GalleryData() {
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getGalleryUserId() {
        return galleryUserId;
    }

    public void setGalleryUserId(String galleryUserId) {
        this.galleryUserId = galleryUserId;
    }

    public String getGalleryMedia() {
        return galleryMedia;
    }

    public void setGalleryMedia(String galleryMedia) {
        this.galleryMedia = galleryMedia;
    }

    public String getGalleryMediaCreated() {
        return galleryMediaCreated;
    }

    public void setGalleryMediaCreated(String galleryMediaCreated) {
        this.galleryMediaCreated = galleryMediaCreated;
    }

    public String getGalleryMediaUpdated() {
        return galleryMediaUpdated;
    }

    public void setGalleryMediaUpdated(String galleryMediaUpdated) {
        this.galleryMediaUpdated = galleryMediaUpdated;
    }
}
