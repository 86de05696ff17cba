/*
 * Builds a sped-up copy of the trimmed part of the video at Glob.video_path. onCreate sets up an
 * AdMob interstitial, loads two fonts, binds the views, then attaches this activity to the
 * K4LVideoTrimmer as both its trim listener and its video listener. The radio group stores the
 * chosen speed index in intPosition. Tapping Save runs ShowDialog, which reads the trimmer's
 * static start and end positions and maps intPosition to a setpts filter. It passes these to
 * Command.GetVideotoFastMotion with a timestamped output path, then opens MyCreationActivity and
 * shows the interstitial if one is loaded.
 */
package alrera.videoeditor.activity;

import android.annotation.SuppressLint;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.helper.Command;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmer;
import alrera.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import alrera.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoFastActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    private String TAG = "VideoFast";
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButton rbQuality1, rbQuality2, rbQuality3, rbQuality4, rbQuality5;
    private RadioRealButtonGroup rgSizeContainer;
    private TextView tvSave;
    /**
     * Speed index reported by rgSizeContainer; it stays at Java's default 0 until the group
     * reports a change, so an untouched selection gives the 0.50 factor.
     */
    private int intPosition;
    private String strSpeed;
    private Typeface font1;
    public Typeface font;
    private TextView videoname;
    private InterstitialAd mInterstitialAdMob;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fast);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The field must be assigned before loadAdmobAd, which calls loadAd on mInterstitialAdMob
        // and would fail on null.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        font = Typeface.createFromAsset(this.getAssets(), "font2.ttf");
        font1 = Typeface.createFromAsset(this.getAssets(), "font1.ttf");
        // Fonts are created first because bindView applies font and font1 to the header, Save
        // button, radio buttons and name label.
        bindView();
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Motion Fast");
        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        // Only the index is stored here; it is read later by ShowDialog.doInBackground.
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                intPosition = currentPosition;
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
        rbQuality5 = findViewById(R.id.rbQuality5);
        rbQuality5.setTypeface(font);
        videoname = findViewById(R.id.videoname);
        videoname.setTypeface(font);
        videoname.setText(Glob.video_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvSave:
                // A fresh task is created per tap, since an AsyncTask instance can be executed
                // only once.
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
        // The toast is posted to the UI thread whichever thread the trimmer calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoFastActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void cancelAction() {
        // The trimmer is released before the activity closes.
        mVideoTrimmer.destroy();
        finish();
    }


    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoFastActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The activity opens MyCreationActivity only after the command call has returned.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String tempoutvideopath;
        private String strLeftPosition, strRightPosition, strDuration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoFastActivity.this);
            // The dialog cannot be dismissed by the user, so it blocks the screen until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // The trimmer positions are static fields in milliseconds and are read on the UI
            // thread. For example, start 5000 and end 65000 give a left position of "00:05" and a
            // duration of "01:00".
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The name is built from the current time, so each save in a different second gets its
            // own file, for example "/Fast__14_30_05_<date>.mp4" under the app video folder.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/Fast__" + strVideoName + ".mp4";
            tempoutvideopath = Glob.strAppVideoFolder + strVideoName;
            // The path is also kept in the shared Glob state for use outside this task.
            Glob.finaloutPutPath = tempoutvideopath;
            // In the setpts filter, each frame's timestamp is multiplied by the factor. At 0.50 a
            // frame at 4 s moves to 2 s, so a 10 s clip plays in about 5 s. Smaller factors give
            // faster playback. An index outside 0–4 leaves strSpeed at its previous value.
            switch (intPosition) {
                case 0:
                    strSpeed = "setpts=0.50*PTS";
                    break;
                case 1:
                    strSpeed = "setpts=0.33*PTS";
                    break;
                case 2:
                    strSpeed = "setpts=0.25*PTS";
                    break;
                case 3:
                    strSpeed = "setpts=0.20*PTS";
                    break;
                case 4:
                    strSpeed = "setpts=0.16*PTS";
                    break;
            }

            Command.GetVideotoFastMotion(getPackageName(), Glob.video_path, strSpeed, strLeftPosition, strDuration, tempoutvideopath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The result screen is started and this one finished before the ad is shown, then the
            // progress dialog is closed.
            startActivity(new Intent(VideoFastActivity.this, MyCreationActivity.class));
            finish();
            showAdmobInterstitial();
            progressDialog.dismiss();

        }

    }

    /**
     * Formats milliseconds as [h:]mm:ss, adding hours only when nonzero and leaving them unpadded.
     * For example, 3723000 gives hours 1, minutes 2, seconds 3, which becomes "1:02:03", and 65000
     * gives "01:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes and seconds if one digit

        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutesString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Only constructs the ad and its listener, without loading it. The ad unit id comes from
     * string resources.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        String mInterstitialAdMobId = getString(R.string.interstitial_full_screen);
        mInterstitialAdMob.setAdUnitId(mInterstitialAdMobId);
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Once an ad has been closed, a new one is requested, so a later show call can
                // find a loaded ad.
                loadAdmobAd();
            }


        });
        return mInterstitialAdMob;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {

        // If no ad has finished loading, nothing is shown and the flow continues without one.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();

        }
    }

}
