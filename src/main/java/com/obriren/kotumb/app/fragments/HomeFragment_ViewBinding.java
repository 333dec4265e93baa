/*
 * Connects HomeFragment's bound fields to the views of its inflated layout and later clears them.
 * The constructor looks up each id in the source view and assigns the typed result directly into
 * the fragment's package-visible fields. unbind nulls the same fields and drops the target, so the
 * fragment stops holding views. Each instance supports one bind followed by one unbind.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

/**
 * The target is held only between construction and unbind, and a null target marks the bindings as
 * cleared.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Fields are assigned directly, so none of them can be private in HomeFragment.
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.llProfile, "field 'llProfile'", LinearLayout.class);
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", CardView.class);
    target.llInvite = Utils.findRequiredViewAsType(source, R.id.llInvite, "field 'llInvite'", LinearLayout.class);
    target.llvideos = Utils.findRequiredViewAsType(source, R.id.llvideos, "field 'llvideos'", LinearLayout.class);
    target.llutobo = Utils.findRequiredViewAsType(source, R.id.llutobo, "field 'llutobo'", LinearLayout.class);
    target.llconnections = Utils.findRequiredViewAsType(source, R.id.llconnections, "field 'llconnections'", LinearLayout.class);
    target.lljobfair = Utils.findRequiredViewAsType(source, R.id.lljobfair, "field 'lljobfair'", LinearLayout.class);
    target.llNotepad = Utils.findRequiredViewAsType(source, R.id.llNotepad, "field 'llNotepad'", LinearLayout.class);
    target.llJobs = Utils.findRequiredViewAsType(source, R.id.llJobs, "field 'llJobs'", LinearLayout.class);
    target.llFvrts = Utils.findRequiredViewAsType(source, R.id.llFvrts, "field 'llFvrts'", LinearLayout.class);
    target.llGovLink = Utils.findRequiredViewAsType(source, R.id.llGovLink, "field 'llGovLink'", LinearLayout.class);
    target.llSurvey = Utils.findRequiredViewAsType(source, R.id.llSurvey, "field 'llSurvey'", LinearLayout.class);
    target.llSkillDev = Utils.findRequiredViewAsType(source, R.id.llSkillDev, "field 'llSkillDev'", LinearLayout.class);
    target.llAwards = Utils.findRequiredViewAsType(source, R.id.llAwards, "field 'llAwards'", LinearLayout.class);
    target.layout_jobs = Utils.findRequiredViewAsType(source, R.id.layout_jobs, "field 'layout_jobs'", LinearLayout.class);
    target.llFinance = Utils.findRequiredViewAsType(source, R.id.llFinance, "field 'llFinance'", LinearLayout.class);
    target.tvProfileCount = Utils.findRequiredViewAsType(source, R.id.tvProfileCount, "field 'tvProfileCount'", TextView.class);
    target.tvInviteCount = Utils.findRequiredViewAsType(source, R.id.tvInviteCount, "field 'tvInviteCount'", TextView.class);
    target.tvJobCount = Utils.findRequiredViewAsType(source, R.id.tvJobCount, "field 'tvJobCount'", TextView.class);
    target.rvSugUserList = Utils.findRequiredViewAsType(source, R.id.rvSugUserList, "field 'rvSugUserList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rlYouMayKnow = Utils.findRequiredViewAsType(source, R.id.rlYouMayKnow, "field 'rlYouMayKnow'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so this binding no longer keeps the
    // fragment reachable.
    this.target = null;

    // After these nulls, HomeFragment methods that check their views for null, such as
    // setProfileText, setJobText and openGroup, do nothing.
    target.llProfile = null;
    target.linear = null;
    target.layoutSearch = null;
    target.llInvite = null;
    target.llvideos = null;
    target.llutobo = null;
    target.llconnections = null;
    target.lljobfair = null;
    target.llNotepad = null;
    target.llJobs = null;
    target.llFvrts = null;
    target.llGovLink = null;
    target.llSurvey = null;
    target.llSkillDev = null;
    target.llAwards = null;
    target.layout_jobs = null;
    target.llFinance = null;
    target.tvProfileCount = null;
    target.tvInviteCount = null;
    target.tvJobCount = null;
    target.rvSugUserList = null;
    target.progressBar = null;
    target.rlYouMayKnow = null;
  }
}
