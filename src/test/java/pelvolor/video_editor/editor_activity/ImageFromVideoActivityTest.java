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
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Video Editor/Image From  Video");

    /** The screen on a 3 s clip, as MainActivity opens it, after typing seconds and pressing done. */
    private ImageFromVideoActivity done(String seconds) {
        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFromVideoActivity.class)
                .putExtra("filepath", clip.getPath());
        ImageFromVideoActivity activity = Robolectric.buildActivity(ImageFromVideoActivity.class, intent).setup().get();
        shadowOf(activity.mVideoView).setDuration(3000);
        ((EditText) activity.findViewById(R.id.enter_sec)).setText(seconds);
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        return activity;
    }

    @Test
    public void writesAJpegPerSecondThenOpensMyCreations() {
        ImageFromVideoActivity activity = done("1");
        Intent next = Clips.nextStarted(activity);
        assertEquals(3, folder.list().length);
        assertTrue(folder.list()[0].endsWith(".jpg"));
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyOrTooManySecondsShowsToast() {
        assertEquals("Enter proper screenshort time", toastAfter(""));
        assertEquals("Enter proper screenshort time", toastAfter("4"));
    }

    private String toastAfter(String seconds) {
        ShadowToast.reset();
        done(seconds);
        return ShadowToast.getTextOfLatestToast();
    }
}
