/*
 * Carries one job of a user's work history between screens. Eight strings are set through plain
 * setters with no checks. writeToParcel and the protected constructor move them through a Parcel,
 * listing them in the same order. The years and isCurrent are text, so callers parse or compare
 * them themselves.
 */
package com.obriren.kotumb.app.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One job of a user's work history: organisation (companyName), role (professionName), years,
 * description, whether it is the current job ("1") and the organisation's industry (sector).
 */
public class Profession implements Parcelable {

    private String id;
    private String companyName;
    private String professionName;
    /**
     * yearFrom and yearTo are stored as given, for example "2015" and "2019". Nothing here checks
     * their order or format.
     */
    private String yearFrom;
    private String yearTo;
    private String description;
    /**
     * Because the value is text, the current-job test is "1".equals(getIsCurrent()), which also
     * returns false when the value is null.
     */
    private String isCurrent;
    private String sector;

    public Profession() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getYearFrom() {
        return yearFrom;
    }

    public void setYearFrom(String yearFrom) {
        this.yearFrom = yearFrom;
    }

    public String getYearTo() {
        return yearTo;
    }

    public void setYearTo(String yearTo) {
        this.yearTo = yearTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * Reads the eight strings in writeToParcel's order. The Parcel stores values without names, so
     * position alone maps each value to its field.
     */
    protected Profession(Parcel in) {
        id = in.readString();
        companyName = in.readString();
        professionName = in.readString();
        yearFrom = in.readString();
        yearTo = in.readString();
        description = in.readString();
        isCurrent = in.readString();
        sector = in.readString();
    }

    /**
     * Lets Android rebuild a Profession, or an array of them, from a Parcel. It must stay public
     * and static and keep the name CREATOR.
     */
    public static final Creator<Profession> CREATOR = new Creator<Profession>() {
        @Override
        public Profession createFromParcel(Parcel in) {
            return new Profession(in);
        }

        @Override
        public Profession[] newArray(int size) {
            return new Profession[size];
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
        dest.writeString(companyName);
        dest.writeString(professionName);
        dest.writeString(yearFrom);
        dest.writeString(yearTo);
        dest.writeString(description);
        dest.writeString(isCurrent);
        dest.writeString(sector);
    }
}
