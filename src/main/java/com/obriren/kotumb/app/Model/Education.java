/*
 * Carries one education entry between screens. Five strings are set through plain setters with no
 * checks. writeToParcel and the protected constructor move those strings through a Parcel in one
 * fixed order, so an Education can travel in an Intent or Bundle.
 */
package com.obriren.kotumb.app.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user's education: course, school, year of passing and details.
 */
public class Education implements Parcelable {

    private String id;
    private String course;
    private String school;
    private String yearOfPassing;
    private String details;

    public Education() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getYearOfPassing() {
        return yearOfPassing;
    }

    public void setYearOfPassing(String yearOfPassing) {
        this.yearOfPassing = yearOfPassing;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, course, school, yearOfPassing, details.
     * Parcel values carry no names, so reordering either side shifts each later field into the
     * wrong slot.
     */
    protected Education(Parcel in) {
        id = in.readString();
        course = in.readString();
        school = in.readString();
        yearOfPassing = in.readString();
        details = in.readString();
    }

    /**
     * Lets Android rebuild an Education, or an array of them, from a Parcel. It must stay public
     * and static and keep the name CREATOR for the framework to find it.
     */
    public static final Creator<Education> CREATOR = new Creator<Education>() {
        @Override
        public Education createFromParcel(Parcel in) {
            return new Education(in);
        }

        @Override
        public Education[] newArray(int size) {
            return new Education[size];
        }
    };

    /**
     * Returns 0 because no written field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(course);
        dest.writeString(school);
        dest.writeString(yearOfPassing);
        dest.writeString(details);
    }
}
