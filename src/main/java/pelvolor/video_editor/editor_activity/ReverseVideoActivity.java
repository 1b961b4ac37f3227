/*
 * Supplies VideoToolActivity with the reverse tool's ffmpeg arguments: the "reverse" video filter
 * and the "areverse" audio filter, with -y allowing an existing output to be overwritten.
 */
package pelvolor.video_editor.editor_activity;

import pelvolor.video_editor.appmanager.MyApplication;

/**
 * Plays the video backwards, picture and sound, into Folder_Reverse_Video.
 */
public class ReverseVideoActivity extends VideoToolActivity {

    public ReverseVideoActivity() {
        super(MyApplication.Folder_Reverse_Video, ".mp4");
    }

    @Override
    String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-vf", "reverse", "-af", "areverse", output};
    }
}
