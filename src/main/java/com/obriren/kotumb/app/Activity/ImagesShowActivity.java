package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Adapter.ImagesRecyclerViewAdapter;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows a post's photos, one under the other; tapping one opens ImageViewActivity. Started with
 * "image" (file names under "group_img_base_url"), "IMAGE_URI_LIST" (picked, not yet uploaded
 * photos), "show_clear" and optionally "post". Picked photos are shown when there are any,
 * otherwise the named ones.
 * <p>
 * With show_clear the user can remove photos; the lists that remain are set as the result under
 * the same two keys, for CreatePostActivity.
 */
public class ImagesShowActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView header;
    RecyclerView rvImages;

    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<Uri> uriList = new ArrayList<>();
    /**
     * Decoded bytes of uriList, index for index; the adapter removes from both together.
     */
    List<byte[]> imageBytes = new ArrayList<>();
    boolean showClear = false;
    String groupImageBaseUrl = API.group_media;
    ImagesRecyclerViewAdapter imagesRecyclerViewAdapter;
    /**
     * True while the picked photos (byte mode) are on screen.
     */
    boolean showingUris = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_show);
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        rvImages = findViewById(R.id.rvImages);
        initToolbar();

        // Callers put both lists with putExtra(String, Serializable); the URI list may hold Uri
        // or String entries, and either list may be empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageNames = CreatePostActivity.readStringList(extras.get("image"));
            uriList = CreatePostActivity.readUriList(extras.get("IMAGE_URI_LIST"));
        }
        showClear = getIntent().getBooleanExtra("show_clear", false);
        String baseUrl = getIntent().getStringExtra("group_img_base_url");
        if (baseUrl != null && !baseUrl.trim().isEmpty()) {
            groupImageBaseUrl = baseUrl;
        }
        setUpList();
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.images_show_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setUpList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The name-mode constructor casts the layout manager, so it is set first.
        rvImages.setLayoutManager(layoutManager);
        if (!uriList.isEmpty()) {
            showingUris = true;
            imageBytes = new ArrayList<>();
            // A photo that can no longer be read is dropped from both lists to keep them aligned.
            for (int i = uriList.size() - 1; i >= 0; i--) {
                byte[] bytes = readBytes(uriList.get(i));
                if (bytes == null) {
                    uriList.remove(i);
                } else {
                    imageBytes.add(0, bytes);
                }
            }
            imagesRecyclerViewAdapter = new ImagesRecyclerViewAdapter(this, imageBytes, uriList);
        } else {
            showingUris = false;
            imagesRecyclerViewAdapter = new ImagesRecyclerViewAdapter(rvImages, this, imageNames);
            imagesRecyclerViewAdapter.setGroupImageBaseUrl(groupImageBaseUrl);
        }
        imagesRecyclerViewAdapter.setShowCancel(showClear);
        rvImages.setAdapter(imagesRecyclerViewAdapter);
    }

    private byte[] readBytes(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called by ImagesRecyclerViewAdapter after a photo was cleared. The remaining lists become
     * the result; when the shown list is empty the other one is shown, or the screen closes.
     */
    public void hideView() {
        Intent data = new Intent();
        data.putExtra("image", imageNames);
        data.putExtra("IMAGE_URI_LIST", uriList);
        setResult(RESULT_OK, data);

        boolean shownEmpty = showingUris ? uriList.isEmpty() : imageNames.isEmpty();
        if (shownEmpty) {
            if (showingUris && !imageNames.isEmpty()) {
                setUpList();
            } else {
                finish();
            }
        }
    }
}
