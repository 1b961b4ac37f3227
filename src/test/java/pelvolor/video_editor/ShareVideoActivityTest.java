/*
 * Robolectric test of the share screen opened with a "filepath" extra. It checks that the
 * VideoView plays that path and that share sends a chooser around ACTION_SEND carrying a file Uri
 * of the path. It also checks that home finishes the screen with RESULT_OK.
 */
package pelvolor.video_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    @Test
    public void playsSharesAndHomeEndsTheChain() {
        // The path is never created; the test only checks that it reaches the player and the share
        // intent unchanged.
        String path = "/sdcard/Video Editor/Compress Video/1.mp4";
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("filepath", path)).setup().get();
        VideoView video = share.findViewById(R.id.share_video_view);
        assertEquals(path, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_home).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
