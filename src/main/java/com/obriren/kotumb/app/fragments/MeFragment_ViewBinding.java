/*
 * Copies forty views of the profile screen into fields of a MeFragment and clears them again:
 * section layouts, radio buttons, counters, resume actions, a Lottie loader and an invite card.
 * The constructor binds every field once against the root view passed in. unbind nulls the same
 * forty fields in the same order and then refuses further calls. Each field written here must be
 * non-private in MeFragment. Every assignment in the constructor has a matching null in unbind, so
 * adding a view means editing both lists.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obriren.kotumb.app.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null here marks that the bindings were already
   * cleared.
   */
  private MeFragment target;

  /**
   * source is the view searched for every id, and target receives the views. This class must stay
   * in MeFragment's package, because it writes that class's package-visible fields.
   */
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException naming the quoted field when the id is
    // missing from source or the view is not of the stated class. A failure stops binding at that
    // point, leaving the fields bound before it set.
    target.llPersonalDetails = Utils.findRequiredViewAsType(source, R.id.ll_personal_details, "field 'llPersonalDetails'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.llOrganisation = Utils.findRequiredViewAsType(source, R.id.ll_organisation, "field 'llOrganisation'", LinearLayout.class);
    target.llSkill = Utils.findRequiredViewAsType(source, R.id.ll_skill, "field 'llSkill'", LinearLayout.class);
    target.llWork = Utils.findRequiredViewAsType(source, R.id.ll_work, "field 'llWork'", LinearLayout.class);
    target.llEducation = Utils.findRequiredViewAsType(source, R.id.ll_education, "field 'llEducation'", LinearLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    target.llAadhar = Utils.findRequiredViewAsType(source, R.id.ll_aadhar, "field 'llAadhar'", LinearLayout.class);
    target.llRecomm = Utils.findRequiredViewAsType(source, R.id.ll_recom, "field 'llRecomm'", LinearLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    // loadingLayout is bound as a RelativeLayout, so the element with this id must be a
    // RelativeLayout or a subclass of it.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
    target.tvAdharVerified = Utils.findRequiredViewAsType(source, R.id.tvAdharVerified, "field 'tvAdharVerified'", TextView.class);
    target.tvConnectionCount = Utils.findRequiredViewAsType(source, R.id.tvConnectionCount, "field 'tvConnectionCount'", TextView.class);
    target.tvProfileComplete = Utils.findRequiredViewAsType(source, R.id.tvProfileComplete, "field 'tvProfileComplete'", TextView.class);
    target.link_text = Utils.findRequiredViewAsType(source, R.id.link_text, "field 'link_text'", TextView.class);
    target.llProfileLink = Utils.findRequiredViewAsType(source, R.id.llProfileLink, "field 'llProfileLink'", RelativeLayout.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", ImageView.class);
    // These four are looked up untyped, so a view of any class satisfies them; only a missing id
    // fails.
    target.viewOne = Utils.findRequiredView(source, R.id.viewOne, "field 'viewOne'");
    target.viewTwo = Utils.findRequiredView(source, R.id.viewTwo, "field 'viewTwo'");
    target.viewThree = Utils.findRequiredView(source, R.id.viewThree, "field 'viewThree'");
    target.viewFour = Utils.findRequiredView(source, R.id.viewFour, "field 'viewFour'");
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    // The six radio buttons are bound one by one; nothing here groups them or ties them to the
    // section layouts above.
    target.rbPersonalDetails = Utils.findRequiredViewAsType(source, R.id.rbPersonalDetails, "field 'rbPersonalDetails'", RadioButton.class);
    target.rbOrganisationDetails = Utils.findRequiredViewAsType(source, R.id.rbOrganisationDetails, "field 'rbOrganisationDetails'", RadioButton.class);
    target.rbSkillDetails = Utils.findRequiredViewAsType(source, R.id.rbSkillDetails, "field 'rbSkillDetails'", RadioButton.class);
    target.rbEducationDetail = Utils.findRequiredViewAsType(source, R.id.rbEducationDetail, "field 'rbEducationDetail'", RadioButton.class);
    target.rbAadharDetail = Utils.findRequiredViewAsType(source, R.id.rbAadharDetail, "field 'rbAadharDetail'", RadioButton.class);
    target.rbRecom = Utils.findRequiredViewAsType(source, R.id.rbRecom, "field 'rbRecom'", RadioButton.class);
    target.llViewResume = Utils.findRequiredViewAsType(source, R.id.llViewResume, "field 'llViewResume'", LinearLayout.class);
    target.llShareResume = Utils.findRequiredViewAsType(source, R.id.llShareResume, "field 'llShareResume'", LinearLayout.class);
    target.llWSearched = Utils.findRequiredViewAsType(source, R.id.llWSearched, "field 'llWSearched'", LinearLayout.class);
    target.llWViewed = Utils.findRequiredViewAsType(source, R.id.llWViewed, "field 'llWViewed'", LinearLayout.class);
    target.tvConnections = Utils.findRequiredViewAsType(source, R.id.tvConnections, "field 'tvConnections'", TextView.class);
    // The field name differs from its id, av_loader, so renaming either side has to keep this
    // pairing.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.av_loader, "field 'lottieAnimationView'", LottieAnimationView.class);
    // The type check expects the androidx CardView class; an element of another CardView class
    // with this id fails it.
    target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.inviteLayout, "field 'inviteLayout'", CardView.class);
    target.tv_point_expire = Utils.findRequiredViewAsType(source, R.id.tv_point_expire, "field 'tv_point_expire'", TextView.class);
    target.expire_layout = Utils.findRequiredViewAsType(source, R.id.expire_layout, "field 'expire_layout'", LinearLayout.class);
    target.tv_userType = Utils.findRequiredViewAsType(source, R.id.tv_userType, "field 'tv_userType'", TextView.class);
    target.tv_record_resume = Utils.findRequiredViewAsType(source, R.id.tv_record_resume, "field 'tv_record_resume'", TextView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // Guards against a second call, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every listed field of the fragment is null. Any MeFragment code that runs after
    // unbind must check these fields before use, and the fragment no longer holds these views.
    target.llPersonalDetails = null;
    target.container = null;
    target.llOrganisation = null;
    target.llSkill = null;
    target.llWork = null;
    target.llEducation = null;
    target.llLogin = null;
    target.llAadhar = null;
    target.llRecomm = null;
    target.tvUserName = null;
    target.tvCity = null;
    target.loadingLayout = null;
    target.tvAdharVerified = null;
    target.tvConnectionCount = null;
    target.tvProfileComplete = null;
    target.link_text = null;
    target.llProfileLink = null;
    target.copy = null;
    target.viewOne = null;
    target.viewTwo = null;
    target.viewThree = null;
    target.viewFour = null;
    target.ivUser = null;
    target.rbPersonalDetails = null;
    target.rbOrganisationDetails = null;
    target.rbSkillDetails = null;
    target.rbEducationDetail = null;
    target.rbAadharDetail = null;
    target.rbRecom = null;
    target.llViewResume = null;
    target.llShareResume = null;
    target.llWSearched = null;
    target.llWViewed = null;
    target.tvConnections = null;
    target.lottieAnimationView = null;
    target.inviteLayout = null;
    target.tv_point_expire = null;
    target.expire_layout = null;
    target.tv_userType = null;
    target.tv_record_resume = null;
  }
}
