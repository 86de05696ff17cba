/*
 * Drives each editing screen end to end under Robolectric: open() prepares its trimmer on a real 6
 * s clip, and save() picks an option and taps Save. The real ffmpeg output is then found by
 * file-name prefix and probed. The screens share static Glob fields for the source, the folders
 * and the result path, so the folders are emptied and the source is made again before each test.
 */
package alrera.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.activity.MyCreationActivity;
import alrera.videoeditor.activity.VideoCompressorActivity;
import alrera.videoeditor.activity.VideoCutterActivity;
import alrera.videoeditor.activity.VideoFastActivity;
import alrera.videoeditor.activity.VideoMotionActivity;
import alrera.videoeditor.activity.VideoToImageSeriesActivity;
import alrera.videoeditor.videotrimmer.K4LVideoTrimmer;

@RunWith(RobolectricTestRunner.class)
public class EditingScreensTest {

    @Before
    public void pickVideo() throws Exception {
        // listFiles gives null when a folder is missing, so both app folders must already exist.
        for (String folder : new String[]{Glob.strAppVideoFolder, Glob.strAppImageFolder}) {
            for (File file : new File(folder).listFiles()) file.delete();
        }
        // The source goes in the parent of the video folder, so output() never counts it as a
        // result.
        Glob.video_path = Media.video(new File(Glob.strAppVideoFolder).getParentFile(), "source.mp4").getPath();
        Glob.video_name = "source.mp4";
    }

    /** Opens a screen, prepares its trimmer on the 6 s video and moves the part's start and end. */
    private static <T extends Activity> T open(Class<T> screen, int start, int end) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.mVideoTrimmer);
        // Relies on the trimmer's child order: the VideoView first, then the start and end
        // SeekBars.
        VideoView video = (VideoView) trimmer.getChildAt(0);
        // The shadow VideoView has no real player, so the 6000 ms duration is set and the prepared
        // callback is fired by hand before the bars are moved.
        shadowOf(video).setDuration(6000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        ((SeekBar) trimmer.getChildAt(1)).setProgress(start);
        ((SeekBar) trimmer.getChildAt(2)).setProgress(end);
        assertEquals(Glob.video_name, ((TextView) activity.findViewById(R.id.videoname)).getText().toString());
        return activity;
    }

    /** Picks an option (-1 leaves the one checked from the start), taps Save and waits for My Creation. */
    private static void save(Activity activity, int option) throws Exception {
        if (option >= 0) ((ViewGroup) activity.findViewById(R.id.rgSizeContainer)).getChildAt(option).performClick();
        activity.findViewById(R.id.tvSave).performClick();
        // Saving finishes off the main thread; idleUntil idles the looper every 50 ms, for up to
        // 1200 rounds (about 60 s), until a started activity is recorded. peek leaves that
        // activity in place for the consuming get below.
        Media.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
    }

    private static File[] saved(String folder, String prefix) {
        return new File(folder).listFiles((dir, name) -> name.startsWith(prefix));
    }

    private static String output(String prefix) throws Exception {
        File[] files = saved(Glob.strAppVideoFolder, prefix);
        // Exactly one file may carry the prefix, and the screen must publish its path through
        // Glob.finaloutPutPath.
        assertEquals(1, files.length);
        assertEquals(files[0].getPath(), Glob.finaloutPutPath);
        return Media.probe(files[0]);
    }

    @Test
    public void cutterCutsThePartAtTheChosenSize() throws Exception {
        VideoCutterActivity activity = open(VideoCutterActivity.class, 1000, 4000);
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.mVideoTrimmer)).getChildAt(0);
        // Firing the error listener with what=1 checks that the code is quoted in the toast before
        // saving goes on.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals("Something went wrong reason : 1", ShadowToast.getTextOfLatestToast());

        // Option 2 yields 480x320, and the 1000 to 4000 ms part gives 3 s, within 0.3 s.
        save(activity, 2);
        String probe = output("Cut_");
        assertEquals(480, Media.number(probe, "width"), 0);
        assertEquals(320, Media.number(probe, "height"), 0);
        assertEquals(3, Media.number(probe, "duration"), 0.3);
        assertTrue(probe.contains("codec_type=audio"));
    }

    @Test
    public void compressorUsesTheSizeCheckedFromTheStart() throws Exception {
        save(open(VideoCompressorActivity.class, 0, 6000), -1);
        String probe = output("Compress_");
        assertEquals(120, Media.number(probe, "width"), 0);
        assertEquals(90, Media.number(probe, "height"), 0);
    }

    @Test
    public void fastHalvesThePart() throws Exception {
        save(open(VideoFastActivity.class, 0, 4000), 0);
        assertEquals(2, Media.number(output("Fast__"), "duration"), 0.3);
    }

    @Test
    public void slowDoublesThePartWithoutSound() throws Exception {
        // The 2 s part from 2000 to 4000 ms, slowed to half speed, lasts 4 s and loses its audio.
        save(open(VideoMotionActivity.class, 2000, 4000), 0);
        String probe = output("Slow_");
        assertEquals(4, Media.number(probe, "duration"), 0.3);
        assertFalse(probe.contains("codec_type=audio"));
    }

    @Test
    public void videoToImagesSavesOneImageEverySeconds() throws Exception {
        VideoToImageSeriesActivity activity = open(VideoToImageSeriesActivity.class, 0, 6000);
        activity.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Enter Seconds First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(Glob.strAppImageFolder, "Images_").length);

        ((EditText) activity.findViewById(R.id.etEnterSeconds)).setText("2");
        save(activity, -1);
        File expected = new File(Glob.strAppImageFolder).getParentFile();
        // ffmpeg's own -r 1/2 output, one frame per 2 s, is written to a separate folder and sets
        // the expected count, so its rounding at the clip's ends need not be predicted.
        Media.ffmpeg(new File(expected, "expected_%d.jpg"), "-i", Glob.video_path, "-r", "1/2");
        assertEquals(saved(expected.getPath(), "expected_").length, saved(Glob.strAppImageFolder, "Images_").length);
        assertTrue(saved(Glob.strAppImageFolder, "Images_")[0].getName().endsWith(".jpg"));
    }
}
