/*
 * Carries one user's identity, login, profile and privacy data as nullable strings, including
 * flags and dates, which stay text, so a caller must compare them as strings. The name getters
 * combine first, middle and last name for display, and they treat a blank middle name, or the
 * literal text "null", as absent. As a Parcelable the user can be flattened into a Parcel and
 * rebuilt. writeToParcel and the Parcel constructor handle the same 34 fields in the same order,
 * so adding or moving a field means changing both lists together, or every later value lands in
 * the wrong field.
 */
package com.obriren.kotumb.app.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the app knows it: identity and login data, the profile, the visibility flags of
 * profile fields, and the raw JSON of the user object it was read from (userInfo).
 */
public class User implements Parcelable {

    /**
     * Stays null until set. Constants uses a user with an empty id to mean no open chat.
     */
    private String userId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String avatar;
    private String profileHeadline;
    private String profileSummary;
    private String aadhaarInfo;
    private String city;
    private String state;
    /**
     * Raw JSON text of the user object this User was read from, kept beside the parsed fields. No
     * setter updates it, so after a setter call the two can differ.
     */
    private String userInfo;
    /**
     * Status flags are stored as strings rather than booleans, so a check must compare text, and
     * null means unset.
     */
    private String isBlocked;
    private String isDeleted;
    private String role;
    private String userName;
    private String mobileNumber;
    private String referenceId;
    private String otp;
    private String isConfirmed;
    private String set1Questions;
    private String set2Questions;
    private String dob;
    private String gender;
    private String email;
    private String address;
    private String zipCode;
    private String alternateMobile;
    /**
     * Visibility settings for email, mobile, address, date of birth and gender, each a string kept
     * beside the value it controls. Nothing in this class applies them, so the getters of the
     * guarded fields return the value regardless.
     */
    private String emailVisibility;
    private String mobileVisibility;
    private String addressVisibility;
    private String dobVisibility;
    private String genderVisibility;
    private String isChallenged;
    private String userdata;

    /**
     * Leaves every field null; getDisplayName still works on such an object and returns an empty
     * string.
     */
    public User() {
    }

    /**
     * First name followed by the middle name when there is one, as shown next to the last name.
     */
    public String getFirstName() {
        // A middle name that is null, blank or the text "null" in any case counts as missing, so
        // firstName "Ann" with middleName "NULL" gives just "Ann". In that case firstName is
        // returned unchanged, possibly null.
        if (middleName == null || middleName.trim().isEmpty() || middleName.trim().equalsIgnoreCase("null")) {
            return firstName;
        }
        // Otherwise the trimmed middle name is appended after one space, so "Ann" and " Marie "
        // give "Ann Marie".
        return firstName + " " + middleName.trim();
    }

    /**
     * The first name alone, without the middle name.
     */
    public String getOnlyFirstName() {
        // Returns the stored first name with no middle-name logic, so it can differ from
        // getFirstName.
        return firstName;
    }

    /**
     * Sets only the first name. getFirstName still appends any middle name, so setting "Ann" can
     * read back as "Ann Marie".
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Full name for display: first (with middle) and last name.
     */
    public String getDisplayName() {
        // Builds on getFirstName so the middle name is included. A null first or last part becomes
        // empty instead of the text "null".
        String first = getFirstName() == null ? "" : getFirstName();
        String last = lastName == null ? "" : lastName;
        // Trimming drops the joining space when one part is empty: first "" and last "Lee" give
        // "Lee", and both empty give "".
        return (first + " " + last).trim();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfileHeadline() {
        return profileHeadline;
    }

    public void setProfileHeadline(String profileHeadline) {
        this.profileHeadline = profileHeadline;
    }

    public String getProfileSummary() {
        return profileSummary;
    }

    public void setProfileSummary(String profileSummary) {
        this.profileSummary = profileSummary;
    }

    public String getAadhaarInfo() {
        return aadhaarInfo;
    }

    public void setAadhaarInfo(String aadhaarInfo) {
        this.aadhaarInfo = aadhaarInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(String isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public String getSet1Questions() {
        return set1Questions;
    }

    public void setSet1Questions(String set1Questions) {
        this.set1Questions = set1Questions;
    }

    public String getSet2Questions() {
        return set2Questions;
    }

    public void setSet2Questions(String set2Questions) {
        this.set2Questions = set2Questions;
    }

    public String getDOB() {
        return dob;
    }

    public void setDOB(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAlternateMobile() {
        return alternateMobile;
    }

    public void setAlternateMobile(String alternateMobile) {
        this.alternateMobile = alternateMobile;
    }

    public String getEmailVisibility() {
        return emailVisibility;
    }

    public void setEmailVisibility(String emailVisibility) {
        this.emailVisibility = emailVisibility;
    }

    public String getMobileVisibility() {
        return mobileVisibility;
    }

    public void setMobileVisibility(String mobileVisibility) {
        this.mobileVisibility = mobileVisibility;
    }

    public String getAddressVisibility() {
        return addressVisibility;
    }

    public void setAddressVisibility(String addressVisibility) {
        this.addressVisibility = addressVisibility;
    }

    public String getDobVisibility() {
        return dobVisibility;
    }

    public void setDobVisibility(String dobVisibility) {
        this.dobVisibility = dobVisibility;
    }

    public String getGenderVisibility() {
        return genderVisibility;
    }

    public void setGenderVisibility(String genderVisibility) {
        this.genderVisibility = genderVisibility;
    }

    public String getIsChallenged() {
        return isChallenged;
    }

    public void setIsChallenged(String isChallenged) {
        this.isChallenged = isChallenged;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    /**
     * Rebuilds a User by reading the strings back in exactly the order writeToParcel wrote them.
     * readString returns null where null was written, so unset fields stay null.
     */
    protected User(Parcel in) {
        userId = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        avatar = in.readString();
        profileHeadline = in.readString();
        profileSummary = in.readString();
        aadhaarInfo = in.readString();
        city = in.readString();
        state = in.readString();
        userInfo = in.readString();
        isBlocked = in.readString();
        isDeleted = in.readString();
        role = in.readString();
        userName = in.readString();
        mobileNumber = in.readString();
        referenceId = in.readString();
        otp = in.readString();
        isConfirmed = in.readString();
        set1Questions = in.readString();
        set2Questions = in.readString();
        dob = in.readString();
        gender = in.readString();
        email = in.readString();
        address = in.readString();
        zipCode = in.readString();
        alternateMobile = in.readString();
        emailVisibility = in.readString();
        mobileVisibility = in.readString();
        addressVisibility = in.readString();
        dobVisibility = in.readString();
        genderVisibility = in.readString();
        isChallenged = in.readString();
        userdata = in.readString();
    }

    /**
     * Required by Android's Parcelable contract. The framework calls createFromParcel to rebuild a
     * User and newArray to allocate a typed array, whose slots start null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written; only strings go into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 34 fields in declaration order, nulls included, since Parcel.writeString accepts
     * null. This order is the contract with the Parcel constructor above, and flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(avatar);
        dest.writeString(profileHeadline);
        dest.writeString(profileSummary);
        dest.writeString(aadhaarInfo);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(userInfo);
        dest.writeString(isBlocked);
        dest.writeString(isDeleted);
        dest.writeString(role);
        dest.writeString(userName);
        dest.writeString(mobileNumber);
        dest.writeString(referenceId);
        dest.writeString(otp);
        dest.writeString(isConfirmed);
        dest.writeString(set1Questions);
        dest.writeString(set2Questions);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(zipCode);
        dest.writeString(alternateMobile);
        dest.writeString(emailVisibility);
        dest.writeString(mobileVisibility);
        dest.writeString(addressVisibility);
        dest.writeString(dobVisibility);
        dest.writeString(genderVisibility);
        dest.writeString(isChallenged);
        dest.writeString(userdata);
    }
}
