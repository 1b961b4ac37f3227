/*
 * Routes the user from a tool button, through the system video picker, to that tool's editor. Two
 * maps built in onCreate link each button id to a mode string and each mode to an editor class.
 * onClick stores the mode in a field, and onActivityResult copies the picked content into the
 * cache folder, then looks the editor up by that stored mode. The My Creation button skips the
 * picker and opens the gallery screen directly.
 */
package pelvolor.video_editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.editor_activity.AudioFromVideoActivity;
import pelvolor.video_editor.editor_activity.AudioVideoMixerActivity;
import pelvolor.video_editor.editor_activity.CompressVideoActivity;
import pelvolor.video_editor.editor_activity.FadeInOutVideoActivity;
import pelvolor.video_editor.editor_activity.FastMotionVideoActivity;
import pelvolor.video_editor.editor_activity.ImageFromVideoActivity;
import pelvolor.video_editor.editor_activity.ReverseVideoActivity;
import pelvolor.video_editor.editor_activity.SlowMotionVideoActivity;
import pelvolor.video_editor.editor_activity.StickerTextVideoActivity;

/**
 * The start screen: a button a tool, and My Creation. A tool's button keeps the tool's mode and
 * opens the video picker; the picked video is copied to a temporary file, since the editors delete
 * their input, and that path goes to the tool under "filepath".
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The key under which every editor reads its input path; ShareVideoActivity and
     * VideoToolActivity use the same string.
     */
    private static final String FILEPATH = "filepath";
    /**
     * The request code that lets onActivityResult tell the picker's answer apart from any other
     * result.
     */
    private static final int PICK_VIDEO = 100;

    private final Map<Integer, String> buttonModes = new HashMap<>();
    private final Map<String, Class<?>> modeTools = new HashMap<>();
    /**
     * The mode of the last tool button pressed. It is read back when the picker returns, so it
     * must be set before the picker starts.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addTool(R.id.btn_compress, MyApplication.Mode_Compress, CompressVideoActivity.class);
        addTool(R.id.btn_fast_motion, MyApplication.Mode_Fast_Motion, FastMotionVideoActivity.class);
        addTool(R.id.btn_slow_motion, MyApplication.Mode_Slow_Motion, SlowMotionVideoActivity.class);
        addTool(R.id.btn_reverse, MyApplication.Mode_Reverse_Video, ReverseVideoActivity.class);
        addTool(R.id.btn_fade_in_out, MyApplication.Mode_FADE_IN_OUT_Video, FadeInOutVideoActivity.class);
        addTool(R.id.btn_audio_from_video, MyApplication.Mode_Audio_From_Video, AudioFromVideoActivity.class);
        addTool(R.id.btn_audio_video_mixer, MyApplication.Mode_AUDIO_VIDEO_MIXER, AudioVideoMixerActivity.class);
        addTool(R.id.btn_image_from_video, MyApplication.Mode_Image_Frome_Video, ImageFromVideoActivity.class);
        addTool(R.id.btn_watermark, MyApplication.Mode_wotermark, StickerTextVideoActivity.class);
        findViewById(R.id.btn_my_creation).setOnClickListener(this);
    }

    /**
     * Registers one tool. Both maps are filled before the listener is attached, so a click on this
     * button finds its mode and class.
     */
    private void addTool(int buttonId, String toolMode, Class<?> tool) {
        buttonModes.put(buttonId, toolMode);
        modeTools.put(toolMode, tool);
        findViewById(buttonId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_creation) {
            startActivity(new Intent(this, MyCreationActivity.class));
            return;
        }
        mode = buttonModes.get(v.getId());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK) {
            // The name is the current time in milliseconds, so successive picks get distinct files
            // in the cache folder.
            File video = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
            try {
                copy(getContentResolver().openInputStream(data.getData()), video);
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed copy, no editor is opened.
                return;
            }
            Intent intent = new Intent(this, modeTools.get(mode));
            intent.putExtra(FILEPATH, video.getAbsolutePath());
            startActivity(intent);
        }
    }

    /**
     * Streams in to file in 8 KB chunks until read stops returning bytes (-1 at end of stream).
     * Both streams are closed in finally, even when a read or write throws.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
