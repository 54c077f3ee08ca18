// Stand-in for Matisse (com.zhihu.matisse): the picker screen. Lists the device's images from MediaStore,
// lets the user tick up to maxSelectable (every added Filter judges an item before it is ticked), or take
// a photo when capture is on, and returns the picks' file paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_CAPTURE = 24;

    private final List<Item> items = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    /** Picked positions in tick order. */
    private final List<Integer> picked = new ArrayList<>();
    private SelectionSpec spec;
    private BaseAdapter adapter;
    private Button confirm;
    private File captureFile;
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);

        LinearLayout bar = new LinearLayout(this);
        if (spec.capture && spec.captureStrategy != null) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture();
                }
            });
            bar.addView(camera);
        }
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> files = new ArrayList<>();
                for (int position : picked) {
                    files.add(paths.get(position));
                }
                finishWith(files);
            }
        });
        bar.addView(confirm);

        // One flat list of every matching image; Matisse shows a grid grouped into albums, with a
        // preview screen.
        ListView list = new ListView(this);
        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap ticks the row; by default, a tap on a Matisse thumbnail opens the preview,
                // and only the check box ticks.
                toggle(position);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadImages();
        refresh();
    }

    private void loadImages() {
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        List<String> args = new ArrayList<>();
        for (MimeType type : spec.mimeTypes) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        selection.append(')');
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA};
        Cursor cursor;
        try {
            // Only MediaStore's Images table is queried, so video types in mimeTypes never match;
            // Matisse reads the Files table and lists videos too.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    args.isEmpty() ? null : selection.toString(), args.isEmpty() ? null : args.toArray(new String[0]),
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new Item(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
                paths.add(cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(int position) {
        if (picked.remove(Integer.valueOf(position))) {
            refresh();
            return;
        }
        // With one allowed, a new tick replaces the old one; otherwise the limit refuses it.
        if (spec.maxSelectable > 1 && picked.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(this, items.get(position));
            if (cause != null) {
                IncapableCause.handleCause(this, cause);
                return;
            }
        }
        if (picked.size() >= spec.maxSelectable) {
            picked.clear();
        }
        picked.add(position);
        refresh();
    }

    private void refresh() {
        confirm.setText("确定(" + picked.size() + "/" + spec.maxSelectable + ")");
        confirm.setEnabled(!picked.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void capture() {
        try {
            captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            // No FileProvider for the authority, no camera app or no camera permission.
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && captureUri != null) {
            ArrayList<String> files = new ArrayList<>();
            // The shot is returned as is; Matisse also hands the file to the media scanner before
            // returning.
            files.add(captureFile.getAbsolutePath());
            finishWith(files);
        }
    }

    private void finishWith(ArrayList<String> files) {
        Intent data = new Intent();
        // Only the path list is returned; Matisse's activity also returns the picked content Uris
        // and the state of the original switch.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, files);
        setResult(RESULT_OK, data);
        finish();
    }

    /** One row per image: thumbnail, tick mark (order number when countable) and file name. */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) ((spec.gridExpectedSize > 0 ? spec.gridExpectedSize : 160) * spec.thumbnailScale);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(MatisseActivity.this);
                row.addView(new ImageView(MatisseActivity.this), new LinearLayout.LayoutParams(size, size));
                row.addView(new TextView(MatisseActivity.this));
            }
            Item item = items.get(position);
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, size, null,
                        (ImageView) row.getChildAt(0), item.getContentUri());
            }
            int index = picked.indexOf(position);
            String mark = index < 0 ? "[  ] " : spec.countable ? "[" + (index + 1) + "] " : "[✓] ";
            String path = paths.get(position);
            ((TextView) row.getChildAt(1)).setText(mark + (path == null ? item.uri.toString() : new File(path).getName()));
            return row;
        }
    }
}
