/*
 * Robolectric tests of the start screen. The first test reads the buttons that share a parent with
 * the compress button and checks that, in order, they are the nine tools followed by My Creation,
 * and that My Creation starts MyCreationActivity. The second test checks that a tool button first
 * asks for video content. It then checks that the tool receives a path to a different file holding
 * the same bytes as the picked clip.
 */
package pelvolor.video_editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.editor_activity.ReverseVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsEveryToolAndMyCreation() {
        // Fails first if the test application is not MyApplication, so a later failure is not
        // blamed on the screen itself.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is reached through the parent of one known button, so every child of that
        // parent must be a Button, or the cast below throws.
        ViewGroup list = (ViewGroup) main.findViewById(R.id.btn_compress).getParent();
        List<String> tools = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            tools.add(((Button) list.getChildAt(i)).getText().toString());
        }
        // Only writes to the test log; nothing is asserted on the title.
        System.out.println(main.getTitle() + " offers: " + tools);
        assertArrayEquals(new String[]{"Compress", "Fast Motion", "Slow Motion", "Reverse", "Fade In Out",
                "Audio From Video", "Audio Video Mixer", "Image From Video", "Watermark", "My Creation"}, tools.toArray());

        main.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aToolGetsACopyOfThePickedVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_reverse).performClick();
        // The started intent is a chooser, so the actual picker intent is read from its
        // EXTRA_INTENT.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        File clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 1);
        Intent tool = Clips.pick(R.id.btn_reverse, clip);
        assertEquals(ReverseVideoActivity.class.getName(), tool.getComponent().getClassName());
        File copy = new File(tool.getStringExtra("filepath"));
        // A different file with identical bytes shows that the tool was handed a copy and not the
        // picked clip itself.
        assertNotEquals(clip, copy);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
