/*
 * Assigns CreatePostActivity's view fields from a view hierarchy by resource id and releases them
 * in unbind(). Construction does every lookup at once and throws on the first missing or wrongly
 * typed view, so the activity's 23 fields are either all set or construction fails. unbind() nulls
 * the same fields and may run only once; a second call throws.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class CreatePostActivity_ViewBinding implements Unbinder {
  /**
   * This is held from construction until unbind(). Its null state tells unbind() that the bindings
   * are already cleared.
   */
  private CreatePostActivity target;

  /**
   * This binds against the window's decor view, which contains whatever setContentView installed,
   * so it must run after the layout is set.
   */
  public CreatePostActivity_ViewBinding(CreatePostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreatePostActivity_ViewBinding(CreatePostActivity target, View source) {
    this.target = target;

    // Each call takes the root, the id, a description used in the failure message and the expected
    // class. A missing id or a view of another class throws IllegalStateException.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.llUploadPhoto = Utils.findRequiredViewAsType(source, R.id.llUploadPhoto, "field 'llUploadPhoto'", LinearLayout.class);
    target.llUploadPDF = Utils.findRequiredViewAsType(source, R.id.llUploadPDF, "field 'llUploadPDF'", LinearLayout.class);
    // llUploadPhoto, llUploadPDF and llPhoto are all plain LinearLayouts. Changing any of them to
    // another class in the layout breaks the cast check here.
    target.llPhoto = Utils.findRequiredViewAsType(source, R.id.llPhoto, "field 'llPhoto'", LinearLayout.class);
    target.tvViewPhoto = Utils.findRequiredViewAsType(source, R.id.tvViewPhoto, "field 'tvViewPhoto'", TextView.class);
    target.ivGroupImage = Utils.findRequiredViewAsType(source, R.id.ivGroupImage, "field 'ivGroupImage'", ImageView.class);
    target.etPostLayout = Utils.findRequiredViewAsType(source, R.id.etPostLayout, "field 'etPostLayout'", TextInputLayout.class);
    target.etPost = Utils.findRequiredViewAsType(source, R.id.etPost, "field 'etPost'", EditText.class);
    // ivImageOne through ivImageFive and ivImageSingle are six separate ImageView fields, each
    // needing its own id in the layout.
    target.ivImageOne = Utils.findRequiredViewAsType(source, R.id.ivImageOne, "field 'ivImageOne'", ImageView.class);
    target.ivImageTwo = Utils.findRequiredViewAsType(source, R.id.ivImageTwo, "field 'ivImageTwo'", ImageView.class);
    target.ivImageThree = Utils.findRequiredViewAsType(source, R.id.ivImageThree, "field 'ivImageThree'", ImageView.class);
    target.ivImageFour = Utils.findRequiredViewAsType(source, R.id.ivImageFour, "field 'ivImageFour'", ImageView.class);
    target.ivImageFive = Utils.findRequiredViewAsType(source, R.id.ivImageFive, "field 'ivImageFive'", ImageView.class);
    target.ivImageSingle = Utils.findRequiredViewAsType(source, R.id.ivImageSingle, "field 'ivImageSingle'", ImageView.class);
    target.llSquareContainer = Utils.findRequiredViewAsType(source, R.id.llSquareContainer, "field 'llSquareContainer'", LinearLayout.class);
    target.llImageContainer = Utils.findRequiredViewAsType(source, R.id.llImageContainer, "field 'llImageContainer'", LinearLayout.class);
    // Field names with underscores are used as they stand. The quoted description repeats each
    // name so a failed lookup identifies the field.
    target.pdf_image_container = Utils.findRequiredViewAsType(source, R.id.pdf_image_container, "field 'pdf_image_container'", LinearLayout.class);
    target.tvPhotoNumber = Utils.findRequiredViewAsType(source, R.id.tvPhotoNumber, "field 'tvPhotoNumber'", TextView.class);
    target.pdf_name = Utils.findRequiredViewAsType(source, R.id.pdf_name, "field 'pdf_name'", TextView.class);
    target.ivImagePDF = Utils.findRequiredViewAsType(source, R.id.ivImagePDF, "field 'ivImagePDF'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreatePostActivity target = this.target;
    // A second unbind() throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 23 fields bound above are cleared here. Keep this list aligned with the constructor when
    // views are added or removed.
    target.mToolbar = null;
    target.header = null;
    target.tvUserName = null;
    target.tvGroupName = null;
    target.llUploadPhoto = null;
    target.llUploadPDF = null;
    target.llPhoto = null;
    target.tvViewPhoto = null;
    target.ivGroupImage = null;
    target.etPostLayout = null;
    target.etPost = null;
    target.ivImageOne = null;
    target.ivImageTwo = null;
    target.ivImageThree = null;
    target.ivImageFour = null;
    target.ivImageFive = null;
    target.ivImageSingle = null;
    target.llSquareContainer = null;
    target.llImageContainer = null;
    target.pdf_image_container = null;
    target.tvPhotoNumber = null;
    target.pdf_name = null;
    target.ivImagePDF = null;
  }
}
