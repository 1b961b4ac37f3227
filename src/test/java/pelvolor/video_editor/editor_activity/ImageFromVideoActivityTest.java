/*
 * Robolectric tests of frame capture. done() opens the screen directly on a clip, as MainActivity
 * would, forces the VideoView duration to 3000 ms, types the seconds and presses done. One test
 * expects one jpeg per second in the capture folder followed by My Creation, another expects the
 * toast for empty, zero or too many seconds, and a third expects the failure path on a broken
 * input.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.MyCreationActivity;
import pelvolor.video_editor.R;

@RunWith(RobolectricTestRunner.class)
public class ImageFromVideoActivityTest {
    /**
     * The folder name has two spaces between "From" and "Video"; it must match the folder the
     * screen writes.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Video Editor/Image From  Video");

    private final File input = new File(Environment.getExternalStorageDirectory(), "in.mp4");

    /**
     * The screen on the clip, with a length of 3 s, as MainActivity opens it, after typing seconds
     * and pressing done.
     */
    private ImageFromVideoActivity done(File clip, String seconds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFromVideoActivity.class)
                .putExtra("filepath", clip.getPath());
        ImageFromVideoActivity activity = Robolectric.buildActivity(ImageFromVideoActivity.class, intent).setup().get();
        // The forced duration bounds the valid seconds: 3000 ms allows 1 to 3, so "4" is rejected.
        shadowOf(activity.mVideoView).setDuration(3000);
        ((EditText) activity.findViewById(R.id.enter_sec)).setText(seconds);
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        return activity;
    }

    @Test
    public void writesAJpegPerSecondThenOpensMyCreations() {
        ImageFromVideoActivity activity = done(Clips.make(input, 3), "1");
        Intent next = Clips.nextStarted(activity);
        // A 3 s clip captured every 1 s gives 3 images.
        assertEquals(3, folder.list().length);
        assertTrue(folder.list()[0].endsWith(".jpg"));
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        // Returning RESULT_OK from My Creation must finish this screen with RESULT_OK as well.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyOrTooManySecondsShowsToast() {
        assertEquals("Enter proper screenshort time", toastAfter(""));
        assertEquals("Enter proper screenshort time", toastAfter("4"));
        // Zero is rejected like an empty field, so the interval must be at least 1.
        assertEquals("Enter proper screenshort time", toastAfter("0"));
    }

    @Test
    public void failedExtractionKeepsTheSourceAndSaysSo() {
        Clips.assertFailed(done(Clips.broken(input), "1"), input);
    }

    private String toastAfter(String seconds) {
        // Reset so a toast from an earlier call is not read by mistake.
        ShadowToast.reset();
        done(Clips.make(input, 3), seconds);
        return ShadowToast.getTextOfLatestToast();
    }
}
