/*
 * Carries one notification between screens. It bundles plain strings and two ints with three
 * nested objects. user is parcelled through its own Parcelable code, while group and post go
 * through Java serialization, so Group and Post must stay Serializable. writeToParcel and the
 * Parcel constructor list all twenty-six fields in the same order, so the two must be edited
 * together. count and fieldId default to 0, id starts as "", and every other field starts null.
 */
package com.obriren.kotumb.app.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the user's activity notifications: who it is about (user), the group or post it
 * concerns, its type, description and time, and the extra details of video notifications.
 * A new Notification has an empty id; the notification list uses such an entry as an ad slot.
 */
public class Notification implements Parcelable {

    /**
     * Starts as "" rather than null, so getId().isEmpty() works on a fresh object without a null
     * test. A parcelled copy keeps whatever id was written.
     */
    private String id = "";
    private String notificationId;
    private String notificationType;
    private String notificationDes;
    private String notificationTime;
    /**
     * Written with writeParcelable, which records the class name. A null user is written as null
     * and read back as null.
     */
    private User user;
    /**
     * group and post are copied with writeSerializable, which walks the whole object graph through
     * Java serialization. Every field they hold must therefore be Serializable too.
     */
    private Group group;
    private Post post;
    /**
     * Both ints are written with writeInt, so they come back as 0 rather than null when never set.
     */
    private int count;
    private int fieldId;
    private String groupImageURL;
    private String avatar;
    private String fullname;
    private String status;
    private String message;
    private String like;
    private String likeCount;
    private String thumbnail;
    private String title;
    private String isPublished;
    private String video_date_time;
    private String media;
    private String mediaType;
    private String comment;
    private String notifyUserFirstName;
    private String notifyUserLasrName;

    public Notification() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationDes() {
        return notificationDes;
    }

    public void setNotificationDes(String notificationDes) {
        this.notificationDes = notificationDes;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getGroupImageURL() {
        return groupImageURL;
    }

    public void setGroupImageURL(String groupImageURL) {
        this.groupImageURL = groupImageURL;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public String getVideo_date_time() {
        return video_date_time;
    }

    public void setVideo_date_time(String video_date_time) {
        this.video_date_time = video_date_time;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotifyUserFirstName() {
        return notifyUserFirstName;
    }

    public void setNotifyUserFirstName(String notifyUserFirstName) {
        this.notifyUserFirstName = notifyUserFirstName;
    }

    public String getNotifyUserLasrName() {
        return notifyUserLasrName;
    }

    public void setNotifyUserLasrName(String notifyUserLasrName) {
        this.notifyUserLasrName = notifyUserLasrName;
    }

    /**
     * Must read in writeToParcel's exact order: five strings, then user, group and post, then the
     * two ints, then the remaining sixteen strings. If writeToParcel gains a string before
     * thumbnail and this constructor does not, thumbnail reads the new string and each later field
     * reads its neighbour's value.
     */
    protected Notification(Parcel in) {
        id = in.readString();
        notificationId = in.readString();
        notificationType = in.readString();
        notificationDes = in.readString();
        notificationTime = in.readString();
        // Passing User's class loader lets the Parcel find the User class when the object is
        // rebuilt in another component.
        user = in.readParcelable(User.class.getClassLoader());
        // The casts rely on a Group and then a Post sitting at this point in the Parcel. Reading
        // in another order throws a ClassCastException or misreads everything after it.
        group = (Group) in.readSerializable();
        post = (Post) in.readSerializable();
        count = in.readInt();
        fieldId = in.readInt();
        groupImageURL = in.readString();
        avatar = in.readString();
        fullname = in.readString();
        status = in.readString();
        message = in.readString();
        like = in.readString();
        likeCount = in.readString();
        thumbnail = in.readString();
        title = in.readString();
        isPublished = in.readString();
        video_date_time = in.readString();
        media = in.readString();
        mediaType = in.readString();
        comment = in.readString();
        notifyUserFirstName = in.readString();
        notifyUserLasrName = in.readString();
    }

    /**
     * Lets Android rebuild a Notification, or an array of them, from a Parcel. It must stay public
     * and static and keep the name CREATOR.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(notificationId);
        dest.writeString(notificationType);
        dest.writeString(notificationDes);
        dest.writeString(notificationTime);
        // flags is passed on so User's own writeToParcel sees the same write flags as this call.
        dest.writeParcelable(user, flags);
        // Order matters here: group is written before post, matching the read order in the
        // constructor.
        dest.writeSerializable(group);
        dest.writeSerializable(post);
        dest.writeInt(count);
        dest.writeInt(fieldId);
        dest.writeString(groupImageURL);
        dest.writeString(avatar);
        dest.writeString(fullname);
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(like);
        dest.writeString(likeCount);
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(isPublished);
        dest.writeString(video_date_time);
        dest.writeString(media);
        dest.writeString(mediaType);
        dest.writeString(comment);
        dest.writeString(notifyUserFirstName);
        dest.writeString(notifyUserLasrName);
    }
}
