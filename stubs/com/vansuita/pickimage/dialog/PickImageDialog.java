/*
 * Stand-in for the vansuita PickImage library (com.vansuita.pickimage.dialog.PickImageDialog).
 * Why: not served by Maven (JitPack only). Written from the project's calls:
 * build(PickSetup).setOnPickResult(IPickResult).show(activity). An androidx DialogFragment
 * offering gallery and/or camera; the choice starts the system picker (ACTION_GET_CONTENT for
 * images) or camera (ACTION_IMAGE_CAPTURE), and the activity result is handed to the listener as
 * a PickResult: the picked content Uri, or for the camera its returned picture saved as a JPEG in
 * the cache folder. A picker that cannot be started gives a PickResult with the error. Cancelling
 * gives no result.
 */
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {

    private static final int REQUEST_GALLERY = 1101;
    private static final int REQUEST_CAMERA = 1102;

    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PickImageDialog");
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        TextView title = new TextView(requireContext());
        title.setText(setup.getTitle());
        title.setTextColor(setup.getTitleColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(padding, padding, padding, 0);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(setup.getButtonOrientation());
        buttons.setPadding(padding, padding, padding, 0);
        for (EPickType type : setup.getPickTypes()) {
            boolean gallery = type == EPickType.GALLERY;
            TextView button = new TextView(requireContext());
            button.setText(gallery ? setup.getGalleryButtonText() : setup.getCameraButtonText());
            button.setTextColor(setup.getButtonTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            button.setCompoundDrawablePadding(padding / 2);
            int icon = gallery ? setup.getGalleryIcon() : setup.getCameraIcon();
            int gravity = setup.getIconGravity();
            button.setCompoundDrawablesWithIntrinsicBounds(
                    gravity == Gravity.LEFT || gravity == Gravity.START ? icon : 0,
                    gravity == Gravity.TOP ? icon : 0,
                    gravity == Gravity.RIGHT || gravity == Gravity.END ? icon : 0,
                    gravity == Gravity.BOTTOM ? icon : 0);
            button.setOnClickListener(v -> start(gallery));
            buttons.addView(button, setup.getButtonOrientation() == LinearLayout.HORIZONTAL
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(title)
                .setView(buttons)
                .setNegativeButton(setup.getCancelText(), (d, which) -> dismiss())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(setup.getCancelTextColor()));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(setup.getDimAmount());
        }
        return dialog;
    }

    // Hides the dialog (the fragment stays, to receive the result) and starts the picker.
    private void start(boolean gallery) {
        Intent intent;
        if (gallery) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        try {
            startActivityForResult(intent, gallery ? REQUEST_GALLERY : REQUEST_CAMERA);
            if (getDialog() != null) {
                getDialog().hide();
            }
        } catch (ActivityNotFoundException e) {
            deliver(new PickResult(null, e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            dismissAllowingStateLoss();
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data != null ? data.getData() : null;
            deliver(uri != null ? new PickResult(uri, null) : new PickResult(null, new IOException("No image was picked")));
            return;
        }
        // The camera intent is started without EXTRA_OUTPUT, so Android returns only a small
        // thumbnail Bitmap in the "data" extra, and this stub saves just that thumbnail as the
        // JPEG. The PickImage library instead has the camera write the full-size photo to a file
        // through its own content provider.
        Bitmap picture = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            deliver(new PickResult(null, new IOException("The camera returned no picture")));
            return;
        }
        File file = new File(requireContext().getCacheDir(), "pick_image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            deliver(new PickResult(Uri.fromFile(file), null));
        } catch (IOException e) {
            deliver(new PickResult(null, e));
        }
    }

    private void deliver(PickResult result) {
        if (onPickResult != null) {
            onPickResult.onPickResult(result);
        }
        dismissAllowingStateLoss();
    }
}
