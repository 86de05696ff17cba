/*
 * Lets the user pick a span of the video in Glob.video_path with a K4LVideoTrimmer and one of four
 * output resolutions, then hands both to Command.VideoCompressor on a background task. onCreate
 * creates the fonts before bindView applies them and wires the radio group to rewrite strRatio,
 * and only then is the trimmer pointed at the video. Tapping save runs ShowDialog. Its
 * onPreExecute formats the trimmer's static start and end positions into this activity's string
 * fields on the UI thread. doInBackground builds a time-stamped output path and runs the command,
 * and onPostExecute opens MyCreationActivity and closes this screen.
 */
package alrera.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.helper.Command;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmer;
import alrera.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import alrera.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoCompressorActivity extends AppCompatActivity implements View.OnClickListener,
        OnTrimVideoListener,
        OnK4LVideoListener {

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private TextView tvSave;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbQuality1;
    private RadioRealButton rbQuality2;
    private RadioRealButton rbQuality3;
    private RadioRealButton rbQuality4;
    private Typeface font;
    private Typeface font1;

    /**
     * Output resolution as width x height text for the command. It starts at the value for radio
     * position 0, so saving without touching the group still sends a size.
     */
    private String strRatio = "120x90";
    /**
     * Formatted start, end and length of the chosen span in the text form from
     * milliSecondsToTimer. ShowDialog.onPreExecute fills these before its background step reads
     * them.
     */
    private String strLeftPosition;
    private String strRightPosition;
    private String strDuration;
    private TextView videoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compressor);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fonts must exist before bindView runs, because it applies them to the header, save
        // button, radio buttons and name label.
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        bindView();

        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // Glob.video_path must already hold the source video's path text when this activity is
            // created, since it is parsed here.
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    private void bindView() {

        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Video Compressor");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);

        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                // Maps the group's index to a resolution: 0 to 120x90, 1 to 320x240, 2 to 480x320
                // and 3 to 720x480. Any other index leaves strRatio as it was.
                switch (currentPosition) {
                    case 0:
                        strRatio = "120x90" ;
                        break;

                    case 1:
                        strRatio = "320x240" ;
                        break;

                    case 2:
                        strRatio = "480x320";
                        break;

                    case 3:
                        strRatio ="720x480" ;
                        break;
                }
            }
        });

        rbQuality1 = findViewById(R.id.rbQuality1);
        rbQuality1.setTypeface(font);
        rbQuality2 = findViewById(R.id.rbQuality2);
        rbQuality2.setTypeface(font);
        rbQuality3 = findViewById(R.id.rbQuality3);
        rbQuality3.setTypeface(font);
        rbQuality4 = findViewById(R.id.rbQuality4);
        rbQuality4.setTypeface(font);

        videoname = findViewById(R.id.videoname);
        videoname.setTypeface(font);
        // A TextView must be selected for marquee scrolling of a long name to run, if the layout
        // enables it.
        videoname.setSelected(true);
        videoname.setText(Glob.video_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvSave:
                // Each tap starts a new ShowDialog task, and its dialog cannot be cancelled by the
                // user.
                new ShowDialog().execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void getResult(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoCompressorActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelAction() {
        // Releases the trimmer before the screen closes.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoCompressorActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Formats a millisecond count as mm:ss, with an h: prefix only when at least one whole hour is
     * present. Minutes and seconds are zero-padded to two digits.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Hours are whole hours, and minutes and seconds come from the remainder. For 3,725,000
        // ms, hours is 1, minutes 2 and seconds 5, giving 1:02:05. For 65,000 ms the result is
        // 01:05 with no hour part.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        String minuteString = minutes < 10 ? "0" + minutes : "" + minutes;
        finalTimerString = finalTimerString + minuteString + ":" + secondsString;
        return finalTimerString;
    }

    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The user cannot dismiss the dialog; onPostExecute removes it once the command call
            // returns.
            progressDialog = new ProgressDialog(VideoCompressorActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Compressing Your Video...");
            progressDialog.show();

            // The positions are read from K4LVideoTrimmer's static fields and treated as
            // milliseconds. Formatting them here, on the UI thread, fixes the span before
            // doInBackground runs.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            // The length is end minus start. For example, 12,500 and 2,000 give 10,500 ms, which
            // is formatted as 00:10.
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The name embeds the current time, so a save at 14:03:09 gets a name starting
            // /Compress_14_03_09_ followed by the date. The leading slash joins it to the folder
            // path.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/Compress_" + strVideoName + ".mp4";

            tempoutvideopath = Glob.strAppVideoFolder + strVideoName;
            // The path is kept in Glob.finaloutPutPath as well as in this task.
            Glob.finaloutPutPath = tempoutvideopath;

            // The call gets the package name, source path, resolution, the formatted start and
            // span length, and the output path, and it runs on the background thread.
            Command.VideoCompressor(getPackageName(), Glob.video_path, strRatio, strLeftPosition, strDuration, tempoutvideopath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // This runs on the UI thread after the command call returns. It opens
            // MyCreationActivity, finishes this screen, and then removes the progress dialog.
            startActivity(new Intent(VideoCompressorActivity.this, MyCreationActivity.class));
            finish();

            progressDialog.dismiss();
        }
    }
}
