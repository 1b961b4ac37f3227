/*
 * Robolectric tests of the watermark screen, run with native graphics so pixels are really drawn.
 * The main test drags one sticker, adds a picked picture, adds and removes another sticker,
 * presses done, and then compares the first frame of input and output decoded with ffmpeg. The
 * dragged spot must change to near the sticker colour while the centre stays as before. The other
 * tests check that the picker's back button closes only the dialog and that a broken input takes
 * the failure path.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.knowledge4.Constant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextVideoActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();

    @Test
    public void overlaysTheStickersLeftOnTheClip() throws Exception {
        File clip = Clips.make(new File(ext, "in.mp4"), 2);
        StickerTextVideoActivity activity = Robolectric.buildActivity(StickerTextVideoActivity.class,
                Clips.pick(R.id.btn_watermark, clip)).setup().get();
        // Idling lets layout run, so the sticker frame has a size before its centre is taken.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout stickers = activity.findViewById(R.id.sticker_view);
        // Touch points are in the sticker frame's coordinates, starting at its centre.
        int x = stickers.getWidth() / 2, y = stickers.getHeight() / 2;

        pickSticker(activity, 0); // the blue circle, dragged 80 px left
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 80, y);
        touch(stickers, MotionEvent.ACTION_UP, x - 80, y);

        // Robolectric's MediaStore gives any picked picture as a blank 100x100 bitmap.
        activity.findViewById(R.id.ll_image).performClick();
        // The pick result is handed back directly with a file Uri, adding the picture as a second
        // sticker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(ext, "picture.png"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stickers.getChildCount());

        pickSticker(activity, 1); // the red square over the picture, removed by its delete corner
        // The count stays at 2 because the added sticker is removed again by this touch.
        touch(stickers, MotionEvent.ACTION_DOWN, x - 32, y - 32);
        assertEquals(2, stickers.getChildCount());

        // Drops earlier started activities, such as the picker, so the next one read is the intent
        // from done.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.afv_act_video_done).performClick();
        Intent share = Clips.nextStarted(activity);
        // The stickers must first be saved as stickerimage.png in the app directory.
        assertTrue(new File(Constant.APP_DIRECTORY, "stickerimage.png").exists());
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("filepath"));
        // The output folder is spelled "Wotermark Video".
        assertEquals("Wotermark Video", out.getParentFile().getName());
        Bitmap before = frame(clip), after = frame(out);
        // The spot the circle was dragged to must be near its blue and differ from the input frame
        // there.
        assertTrue(near(0xFF2050FF, after.getPixel(x - 80, y)));
        assertFalse(near(before.getPixel(x - 80, y), after.getPixel(x - 80, y)));
        // The centre must match the input, since the second sticker was removed and the blank
        // picture leaves no visible mark.
        assertTrue(near(before.getPixel(x, y), after.getPixel(x, y)));
    }

    @Test
    public void stickerPickerBackClosesOnlyThePicker() {
        StickerTextVideoActivity activity = Robolectric.buildActivity(StickerTextVideoActivity.class,
                Clips.pick(R.id.btn_watermark, Clips.make(new File(ext, "in.mp4"), 1))).setup().get();
        activity.findViewById(R.id.ll_sticker).performClick();
        // Back inside the picker dialog must close only the dialog; the activity keeps running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedOverlayKeepsTheSourceAndSaysSo() {
        Intent tool = Clips.pick(R.id.btn_watermark, Clips.broken(new File(ext, "in.mp4")));
        StickerTextVideoActivity activity = Robolectric.buildActivity(StickerTextVideoActivity.class, tool).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.afv_act_video_done).performClick();
        Clips.assertFailed(activity, new File(tool.getStringExtra("filepath")));
    }

    private static void pickSticker(Activity activity, int position) {
        activity.findViewById(R.id.ll_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.s_grid);
        // Clicks the cell at position, passing the same number as position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; each call sends one event of the given
        // action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private Bitmap frame(File video) throws Exception {
        File png = new File(ext, video.getName() + ".png");
        // Writes the first video frame as a PNG on external storage, overwriting an earlier one of
        // the same name.
        Clips.run("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeStream(new FileInputStream(png));
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha, e.g. 0xFF2050FF
        // against 0xFF1048F0 gives 16+8+15=39, which is under 80, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 80;
    }
}
