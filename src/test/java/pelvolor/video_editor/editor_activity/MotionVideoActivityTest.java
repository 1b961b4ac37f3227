/*
 * Robolectric tests of the fast and slow motion tools. change() picks a clip of the given seconds,
 * taps a speed button and done, answers NO, and checks that every stream of the shared file lasts
 * the expected length, so sound stays with picture. changeNoVideo() runs the same tools on a
 * broken file and expects the failure path.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class MotionVideoActivityTest {

    /**
     * Runs a speed change on a clip of the given seconds, checks that picture and sound both last
     * the given length and gives the file shared after NO.
     */
    private File change(Class<? extends Activity> tool, int toolButton, int speedButton, int doneButton, int seconds, double length) {
        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), seconds);
        Activity editor = Robolectric.buildActivity(tool, Clips.pick(toolButton, clip)).setup().get();
        editor.findViewById(speedButton).performClick();
        editor.findViewById(doneButton).performClick();
        // NO on the prompt leads straight to the share screen.
        Intent share = Clips.answer(editor, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("filepath"));
        // The probe prints one duration per line, one for each stream, so video and audio are each
        // checked.
        for (String stream : Clips.probe(out, "stream=duration").split("\n")) {
            assertEquals(length, Double.parseDouble(stream), 0.1);
        }
        return out;
    }

    @Test
    public void fastMotionShortensByTheChosenFactor() {
        // A 4 s clip at four times speed lasts 1 s and is saved in the fast motion folder.
        File out = change(FastMotionVideoActivity.class, R.id.btn_fast_motion, R.id.four_mul, R.id.fst_mo_act_video_done, 4, 1);
        assertEquals(MyApplication.Folder_Fast_Motion_Video, out.getParentFile().getName());
        assertEquals(1.0, Clips.duration(out), 0.2);
    }

    @Test
    public void slowMotionLengthensByTheChosenFactor() {
        // A 1 s clip at half speed lasts 2 s and is saved in the slow motion folder.
        File out = change(SlowMotionVideoActivity.class, R.id.btn_slow_motion, R.id.slow_two_mul, R.id.slow_act_video_done, 1, 2);
        assertEquals(MyApplication.Folder_Slow_Motion_Video, out.getParentFile().getName());
        assertEquals(2.0, Clips.duration(out), 0.2);
    }

    @Test
    public void sixAndEightTimesKeepSoundWithPicture() {
        // Fast clips last as many seconds as the factor, so each output lasts 1 s; the slow 1 s
        // clips must last the factor in seconds.
        change(FastMotionVideoActivity.class, R.id.btn_fast_motion, R.id.six_mul, R.id.fst_mo_act_video_done, 6, 1);
        change(FastMotionVideoActivity.class, R.id.btn_fast_motion, R.id.eight_mul, R.id.fst_mo_act_video_done, 8, 1);
        change(SlowMotionVideoActivity.class, R.id.btn_slow_motion, R.id.slow_six_mul, R.id.slow_act_video_done, 1, 6);
        change(SlowMotionVideoActivity.class, R.id.btn_slow_motion, R.id.slow_eight_mul, R.id.slow_act_video_done, 1, 8);
    }

    @Test
    public void failedSpeedChangeKeepsTheSourceAndSaysSo() {
        changeNoVideo(FastMotionVideoActivity.class, R.id.btn_fast_motion, R.id.fst_mo_act_video_done);
        changeNoVideo(SlowMotionVideoActivity.class, R.id.btn_slow_motion, R.id.slow_act_video_done);
    }

    /** Runs a speed change on a file that holds no video. */
    private void changeNoVideo(Class<? extends Activity> tool, int toolButton, int doneButton) {
        Intent intent = Clips.pick(toolButton, Clips.broken(new File(Environment.getExternalStorageDirectory(), "clip.mp4")));
        Activity editor = Robolectric.buildActivity(tool, intent).setup().get();
        editor.findViewById(doneButton).performClick();
        // No speed button is tapped; the source copy must remain after the failure.
        Clips.assertFailed(editor, new File(intent.getStringExtra("filepath")));
    }
}
