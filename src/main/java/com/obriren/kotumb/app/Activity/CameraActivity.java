package com.obriren.kotumb.app.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Gets a video for the two upload screens. The recording itself is left to the device's camera
 * app (MediaStore.ACTION_VIDEO_CAPTURE); the user can also pick an existing video. The result is
 * copied into the app's own Movies folder and its absolute path is handed on as the "path" extra:
 * to UploadVideoActivity when Utils.VideoResumeActivity is "PublishedVideo" (set by ShowVideos and
 * UploadVideoActivity), otherwise to UploadVideoResumeActivity (video resume: RecordResumeActivity,
 * MeFragment, UploadVideoResumeActivity). CLEAR_TOP makes an upload screen already in the back
 * stack start again with the new path instead of being stacked twice.
 * Started with no extras.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_CAPTURE_VIDEO = 401;
    private static final int REQUEST_PICK_VIDEO = 402;
    private static final int REQUEST_CAMERA_PERMISSION = 403;

    Toolbar mToolbar;
    TextView header;
    CardView cvRecord;
    CardView cvChoose;
    ProgressBar pbSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        header = findViewById(R.id.header);
        cvRecord = findViewById(R.id.cvRecord);
        cvChoose = findViewById(R.id.cvChoose);
        pbSaving = findViewById(R.id.pbSaving);

        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.camera_record_text));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cvRecord.setOnClickListener(this);
        cvChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvRecord:
                // The app declares CAMERA, so the capture intent needs it granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCapture();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
                break;
            case R.id.cvChoose: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.camera_choose_text)), REQUEST_PICK_VIDEO);
                } catch (ActivityNotFoundException e) {
                    Utils.showPopup(this, getResources().getString(R.string.error_text));
                }
                break;
            }
        }
    }

    private void startCapture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE_VIDEO);
        } catch (ActivityNotFoundException e) {
            Utils.showPopup(this, getResources().getString(R.string.error_text));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                Utils.showPopup(this, getResources().getString(R.string.camera_permission_denied));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CAPTURE_VIDEO || requestCode == REQUEST_PICK_VIDEO)
                && resultCode == RESULT_OK && data != null && data.getData() != null) {
            saveAndDeliver(data.getData());
        }
    }

    /**
     * Copies the video off the main thread, then hands the file's path on.
     */
    private void saveAndDeliver(final Uri source) {
        pbSaving.setVisibility(View.VISIBLE);
        cvRecord.setEnabled(false);
        cvChoose.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = copyToAppFolder(source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbSaving.setVisibility(View.GONE);
                        cvRecord.setEnabled(true);
                        cvChoose.setEnabled(true);
                        if (path == null) {
                            Utils.showPopup(CameraActivity.this, getResources().getString(R.string.error_text));
                        } else {
                            deliver(path);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the absolute path of the copy, or null if the video could not be read or written.
     */
    private String copyToAppFolder(Uri source) {
        InputStream in = null;
        OutputStream out = null;
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(source));
            if (extension == null || extension.isEmpty()) {
                extension = "mp4";
            }
            File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (folder == null) {
                folder = getFilesDir();
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
            File target = new File(folder, name);
            in = getContentResolver().openInputStream(source);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deliver(String path) {
        Intent intent;
        if ("PublishedVideo".equals(Utils.VideoResumeActivity)) {
            intent = new Intent(this, UploadVideoActivity.class);
        } else {
            intent = new Intent(this, UploadVideoResumeActivity.class);
        }
        // The marker is used once, so a later recording from another screen does not inherit it.
        Utils.VideoResumeActivity = "";
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
