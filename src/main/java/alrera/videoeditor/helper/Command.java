/*
 * Static helpers that each build an ffmpeg argument list for the binary at
 * /data/data/<package>/ffmpeg and run it with ProcessBuilder. Each helper merges stderr into
 * stdout, logs every output line until the stream closes, then destroys the process. Every call
 * blocks for the whole encode, so callers such as ShowDialog run it off the main thread. None of
 * the helpers returns a value or the exit status. An IOException is printed and the method returns
 * normally, so a caller can only judge success by the output file.
 */
package alrera.videoeditor.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Command {
    /**
     * Cuts strDuration-long segments starting at strStartTime. intPosition picks the output size:
     * 0 keeps it, 1 scales to 320x240, 2 to 480x320, 3 to 720x480. Audio is copied without
     * re-encoding.
     */
    public static void VideoTrim(String strPackageName, int intPosition, String strSource, String strStartTime, String strEndTime, String duration, String strDestination) {
        Process ffmpegProcess = null;
        try {
            // For any intPosition other than 0–3 this empty array stays, and ProcessBuilder.start
            // throws IndexOutOfBoundsException, which is not caught here.
            String[] ffmpegCommand = new String[0];
            switch (intPosition) {
                case 0:
                    // "-ss" before "-i" seeks in the input before decoding, "-t" limits the output
                    // length, and "-y" overwrites the destination without prompting.
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", strDestination};
                    break;
                case 1:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=320:240", "-c:a", "copy", strDestination};
                    break;
                case 2:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=480:320", "-c:a", "copy", strDestination};
                    break;
                case 3:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=720:480", "-c:a", "copy", strDestination};
                    break;
            }
            // ffmpeg writes its progress to stderr; merging it into stdout lets one reader drain
            // both, so the child cannot stall on a full pipe.
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            // readLine returns null only when ffmpeg closes its output, normally on exit, which is
            // what makes the method wait for the encode.
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached after an IOException, whenever the process had been started.
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }


    /**
     * Re-encodes the segment at the frame size in ratio, such as "640x360", as MPEG-4 video at 20
     * fps with mono AAC audio at 16 kHz and 32 kbit/s. "-strict -2" permits ffmpeg's experimental
     * AAC encoder.
     */
    public static void VideoCompressor(String strPackageName, String inputVideo, String ratio, String start, String total, String outputVideo) {
        Process ffmpegProcess = null;
        try {
            ffmpegProcess = new ProcessBuilder("/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", start, "-t", total, "-i", inputVideo, "-s", ratio, "-vcodec", "mpeg4", "-acodec", "aac", "-strict", "-2", "-ac", "1", "-ar", "16000", "-r", "20", "-ab", "32000", outputVideo).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                Log.e("vv--", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    /**
     * Uses the same segment arguments and intPosition size table as VideoTrim, but adds "-an", so
     * the output has no audio track and the audio copy options have no stream to act on.
     */
    public static void VideoMute(String strPackageName, int intPosition, String strSource, String strStartTime, String strEndTime, String duration, String strDestination) {
        Process ffmpegProcess = null;
        try {
            String[] ffmpegCommand = new String[0];
            switch (intPosition) {
                case 0:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-an", strDestination};
                    break;
                case 1:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=320:240", "-c:a", "copy", "-an", strDestination};
                    break;
                case 2:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=480:320", "-c:a", "copy", "-an", strDestination};
                    break;
                case 3:
                    ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", strStartTime, "-t", duration, "-i", strSource, "-acodec", "copy", "-filter:v", "scale=720:480", "-c:a", "copy", "-an", strDestination};
                    break;
            }
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    /**
     * start and totaltime become the "-ss" and "-t" values, so only that span of the input is
     * converted.
     */
    public static void GetVideotoSlowMotion(String strPackageName, String inputVideo, String speedFilter, String start, String totaltime, String outputVideo) {
        Process ffmpegProcess = null;
        try {
            // The speed change comes entirely from the filter passed as speedFilter. Audio is dropped
            // and video is written as MPEG-4 at 60 fps and 2097 kbit/s.
            ffmpegProcess = new ProcessBuilder("/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", start, "-t", totaltime, "-i", inputVideo, "-an", "-filter:v", speedFilter, "-b", "2097k", "-r", "60", "-vcodec", "mpeg4", outputVideo).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                Log.e("vv--", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    /**
     * Its arguments are identical to GetVideotoSlowMotion. Whether playback speeds up depends only
     * on speedFilter; for example "setpts=0.5*PTS" halves each timestamp and doubles the speed.
     */
    public static void GetVideotoFastMotion(String strPackageName, String inputVideo, String speedFilter, String start, String totaltime, String outputVideo) {
        Process ffmpegProcess = null;
        try {
            ffmpegProcess = new ProcessBuilder("/data/data/" + strPackageName + "/ffmpeg", "-y", "-ss", start, "-t", totaltime, "-i", inputVideo, "-an", "-filter:v", speedFilter, "-b", "2097k", "-r", "60", "-vcodec", "mpeg4", outputVideo).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                Log.e("vv--", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    /**
     * Processes the whole input, since there is no "-ss" or "-t", and video is re-encoded because
     * a filter is applied.
     */
    public static void VideoRotate(String strPackageName, String strSourceVideo, String strFilter, String strDestination) {
        Process ffmpegProcess = null;
        try {
            // strFilter is used as the whole video filter graph; audio is copied without
            // re-encoding.
            String[] ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-i", strSourceVideo, "-vf", strFilter, "-c:a", "copy", strDestination};
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    public static void VideoToMp3(String strPackageName, String strSource, String strDestination) {
        Process ffmpegProcess = null;
        try {
            // The video stream is dropped and the audio is copied unchanged, so the destination
            // container must accept the source's audio codec. "-y" overwrites an existing
            // destination instead of prompting on stdin, which is never written.
            String[] ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-i", strSource, "-vn", "-acodec", "copy", strDestination};
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    /**
     * strSeconds is the output frame rate, so "1/5" writes one image per five seconds.
     * strDestination needs a printf-style counter such as %d so that each frame gets its own file
     * instead of the same name being rewritten.
     */
    public static void VideoToImages(String strPackageName, String strSourceVideo, String strSeconds, String strDestination) {
        Process ffmpegProcess = null;
        try {
            String[] ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-i", strSourceVideo, "-r", strSeconds, strDestination};
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }

    public static void VideoToGif(String strPackageName, String strSourceVideo, String strDestination) {
        Process ffmpegProcess = null;
        try {
            // Converts the whole video at 10 fps and 320x240 with rgb24 pixels; ffmpeg picks the
            // output format from the destination's extension.
            String[] ffmpegCommand = new String[]{"/data/data/" + strPackageName + "/ffmpeg", "-y", "-i", strSourceVideo, "-pix_fmt", "rgb24", "-r", "10", "-s", "320x240", strDestination};
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line = "";
            Log.e("vbvb", "---Starting FFMPEG---");
            while ((line = reader.readLine()) != null) {
                Log.e("vbvb", "---" + line + "---");
            }
            Log.e("vbvb", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ffmpegProcess != null) ffmpegProcess.destroy();
    }
}
