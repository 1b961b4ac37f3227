package pelvolor.video_editor.editor_activity;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

import pelvolor.video_editor.appmanager.MyApplication;

/**
 * Fades the first second of the video in and its last second out, picture and sound, into
 * Folder_FADE_IN_OUT_Video.
 */
public class FadeInOutVideoActivity extends VideoToolActivity {

    public FadeInOutVideoActivity() {
        super(MyApplication.Folder_FADE_IN_OUT_Video, ".mp4");
    }

    @Override
    String[] command(String output) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        // The length is in milliseconds; the fade out starts one second before the end.
        float fade_out_start = (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) - 1000) / 1000f;
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String[]{"-y", "-i", filePath,
                "-vf", "fade=t=in:st=0:d=1,fade=t=out:st=" + fade_out_start + ":d=1",
                "-af", "afade=t=in:st=0:d=1,afade=t=out:st=" + fade_out_start + ":d=1", output};
    }
}
