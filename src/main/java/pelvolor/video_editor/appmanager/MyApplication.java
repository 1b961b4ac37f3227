/*
 * Sets up the app process and holds state that the editor screens share. attachBaseContext
 * installs MultiDex, and onCreate stores this object as a static singleton and sets
 * Constant.APP_DIRECTORY to a folder named after the app on external storage. It then asks the
 * FFmpeg library to load its binary asynchronously. The class also holds the public mode and
 * folder-name strings and the static music selection, which any instance returns.
 */
package pelvolor.video_editor.appmanager;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

import pelvolor.video_editor.R;
import pelvolor.video_editor.Videomodel.MusicData;
import pelvolor.video_editor.knowledge4.Constant;

public class MyApplication extends Application {
    public static boolean fromwotermark;
    public static String Video_Editor_mode = "Mode";
    public static String Mode_wotermark = "Wotermark_Video";
    public static String Mode_Fast_Motion = "Fast_Motion_Video";
    public static String Mode_Slow_Motion = "Slow_Motion_Video";
    public static String Mode_FADE_IN_OUT_Video = "Fade_In_out_Video";
    public static String Mode_AUDIO_VIDEO_MIXER = "Audio_Video_Mixer";
    public static String Mode_Audio_From_Video = "Audio_From_Video";
    public static String Mode_Reverse_Video = "Reverse_Video";
    public static String Mode_Compress = "Compress_Video";
    public static String Mode_Cut = "Cut_Video";
    public static String Mode_Image_Frome_Video = "Image_From_Video";

    /**
     * AudioVideoMixerActivity uses the Folder_ names as subfolders under external storage and then
     * the app name. For example, Folder_Audio_Video_Mixer gives "<storage>/<app name>/Audio Video
     * Mixer/".
     */
    public static String Folder_Wotermark_Video = "Wotermark Video";
    public static String Folder_Fast_Motion_Video = "Fast Motion Video";
    public static String Folder_Slow_Motion_Video = "Slow Motion Video";
    public static String Folder_FADE_IN_OUT_Video = "Fade In Out Video";
    public static String Folder_Audio_Video_Mixer = "Audio Video Mixer";
    public static String Folder_Audio_From_Video = "Audio From Video";
    public static String Folder_Reverse_Video = "Reverse Video";
    public static String Folder_Compress_Video = "Compress Video";
    public static String Folder_CUT_Video = "Cut Video";
    public static String Folder_Image_From_Video = "Image From  Video";
    /**
     * Cleared by every setMusicData call, so a caller that needs it true must set it after
     * choosing the music.
     */
    public static boolean isFromSdCardAudio = false;
    /**
     * Static, so getMusicData on any MyApplication object returns the last value set through any
     * of them.
     */
    public static MusicData musicData;
    /**
     * Null until onCreate runs; getInstance returns it as it stands.
     */
    private static MyApplication instance;
    /**
     * Per instance, unlike musicData, so only the object that received setStickerpath returns the
     * path.
     */
    private String urlForSticker;


    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Runs in attachBaseContext so that classes in secondary dex files can be loaded before
        // onCreate or any other app code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before init() so the directory is known before FFmpeg starts loading.
        Constant.APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        init();
    }

    private void init() {
        Log.e("init", "call");
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void loadLib() throws FFmpegNotSupportedException {
        Log.e("loadLib", "call");
        // loadBinary returns at once; the outcome arrives through the handler, which only logs and
        // ignores the no-argument success and failure callbacks.
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {

            @Override
            public void onFailure() {

            }

            public void onSuccess(String s) {

                Log.e("ffmpeg", s);
            }

            public void onFailure(String s) {
                Log.e("ffmpeg", s);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Replaces the shared selection and marks it as not coming from the SD card.
     */
    public void setMusicData(MusicData musicData) {
        isFromSdCardAudio = false;
        MyApplication.musicData = musicData;
    }


    public void setStickerpath(String urlForSticker) {
        this.urlForSticker = urlForSticker;
    }

    public String getStickerPath() {
        return urlForSticker;
    }

    public MusicData getMusicData() {
        return musicData;
    }
}
