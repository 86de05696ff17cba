/*
 * Runs Command's static ffmpeg helpers under Robolectric on a fresh 640x480, 6 s source with a
 * tone, then checks each output's streams and size through ffprobe. Every call takes the app
 * package first and writes to a path inside the test's temporary folder.
 */
package alrera.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import alrera.videoeditor.helper.Command;

/** Command's calls that no screen makes yet. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    private static final String PACKAGE = "alrera.videoeditor";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String source;

    @Before
    public void makeVideo() throws Exception {
        source = Media.video(folder.getRoot(), "source.mp4").getPath();
    }

    private String out(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    @Test
    public void muteLeavesNoAudio() throws Exception {
        // The 00:00:00 to 00:00:06 range with length 6 spans the whole source; only the stream
        // kinds are checked, not the duration.
        Command.VideoMute(PACKAGE, 0, source, "00:00:00", "00:00:06", "6", out("mute.mp4"));
        String probe = Media.probe(new File(out("mute.mp4")));
        assertTrue(probe.contains("codec_type=video"));
        assertFalse(probe.contains("codec_type=audio"));
    }

    @Test
    public void rotateSwapsWidthAndHeight() throws Exception {
        // transpose=1 turns the frame a quarter turn, so 640x480 becomes 480x640; the zero delta
        // demands exact sizes.
        Command.VideoRotate(PACKAGE, source, "transpose=1", out("rotate.mp4"));
        String probe = Media.probe(new File(out("rotate.mp4")));
        assertEquals(480, Media.number(probe, "width"), 0);
        assertEquals(640, Media.number(probe, "height"), 0);
    }

    @Test
    public void toMp3KeepsOnlyTheAudioInAContainerForItsCodec() throws Exception {
        // Despite the Mp3 name, the output gets an .m4a extension, and only the presence of audio
        // and the absence of video are checked.
        Command.VideoToMp3(PACKAGE, source, out("audio.m4a"));
        String probe = Media.probe(new File(out("audio.m4a")));
        assertTrue(probe.contains("codec_type=audio"));
        assertFalse(probe.contains("codec_type=video"));
    }

    @Test
    public void toMp3OverwritesAnExistingDestination() throws Exception {
        // A 10-byte file already sits at the destination; the helper runs on its own thread,
        // joined for at most 30 s, so a blocked run fails the test instead of hanging it.
        File destination = Media.file(folder.getRoot(), "audio.m4a", 10);
        Thread extract = new Thread(() -> Command.VideoToMp3(PACKAGE, source, destination.getPath()));
        extract.start();
        extract.join(30000);
        assertFalse("ffmpeg waits on stdin for an answer", extract.isAlive());
        assertTrue(Media.probe(destination).contains("codec_type=audio"));
    }

    @Test
    public void toGifMakesA320x240Gif() throws Exception {
        Command.VideoToGif(PACKAGE, source, out("clip.gif"));
        String probe = Media.probe(new File(out("clip.gif")));
        assertEquals(320, Media.number(probe, "width"), 0);
        assertEquals(240, Media.number(probe, "height"), 0);
    }
}
