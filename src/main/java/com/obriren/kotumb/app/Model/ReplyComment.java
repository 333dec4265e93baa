/*
 * Holds one reply to a post comment as plain mutable strings, tying the reply to its parent
 * comment, post and group and carrying the replier's name and avatar for display. Every field
 * starts null and is set only through its setter.
 */
package com.obriren.kotumb.app.Model;

/**
 * A reply to a post comment, with the replying user's name and avatar.
 */
public class ReplyComment {

    /**
     * Id of the comment being answered; replyId below identifies the reply itself, so the two must
     * not be swapped when matching replies to comments.
     */
    private String commentId;
    private String replyId;
    private String postId;
    /**
     * The reply's text. The replier's name fields and avatar follow it.
     */
    private String replyComment;
    private String firstName;
    private String lastName;
    private String groupID;
    private String replyAvatar;

    /**
     * Leaves every field null, so a caller must set each value it later reads.
     */
    public ReplyComment() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }
}
