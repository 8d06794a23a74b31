// Stand-in for pickmedialib's picker screen: lists the images (and videos) in the shared Pictures folder and returns the picked paths.
package com.quexin.pickmedialib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import d.g.a.h.c_2;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_OPTIONS = "MediaPickerOptions";
    public static final String EXTRA_PATHS = "MediaPickerPaths";
    public static final String EXTRA_CODE = "MediaPickerCode";

    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};

    private c_2 options;
    private final List<File> files = new ArrayList<>();
    private final List<File> picked = new ArrayList<>();
    private TextView title;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (c_2) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        if (options == null) options = new c_2();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));

        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        root.addView(title);

        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有可选的文件");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        list.setEmptyView(empty);
        adapter = new Rows();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(files.get(position)));

        done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> finishWith(picked));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        refresh();
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f);
            else if (isImage(f) || (options.withVideos() && isVideo(f))) files.add(f);
        }
    }

    private static boolean endsWithAny(File f, String[] exts) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String e : exts) {
            if (name.endsWith(e)) return true;
        }
        return false;
    }

    static boolean isImage(File f) {
        return endsWithAny(f, IMAGE_EXT);
    }

    static boolean isVideo(File f) {
        return endsWithAny(f, VIDEO_EXT);
    }

    /** Picks of one kind only: a file of the other kind starts the selection again. */
    private void toggle(File f) {
        if (picked.remove(f)) {
            refresh();
            return;
        }
        if (!picked.isEmpty() && isVideo(picked.get(0)) != isVideo(f)) picked.clear();
        if (options.getMaxCount() == 1) {
            picked.clear();
            picked.add(f);
            finishWith(picked);
            return;
        }
        if (picked.size() < options.getMaxCount()) picked.add(f);
        refresh();
    }

    private void refresh() {
        title.setText(String.format(Locale.ROOT, "选择文件 (%d/%d)", picked.size(), options.getMaxCount()));
        done.setEnabled(!picked.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void finishWith(List<File> picks) {
        if (picks.isEmpty()) return;
        ArrayList<String> paths = new ArrayList<>();
        for (File f : picks) paths.add(f.getAbsolutePath());
        int code = options.getRequestCode() + (isVideo(picks.get(0)) ? 1 : 0);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths).putExtra(EXTRA_CODE, code));
        finish();
    }

    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float dp = getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(MediaPickerActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            File f = files.get(position);
            ImageView thumb = new ImageView(MediaPickerActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (isImage(f)) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 8;
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                thumb.setImageBitmap(bm);
            } else {
                thumb.setBackgroundColor(Color.DKGRAY);
            }
            row.addView(thumb, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
            TextView name = new TextView(MediaPickerActivity.this);
            name.setText((picked.contains(f) ? "✔ " : "") + (isVideo(f) ? "[视频] " : "") + f.getName());
            name.setTextColor(Color.BLACK);
            name.setPadding((int) (12 * dp), 0, 0, 0);
            row.addView(name);
            return row;
        }
    }
}
