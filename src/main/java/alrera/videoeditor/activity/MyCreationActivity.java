/*
 * Shows the My Creation screen: a full-screen header with a back button and a ViewPager with
 * Video, Audio and GIF tabs. Each tab's fragment lists that kind of saved file from the app's
 * folders.
 */
package alrera.videoeditor.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alrera.videoeditor.Fragment.VideoTabFragment;
import alrera.videoeditor.Fragment.AudioTabFragment;
import alrera.videoeditor.Fragment.GIFTabFragment;
import alrera.videoeditor.R;
import alrera.videoeditor.TokanData.Glob;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private ViewPager viewPager;
    private Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The header font is loaded from the app's assets before bindView, which applies it to the
        // title.
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();
    }

    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("My Creation");

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Titles reuse Glob's folder names, and their order matches the cases in getItem: 0 is
            // video, 1 is audio, anything else is GIF.
            private final String[] titles = {Glob.Video, Glob.Audio, Glob.GIF};

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new VideoTabFragment();
                    case 1:
                        return new AudioTabFragment();
                    default:
                        return new GIFTabFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from the titles array, so there are three pages and
                // getItem's default case covers position 2.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }
}
