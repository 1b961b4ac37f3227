package pelvolor.video_editor.editor_activity;

import pelvolor.video_editor.appmanager.MyApplication;

/**
 * Writes the video's sound alone as an .mp3 into Folder_Audio_From_Video, then shares it.
 */
public class AudioFromVideoActivity extends VideoToolActivity {

    public AudioFromVideoActivity() {
        super(MyApplication.Folder_Audio_From_Video, ".mp3");
    }

    @Override
    String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-vn", output};
    }

    /**
     * There is no video to put a watermark on, so the share screen opens at once.
     */
    @Override
    void showNextScreen() {
        startShare();
    }
}
