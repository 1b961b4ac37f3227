/*
 * Robolectric tests that run the reverse, fade and audio-extract tool screens on a real clip
 * through the ffmpeg stub. Each test checks which screen receives the output, that the output sits
 * in the tool's folder, and what it contains. Content is checked by having ffmpeg render single
 * frames as 32x24 grey images and comparing their mean grey levels. The tests also cover a failing
 * tool and the injectors that set each tool's ffmpeg field.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Provider;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.appmanager.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class VideoToolActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own freshly made clip.
     */
    private final File input = Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 4);

    @Test
    public void reverseStartsWithTheLastFrameThenOffersTheWatermark() throws Exception {
        // Taken before the tool runs, because done waits until the input file is gone. With one
        // output image, -update 1 keeps overwriting it, so the file ends up holding the last
        // frame.
        byte[] last = frame(input, "-update", "1");
        Activity activity = done(ReverseVideoActivity.class);
        File out = next(Clips.answer(activity, AlertDialog.BUTTON_POSITIVE), StickerTextVideoActivity.class, MyApplication.Folder_Reverse_Video);
        // A mean difference under 2 of 255 grey levels per pixel means the output's first frame is
        // the source's last.
        assertTrue(difference(frame(out, "-frames:v", "1"), last) < 2);
    }

    @Test
    public void fadeDarkensFirstAndLastFramesThenOffersTheShare() throws Exception {
        // Robolectric's retriever returns only metadata registered for a path, so the 4000 ms
        // duration is given here for the fade tool to read.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        Activity activity = done(FadeInOutVideoActivity.class);
        File out = next(Clips.answer(activity, AlertDialog.BUTTON_NEGATIVE), ShareVideoActivity.class, MyApplication.Folder_FADE_IN_OUT_Video);
        // Mean grey under 10 means near black at both ends. The frame 2 s in must be above 50, so
        // the whole clip was not darkened.
        assertTrue(brightness(frame(out, "-frames:v", "1")) < 10);
        assertTrue(brightness(frame(out, "-update", "1")) < 10);
        assertTrue(brightness(frame(out, "-ss", "2", "-frames:v", "1")) > 50);
    }

    @Test
    public void audioFromVideoSharesAnMp3OfTheClip() {
        Activity activity = done(AudioFromVideoActivity.class);
        // The audio tool opens the share screen directly, with no dialog to answer.
        File out = next(shadowOf(activity).getNextStartedActivity(), ShareVideoActivity.class, MyApplication.Folder_Audio_From_Video);
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals("audio", Clips.probe(out, "stream=codec_type"));
        // The mp3 must be within 0.2 s of the clip's 4 s.
        assertEquals(4, Clips.duration(out), 0.2);
    }

    @Test
    public void failedToolKeepsTheSourceAndSaysSo() {
        Activity activity = Robolectric.buildActivity(ReverseVideoActivity.class,
                new Intent().putExtra("filepath", Clips.broken(input).getPath())).setup().get();
        activity.findViewById(R.id.tool_video_done).performClick();
        Clips.assertFailed(activity, input);
    }

    @Test
    public void injectorsSetFfmpeg() {
        // The stub's getInstance ignores its context, so null is accepted.
        final FFmpeg ffmpeg = FFmpeg.getInstance(null);
        Provider<FFmpeg> provider = new Provider<FFmpeg>() {
            @Override
            public FFmpeg get() {
                return ffmpeg;
            }
        };
        ReverseVideoActivity reverse = new ReverseVideoActivity();
        FadeInOutVideoActivity fade = new FadeInOutVideoActivity();
        AudioFromVideoActivity audio = new AudioFromVideoActivity();
        // Each injector must put the provider's instance into the tool's ffmpeg field.
        ReverseVideoActivity_MembersInjector.create(provider).injectMembers(reverse);
        FadeInOutVideoActivity_MembersInjector.create(provider).injectMembers(fade);
        AudioFromVideoActivity_MembersInjector.create(provider).injectMembers(audio);
        assertSame(ffmpeg, reverse.ffmpeg);
        assertSame(ffmpeg, fade.ffmpeg);
        assertSame(ffmpeg, audio.ffmpeg);
    }

    /** Opens the tool on the clip as MainActivity does, presses done and waits until the clip is used up. */
    private Activity done(Class<? extends Activity> tool) {
        // The clip is passed under the "filepath" extra.
        Activity activity = Robolectric.buildActivity(tool, new Intent().putExtra("filepath", input.getPath())).setup().get();
        activity.findViewById(R.id.tool_video_done).performClick();
        // The tool gives no direct completion signal here, so the test polls until the source file
        // has been removed.
        Clips.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !input.exists();
            }
        });
        return activity;
    }

    /** The file the tool hands to the next screen, checked to be in the tool's folder. */
    private static File next(Intent intent, Class<?> screen, String folder) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        File out = new File(intent.getStringExtra("filepath"));
        // Outputs must land under "Video Editor/<folder>" in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Video Editor/" + folder), out.getParentFile());
        return out;
    }

    /** One frame, picked by the given ffmpeg output options, as 32x24 grey pixels. */
    private static byte[] frame(File video, String... pick) throws Exception {
        // Each call overwrites the same image (-y) beside the video.
        File pgm = new File(video.getParentFile(), "frame.pgm");
        // Scaling to 32x24 in grey gives one byte per pixel: 32 × 24 = 768 bytes.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", video.getPath(), "-vf", "scale=32:24,format=gray"));
        command.addAll(Arrays.asList(pick));
        command.add(pgm.getPath());
        Clips.run(command.toArray(new String[0]));
        byte[] bytes = Files.readAllBytes(pgm.toPath());
        // The PGM header comes before the pixels, so keeping the last 768 bytes skips it whatever
        // its length.
        return Arrays.copyOfRange(bytes, bytes.length - 768, bytes.length);
    }

    private static double brightness(byte[] pixels) {
        // Compared with an all-black frame, the difference is the mean grey level, from 0 to 255.
        return difference(pixels, new byte[pixels.length]);
    }

    private static double difference(byte[] a, byte[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            // The & 0xff mask makes each signed byte 0..255, so byte -1 counts as 255, not -1. The
            // loop reads b at each index of a, so b must be at least as long.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return sum / a.length;
    }
}
