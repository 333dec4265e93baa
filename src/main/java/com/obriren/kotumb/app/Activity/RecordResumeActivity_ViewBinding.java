/*
 * Attaches RecordResumeActivity's views to its annotated fields, as ButterKnife.bind does. The
 * constructor looks up each id under a source view and casts it to the field's type, failing if a
 * view is missing or of the wrong class, and unbind clears the same fields once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class RecordResumeActivity_ViewBinding implements Unbinder {
    private RecordResumeActivity target;

    public RecordResumeActivity_ViewBinding(RecordResumeActivity target) {
        // Uses the window's decor view as the source, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RecordResumeActivity_ViewBinding(RecordResumeActivity target, View source) {
        this.target = target;

        target.cv_record_video = Utils.findRequiredViewAsType(source, R.id.cv_record_video, "field 'cv_record_video'", CardView.class);
        target.cv_play_video = Utils.findRequiredViewAsType(source, R.id.cv_play_video, "field 'cv_play_video'", CardView.class);
        target.cv_delete_video = Utils.findRequiredViewAsType(source, R.id.cv_delete_video, "field 'cv_delete_video'", CardView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordResumeActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cv_record_video = null;
        target.cv_play_video = null;
        target.cv_delete_video = null;
        target.mToolbar = null;
        target.header = null;
    }
}
