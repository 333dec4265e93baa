package com.obriren.kotumb.app.Model;

/**
 * One reward-points entry: points (an integer string), the reward type (e.g. "referral_reward"),
 * the creation time ("yyyy-MM-dd HH:mm:ss"), and for the history list a title and a type
 * ("credit" when points were added, otherwise deducted).
 */
public class RewardObject {

    private String points;
    private String rewardType;
    private String createdAt;
    private String title;
    private String tType;

    public RewardObject(String points, String rewardType, String createdAt) {
        this.points = points;
        this.rewardType = rewardType;
        this.createdAt = createdAt;
    }

    public String getPoints() {
        return points;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The reward type as sent by the server, "" when there is none.
     */
    public String getRewardTypeText() {
        return rewardType == null ? "" : rewardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }
}
