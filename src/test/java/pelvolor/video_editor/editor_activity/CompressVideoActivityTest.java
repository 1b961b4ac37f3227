/*
 * Robolectric tests of compression. compress() picks a new clip, taps a size button and done,
 * answers the follow-up prompt through Clips.answer and checks that the copy the tool received is
 * gone. Answering NO leads to the share screen with a file in the compress folder, and YES leads
 * to the watermark screen. A broken input must take the failure path and keep its file.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.appmanager.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class CompressVideoActivityTest {

    /** Compresses a fresh pick with the given size button and answers the prompt. */
    private Intent compress(int sizeButton, int answer) {
        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 1);
        Intent tool = Clips.pick(R.id.btn_compress, clip);
        CompressVideoActivity editor = Robolectric.buildActivity(CompressVideoActivity.class, tool).setup().get();
        editor.findViewById(sizeButton).performClick();
        editor.findViewById(R.id.com_act_video_done).performClick();
        // The answer to the prompt decides which screen comes next; that screen's intent is
        // returned to the test.
        Intent next = Clips.answer(editor, answer);
        // The working copy made by the pick must be removed once compression has run.
        assertFalse(new File(tool.getStringExtra("filepath")).exists());
        return next;
    }

    @Test
    public void compressesToTheChosenSizeThenOffersWatermarkOrShare() {
        Intent share = compress(R.id.second_ration, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File small = new File(share.getStringExtra("filepath"));
        assertEquals(MyApplication.Folder_Compress_Video, small.getParentFile().getName());
        // second_ration must give 160x120; the probe output starts with the width and height of
        // the first stream.
        assertTrue(Clips.probe(small, "stream=width,height").startsWith("160,120"));

        Intent watermark = compress(R.id.fourth_ration, AlertDialog.BUTTON_POSITIVE);
        assertEquals(StickerTextVideoActivity.class.getName(), watermark.getComponent().getClassName());
        // fourth_ration must give 320x180 and hand the result to the watermark screen.
        assertTrue(Clips.probe(new File(watermark.getStringExtra("filepath")), "stream=width,height").startsWith("320,180"));
    }

    @Test
    public void failedCompressionKeepsTheSourceAndSaysSo() {
        Intent tool = Clips.pick(R.id.btn_compress, Clips.broken(new File(Environment.getExternalStorageDirectory(), "clip.mp4")));
        CompressVideoActivity editor = Robolectric.buildActivity(CompressVideoActivity.class, tool).setup().get();
        // Done is pressed without a size button, on a broken file.
        editor.findViewById(R.id.com_act_video_done).performClick();
        Clips.assertFailed(editor, new File(tool.getStringExtra("filepath")));
    }
}
