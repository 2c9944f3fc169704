package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.event.SelectedImagesEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI SDK's image picker (not here), a small working one: lists the image
 * files in the pictures and camera folders, newest first, lets the user tick up to the maximum,
 * and on confirm returns their paths as the activity result and posts them as a
 * SelectedImagesEvent. It lists images only and returns the original files, whatever kind and
 * size the caller asks for.
 */
public class GalleryActivity extends Activity {

    private static final String EXTRA_MAX_COUNT = "max_count";
    private static final String EXTRA_SELECTED_PATHS = "selected_paths";

    private final List<File> mImages = new ArrayList<>();
    private ListView mListView;
    private Button mConfirm;
    private int mMaxCount;

    public static Intent buildStartIntent(Activity activity, int maxCount) {
        return new Intent(activity, GalleryActivity.class).putExtra(EXTRA_MAX_COUNT, maxCount);
    }

    /**
     * The extras that open the picker: at most maxCount images, the given ones ticked (may be
     * null). mode (what it lists) and compressedType (original or compressed) are not used here.
     */
    public static Bundle buildStartBundle(int maxCount, int mode, int compressedType, ArrayList<String> selectedPaths) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MAX_COUNT, maxCount);
        extras.putStringArrayList(EXTRA_SELECTED_PATHS, selectedPaths);
        return extras;
    }

    /** The picked images, or null when the intent holds none. */
    public static List<ImageItem> getData(Intent intent) {
        List<String> paths = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
        if (paths == null) {
            return null;
        }
        List<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            items.add(new ImageItem(0, path, null));
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        for (File dir : new File[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)}) {
            File[] files = dir == null ? null : dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                    mImages.add(file);
                }
            }
        }
        mImages.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File image : mImages) {
            names.add(image.getName());
        }
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> ticked = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PATHS);
        for (int i = 0; ticked != null && i < mImages.size(); i++) {
            mListView.setItemChecked(i, ticked.contains(mImages.get(i).getAbsolutePath()));
        }
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (mListView.getCheckedItemCount() > mMaxCount) {
                mListView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
            }
            mConfirm.setText("发送(" + mListView.getCheckedItemCount() + "/" + mMaxCount + ")");
        });
        mConfirm = new Button(this);
        mConfirm.setText("发送(" + mListView.getCheckedItemCount() + "/" + mMaxCount + ")");
        mConfirm.setOnClickListener(v -> confirm());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mConfirm);
        setContentView(root);
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mImages.size(); i++) {
            if (checked.get(i)) {
                paths.add(mImages.get(i).getAbsolutePath());
            }
        }
        Intent result = new Intent().putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths);
        setResult(RESULT_OK, result);
        EventBus.getDefault().post(new SelectedImagesEvent(getData(result), true));
        finish();
    }
}
