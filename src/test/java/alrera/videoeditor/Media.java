package alrera.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Makes test media with Debian's ffmpeg, reads it back with ffprobe, and waits on the app. */
public final class Media {

    /** A 6 s, 640x480 test pattern with a sine tone. */
    public static File video(File folder, String name) throws Exception {
        return ffmpeg(new File(folder, name), "-f", "lavfi", "-i", "testsrc=duration=6:size=640x480:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest");
    }

    /** A file of the given length, for screens that read only its name and size. */
    public static File file(File folder, String name, long length) throws Exception {
        File file = new File(folder, name);
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        randomAccessFile.setLength(length);
        randomAccessFile.close();
        return file;
    }

    public static File ffmpeg(File out, String... args) throws Exception {
        String[] command = new String[args.length + 5];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-v";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        command[command.length - 1] = out.getPath();
        run(command);
        return out;
    }

    public static String probe(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "default=nw=1", file.getPath());
    }

    public static double number(String probe, String key) {
        Matcher m = Pattern.compile("(?m)^" + key + "=([0-9.]+)").matcher(probe);
        if (!m.find()) throw new AssertionError(key + " not in " + probe);
        return Double.parseDouble(m.group(1));
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next() : "";
        process.waitFor();
        return out;
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
