// Stand-in for pickmedialib's image preview: shows the file named in the preview options; a tap closes it.
package com.quexin.pickmedialib.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import d.g.a.h.d_2;

public class PreviewImageActivity extends Activity {
    public static final String EXTRA_OPTIONS = "MediaPickerPreviewOptions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 options = (d_2) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        ImageView image = new ImageView(this);
        image.setTransitionName("sharedView");
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(options != null && "Light".equals(options.getTheme()) ? Color.WHITE : Color.BLACK);
        if (options != null && options.getPath() != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(options.getPath()));
        }
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
