package com.obriren.kotumb.app.Model;

/**
 * A report against a group member (field names are the JSON keys): who was reported (to*), by
 * whom (from*) and why.
 */
public class ReportedUser {

    public String id;
    public String group_id;
    public String toUserId;
    public String toName;
    public String toAvatar;
    public String fromName;
    public String fromAvatar;
    public String reason;
}
