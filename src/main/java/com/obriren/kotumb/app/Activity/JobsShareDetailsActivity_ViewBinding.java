/*
 * Binds each annotated view field of JobsShareDetailsActivity to the view with its layout id, and
 * clears the fields again. The one-argument constructor uses the window's decor view as the lookup
 * root and delegates to the two-argument one, which finds and casts every view in turn. A missing
 * view or wrong type makes ButterKnife throw with the field name in its message. unbind releases
 * the target first, then nulls every field it set.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobsShareDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between binding and unbind; null afterwards marks the bindings as cleared.
     */
    private JobsShareDetailsActivity target;

    public JobsShareDetailsActivity_ViewBinding(JobsShareDetailsActivity target) {
        // The decor view covers the whole window, so setContentView must already have run for the
        // lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    public JobsShareDetailsActivity_ViewBinding(JobsShareDetailsActivity target, View source) {
        this.target = target;

        // Each lookup is required, so the layout must contain every id listed here.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.tvJobProfileName = Utils.findRequiredViewAsType(source, R.id.tvJobProfileName, "field 'tvJobProfileName'", TextView.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
        target.tvSkills = Utils.findRequiredViewAsType(source, R.id.tvSkills, "field 'tvSkills'", TextView.class);
        target.tvOrganization = Utils.findRequiredViewAsType(source, R.id.tvOrganization, "field 'tvOrganization'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvJobType = Utils.findRequiredViewAsType(source, R.id.tvJobType, "field 'tvJobType'", TextView.class);
        target.tvExpirience = Utils.findRequiredViewAsType(source, R.id.tvExpirience, "field 'tvExpirience'", TextView.class);
        target.tvEducation = Utils.findRequiredViewAsType(source, R.id.tvEducation, "field 'tvEducation'", TextView.class);
        target.tvSalary = Utils.findRequiredViewAsType(source, R.id.tvSalary, "field 'tvSalary'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.apply_btn = Utils.findRequiredViewAsType(source, R.id.apply_btn, "field 'apply_btn'", Button.class);
        target.share_btn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'share_btn'", Button.class);
        target.tvremarks = Utils.findRequiredViewAsType(source, R.id.tvremarks, "field 'tvremarks'", TextView.class);
        target.tvJobStatus = Utils.findRequiredViewAsType(source, R.id.tvJobStatus, "field 'tvJobStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        JobsShareDetailsActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.ivUser = null;
        target.back = null;
        target.header = null;
        target.tvJobProfileName = null;
        target.tvCompanyName = null;
        target.tvSkills = null;
        target.tvOrganization = null;
        target.tvAddress = null;
        target.tvJobType = null;
        target.tvExpirience = null;
        target.tvEducation = null;
        target.tvSalary = null;
        target.tvDescription = null;
        target.apply_btn = null;
        target.share_btn = null;
        target.tvremarks = null;
        target.tvJobStatus = null;
    }
}
