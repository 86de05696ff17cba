/*
 * Lets the user pick a span of the video in Glob.video_path with a K4LVideoTrimmer and an option
 * from a four-button radio group, then cuts that span through Command.VideoTrim on a background
 * task. onCreate starts loading an interstitial ad, creates the fonts and calls bindView, which
 * applies them and records the chosen radio index in intPosition. The save button runs ShowDialog.
 * Its onPreExecute formats the trimmer's static start and end positions on the UI thread, and
 * doInBackground builds a time-stamped path and runs the command. onPostExecute then opens
 * MyCreationActivity, closes this screen and shows the ad if one has loaded.
 */
package alrera.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.helper.Command;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmer;
import alrera.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import alrera.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoCutterActivity extends AppCompatActivity implements View.OnClickListener,
        OnTrimVideoListener,
        OnK4LVideoListener {

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private TextView tvSave;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbOriginal;
    private RadioRealButton rbLowQuality;
    private RadioRealButton rbMediumQuality;
    private RadioRealButton rbHighQuality;
    public Typeface font;
    private Typeface font1;

    private TextView videoname;

    /**
     * The ad is kept in a field so the dismiss listener can reload it and showFBInterstitial can
     * check whether it is ready.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * Index of the selected radio button, passed unchanged to Command.VideoTrim. It stays 0 until
     * the user changes the selection.
     */
    private int intPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loading starts first, so an ad may be ready by the time a cut finishes.
        loadFBInterstitialAd();
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        // The fonts are created just above because bindView applies them to its views.
        bindView();

        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // Glob.video_path must already hold the source video's path text when this activity
            // starts.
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
        tvHeader.setText("Video Cutter");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);

        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {

                // Only the index is stored here. What each index means for the output is decided
                // inside Command.VideoTrim, and the log line records the button's label.
                intPosition=currentPosition;
                Log.e("test",button.getText().toString());
            }
        });

        rbOriginal = findViewById(R.id.rbOriginal);
        rbOriginal.setTypeface(font);
        rbLowQuality = findViewById(R.id.rbLowQuality);
        rbLowQuality.setTypeface(font);
        rbMediumQuality = findViewById(R.id.rbMediumQuality);
        rbMediumQuality.setTypeface(font);
        rbHighQuality = findViewById(R.id.rbHighQuality);
        rbHighQuality.setTypeface(font);

        videoname = findViewById(R.id.videoname);
        videoname.setTypeface(font);
        // The name label shows Glob.video_name as set before this screen opened.
        videoname.setText(Glob.video_name);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvSave:
                // Each tap starts a new ShowDialog task, whose dialog blocks further taps until it
                // is dismissed.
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
        // The toast is posted through runOnUiThread, so this callback works from whatever thread
        // invokes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoCutterActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(VideoCutterActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * Formats milliseconds as mm:ss, with an h: prefix only for one hour or more. For example,
     * 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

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

    private void loadFBInterstitialAd() {
        // The placement ID comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // After a shown ad is closed, a new one is requested so one can be ready for the next
            // cut.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }
        });
        // First request. Later ones come only from the dismiss callback above, and failures
        // trigger no retry.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Nothing is shown unless an ad has finished loading, so finishing a cut never waits on an
        // ad.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;
        /**
         * Unlike the compressor screen, the formatted positions live in the task, so each run
         * keeps its own copy.
         */
        private String strLeftPosition;
        private String strRightPosition;
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoCutterActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // The positions come from K4LVideoTrimmer's static fields as milliseconds and are
            // formatted on the UI thread before doInBackground reads them. The log lines only
            // record the values.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            Log.e("strLeftPosition", strLeftPosition);
            Log.e("strRightPosition", strRightPosition);
            Log.e("mDuration", String.valueOf(K4LVideoTrimmer.mDuration));
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The name embeds the current time, so a save at 14:03:09 gets a name starting
            // /Cut_14_03_09_ followed by the date. The leading slash joins it to the folder path.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/Cut_" + strVideoName + ".mp4";

            tempoutvideopath = Glob.strAppVideoFolder + strVideoName;
            // The path is kept in Glob.finaloutPutPath as well as in this task.
            Glob.finaloutPutPath = tempoutvideopath;

            // The length is sent as whole seconds by integer division. A start of 2,000 and an end
            // of 12,500 give 10500 / 1000 = 10, sent as "10", so any fraction of a second is
            // dropped. Start and end go in the mm:ss form.
            Command.VideoTrim(getPackageName(), intPosition, Glob.video_path, strLeftPosition,
                    strRightPosition, String.valueOf((K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition) / 1000), tempoutvideopath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // This runs on the UI thread after the command call returns. It opens
            // MyCreationActivity, finishes this screen, shows the ad if one is loaded, and then
            // removes the progress dialog.
            startActivity(new Intent(VideoCutterActivity.this, MyCreationActivity.class));
            finish();

            showFBInterstitial();
            progressDialog.dismiss();
        }
    }
}
