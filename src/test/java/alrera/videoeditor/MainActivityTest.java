/*
 * Checks the video list screen against a fake media store. A ContentProvider registered under the
 * media authority answers every query, and MainActivity lists its two rows with a formatted size
 * and duration. A search filters the rows, and tapping one stores the video in Glob and offers a
 * tool dialog that starts the chosen screen.
 */
package alrera.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import alrera.videoeditor.TokanData.Glob;
import alrera.videoeditor.activity.MainActivity;
import alrera.videoeditor.activity.VideoFastActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device's media store, serving two videos and no thumbnails. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the test fills it before
         * registering.
         */
        static File[] videos;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor takes the caller's projection, and addRow throws unless that has
            // exactly four columns, filled in the order id, path, byte size, milliseconds.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other Uri, such as a thumbnail query, gets an empty cursor.
            if (uri.getPath().endsWith("/video/media")) {
                // 65000 ms shows as 01:05, and 3723000 ms (1 h 2 min 3 s) as 1:02:03, per the
                // assertions below.
                cursor.addRow(new Object[]{1, videos[0].getPath(), videos[0].length(), 65000});
                cursor.addRow(new Object[]{2, videos[1].getPath(), videos[1].length(), 3723000});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFiltersAndOpensTheChosenTool() throws Exception {
        // Only name and length matter: 2 * 1024 * 1024 bytes reads 2.0 MB, and 3670016 = 3.5 *
        // 1048576 reads 3.5 MB.
        MediaStoreProvider.videos = new File[]{Media.file(Environment.getExternalStorageDirectory(), "beach.mp4", 2 * 1024 * 1024),
                Media.file(Environment.getExternalStorageDirectory(), "party.mp4", 3670016)};
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the screen posted to the main looper, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvVideoList);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("beach.mp4", text(list, 0, R.id.filename));
        assertEquals("2.0 MB", text(list, 0, R.id.filesize));
        assertEquals("01:05", text(list, 0, R.id.fileduration));
        assertEquals("party.mp4", text(list, 1, R.id.filename));
        assertEquals("3.5 MB", text(list, 1, R.id.filesize));
        assertEquals("1:02:03", text(list, 1, R.id.fileduration));
        assertTrue(Glob.intScreenWidth > 0);

        ((EditText) activity.findViewById(R.id.etSearch)).setText("PAR");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("party.mp4", text(list, 0, R.id.filename));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MediaStoreProvider.videos[1].getPath(), Glob.video_path);
        assertEquals("party.mp4", Glob.video_name);

        AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Motion Fast", tools.getListView().getAdapter().getItem(2));
        // Clicks position 2, Motion Fast, passing no view.
        tools.getListView().performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFastActivity.class.getName(), started.getComponent().getClassName());
    }
}
