/*
 * Finds each view that the other-user profile Activity uses in an inflated view tree and writes it
 * straight into that Activity's fields, then clears those fields again on unbind. Construction is
 * the only way views get bound. The one-argument constructor searches the Activity's window decor
 * view, and the two-argument one searches any root the caller passes. Each lookup goes by resource
 * id and checks the view's class, so the layout must contain every listed id with a matching view
 * type. The binding keeps its target until unbind, which nulls both that reference and every field
 * it filled, and may run only once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

/**
 * Implements ButterKnife's Unbinder, so the owner can keep this object and release all the bound
 * views later with one unbind call.
 */
public class OtherUserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this object fills. It is non-null from construction until the first
   * unbind, and unbind uses its null state to detect a repeated call.
   */
  private OtherUserProfileActivity target;

  /**
   * Delegates to the two-argument constructor with the window's decor view as the search root.
   * This only works once the Activity's content view is set, because before that none of the ids
   * exist and the first lookup throws.
   */
  public OtherUserProfileActivity_ViewBinding(OtherUserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns the fields one at a time, in order. If an id is missing from source, or names a view
   * of another class, that lookup throws IllegalStateException. The fields before it stay set and
   * the rest stay unset. Each quoted field name only labels that error message.
   */
  public OtherUserProfileActivity_ViewBinding(OtherUserProfileActivity target, View source) {
    this.target = target;

    // Writes the Activity's fields directly, so they cannot be private. The field is named
    // mToolbar but is read from id toolbar, so field and id names need not match. Renaming either
    // one must keep this pairing.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tv_record_resume = Utils.findRequiredViewAsType(source, R.id.tv_record_resume, "field 'tv_record_resume'", TextView.class);
    target.tvdob = Utils.findRequiredViewAsType(source, R.id.tvdob, "field 'tvdob'", TextView.class);
    target.tvgender = Utils.findRequiredViewAsType(source, R.id.tvgender, "field 'tvgender'", TextView.class);
    target.tvchallenged = Utils.findRequiredViewAsType(source, R.id.tvchallenged, "field 'tvchallenged'", TextView.class);
    target.llgender = Utils.findRequiredViewAsType(source, R.id.llgender, "field 'llgender'", LinearLayout.class);
    target.lldob = Utils.findRequiredViewAsType(source, R.id.lldob, "field 'lldob'", LinearLayout.class);
    target.llchallenged = Utils.findRequiredViewAsType(source, R.id.llchallenged, "field 'llchallenged'", LinearLayout.class);
    // CardView sections and their LinearLayout rows are bound as separate fields, so the Activity
    // can show or hide a whole card or a single row independently.
    target.cvPersonalDetails = Utils.findRequiredViewAsType(source, R.id.cvPersonalDetails, "field 'cvPersonalDetails'", CardView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    target.tvConnectionsLabel = Utils.findRequiredViewAsType(source, R.id.tvConnectionsLabel, "field 'tvConnectionsLabel'", TextView.class);
    target.tvAdharVerified = Utils.findRequiredViewAsType(source, R.id.tvAdharVerified, "field 'tvAdharVerified'", TextView.class);
    target.tvConnectionCount = Utils.findRequiredViewAsType(source, R.id.tvConnectionCount, "field 'tvConnectionCount'", TextView.class);
    target.llConnections = Utils.findRequiredViewAsType(source, R.id.llConnections, "field 'llConnections'", LinearLayout.class);
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tvProfession, "field 'tvProfession'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.cvAboutMe = Utils.findRequiredViewAsType(source, R.id.cvAboutMe, "field 'cvAboutMe'", CardView.class);
    target.cvProfession = Utils.findRequiredViewAsType(source, R.id.cvProfession, "field 'cvProfession'", CardView.class);
    target.cvEducation = Utils.findRequiredViewAsType(source, R.id.cvEducation, "field 'cvEducation'", CardView.class);
    target.cvProfessionDetails = Utils.findRequiredViewAsType(source, R.id.cvProfessionDetails, "field 'cvProfessionDetails'", CardView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    // The three RecyclerViews are bound only as views here. Adapters and layout managers are not
    // set in this class.
    target.rvOrganisationList = Utils.findRequiredViewAsType(source, R.id.rvOrganisationList, "field 'rvOrganisationList'", RecyclerView.class);
    target.rvRecommendations = Utils.findRequiredViewAsType(source, R.id.rvRecommendations, "field 'rvRecommendations'", RecyclerView.class);
    target.rvEducationList = Utils.findRequiredViewAsType(source, R.id.rvEducationList, "field 'rvEducationList'", RecyclerView.class);
    target.llNoProfession = Utils.findRequiredViewAsType(source, R.id.llNoProfession, "field 'llNoProfession'", LinearLayout.class);
    target.llNoEducation = Utils.findRequiredViewAsType(source, R.id.llNoEducation, "field 'llNoEducation'", LinearLayout.class);
    target.llNoSkills = Utils.findRequiredViewAsType(source, R.id.llNoSkills, "field 'llNoSkills'", LinearLayout.class);
    // The class argument, not the name prefix, decides the type. hlSkills must be a
    // HorizontalScrollView, while hlSkillsContainer below must be a LinearLayout even though its
    // name starts the same way.
    target.hlSkills = Utils.findRequiredViewAsType(source, R.id.hlSkills, "field 'hlSkills'", HorizontalScrollView.class);
    target.tvSkills = Utils.findRequiredViewAsType(source, R.id.tvSkills, "field 'tvSkills'", TextView.class);
    target.llNoSkillsDes = Utils.findRequiredViewAsType(source, R.id.llNoSkillsDes, "field 'llNoSkillsDes'", LinearLayout.class);
    target.llNoDSkillsDes = Utils.findRequiredViewAsType(source, R.id.llNoDSkillsDes, "field 'llNoDSkillsDes'", LinearLayout.class);
    target.hlSkillsContainer = Utils.findRequiredViewAsType(source, R.id.hlSkillsContainer, "field 'hlSkillsContainer'", LinearLayout.class);
    target.llNoDSkills = Utils.findRequiredViewAsType(source, R.id.llNoDSkills, "field 'llNoDSkills'", LinearLayout.class);
    target.hlDSkills = Utils.findRequiredViewAsType(source, R.id.hlDSkills, "field 'hlDSkills'", HorizontalScrollView.class);
    target.tvDSkills = Utils.findRequiredViewAsType(source, R.id.tvDSkills, "field 'tvDSkills'", TextView.class);
    target.llDSkillsContainer = Utils.findRequiredViewAsType(source, R.id.llDSkillsContainer, "field 'llDSkillsContainer'", LinearLayout.class);
    target.cvSkills = Utils.findRequiredViewAsType(source, R.id.cvSkills, "field 'cvSkills'", CardView.class);
    target.cvSkillsDes = Utils.findRequiredViewAsType(source, R.id.cvSkillsDes, "field 'cvSkillsDes'", CardView.class);
    target.tvSkillsDes = Utils.findRequiredViewAsType(source, R.id.tvSkillsDes, "field 'tvSkillsDes'", TextView.class);
    target.cvDSkills = Utils.findRequiredViewAsType(source, R.id.cvDSkills, "field 'cvDSkills'", CardView.class);
    target.cvDSkillsDes = Utils.findRequiredViewAsType(source, R.id.cvDSkillsDes, "field 'cvDSkillsDes'", CardView.class);
    target.tvDSkillsDes = Utils.findRequiredViewAsType(source, R.id.tvDSkillsDes, "field 'tvDSkillsDes'", TextView.class);
    target.llDecline = Utils.findRequiredViewAsType(source, R.id.llDecline, "field 'llDecline'", LinearLayout.class);
    target.llMessage = Utils.findRequiredViewAsType(source, R.id.llMessage, "field 'llMessage'", LinearLayout.class);
    target.cvDecline = Utils.findRequiredViewAsType(source, R.id.cvDecline, "field 'cvDecline'", CardView.class);
    target.cvMessage = Utils.findRequiredViewAsType(source, R.id.cvMessage, "field 'cvMessage'", CardView.class);
    target.llConnectAccept = Utils.findRequiredViewAsType(source, R.id.llConnectAccept, "field 'llConnectAccept'", LinearLayout.class);
    target.cvConnectAccept = Utils.findRequiredViewAsType(source, R.id.cvConnectAccept, "field 'cvConnectAccept'", CardView.class);
    target.cvRecom = Utils.findRequiredViewAsType(source, R.id.cvRecom, "field 'cvRecom'", CardView.class);
    target.tvConnectAccept = Utils.findRequiredViewAsType(source, R.id.tvConnectAccept, "field 'tvConnectAccept'", TextView.class);
    target.cvLanguageKnown = Utils.findRequiredViewAsType(source, R.id.cvLanguageKnown, "field 'cvLanguageKnown'", CardView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
    // adView is bound as a plain ImageView. The view with this id must be an ImageView or a
    // subclass, or the cast check throws.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
    target.cvEmail = Utils.findRequiredViewAsType(source, R.id.cvEmail, "field 'cvEmail'", CardView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.cvMobile = Utils.findRequiredViewAsType(source, R.id.cvMobile, "field 'cvMobile'", CardView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    target.cvAddress = Utils.findRequiredViewAsType(source, R.id.cvAddress, "field 'cvAddress'", CardView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
  }

  /**
   * Releases the views. The first call clears everything, and a second call throws instead of
   * doing nothing.
   */
  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the nulling below can still
    // reach the Activity after this object has let go of it.
    OtherUserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first, so a later unbind call fails the null check above even if the
    // nulling below is interrupted.
    this.target = null;

    // Nulling each field drops the Activity's references into the view tree, and any Activity code
    // that reads these fields afterwards gets null. Every field the constructor sets must also be
    // cleared here, or that view stays referenced.
    target.mToolbar = null;
    target.header = null;
    target.tv_record_resume = null;
    target.tvdob = null;
    target.tvgender = null;
    target.tvchallenged = null;
    target.llgender = null;
    target.lldob = null;
    target.llchallenged = null;
    target.cvPersonalDetails = null;
    target.tvUserName = null;
    target.tvCity = null;
    target.tvConnectionsLabel = null;
    target.tvAdharVerified = null;
    target.tvConnectionCount = null;
    target.llConnections = null;
    target.tvProfession = null;
    target.tvAbout = null;
    target.ivUser = null;
    target.cvAboutMe = null;
    target.cvProfession = null;
    target.cvEducation = null;
    target.cvProfessionDetails = null;
    target.pbLoading = null;
    target.llContainer = null;
    target.rvOrganisationList = null;
    target.rvRecommendations = null;
    target.rvEducationList = null;
    target.llNoProfession = null;
    target.llNoEducation = null;
    target.llNoSkills = null;
    target.hlSkills = null;
    target.tvSkills = null;
    target.llNoSkillsDes = null;
    target.llNoDSkillsDes = null;
    target.hlSkillsContainer = null;
    target.llNoDSkills = null;
    target.hlDSkills = null;
    target.tvDSkills = null;
    target.llDSkillsContainer = null;
    target.cvSkills = null;
    target.cvSkillsDes = null;
    target.tvSkillsDes = null;
    target.cvDSkills = null;
    target.cvDSkillsDes = null;
    target.tvDSkillsDes = null;
    target.llDecline = null;
    target.llMessage = null;
    target.cvDecline = null;
    target.cvMessage = null;
    target.llConnectAccept = null;
    target.cvConnectAccept = null;
    target.cvRecom = null;
    target.tvConnectAccept = null;
    target.cvLanguageKnown = null;
    target.tvLanguage = null;
    target.adView = null;
    target.rlAdView = null;
    target.cvEmail = null;
    target.tvEmail = null;
    target.cvMobile = null;
    target.tvMobile = null;
    target.cvAddress = null;
    target.tvAddress = null;
  }
}
