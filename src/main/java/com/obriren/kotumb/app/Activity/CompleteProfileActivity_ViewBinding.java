/*
 * Connects the fields of a CompleteProfileActivity to the views of its inflated layout, and later
 * releases them. A constructor looks up each view by resource id under a root view, checks it
 * against the field's declared class and stores it straight into the activity's field, so those
 * fields cannot be private. unbind() is the only release path: it drops the stored activity and
 * sets back to null every field the constructor assigned. Binding must happen after the layout is
 * in place, and unbind() may run only once per instance.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements butterknife's Unbinder, so a caller holding only that interface can release the
 * bindings; one instance serves one activity.
 */
public class CompleteProfileActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. It is non-null from construction until unbind()
     * clears it, and that null is what marks the bindings as released.
     */
    private CompleteProfileActivity target;

    /**
     * This form searches the whole window, starting from the decor view, so the activity's content
     * view must already be set. Otherwise the required ids are not found and the first lookup
     * throws.
     */
    public CompleteProfileActivity_ViewBinding(CompleteProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against an explicit root, so views are found only inside source. If any id below is
     * missing from that subtree, or its view has an incompatible class, the lookup throws: fields
     * assigned before it stay set and the rest stay untouched.
     */
    public CompleteProfileActivity_ViewBinding(CompleteProfileActivity target, View source) {
        // Kept only for unbind(); the lookups below use the parameters directly.
        this.target = target;

        // Each lookup passes a description naming the field, so a failure message says which field
        // had no usable view. The declared class is used for the cast, so the layout element may
        // be that class or a subclass of it.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        // Layout wrappers and their inner EditText are bound as separate fields. The
        // TextInputLayout is the widget that can show hint and error text, and the EditText holds
        // the typed value, so both ids must exist in the layout.
        target.etAdharCardNumberLayout = Utils.findRequiredViewAsType(source, R.id.etAdharCardNumberLayout, "field 'etAdharCardNumberLayout'", TextInputLayout.class);
        target.etAdharCardNumber = Utils.findRequiredViewAsType(source, R.id.etAdharCardNumber, "field 'etAdharCardNumber'", EditText.class);
        target.etConfirmAdharCardNumberLayout = Utils.findRequiredViewAsType(source, R.id.etConfirmAdharCardNumberLayout, "field 'etConfirmAdharCardNumberLayout'", TextInputLayout.class);
        target.etConfirmAdharCardNumber = Utils.findRequiredViewAsType(source, R.id.etConfirmAdharCardNumber, "field 'etConfirmAdharCardNumber'", EditText.class);
        target.etAdharNameLayout = Utils.findRequiredViewAsType(source, R.id.etAdharNameLayout, "field 'etAdharNameLayout'", TextInputLayout.class);
        target.etAdharName = Utils.findRequiredViewAsType(source, R.id.etAdharName, "field 'etAdharName'", EditText.class);
        target.etAdharDOBLayout = Utils.findRequiredViewAsType(source, R.id.etAdharDOBLayout, "field 'etAdharDOBLayout'", TextInputLayout.class);
        target.etAdharDOB = Utils.findRequiredViewAsType(source, R.id.etAdharDOB, "field 'etAdharDOB'", EditText.class);
        // CardView fields are bound only as views; no click handling or other listener is attached
        // in this class.
        target.cvEdit = Utils.findRequiredViewAsType(source, R.id.cvEdit, "field 'cvEdit'", CardView.class);
        target.etAdharFatherNameLayout = Utils.findRequiredViewAsType(source, R.id.etAdharFatherNameLayout, "field 'etAdharFatherNameLayout'", TextInputLayout.class);
        target.etAdharFatherName = Utils.findRequiredViewAsType(source, R.id.etAdharFatherName, "field 'etAdharFatherName'", EditText.class);
        target.etAdharPinLayout = Utils.findRequiredViewAsType(source, R.id.etAdharPinLayout, "field 'etAdharPinLayout'", TextInputLayout.class);
        target.etAdharPin = Utils.findRequiredViewAsType(source, R.id.etAdharPin, "field 'etAdharPin'", EditText.class);
        target.cvAdharSave = Utils.findRequiredViewAsType(source, R.id.cvAdharSave, "field 'cvAdharSave'", CardView.class);
        target.tvAdharSave = Utils.findRequiredViewAsType(source, R.id.tvAdharSave, "field 'tvAdharSave'", TextView.class);
        target.pbAdharLoading = Utils.findRequiredViewAsType(source, R.id.pbAdharLoading, "field 'pbAdharLoading'", ProgressBar.class);
        target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pbImageLoading, "field 'pbImageLoading'", ProgressBar.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
        target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
        target.ivChallenged = Utils.findRequiredViewAsType(source, R.id.ivChallenged, "field 'ivChallenged'", ImageView.class);
        // RecyclerView fields are bound as plain views; no adapter or layout manager is set here,
        // so the activity must supply them before lists show anything.
        target.rvOrganisationList = Utils.findRequiredViewAsType(source, R.id.rvOrganisationList, "field 'rvOrganisationList'", RecyclerView.class);
        target.cvAddProfession = Utils.findRequiredViewAsType(source, R.id.cvAddProfession, "field 'cvAddProfession'", CardView.class);
        target.cvAddEducation = Utils.findRequiredViewAsType(source, R.id.cvAddEducation, "field 'cvAddEducation'", CardView.class);
        target.rvEducationList = Utils.findRequiredViewAsType(source, R.id.rvEducationList, "field 'rvEducationList'", RecyclerView.class);
        target.rvRecommendations = Utils.findRequiredViewAsType(source, R.id.rvRecommendations, "field 'rvRecommendations'", RecyclerView.class);
        target.tvRecom = Utils.findRequiredViewAsType(source, R.id.tvRecom, "field 'tvRecom'", TextView.class);
        // A MultiAutoCompleteTextView can complete several entries in one field when it is given a
        // tokenizer. The industries fields below use the single-entry AutoCompleteTextView, so
        // each id must point at the matching widget class.
        target.maSkills = Utils.findRequiredViewAsType(source, R.id.maSkills, "field 'maSkills'", MultiAutoCompleteTextView.class);
        target.maLanguageLayout = Utils.findRequiredViewAsType(source, R.id.maLanguageLayout, "field 'maLanguageLayout'", TextInputLayout.class);
        target.maLanguage = Utils.findRequiredViewAsType(source, R.id.maLanguage, "field 'maLanguage'", MultiAutoCompleteTextView.class);
        target.maIndustries = Utils.findRequiredViewAsType(source, R.id.maIndustries, "field 'maIndustries'", AutoCompleteTextView.class);
        target.maIndustriesLayout = Utils.findRequiredViewAsType(source, R.id.maIndustriesLayout, "field 'maIndustriesLayout'", TextInputLayout.class);
        target.maDIndustries = Utils.findRequiredViewAsType(source, R.id.maDIndustries, "field 'maDIndustries'", AutoCompleteTextView.class);
        target.maDIndustriesLayout = Utils.findRequiredViewAsType(source, R.id.maDIndustriesLayout, "field 'maDIndustriesLayout'", TextInputLayout.class);
        target.maSkillsLayout = Utils.findRequiredViewAsType(source, R.id.maSkillsLayout, "field 'maSkillsLayout'", TextInputLayout.class);
        target.etSkillsDes = Utils.findRequiredViewAsType(source, R.id.etSkillsDes, "field 'etSkillsDes'", EditText.class);
        target.etSkillsDesLayout = Utils.findRequiredViewAsType(source, R.id.etSkillsDesLayout, "field 'etSkillsDesLayout'", TextInputLayout.class);
        target.maDSkills = Utils.findRequiredViewAsType(source, R.id.maDSkills, "field 'maDSkills'", MultiAutoCompleteTextView.class);
        target.maDSkillsLayout = Utils.findRequiredViewAsType(source, R.id.maDSkillsLayout, "field 'maDSkillsLayout'", TextInputLayout.class);
        target.etDSkillsDes = Utils.findRequiredViewAsType(source, R.id.etDSkillsDes, "field 'etDSkillsDes'", EditText.class);
        target.etDSkillsDesLayout = Utils.findRequiredViewAsType(source, R.id.etDSkillsDesLayout, "field 'etDSkillsDesLayout'", TextInputLayout.class);
        target.cvSaveSkills = Utils.findRequiredViewAsType(source, R.id.cvSaveSkills, "field 'cvSaveSkills'", CardView.class);
        target.cvSaveDSkills = Utils.findRequiredViewAsType(source, R.id.cvSaveDSkills, "field 'cvSaveDSkills'", CardView.class);
        target.tvSaveSkills = Utils.findRequiredViewAsType(source, R.id.tvSaveSkills, "field 'tvSaveSkills'", TextView.class);
        target.tvSaveDSkills = Utils.findRequiredViewAsType(source, R.id.tvSaveDSkills, "field 'tvSaveDSkills'", TextView.class);
        target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tvWarning, "field 'tvWarning'", TextView.class);
        target.ivDesired = Utils.findRequiredViewAsType(source, R.id.ivDesired, "field 'ivDesired'", ImageView.class);
        target.ivSkills = Utils.findRequiredViewAsType(source, R.id.ivSkills, "field 'ivSkills'", ImageView.class);
        target.ivIndustries = Utils.findRequiredViewAsType(source, R.id.ivIndustries, "field 'ivIndustries'", ImageView.class);
        target.ivDIndustries = Utils.findRequiredViewAsType(source, R.id.ivDIndustries, "field 'ivDIndustries'", ImageView.class);
        target.ivLanguage = Utils.findRequiredViewAsType(source, R.id.ivLanguage, "field 'ivLanguage'", ImageView.class);
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
        target.rlChangeImage = Utils.findRequiredViewAsType(source, R.id.rlChangeImage, "field 'rlChangeImage'", RelativeLayout.class);
        target.tvUpdatePhone = Utils.findRequiredViewAsType(source, R.id.tvUpdatePhone, "field 'tvUpdatePhone'", TextView.class);
        // Despite its name this field is bound as an ImageView, so the layout element with this id
        // must be an ImageView or a subclass of it.
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
        target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
        // Each checkbox below sits next to an ImageView with a matching suffix, but the two are
        // looked up independently and nothing here links their state.
        target.cbEmail = Utils.findRequiredViewAsType(source, R.id.cbEmail, "field 'cbEmail'", CheckBox.class);
        target.cbChallenged = Utils.findRequiredViewAsType(source, R.id.cbChallenged, "field 'cbChallenged'", CheckBox.class);
        target.cbAddress = Utils.findRequiredViewAsType(source, R.id.cbAddress, "field 'cbAddress'", CheckBox.class);
        target.cbMobile = Utils.findRequiredViewAsType(source, R.id.cbMobile, "field 'cbMobile'", CheckBox.class);
        target.ivMobile = Utils.findRequiredViewAsType(source, R.id.ivMobile, "field 'ivMobile'", ImageView.class);
        target.ivAddress = Utils.findRequiredViewAsType(source, R.id.ivAddress, "field 'ivAddress'", ImageView.class);
        target.ivEmail = Utils.findRequiredViewAsType(source, R.id.ivEmail, "field 'ivEmail'", ImageView.class);
        target.cbDOB = Utils.findRequiredViewAsType(source, R.id.cbDOB, "field 'cbDOB'", CheckBox.class);
        target.ivDOB = Utils.findRequiredViewAsType(source, R.id.ivDOB, "field 'ivDOB'", ImageView.class);
        target.cbGender = Utils.findRequiredViewAsType(source, R.id.cbGender, "field 'cbGender'", CheckBox.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
        target.cvAddMoreSkills = Utils.findRequiredViewAsType(source, R.id.cvAddMoreSkills, "field 'cvAddMoreSkills'", CardView.class);
        // Bound as a TextView, not a CardView, so the element with this id must be a TextView or a
        // subclass of it.
        target.cv_delete_acc = Utils.findRequiredViewAsType(source, R.id.cv_delete_acc, "field 'cv_delete_acc'", TextView.class);
        target.cvAddMoreDSkills = Utils.findRequiredViewAsType(source, R.id.cvAddMoreDSkills, "field 'cvAddMoreDSkills'", CardView.class);
        target.llAddSkills = Utils.findRequiredViewAsType(source, R.id.llAddSkills, "field 'llAddSkills'", LinearLayout.class);
        target.llAddDSkills = Utils.findRequiredViewAsType(source, R.id.llAddDSkills, "field 'llAddDSkills'", LinearLayout.class);
        // Bound as androidx NestedScrollView, so a plain ScrollView with this id would fail the
        // type check.
        target.nvcontainer = Utils.findRequiredViewAsType(source, R.id.nvcontainer, "field 'nvcontainer'", NestedScrollView.class);
        // Last lookup. Once the constructor returns, every field assigned above is non-null,
        // because a required lookup throws rather than return null.
        target.etMiddleName = Utils.findRequiredViewAsType(source, R.id.etMiddleName, "field 'etMiddleName'", EditText.class);
    }

    /**
     * Releases the activity's view references; it may be called once per binding instance.
     */
    @Override
    public void unbind() {
        CompleteProfileActivity target = this.target;
        // A second call finds target already null and throws, so callers must make sure unbind()
        // runs only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first. The local copy keeps the activity reachable for the nulling below, while
        // this instance no longer holds it.
        this.target = null;

        // Setting each field to null drops the activity's references to the views. Code that
        // touches these fields afterwards gets a NullPointerException instead of a stale view.
        target.mToolbar = null;
        target.header = null;
        target.etAdharCardNumberLayout = null;
        target.etAdharCardNumber = null;
        target.etConfirmAdharCardNumberLayout = null;
        target.etConfirmAdharCardNumber = null;
        target.etAdharNameLayout = null;
        target.etAdharName = null;
        target.etAdharDOBLayout = null;
        target.etAdharDOB = null;
        target.cvEdit = null;
        target.etAdharFatherNameLayout = null;
        target.etAdharFatherName = null;
        target.etAdharPinLayout = null;
        target.etAdharPin = null;
        target.cvAdharSave = null;
        target.tvAdharSave = null;
        target.pbAdharLoading = null;
        target.pbImageLoading = null;
        target.ivQrCode = null;
        target.ivCamera = null;
        target.ivChallenged = null;
        target.rvOrganisationList = null;
        target.cvAddProfession = null;
        target.cvAddEducation = null;
        target.rvEducationList = null;
        target.rvRecommendations = null;
        target.tvRecom = null;
        target.maSkills = null;
        target.maLanguageLayout = null;
        target.maLanguage = null;
        target.maIndustries = null;
        target.maIndustriesLayout = null;
        target.maDIndustries = null;
        target.maDIndustriesLayout = null;
        target.maSkillsLayout = null;
        target.etSkillsDes = null;
        target.etSkillsDesLayout = null;
        target.maDSkills = null;
        target.maDSkillsLayout = null;
        target.etDSkillsDes = null;
        target.etDSkillsDesLayout = null;
        target.cvSaveSkills = null;
        target.cvSaveDSkills = null;
        target.tvSaveSkills = null;
        target.tvSaveDSkills = null;
        target.tvWarning = null;
        target.ivDesired = null;
        target.ivSkills = null;
        target.ivIndustries = null;
        target.ivDIndustries = null;
        target.ivLanguage = null;
        target.ivUser = null;
        target.rlChangeImage = null;
        target.tvUpdatePhone = null;
        target.adView = null;
        target.rlAdView = null;
        target.cbEmail = null;
        target.cbChallenged = null;
        target.cbAddress = null;
        target.cbMobile = null;
        target.ivMobile = null;
        target.ivAddress = null;
        target.ivEmail = null;
        target.cbDOB = null;
        target.ivDOB = null;
        target.cbGender = null;
        target.ivGender = null;
        target.cvAddMoreSkills = null;
        target.cv_delete_acc = null;
        target.cvAddMoreDSkills = null;
        target.llAddSkills = null;
        target.llAddDSkills = null;
        target.nvcontainer = null;
        // This matches the final lookup in the constructor. Any field added there needs a matching
        // null here, or it keeps its view after unbind().
        target.etMiddleName = null;
    }
}
