/*
 * Robolectric test that six editor screens, each opened on a 1 s clip and taken through pause,
 * stop and destroy, leave nothing scheduled on the main looper one second later. A task that keeps
 * posting itself, such as a seek bar update, would fail it.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import pelvolor.video_editor.Clips;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTickerTest {

    @Test
    public void editorsStopTheirSeekBarTickerWhenClosed() {
        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 1);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (Class<? extends Activity> editor : Arrays.asList(CompressVideoActivity.class, FastMotionVideoActivity.class,
                SlowMotionVideoActivity.class, ImageFromVideoActivity.class, StickerTextVideoActivity.class,
                AudioVideoMixerActivity.class)) {
            // The intent names no component; the editors only need the filepath extra.
            Robolectric.buildActivity(editor, new Intent().putExtra("filepath", clip.getPath())).setup().pause().stop().destroy();
            main.idleFor(Duration.ofSeconds(1));
            // Duration.ZERO means no task is pending; the editor's name labels the failure.
            assertEquals(editor.getSimpleName(), Duration.ZERO, main.getNextScheduledTaskTime());
        }
    }
}
