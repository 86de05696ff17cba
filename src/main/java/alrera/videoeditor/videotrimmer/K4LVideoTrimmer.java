/*
 * Builds its layout in code as a vertical column: a video view that takes the spare height, a
 * start SeekBar, an end SeekBar, and a time text that starts hidden. Once the video is prepared,
 * both bars span its duration and the selection resets to the whole video. Moving either bar
 * writes the static start or end field and refreshes the text. Because those fields are static,
 * every instance shares one selection, and the last one prepared or moved decides it. Playback
 * errors go to the trim listener.
 */
package alrera.videoeditor.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import alrera.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Shows a video and lets the user choose the part to use: one SeekBar moves its start, the other
 * its end. The chosen part, in milliseconds, is kept in mStartPosition and mEndPosition.
 */
public class K4LVideoTrimmer extends LinearLayout {

    /**
     * These are static, so other screens read the chosen range without holding the view, and a
     * second trimmer overwrites it.
     */
    public static int mDuration;
    public static int mStartPosition;
    public static int mEndPosition;

    private final K4LVideoTrimmerCustom mVideoView;
    private final SeekBar mStartSeekBar;
    private final SeekBar mEndSeekBar;
    private final TextView mTextTime;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mVideoView = new K4LVideoTrimmerCustom(context, null);
        // A height of 0 with weight 1 gives the video view all the height left after the bars and
        // the text.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mStartSeekBar = addSeekBar();
        mEndSeekBar = addSeekBar();
        mTextTime = new TextView(context);
        mTextTime.setVisibility(GONE);
        addView(mTextTime);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // For example, a 90,000 ms video sets both bars' max to 90000, puts the end bar at
                // 90000, and resets the range to 0 through 90000.
                mDuration = mVideoView.getDuration();
                mStartSeekBar.setMax(mDuration);
                mEndSeekBar.setMax(mDuration);
                mStartSeekBar.setProgress(0);
                mEndSeekBar.setProgress(mDuration);
                mStartPosition = 0;
                mEndPosition = mDuration;
                setTimeText();
                // The prepared listener is told only after the bars and range are reset, so it
                // sees the full-video selection.
                if (mOnK4LVideoListener != null) {
                    mOnK4LVideoListener.onVideoPrepared();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                }
                // Returning true tells MediaPlayer the error is handled, so it does not also
                // report completion.
                return true;
            }
        });
    }

    private SeekBar addSeekBar() {
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener body serves both bars and tells them apart by identity.
                if (seekBar == mStartSeekBar) {
                    mStartPosition = progress;
                } else {
                    mEndPosition = progress;
                }
                // The text is refreshed even while hidden, so it is current when
                // setVideoInformationVisibility shows it.
                setTimeText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(seekBar);
        return seekBar;
    }

    private void setTimeText() {
        mTextTime.setText(Glob.milliSecondsToTimer(mStartPosition) + " - " + Glob.milliSecondsToTimer(mEndPosition));
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoURI) {
        mVideoView.setVideoURI(videoURI);
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTime.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Stops playback on the video view.
     */
    public void destroy() {
        mVideoView.stopPlayback();
    }
}
