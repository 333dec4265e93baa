/*
 * A read-only view of a job for the details screen. Gson fills the private fields by name, and
 * only userId has a setter, so every other value stays as parsed. Keys in the source JSON with no
 * matching field here are ignored; isInvited and createdAt from Jobs are two such keys.
 */
package com.obriren.kotumb.app.Model;

/**
 * A job as the details screen reads it. Filled by Gson from the JSON of a {@link Jobs}, so the
 * field names are the same as there; state and pincode stay null when the source has none.
 */
public class JobsUserObject {

    private String job_id;
    private String userId;
    private String title;
    private String industry;
    private String skills;
    private String organization;
    private String city;
    private String state;
    private String pincode;
    private String education;
    private String job_type;
    private String exp_value;
    private String salary;
    private String description;
    private String status;
    /**
     * Must keep exactly this name to receive the Jobs field of the same name through the JSON
     * conversion.
     */
    private String app_satus;
    private String remark;
    private String int_date;
    private String int_time;
    private String int_place;
    private String app_response;

    /**
     * Gson builds instances through this empty constructor and then writes the fields directly, so
     * no getter or setter runs during parsing.
     */
    public JobsUserObject() {
    }

    public String getJob_id() {
        return job_id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The only setter: it lets a caller replace userId after parsing. Every other field changes
     * only by parsing again.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public String getIndustry() {
        return industry;
    }

    public String getSkills() {
        return skills;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getEducation() {
        return education;
    }

    public String getJob_type() {
        return job_type;
    }

    public String getExp_value() {
        return exp_value;
    }

    public String getSalary() {
        return salary;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getApp_satus() {
        return app_satus;
    }

    public String getRemark() {
        return remark;
    }

    public String getInt_date() {
        return int_date;
    }

    public String getInt_time() {
        return int_time;
    }

    public String getInt_place() {
        return int_place;
    }

    public String getApp_response() {
        return app_response;
    }
}
