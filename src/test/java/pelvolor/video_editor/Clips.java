package pelvolor.video_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Test helpers: clips made and read with the machine's ffmpeg, and waiting for work that the app
 * hands to another thread.
 */
public final class Clips {
    private Clips() {
    }

    /** A clip of the given seconds: a moving test pattern, 320x240 at 25 fps, and a 440 Hz tone. */
    public static File make(File file, int seconds) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-c:a", "aac", file.getPath());
        return file;
    }

    /** A file under a clip's name that holds no video, so that ffmpeg fails on it. */
    public static File broken(File file) {
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), "no video".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** ffprobe's values for entries such as "format=duration" or "stream=codec_type", one per line. */
    public static String probe(File file, String entries) {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).trim();
    }

    /** The length of a media file in seconds. */
    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Runs a program and gives its output; fails the test on another status than 0. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            String output = new String(readAll(in), StandardCharsets.UTF_8);
            assertEquals(output, 0, process.waitFor());
            return output;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Picks the clip for a tool on the start screen, as a user would, and gives the intent that
     * opens the tool.
     */
    public static Intent pick(int toolButton, File clip) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(toolButton).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent tool = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        return tool;
    }

    /**
     * Waits for ffmpeg to end and the editor's follow-up prompt to show, presses its button
     * (AlertDialog.BUTTON_POSITIVE for YES) and gives the intent of the screen it opens.
     */
    public static Intent answer(Activity editor, int button) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * Waits for the editor's ffmpeg run, which is bound to fail, to end as its progress dialog
     * closes, and checks that the editor kept its input, said so and opened nothing.
     */
    public static void assertFailed(Activity editor, File input) {
        final Dialog progress = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertTrue(input.exists());
        assertEquals("Processing failed", ShadowToast.getTextOfLatestToast());
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Waits for the screen the activity opens next and gives its intent. */
    public static Intent nextStarted(final Activity activity) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the check holds; fails after two minutes. */
    public static void await(Callable<Boolean> check) {
        long end = System.currentTimeMillis() + 120_000;
        try {
            while (!check.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
