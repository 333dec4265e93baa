package com.obriren.kotumb.app.Model;

import java.io.Serializable;

/**
 * A member of a group (field names are the JSON keys): role "0" is admin, isBlocked "1" is
 * blocked in the group.
 */
public class GroupMembers implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String groupId;
    public String role;
    public String isBlocked;
    public String firstName;
    public String middleName;
    public String lastName;
    public String avatar;
}
