/*
 * A VideoView that starts playback whenever a source is set and toggles play and pause on each
 * tap, keeping no state of its own.
 */
package alrera.videoeditor.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays one video: setVideoURI starts it, and a tap pauses or plays it.
 */
public class K4LVideoTrimmerCustom extends VideoView {

    public K4LVideoTrimmerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        // start() runs before the source is prepared; VideoView records playing as its target and
        // begins once the source is ready.
        start();
    }
}
