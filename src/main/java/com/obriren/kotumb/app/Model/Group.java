package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A group as sent by the server (field names are the JSON keys). privacy "1" is public; role,
 * status and isMember describe the viewer's membership (role "0" = admin; status "0" none,
 * "1" requested, "4" invited; isMember "0" = not a member).
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    public String groupId;
    public String groupName;
    public String userId;
    public String groupSummary;
    public String logo;
    public String category;
    public String category_name;
    public String delete_status;
    public String owner_type;
    public String privacy;
    public String createdAt;
    public String updatedAt;
    public String role;
    public String status;
    public String isMember;
    public int members_count;
    public int admins_count;
}
