/*
 * Lets the user create a group, or edit one when the intent carries a serialized Group under
 * "group". onCreate binds the views, reads that extra, fills the type spinner and requests the
 * categories. Server replies come back through getResponse: its id 0 branch builds the category
 * spinner and its id 1 branch confirms a save. A picked image is cropped square, base64-encoded
 * into logo in onActivityResult and posted to the edit endpoint straight away. Save runs
 * validation and then createGroup, which reads the form, the shared group_categories array, the
 * custom-category flag, and the admins and members strings returned by the invite screen.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.ConvertBitmap;
import com.obriren.kotumb.app.Utility.ImgeCroper.Crop;
import com.obriren.kotumb.app.Utility.PermissionsUtils;
import com.obriren.kotumb.app.Utility.RotateImageCode;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.CircleImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the save, add-members and change-image rows. It is also the
 * item listener for the type spinner, the image pick callback, and the text watcher for the custom
 * category field.
 */
public class CreateGroupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IPickResult, TextWatcher {
    /**
     * Request code that onActivityResult matches to read the cropped image; that branch returns
     * before reaching super.
     */
    public static final int REQUEST_CROP = 6709;
    /**
     * Request code for the invite screen started from the add-members row; its result supplies the
     * admins and members strings.
     */
    public static final int REQUEST_CONNECTION = 6710;
    Context context;
    /**
     * Blocking progress dialog created fresh before each request and dismissed at the top of
     * getResponse; null until the first request.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar = null;
    /**
     * Category objects from the server, each read for "id" and "category". It starts empty, so
     * until categories arrive the category check in validation fails and the spinner holds no
     * entries.
     */
    JSONArray group_categories = new JSONArray();
    /**
     * Data URI of the last cropped image, or empty if none was picked; in edit mode an empty value
     * keeps the logo out of the request.
     */
    String logo = "";
    /**
     * Raw strings returned by the invite screen and passed through unchanged in the create
     * request; empty when no members were added.
     */
    String admins = "";
    String members = "";
    AlertDialog alert;
    /**
     * Group being edited, set only when the intent has the "group" extra. It is read by the edit
     * request, the type and category preselection and the logo upload.
     */
    Group group;
    AlertDialog titleAlert;
    @BindView(R.id.llSpace)
    LinearLayout llSpace;
    @BindView(R.id.lladdMembers)
    LinearLayout lladdMembers;
    @BindView(R.id.etGroupName)
    TextInputEditText etGroupName;
    @BindView(R.id.etGroupNameLayout)
    TextInputLayout etGroupNameLayout;
    @BindView(R.id.spGroupType)
    Spinner spGroupType;
    @BindView(R.id.etGroupTypeLayout)
    TextInputLayout etGroupTypeLayout;
    @BindView(R.id.spGroupCategory)
    Spinner spGroupCategory;
    @BindView(R.id.etGroupCateLayout)
    TextInputLayout etGroupCateLayout;
    @BindView(R.id.etGroupSum)
    TextInputEditText etGroupSum;
    @BindView(R.id.etGroupSumLayout)
    TextInputLayout etGroupSumLayout;
    @BindView(R.id.llSave)
    LinearLayout llSave;
    @BindView(R.id.ivGroupImage)
    CircleImageView ivGroupImage;
    @BindView(R.id.rlChangeImage)
    RelativeLayout rlChangeImage;
    @BindView(R.id.customCategoryEditText)
    EditText customCategoryEditText;
    @BindView(R.id.customCategoryLayout)
    TextInputLayout customCategoryLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    @BindView(R.id.tvSave)
    TextView tvSave;
    /**
     * True while the category spinner sits on its "Add Custom Category" entry; it makes
     * createGroup and validation use the typed category instead of a listed one.
     */
    private boolean isCustomeCatgorySet;

    /**
     * Order matters: init reads the group extra before populateSpinner parses group.privacy, and
     * the views must be bound before any of the setup calls touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);

        initToolbar();
        init();
        setClickListener();
        setTextWatcher(etGroupName, etGroupNameLayout);
        setTextWatcher(etGroupSum, etGroupSumLayout);
        populateSpinner();
        getCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Treats the keyboard as open when the root view extends past the visible window frame by more
     * than 100 dp. For example, at density 3.0 the threshold is 300 px, so an 850 px gap reads as
     * open while a 60 px gap does not.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    private void init() {
        context = CreateGroupActivity.this;

        // Keeps the cursor shown only while the keyboard is up. Both fields keep focus as long as
        // the keyboard stays up and lose it when the keyboard closes.
        etGroupName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(etGroupName.getRootView())) {
                    Log.d("keyboard", "keyboard UP");
                    etGroupName.setCursorVisible(true);

                } else {
                    Log.d("keyboard", "keyboard Down");
                    etGroupName.setCursorVisible(false);
                    etGroupName.clearFocus();
                }
            }
        });
        etGroupSum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(etGroupSum.getRootView())) {
                    Log.d("keyboard", "keyboard UP 1");
                    etGroupSum.setCursorVisible(true);
                } else {
                    Log.d("keyboard", "keyboard Down 1");
                    etGroupSum.setCursorVisible(false);
                    etGroupSum.clearFocus();
                }
            }
        });

        // In edit mode the header switches to the update title, replacing the create title set by
        // initToolbar, and the fields are filled from the passed group.
        if (getIntent().hasExtra("group")) {
            header.setText(getResources().getString(R.string.header_main_update_group_title));
            group = (Group) getIntent().getSerializableExtra("group");
            fillValues();
        }
    }

    /**
     * Copies the group's name and summary into the fields and loads its logo through AQuery,
     * cached in memory and on disk, at a target width of 300 and with ic_user as fallback. Members
     * can't be added while editing, so that row and its spacer are hidden. Type and category are
     * preselected elsewhere, once their spinners are built.
     */
    private void fillValues() {
        try {
            etGroupName.setText(group.groupName.trim());
            etGroupSum.setText(group.groupSummary.trim());
            AQuery aq = new AQuery(CreateGroupActivity.this);
            aq.id(ivGroupImage).image(API.group_media + group.logo, true, true, 300, R.drawable.ic_user);
            lladdMembers.setVisibility(View.GONE);
            llSpace.setVisibility(View.GONE);
            tvSave.setText(getResources().getString(R.string.update_btn_text));
            Log.e("TAG", " " + group.category);
            Log.e("TAG", " " + group.privacy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the category list for the current user. With no connection it only shows a snackbar
     * and group_categories stays empty. The progress dialog shown here is dismissed when
     * getResponse runs.
     */
    private void getCategories() {
        try {
            if (!Utility.isConnectingToInternet(context)) {
                Snackbar.make(llSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            progressBar = new com.obriren.kotumb.app.View.ProgressBar(CreateGroupActivity.this);
            progressBar.show(getResources().getString(R.string.app_please_wait_text));
            String url = API.GROUP_CATEGORIES + SharedPreferencesMethod.getUserId(CreateGroupActivity.this);
            API.sendRequestToServerGET(context, url, API.GROUP_CATEGORIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListener() {
        llSave.setOnClickListener(this);
        lladdMembers.setOnClickListener(this);
        rlChangeImage.setOnClickListener(this);
    }

    @Override
    public void onPickResult(PickResult r) {
        Log.e("TAG", "Result ");
        if (r.getError() == null) {
            beginCrop(r.getUri());
        } else {
            Utils.showPopup(this, r.getError().getMessage());
        }
    }

    /**
     * Starts a square crop of the picked image, writing the output to kotumb_group.jpeg in
     * external storage; if this throws, the exception is only logged and no crop screen opens.
     */
    private void beginCrop(Uri source) {
        try {
            Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/kotumb_group.jpeg"));
            Crop.of(source, destination).asSquare().start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow routes to onBackPressed, so toolbar back goes through the same confirmation
     * popup as the system back key.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.header_main_create_group_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the layout's error as soon as the field holds any text; emptying the field again does
     * not bring the error back.
     */
    private void setTextWatcher(EditText editText, final TextInputLayout layout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    layout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Any cancelled or failed result is dropped, the crop and invite results included.
        if (resultCode != RESULT_OK)
            return;

        // This branch doesn't return, so it also reaches super.onActivityResult below. Each extra
        // overwrites its stored string only when present.
        if (requestCode == REQUEST_CONNECTION) {
            if (result.hasExtra("members")) {
                members = result.getStringExtra("members");
            }
            if (result.hasExtra("admins")) {
                admins = result.getStringExtra("admins");
            }

            Log.e("DATA", admins + " " + members);
        }
        if (requestCode == REQUEST_CROP) {
            Uri mImageCaptureUri = Crop.getOutput(result);
            try {

                // The cropped image is decoded, transformed and rotated, re-encoded as PNG,
                // written to temp2.jpeg and decoded again for display. Any earlier
                // temp2.jpeg is replaced.
                Bitmap profilephotobitmap = ConvertBitmap.Mytransform(MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageCaptureUri));
                // The bitmap is first transformed by ConvertBitmap and then rotated by
                // RotateImageCode, which is given a separate temp file path along with it.
                Bitmap sel = RotateImageCode.rotateImage(profilephotobitmap, new File(Environment.getExternalStorageDirectory() + "/appy_celebration_temp.jpeg"));

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect here.
                sel.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byte_arr = stream.toByteArray();

                // temp2.jpeg is deleted and recreated so each crop writes into a fresh file; the
                // stream is closed in finally even if the write fails.
                String file_Path = Environment.getExternalStorageDirectory() + File.separator + "temp2.jpeg";
                File tempFile = new File(file_Path);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(tempFile);

                try {
                    fos.write(byte_arr);
                } finally {
                    fos.close();
                }
                // The bitmap shown is decoded from the file just written; if decoding yields null,
                // nothing changes on screen and logo keeps its earlier value.
                Bitmap image_seelcted = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "temp2.jpeg");
                if (image_seelcted != null) {
                    try {
                        ivGroupImage.setImageBitmap(image_seelcted);
                        ivGroupImage.setVisibility(View.VISIBLE);
                        // The image goes out as a single-line PNG data URI, built from the same
                        // bytes that were written to the file.
                        logo = "data:image/png;base64," + Base64.encodeToString(byte_arr, Base64.NO_WRAP);
                        // The new logo is posted to the edit endpoint at once, with the group's id
                        // and privacy; pbImageLoading stays visible until getResponse hides it.
                        if (Utility.isConnectingToInternet(CreateGroupActivity.this)) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("groupid", group.groupId + "");
                            params.put("logo", "" + logo);
                            params.put("privacy", group.privacy);
                            params.put("userid", SharedPreferencesMethod.getUserId(CreateGroupActivity.this));
                            pbImageLoading.setVisibility(View.VISIBLE);
                            API.sendRequestToServerPOST_PARAM(CreateGroupActivity.this, API.EDIT_GROUP, params);
                        } else
                            Snackbar.make(ivGroupImage, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onClick(View v) {
        // Save runs validation first and calls createGroup only if it passes; add-members opens
        // the invite screen for a result; the image row opens the pick dialog.
        int id = v.getId();
        switch (id) {
            case R.id.llSave:
                if (validation())
                    createGroup();
                break;
            case R.id.lladdMembers:
                Intent intent = new Intent(CreateGroupActivity.this, GroupInviteActivity.class);
                // An empty "create_group" extra marks the invite screen as opened from group
                // creation.
                intent.putExtra("create_group", "");
                startActivityForResult(intent, REQUEST_CONNECTION);
                break;
            case R.id.rlChangeImage: {
                GelleryOrCameraPopup();
                break;
            }
        }

    }

    /**
     * Edit mode posts to EDIT_GROUP with the group id and without admins or members, and adds logo
     * only if a new image was cropped. Create mode posts to CREATE_GROUP and always sends logo,
     * admins and members, each possibly empty. Both first check the connection and show a snackbar
     * instead of sending when offline.
     */
    private void createGroup() {
        try {
            if (!Utility.isConnectingToInternet(context)) {
                Snackbar.make(llSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            if (getIntent().hasExtra("group")) {
                HashMap params = new HashMap();
                params.put("groupid", group.groupId + "");
                params.put("userid", "" + SharedPreferencesMethod.getUserId(CreateGroupActivity.this));
                params.put("groupName", "" + etGroupName.getText().toString().trim());
                params.put("groupSummary", "" + etGroupSum.getText().toString().trim());
                if (!logo.trim().isEmpty())
                    params.put("logo", "" + logo);

                // For a listed category, the id of the JSON object at the spinner position is
                // sent; for a custom one, the typed name plus custom=1. The custom entry sets
                // isCustomeCatgorySet when chosen, so its position is not looked up in
                // group_categories.
                if (!isCustomeCatgorySet) {
                    params.put("category", "" + group_categories.getJSONObject(spGroupCategory.getSelectedItemPosition()).getString("id"));
                } else {
                    // The raw map stores custom as an Integer, unlike the other values, which are
                    // Strings.
                    params.put("custom", 1);
                    params.put("category", customCategoryEditText.getText().toString().trim());
                }
                // Privacy is the type spinner position: 0 for the private option and 1 for public,
                // since validation rejects the hint at 2.
                params.put("privacy", spGroupType.getSelectedItemPosition() + "");

                Log.e("input", "" + params);
                progressBar = new com.obriren.kotumb.app.View.ProgressBar(CreateGroupActivity.this);
                progressBar.show(getResources().getString(R.string.app_please_wait_text));
                API.sendRequestToServerPOST_PARAM(CreateGroupActivity.this, API.EDIT_GROUP, params);
            } else {
                HashMap params = new HashMap();
                params.put("userid", "" + SharedPreferencesMethod.getUserId(CreateGroupActivity.this));
                params.put("groupName", "" + etGroupName.getText().toString().trim());
                params.put("groupSummary", "" + etGroupSum.getText().toString().trim());
                params.put("logo", "" + logo);

                if (!isCustomeCatgorySet) {
                    params.put("category", group_categories.getJSONObject(spGroupCategory.getSelectedItemPosition()).getString("id"));
                } else {
                    params.put("category", customCategoryEditText.getText().toString().trim());
                    params.put("custom", 1);
                }
                params.put("privacy", spGroupType.getSelectedItemPosition() + "");
                params.put("admins", admins + "");
                params.put("members", members + "");
                Log.e("input", "" + params);
                progressBar = new com.obriren.kotumb.app.View.ProgressBar(CreateGroupActivity.this);
                progressBar.show(getResources().getString(R.string.app_please_wait_text));
                API.sendRequestToServerPOST_PARAM(CreateGroupActivity.this, API.CREATE_GROUP, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the gallery-or-camera dialog with a max size of 500 and this activity as the result
     * listener. Below API 23 it opens directly. From 23 on, both outcomes of the permission check
     * open the same dialog, so the check does not change what happens here.
     */
    public void GelleryOrCameraPopup() {

        try {
            PickSetup setup = new PickSetup()
                    .setTitle(getResources().getString(R.string.select_option_message_for_selecting_group_image))
                    .setTitleColor(getResources().getColor(R.color.textColor))
                    .setProgressText(getResources().getString(R.string.app_please_wait_text))
                    .setProgressTextColor(getResources().getColor(R.color.textColor))
                    .setCancelText(getResources().getString(R.string.cancel_btn_text))
                    .setCancelTextColor(getResources().getColor(R.color.colorPrimary))
                    .setButtonTextColor(getResources().getColor(R.color.textColor))
                    .setDimAmount(0.3f)
                    .setFlip(true)
                    .setMaxSize(500)
                    .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                    .setCameraButtonText(getResources().getString(R.string.app_camera_btn_text))
                    .setGalleryButtonText(getResources().getString(R.string.app_gallery_btn_text))
                    .setButtonOrientationInt(LinearLayout.HORIZONTAL)
                    .setSystemDialog(false)
                    .setGalleryIcon(R.mipmap.gallery_colored)
                    .setCameraIcon(R.mipmap.camera_colored)
                    .setIconGravityInt(Gravity.LEFT);

            if (Build.VERSION.SDK_INT < 23) {
                try {
                    PickImageDialog.build(setup).setOnPickResult(this).show(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                        try {
                            PickImageDialog.build(setup).setOnPickResult(this).show(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            PickImageDialog.build(setup).setOnPickResult(this).show(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            try {
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    GelleryOrCameraPopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows a non-cancelable dialog with the title and optional Yes and Cancel buttons; hiding
     * either button also hides the spacer between them. Yes clears the invite screen's static
     * selection and finishes the activity, while Cancel only dismisses. Back press uses both
     * buttons, validation errors only Cancel, and a successful save only Yes.
     */
    private void showPopUp(String title, boolean isYes, boolean isCancel) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateGroupActivity.this, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
            builder.setView(layout);
            LinearLayout llYes = layout.findViewById(R.id.llYes);
            LinearLayout llCancel = layout.findViewById(R.id.llCancel);
            LinearLayout llMain = layout.findViewById(R.id.first_layer);
            TextView txtTitle = layout.findViewById(R.id.title);
            View space = layout.findViewById(R.id.space);
            txtTitle.setText(title);
            if (!isYes) {
                space.setVisibility(View.GONE);
                llYes.setVisibility(View.GONE);
            }
            if (!isCancel) {
                space.setVisibility(View.GONE);
                llCancel.setVisibility(View.GONE);
            }
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupInviteActivity.clearSelection();
                    alert.dismiss();
                    finish();
                }
            });
            llCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            // alert is kept in a field so the button listeners can dismiss it; a later popup
            // replaces the reference.
            alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order, and the two popup checks run only while nothing has failed yet. For
     * example, with an empty name the name error appears and is_valid turns false, so the type and
     * category popups are skipped. The summary, custom-category and duplicate checks still run and
     * can add their own errors.
     */
    private boolean validation() {
        boolean is_valid = true;
        disableError();
        clearFocus();

        // The keyboard is hidden first and reopened only for the first empty text field, which
        // also takes focus.
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                etGroupName.getWindowToken(), 0);
        try {
            if (Objects.requireNonNull(etGroupName.getText()).toString().trim().isEmpty()) {
                if (is_valid) {
                    etGroupName.requestFocus();
                    inputMethodManager.showSoftInput(etGroupName, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etGroupNameLayout, getResources().getString(R.string.enter_group_name_error_text));
                is_valid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Position 2 is the type hint, meaning no type was chosen. The summary error is set as
        // well, so both problems show before false is returned.
        if (is_valid && spGroupType.getSelectedItemPosition() == 2) {
            try {
                showPopUp(getResources().getString(R.string.select_group_type_error_text), false, true);
            } catch (Exception e) {
                e.printStackTrace();
                return is_valid;
            }
            try {
                if (Objects.requireNonNull(etGroupSum.getText()).toString().trim().isEmpty()) {
                    enableError(etGroupSumLayout, getResources().getString(R.string.select_group_summary_error_text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // The hint sits at group_categories.length() + 1, after the categories and the custom
        // entry. With 5 categories, the hint is position 6 and the custom entry is 5. An empty
        // category list fails here too.
        if (is_valid && (group_categories.length() == 0 || spGroupCategory.getSelectedItemPosition() == group_categories.length() + 1)) {
            try {
                showPopUp(getResources().getString(R.string.select_group_category_error_text), false, true);
            } catch (Exception e) {
                e.printStackTrace();
                return is_valid;
            }
            try {
                if (Objects.requireNonNull(etGroupSum.getText()).toString().trim().isEmpty()) {
                    enableError(etGroupSumLayout, getResources().getString(R.string.select_group_summary_error_text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        try {
            if (Objects.requireNonNull(etGroupSum.getText()).toString().trim().isEmpty()) {
                if (is_valid) {
                    etGroupSum.requestFocus();
                    inputMethodManager.showSoftInput(etGroupSum, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etGroupSumLayout, getResources().getString(R.string.select_group_summary_error_text));
                is_valid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty custom name stops validation at once with a "Required" error on the custom
        // layout.
        if (isCustomeCatgorySet) {
            if (customCategoryEditText.getText().toString().trim().isEmpty()) {
                customCategoryLayout.setError("Required");
                return false;
            }
        }

        // Checks the custom field's text against the category names, trimmed and case-insensitive,
        // and marks the form invalid on any match.
        if (isAlreadyCategory(customCategoryEditText.getText().toString().toLowerCase())) {
            customCategoryLayout.setError("Category already exists");
            is_valid = false;
        }

        return is_valid;
    }

    /**
     * Shows a cancelable dialog whose single button closes it; that button also finishes the
     * activity when the title is "success" in any letter case.
     */
    private void showErrorMessagePopup(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateGroupActivity.this, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (title.equalsIgnoreCase("success")) {
                    finish();
                }
                titleAlert.dismiss();
            }
        });
        titleAlert = builder.create();
        titleAlert.setCancelable(true);
        titleAlert.show();
    }

    void clearFocus() {
        etGroupName.clearFocus();
        etGroupSum.clearFocus();
    }

    /**
     * Fills the type spinner with private, public and a hint, in that order, and starts on the
     * hint at position 2. In edit mode the group's privacy string is parsed as the position, so
     * "1" selects public. A non-numeric value throws and is caught, which leaves the hint
     * selected.
     */
    private void populateSpinner() {
        try {
            spGroupType.setOnItemSelectedListener(this);
            List<String> lables = new ArrayList<>();
            lables.add(getResources().getString(R.string.create_group_type_drpodown_option_private));
            lables.add(getResources().getString(R.string.create_group_type_drpodown_option_public));
            lables.add(getResources().getString(R.string.create_group_edittext_group_type_hint));


            // The last entry is the hint; it is hidden from the dropdown list
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, lables) {
                @Override
                public int getCount() {
                    return super.getCount() > 0 ? super.getCount() - 1 : super.getCount();
                }
            };
            spGroupType.setAdapter(spinnerAdapter);
            spGroupType.setSelection(2);
            if (getIntent().hasExtra("group")) {
                spGroupType.setSelection(Integer.parseInt(group.privacy));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the errors on the four form layouts before validation sets them again; the custom
     * category layout keeps its own error.
     */
    void disableError() {
        etGroupNameLayout.setErrorEnabled(false);
        etGroupTypeLayout.setErrorEnabled(false);
        etGroupCateLayout.setErrorEnabled(false);
        etGroupSumLayout.setErrorEnabled(false);
    }

    void enableError(TextInputLayout textInputLayout, String errorMessage) {
        if (textInputLayout != null || !errorMessage.isEmpty()) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            textInputLayout.setError(errorMessage);
        }
    }

    /**
     * Handles a parsed reply together with its request id. The progress dialog is dismissed first,
     * whatever the outcome. Only a reply whose RP_MESSAGE is "ALL_OKAY" and that has "success" is
     * acted on. Replies with "errors" show the server's message, and any other reply shows the
     * no-internet text.
     */
    public void getResponse(JSONObject jsonObject, int id) {
        try {
            copyToClipboard("" + jsonObject);
            if (progressBar != null)
                progressBar.dismiss();
            Log.e("output", jsonObject + "");
            String RP_MESSAGE = jsonObject.getString("RP_MESSAGE");
            if (RP_MESSAGE.equalsIgnoreCase("ALL_OKAY")) {
                if (jsonObject.has("success")) {
                    // id 0 carries the category list and, optionally, a group whose logo is stored
                    // in the shared Constants.logo and loaded into the image view.
                    if (id == 0) {
                        group_categories = jsonObject.getJSONArray("group_categories");
                        setUpCategoriesSpinner();
                        if (jsonObject.has("group")) {
                            Constants.logo = jsonObject.getJSONObject("group").getString("logo");
                            AQuery aq = new AQuery(CreateGroupActivity.this);

                            aq.id(ivGroupImage).image(API.group_media + Constants.logo, true, true, 300, R.drawable.ic_user);
                            pbImageLoading.setVisibility(View.GONE);
                        }
                    } else if (id == 1) {
                        if (jsonObject.has("group")) {
                            jsonObject.getString("success");
                            // The Yes-only popup is the only way out, and Yes finishes the
                            // activity. A Create_Group event is logged with the user id.
                            showPopUp("Success", true, false);
                            pbImageLoading.setVisibility(View.GONE);
                            Bundle bundle=new Bundle();
                            bundle.putString("UserId",SharedPreferencesMethod.getUserId(this));
                            Utils.logEvent("Create_Group",bundle,this);
                        }

                    }
                } else if (jsonObject.has("errors")) {
                    Snackbar.make(llSave, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(llSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(llSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the labels as every category name, then "Add Custom Category", then the hint. With 3
     * categories, positions 0 to 2 are categories, 3 is the custom entry and 4 is the hidden hint.
     * With none, the loop adds nothing and only the hint remains.
     */
    private void setUpCategoriesSpinner() {
        try {
            spGroupCategory.setOnItemSelectedListener(this);
            List<String> lables = new ArrayList<>();
            for (int i = 0; i < group_categories.length(); i++) {
                lables.add(group_categories.getJSONObject(i).getString("category"));

                if (i == group_categories.length() - 1) {
                    lables.add("Add Custom Category");
                }
            }
            lables.add(getResources().getString(R.string.create_group_edittext_group_category_hint));


            // The last entry is the hint; it is hidden from the dropdown list
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, lables) {
                @Override
                public int getCount() {
                    return super.getCount() > 0 ? super.getCount() - 1 : super.getCount();
                }
            };
            spGroupCategory.setAdapter(spinnerAdapter);
            // Starts on the hint. In edit mode, the entry whose id equals the group's category,
            // ignoring case and outer spaces, is selected instead; with no match the hint stays.
            spGroupCategory.setSelection(group_categories.length() + 1);
            if (getIntent().hasExtra("group")) {
                for (int i = 0; i < group_categories.length(); i++) {
                    if (group.category.trim().equalsIgnoreCase(group_categories.getJSONObject(i).getString("id").trim())) {
                        spGroupCategory.setSelection(i);
                        break;
                    }

                }
            }

            // A spinner holds one item-selected listener, so this replaces the activity set at the
            // top of the method, and the activity's onItemSelected no longer hears this spinner.
            spGroupCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position group_categories.length() is the custom entry: choosing it shows
                    // the custom field and attaches this activity as its watcher for the live
                    // duplicate check. Any other position hides the field and clears the flag, but
                    // the typed text stays.
                    if (position == group_categories.length()) {
                        customCategoryEditText.setVisibility(View.VISIBLE);
                        customCategoryLayout.setVisibility(View.VISIBLE);
                        customCategoryEditText.addTextChangedListener(CreateGroupActivity.this);
                        isCustomeCatgorySet = true;
                    } else {
                        customCategoryLayout.setVisibility(View.GONE);
                        customCategoryEditText.setVisibility(View.GONE);
                        isCustomeCatgorySet = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.spGroupType:
                    Log.e("TAG", spGroupType.getSelectedItem().toString() + "");
                    break;
                case R.id.spGroupCategory:
                    if (position > group_categories.length()) {
                        Log.e("TAG", group_categories.getJSONObject(position).getString("id"));
                        Log.e("TAG", group_categories.getJSONObject(position).getString("category"));

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        showPopUp(getResources().getString(R.string.create_group_back_message), true, true);
    }

    @Override
    protected void onDestroy() {
        // Clears the invite screen's static selection when this screen is destroyed, as the Yes
        // button also does before finishing.
        super.onDestroy();
        GroupInviteActivity.clearSelection();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updates the duplicate-category error on each keystroke; the returned flag is ignored
        // here and computed again in validation.
        isAlreadyCategory(s);
    }

    /**
     * Compares the text with each category name, trimmed and case-insensitive, and sets the error
     * and returns true on the first match. Each non-match clears the layout's error, so the error
     * stays only after a match. For example, "  Sports" matches "sports". JSON entries that can't
     * be read are logged and skipped.
     */
    private boolean isAlreadyCategory(CharSequence s) {
        for (int i = 0; i < group_categories.length(); i++) {
            try {
                if (s.toString().toLowerCase().trim().equalsIgnoreCase(group_categories.getJSONObject(i).getString("category").toLowerCase().trim())) {
                    customCategoryLayout.setError("Category already exists");
                    return true;
                } else
                    customCategoryLayout.setError(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        customCategoryEditText.setError(null);
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void copyToClipboard(String data) {
    }
}
