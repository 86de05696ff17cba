/*
 * Holds app-wide static state and helpers: the current video's path and name, an output path, the
 * screen width, the app's name strings, and the output folders under external storage. The output
 * folders are created when the class loads. It also lists a folder's files as absolute paths,
 * formats times by delegating to VideoCutterActivity, and extracts text between two markers.
 */
package alrera.videoeditor.TokanData;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import alrera.videoeditor.activity.VideoCutterActivity;

public class Glob {

    public static String video_path;
    public static String video_name;
    public static String finaloutPutPath;
    public static int intScreenWidth;

    public static String app_name = "Video Editor";
    public static String app_link = "alrera.videoeditor";

    public static String Video = "Video";
    public static String Audio = "Audio";
    public static String GIF = "GIF";

    /**
     * Every app folder and every relative folder given to listAll resolves under this external
     * storage root.
     */
    private static final File storage = Environment.getExternalStorageDirectory();

    /**
     * Static initializers run in declaration order, so storage and app_name must be declared above
     * these lines; otherwise appFolder would see null.
     */
    public static String strAppVideoFolder = appFolder(Video);
    public static String strAppImageFolder = appFolder("Image");
    public static String strAppAudioFolder = appFolder(Audio);
    public static String strGIF = appFolder(GIF);

    // ffmpeg does not make folders, so each output folder is made when it is named.
    private static String appFolder(String name) {
        File folder = new File(storage, app_name + "/" + name);
        // The mkdirs result is not checked; it returns false both when the folder already exists
        // and when creation fails.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The three public listing methods are identical, and each takes a folder relative to external
     * storage.
     */
    public static ArrayList<String> listAllVideo(String folder) {
        return listAll(folder);
    }

    public static ArrayList<String> listAllAudio(String folder) {
        return listAll(folder);
    }

    public static ArrayList<String> listAllGif(String folder) {
        return listAll(folder);
    }

    private static ArrayList<String> listAll(String folder) {
        ArrayList<String> list = new ArrayList<>();
        // A null listing, for a missing or unreadable folder, yields an empty list. Order follows
        // listFiles, which does not promise any sort.
        File[] files = new File(storage, folder).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    // The editing screens already format "MM:SS", or "H:MM:SS" past an hour; rows and the
    // trimmer show times the same way.
    public static String milliSecondsToTimer(long milliseconds) {
        return VideoCutterActivity.milliSecondsToTimer(milliseconds);
    }

    /**
     * The int is widened to long, so both methods give the same text.
     */
    public static String toFormattedTime(int milliseconds) {
        return milliSecondsToTimer(milliseconds);
    }

    /**
     * For example, text "a[bc]d" with "[" and "]" gives start 1; the close marker is searched from
     * index 2 and found at 4, so the result is "bc". Null comes back if either marker is missing.
     */
    public static String substringBetween(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start == -1) return null;
        int end = text.indexOf(close, start + open.length());
        if (end == -1) return null;
        return text.substring(start + open.length(), end);
    }
}
