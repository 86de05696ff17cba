/*
 * Shows the video at Glob.video_path in a trimmer view and, when the user enters a number of
 * seconds and taps save, extracts one JPEG frame per that interval into Glob.strAppImageFolder.
 * onCreate builds and loads an interstitial ad, loads the fonts, binds the views and wires the
 * trimmer callbacks. A tap on save checks the field and runs ShowDialog. ShowDialog reads the
 * seconds on the UI thread, calls Command.VideoToImages on a background thread, then opens
 * MyCreationActivity in a cleared task and shows the ad if one is loaded.
 */
package alrera.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.helper.Command;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmer;
import alrera.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import alrera.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoToImageSeriesActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    private String TAG = "VideotoImage";

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    public Typeface font;
    private Typeface font1;
    private K4LVideoTrimmer mVideoTrimmer;
    private TextView tvSave;
    private EditText etEnterSeconds;
    private InterstitialAd mInterstitialAdMob;
    private TextView videoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image_series);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before loadAdmobAd, which dereferences mInterstitialAdMob; showAdmobFullAd only
        // builds the ad and neither loads nor shows it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        // Both fonts must exist before bindView, which applies them to the header, save button and
        // video name.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(),"font2.ttf");
        bindView();
        // mVideoTrimmer comes from findViewById in bindView, so this check covers a layout without
        // that view.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // The same Glob.video_path string is later handed to ffmpeg unparsed by ShowDialog.
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Video To Images");
        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        etEnterSeconds = findViewById(R.id.etEnterSeconds);
        videoname= findViewById(R.id.videoname);
        videoname.setTypeface(font);
        videoname.setText(Glob.video_name);
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void getResult(final Uri uri) {
        // Toasts must be shown on the main thread; runOnUiThread posts there or runs at once if
        // already on it.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(VideoToImageSeriesActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelAction() {
        // Releases the trimmer before the activity ends, so a cancel leaves no playback running.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(VideoToImageSeriesActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvSave:
                // An empty field or zero, which would make the frame rate "1/0", is rejected
                // here; ShowDialog.onPreExecute() parses the number again.
                if (etEnterSeconds.getText().toString().equals("") || Integer.parseInt(etEnterSeconds.getText().toString()) == 0) {
                    Toast.makeText(this, "Please Enter Seconds First", Toast.LENGTH_SHORT).show();
                } else {
                    new ShowDialog().execute();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * onAdClosed reloads the ad, so after each display a fresh one is requested for the next
     * showAdmobInterstitial call.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(VideoToImageSeriesActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
                loadAdmobAd();
            }

            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // If no ad has finished loading yet, nothing is shown and the flow carries on without
        // waiting.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread, and doInBackground runs
     * the blocking ffmpeg call between them.
     */
    private class ShowDialog extends AsyncTask {
        ProgressDialog progressDialog;
        int intSeconds;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(VideoToImageSeriesActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Images From Video");
            progressDialog.show();
            // The field is read here on the UI thread and kept in intSeconds for doInBackground,
            // which must not touch views.
            intSeconds=Integer.parseInt(etEnterSeconds.getText().toString());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // "%d" is left for ffmpeg to replace with a running frame number, and the 12-hour
            // timestamp after it keeps separate runs apart, giving Images_1<time>.jpg,
            // Images_2<time>.jpg and so on.
            String strDestination= Glob.strAppImageFolder+"/Images_%d"+ DateFormat.format("hh_mm_ss_dd_MM_yyyy", new Date()).toString()+".jpg";
            // "1/"+intSeconds is an output rate in frames per second. For 5 it gives "1/5", one
            // frame every five seconds, so a 60-second video yields about 12 images.
            Command.VideoToImages(getPackageName(),Glob.video_path,"1/"+intSeconds,strDestination);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Toast.makeText(VideoToImageSeriesActivity.this, "Images Are Saved in My Creation Image Folder...", Toast.LENGTH_LONG).show();
            // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included, so
            // back from the gallery does not return here.
            startActivity(new Intent(VideoToImageSeriesActivity.this,MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            showAdmobInterstitial();
            // The dialog is dismissed last, after the next activity and the ad have been started.
            progressDialog.dismiss();
        }
    }
}
