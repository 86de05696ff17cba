/*
 * Exercises the three tabs of MyCreationActivity, one each for video, audio and GIF files, using
 * files the tests place in Glob's folders. A shadow of MediaScannerConnection answers scans at
 * once. Each test opens the screen, finds a tab's grid by fragment class and a row by its title,
 * then plays, shares or opens an item and answers the delete dialog. The audio and GIF tests wait
 * for the loading dialogs to close before reading the grid.
 */
package alrera.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import alrera.videoeditor.Fragment.VideoTabFragment;
import alrera.videoeditor.Fragment.AudioTabFragment;
import alrera.videoeditor.Fragment.GIFTabFragment;
import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.activity.MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyCreationTest.MediaScanner.class)
public class MyCreationTest {

    /** The device's media scanner: reports each scanned file back with its Uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        /**
         * Reports only paths[0], synchronously and as a file Uri, ignoring the MIME types and any
         * further paths.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void emptyFolders() {
        // Emptied before each test so grid counts match the files that test creates.
        for (String folder : new String[]{Glob.strAppVideoFolder, Glob.strAppAudioFolder, Glob.strGIF}) {
            for (File file : new File(folder).listFiles()) file.delete();
        }
    }

    private static MyCreationActivity open() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Runs posted work so the tabs have loaded before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GridView grid(MyCreationActivity activity, Class<? extends Fragment> tab, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments the manager currently holds are searched, so a tab not yet created
            // fails here.
            if (tab.isInstance(fragment)) return (GridView) fragment.getView().findViewById(id);
        }
        throw new AssertionError(tab + " not shown");
    }

    private static View row(GridView grid, String name) {
        // Looks rows up by title, so tests do not depend on the grid's order; getChildCount counts
        // only laid-out rows.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txttitle)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    private static void answerDelete(View row, int answer) {
        row.findViewById(R.id.btnDelete).performClick();
        // answer is the id of the yes or no button in the confirmation dialog; idling afterwards
        // lets the grid refresh.
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoTabPlaysSharesAndDeletes() throws Exception {
        File first = Media.file(new File(Glob.strAppVideoFolder), "first.mp4", 2 * 1024 * 1024);
        File second = Media.file(new File(Glob.strAppVideoFolder), "second.mp4", 300 * 1024);
        MyCreationActivity activity = open();
        GridView grid = grid(activity, VideoTabFragment.class, R.id.gvVideoList);
        assertEquals(2, grid.getChildCount());
        // With these two files, 2 * 1024 * 1024 bytes shows as 2MB and 300 * 1024 as 300KB.
        assertEquals("2MB", ((TextView) row(grid, "first.mp4").findViewById(R.id.txtSize)).getText().toString());
        assertEquals("300KB", ((TextView) row(grid, "second.mp4").findViewById(R.id.txtSize)).getText().toString());

        row(grid, "second.mp4").findViewById(R.id.btnPlay).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        VideoView video = player.findViewById(R.id.timeLine);
        assertTrue(player.isShowing());
        assertEquals(second.getPath(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        video.performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.imgBack).performClick();
        assertFalse(player.isShowing());

        row(grid, "first.mp4").findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", share.getType());

        // Answering no keeps the file and both rows; yes deletes it and leaves one row, and row()
        // still finds second.mp4 or throws.
        answerDelete(row(grid, "first.mp4"), R.id.delete_no);
        assertTrue(first.exists());
        assertEquals(2, grid.getChildCount());
        answerDelete(row(grid, "first.mp4"), R.id.delete_yes);
        assertFalse(first.exists());
        assertEquals(1, grid.getChildCount());
        row(grid, "second.mp4");
    }

    /**
     * Waits until no dialog recorded by Robolectric is still showing, the sign that a tab finished
     * fetching, for up to about 60 s.
     */
    private static void idleUntilFetched() throws Exception {
        Media.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) return false;
            return true;
        });
    }

    @Test
    public void audioTabPlaysOpensAndDeletes() throws Exception {
        // Unlike the video tab's blank files, these are real encoded tones of 2 and 3 s made with
        // ffmpeg.
        File first = Media.ffmpeg(new File(Glob.strAppAudioFolder, "first.m4a"), "-f", "lavfi", "-i", "sine=duration=2");
        Media.ffmpeg(new File(Glob.strAppAudioFolder, "second.m4a"), "-f", "lavfi", "-i", "sine=duration=3");
        MyCreationActivity activity = open();
        idleUntilFetched();
        GridView grid = grid(activity, AudioTabFragment.class, R.id.gvImageList);
        assertEquals(2, grid.getChildCount());

        row(grid, "first.m4a").findViewById(R.id.btnPlay).performClick();
        VideoView player = ShadowDialog.getLatestDialog().findViewById(R.id.timeLine);
        assertEquals(Uri.fromFile(first).toString(), shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());

        // Tapping row 1 itself, not one of its buttons, opens a dialog with the iv_image view.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image).isShown());

        answerDelete(row(grid, "first.m4a"), R.id.delete_yes);
        assertFalse(first.exists());
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void gifTabPlaysOpensAndDeletes() throws Exception {
        for (String name : new String[]{"first.gif", "second.gif"}) {
            Media.ffmpeg(new File(Glob.strGIF, name), "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=5");
        }
        MyCreationActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        idleUntilFetched();
        GridView grid = grid(activity, GIFTabFragment.class, R.id.gvImageList);
        assertEquals(2, grid.getChildCount());

        row(grid, "second.gif").findViewById(R.id.btnPlay).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // Play opens a dialog whose imageView1 is a GifImageView, the view that animates GIFs.
        assertTrue(player.findViewById(R.id.imageView1) instanceof GifImageView);

        View first = grid.getChildAt(0);
        grid.performItemClick(first, 0, 0);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_image);
        // The expected path is built from the first row's title, so the check holds whichever GIF
        // is listed first.
        String path = new File(Glob.strGIF, ((TextView) first.findViewById(R.id.txttitle)).getText().toString()).getPath();
        // ImageView keeps the Uri from setImageURI in the private mUri field, read here by
        // reflection.
        assertEquals(Uri.parse(path), ReflectionHelpers.getField(image, "mUri"));

        answerDelete(row(grid, "second.gif"), R.id.delete_yes);
        assertFalse(new File(Glob.strGIF, "second.gif").exists());
        assertEquals(1, grid.getChildCount());
    }
}
