/*
 * Holds a job posting and the viewer's application to it as plain text fields, each with a getter
 * and a setter. Title through createdAt describe the posting. The fields from status on describe
 * an application. When the object is turned into JSON, Gson names each key after the field, not
 * the accessor. So the field names alone decide which JobsUserObject field receives each value,
 * and renaming a field on one side only silently loses that value.
 */
package com.obriren.kotumb.app.Model;

/**
 * A job posting and, when the viewer applied (status "1"), the state of that application.
 * Converted with Gson to the JSON that JobsUserObject is read from, so field names are shared
 * with JobsUserObject.
 */
public class Jobs {

    /**
     * The underscore matches the JSON key; renaming this field without renaming
     * JobsUserObject.job_id leaves job_id null after conversion.
     */
    private String job_id;
    private String userId;
    private String title;
    private String industry;
    private String skills;
    private String organization;
    private String city;
    private String salary;
    private String exp_value;
    private String description;
    private String education;
    private String job_type;
    /**
     * JobsUserObject has no createdAt field, so this value is dropped when a Jobs is converted to
     * that class.
     */
    private String createdAt;
    private String status;
    /**
     * app_satus is the JSON key shared with JobsUserObject.app_satus. Changing the name on one
     * side only makes Gson drop the value without any error.
     */
    private String app_satus;
    private String remark;
    /**
     * int_place, int_time and int_date are three separate strings with no parsing here, so any
     * format check falls to whoever sets them.
     */
    private String int_place;
    private String int_time;
    private String int_date;
    /**
     * isInvited has no matching field in JobsUserObject, so Gson ignores it during conversion and
     * the details screen never receives it.
     */
    private String isInvited;
    private String app_response;

    /**
     * Every field starts null; a Jobs built by hand must have its setters called before
     * conversion, or those keys are left out of the JSON.
     */
    public Jobs() {
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getExp_value() {
        return exp_value;
    }

    public void setExp_value(String exp_value) {
        this.exp_value = exp_value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is text, so a check for an application compares it with "1" as a string rather than a
     * number.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getApp_satus() {
        return app_satus;
    }

    public void setApp_satus(String app_satus) {
        this.app_satus = app_satus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInt_place() {
        return int_place;
    }

    public void setInt_place(String int_place) {
        this.int_place = int_place;
    }

    public String getInt_time() {
        return int_time;
    }

    public void setInt_time(String int_time) {
        this.int_time = int_time;
    }

    public String getInt_date() {
        return int_date;
    }

    public void setInt_date(String int_date) {
        this.int_date = int_date;
    }

    public String getIsInvited() {
        return isInvited;
    }

    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }

    public String getApp_response() {
        return app_response;
    }

    public void setApp_response(String app_response) {
        this.app_response = app_response;
    }
}
