/*
 * Robolectric tests of the text sticker editor. One test opens it from the watermark screen, sets
 * a font, red colour and shadow, and checks the drawn bitmap's pixels. It then routes the editor's
 * result back to the watermark screen and expects one sticker there. The other test checks that
 * pressing done with no text shows a toast and keeps the editor open.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.R;

/**
 * Native graphics mode makes bitmaps hold really drawn pixels, so the getPixel scan below sees the
 * text; without it Robolectric does not render and the colour checks could not pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditingActivityTest {

    @Test
    public void styledTextComesBackAsASticker() {
        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 1);
        StickerTextVideoActivity watermark = Robolectric.buildActivity(StickerTextVideoActivity.class,
                Clips.pick(R.id.btn_watermark, clip)).setup().get();
        // Clicking the text entry starts the editor for a result. Its intent is kept both to build
        // the editor and, at the end, to route the result back to the same request.
        watermark.findViewById(R.id.ll_text).performClick();
        Intent request = shadowOf(watermark).getNextStartedActivityForResult().intent;
        TextEditingActivity text = Robolectric.buildActivity(TextEditingActivity.class, request).setup().get();
        // Runs work the activity posted to the main thread during setup, so the views are ready
        // before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = text.findViewById(R.id.edittext);
        input.setText("Hi");
        // Kept before the font pick so the next assertion proves that picking grid item 1 replaced
        // the typeface.
        Object typeface = input.getTypeface();
        click(text.findViewById(R.id.fontGV), 1);
        assertNotSame(typeface, input.getTypeface());
        text.findViewById(R.id.text_color).performClick();
        // Lets the colour picker opened by the click finish its posted work before its grid is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        click(text.findViewById(R.id.colorGV), 2); // red
        text.findViewById(R.id.text_shadow).performClick();
        text.findViewById(R.id.btn_share).performClick();
        // Done finishes the editor only when text is present; the empty-text test below checks the
        // opposite case.
        assertTrue(text.isFinishing());

        // The sticker is read from a static field, which still holds it after the activity has
        // finished.
        Bitmap sticker = TextEditingActivity.textbitmap;
        // Each flag is set once any pixel matches. Red needs an exact opaque Color.RED pixel, the
        // text fill. Shadow needs any visible pixel whose red channel is under 40, which neither
        // the red fill (red 255) nor a fully transparent background can meet; an opaque black
        // pixel does.
        boolean red = false, shadow = false;
        for (int y = 0; y < sticker.getHeight(); y++) {
            for (int x = 0; x < sticker.getWidth(); x++) {
                int pixel = sticker.getPixel(x, y);
                red |= pixel == Color.RED;
                shadow |= Color.alpha(pixel) > 0 && Color.red(pixel) < 40;
            }
        }
        assertTrue(red && shadow);

        // The result code goes back with null data, so the sticker added to the watermark screen
        // cannot come from the result's data.
        shadowOf(watermark).receiveResult(request, shadowOf(text).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) watermark.findViewById(R.id.sticker_view)).getChildCount());
    }

    @Test
    public void emptyTextShowsToast() {
        // Built with no intent, so the editor opens with an empty field.
        TextEditingActivity text = Robolectric.buildActivity(TextEditingActivity.class).setup().get();
        text.findViewById(R.id.btn_share).performClick();
        // The expected text must match the app's toast string character for character, spelling
        // included.
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
    }

    /**
     * getChildAt indexes the children on screen, so it matches the adapter position only while the
     * grid is unscrolled; the position is also passed as the item id.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }
}
