/*
 * Serves as the home screen. It stores the screen width for later screens, reads every external
 * video from MediaStore newest first into GalleryData entries, and lists them through
 * VideoListAdapter. Typing in the search box gives the adapter a name-filtered copy of the full
 * list. When the adapter calls Videoclick, a dialog of tool names opens the screen at the same
 * index, and tapping My Creation opens the saved-files tabs.
 */
package alrera.videoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.Adapter.VideoListAdapter;
import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.model.GalleryData;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, VideoListAdapter.VideoListner {

    /**
     * TOOLS and SCREENS are paired by index, because the dialog's chosen index picks the class
     * from SCREENS; both must keep the same length and order.
     */
    private static final String[] TOOLS = {"Video Cutter", "Video Compressor", "Motion Fast", "Motion Slow", "Video To Images"};
    private static final Class[] SCREENS = {VideoCutterActivity.class, VideoCompressorActivity.class,
            VideoFastActivity.class, VideoMotionActivity.class, VideoToImageSeriesActivity.class};

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private EditText etSearch;
    private RecyclerView rvVideoList;
    private TextView tvMyCreation;
    private VideoListAdapter videoListAdapter;
    private ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // MyCreationActivity's tab fragments read this width to size grid columns, so it must be
        // set before they are created.
        Glob.intScreenWidth = displayMetrics.widthPixels;

        bindView();
        // loadVideos fills galleryDataArrayList before the adapter is built over that same list
        // object.
        loadVideos();
        videoListAdapter = new VideoListAdapter(this, galleryDataArrayList, this);
        rvVideoList.setAdapter(videoListAdapter);
    }

    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setText(Glob.app_name);

        rvVideoList = findViewById(R.id.rvVideoList);
        rvVideoList.setLayoutManager(new LinearLayoutManager(this));
        tvMyCreation = findViewById(R.id.tvMyCreation);
        tvMyCreation.setOnClickListener(this);

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching ignores case and uses substring search: the query "Trip" matches
                // "my_trip.mp4", and an empty query matches every name, which restores the full
                // list.
                String query = s.toString().toLowerCase();
                ArrayList<GalleryData> filteredModelList = new ArrayList<>();
                // Filtering always starts from the full list rather than the last result, so
                // deleting characters widens the results again.
                for (GalleryData galleryData : galleryDataArrayList) {
                    if (new File(galleryData.path).getName().toLowerCase().contains(query)) {
                        filteredModelList.add(galleryData);
                    }
                }
                videoListAdapter.setFilter(filteredModelList);
            }
        });
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        // Sorting by DATE_ADDED descending puts the newest videos first; a null cursor leaves the
        // list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            GalleryData galleryData = new GalleryData();
            galleryData.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Size is stored as the byte count in string form, and duration as the raw column
            // string in milliseconds.
            galleryData.size = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
            galleryData.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            // Each video costs one extra query for its thumbnail.
            galleryData.thumbnailPath = thumbnailPath(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            galleryDataArrayList.add(galleryData);
        }
        cursor.close();
    }

    private String thumbnailPath(long videoId) {
        String strThumbnailPath = "";
        Cursor cursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        // When no cursor comes back or no thumbnail row exists, an empty string is returned rather
        // than null.
        if (cursor == null) return strThumbnailPath;
        if (cursor.moveToFirst()) {
            strThumbnailPath = cursor.getString(0);
        }
        cursor.close();
        return strThumbnailPath;
    }

    @Override
    public void Videoclick() {
        new AlertDialog.Builder(this)
                .setTitle(Glob.video_name)
                .setItems(TOOLS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, SCREENS[which]));
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvMyCreation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }
}
