// Stand-in for pickmedialib's video preview: plays the file named in the preview options.
package com.quexin.pickmedialib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import d.g.a.h.d_2;

public class PreviewVideoActivity extends Activity {

    /** The launcher callers reach as PreviewVideoActivity.n. */
    public static final class Launcher {
        public void a(Context context, d_2 options) {
            Intent intent = new Intent(context, PreviewVideoActivity.class)
                    .putExtra(PreviewImageActivity.EXTRA_OPTIONS, options);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static final Launcher n = new Launcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 options = (d_2) getIntent().getSerializableExtra(PreviewImageActivity.EXTRA_OPTIONS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(options != null && "Light".equals(options.getTheme()) ? Color.WHITE : Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        setContentView(root);
        if (options != null && options.getPath() != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoPath(options.getPath());
            video.start();
        }
    }
}
