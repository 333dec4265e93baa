package com.obriren.kotumb.app.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.R;

/**
 * Shows one image full screen. Callers hand the image over before starting the screen (no
 * extras): setImage for a decoded bitmap, setLink for a URL. Each setter clears the other, so
 * the last one called wins.
 */
public class ImageViewActivity extends AppCompatActivity {

    private static Bitmap image;
    private static String link;

    ImageView ivImage;
    ImageView ivClose;

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
        link = null;
    }

    public static void setLink(String url) {
        link = url;
        image = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ivImage = findViewById(R.id.ivImage);
        ivClose = findViewById(R.id.ivClose);

        if (image != null) {
            ivImage.setImageBitmap(image);
        } else if (link != null && !link.trim().isEmpty()) {
            // Width 0 keeps the picture at full size.
            new AQuery(this).id(ivImage).image(link, true, true, 0, R.drawable.no_image);
        } else {
            ivImage.setImageResource(R.drawable.no_image);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is kept across a configuration change and released once the screen is left.
        if (isFinishing()) {
            image = null;
            link = null;
        }
    }
}
