/*
 * Previews the video whose path arrives in the "filepath" extra and lets the user put a song over
 * it. A chosen song from SongEditActivity makes FFmpeg combine the source's video stream with the
 * song's audio into a timestamp-named file in "Test Directory", and the preview switches to that
 * file on success. Done moves the mix into the app's Audio Video Mixer folder on a background task
 * and opens ShareVideoActivity; when that returns, this screen closes with RESULT_OK. The paths
 * travel through static Constant fields, and a Handler task keeps the seek bar and time labels in
 * step with playback.
 */
package pelvolor.video_editor.editor_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

import javax.inject.Inject;

import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.SongEditActivity;
import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.knowledge4.Constant;

public class AudioVideoMixerActivity extends AppCompatActivity {

    private final static String TAG = "AudioVideoMixerActivity";
    /**
     * Extra key used both to read the source video path and to pass the finished file's path to
     * the share screen.
     */
    private final static String FILEPATH = "filepath";
    public VideoView mVideoView;
    private RelativeLayout mLinearVideo;
    private Uri mSrc;
    /**
     * Byte size of the first URI given to setVideoURI; it is taken only while still 0, so later
     * previews of the mix don't change it.
     */
    private long mOriginSizeFile;

    private ImageView video_done, video_cancel, play_pause;
    private RelativeLayout music_name_change_delete;
    private TextView music_name;
    private Button add_music, change_music, delete_music;
    /**
     * loadFFMpegBinary assigns this in onCreate, so execFFmpegBinary uses the FFmpeg.getInstance
     * object.
     */
    @Inject
    FFmpeg ffmpeg;
    /**
     * Music_file_path stays null until a song pick returns RESULT_OK. Final_file_name names the
     * temporary mix inside folder.
     */
    private String Music_file_path, Final_file_name;
    /**
     * folder is null until the first successful pick; folder_final_path is set only by
     * MoveOutputTask.
     */
    private File folder, folder_final_path;
    private File final_video_file;
    private ProgressDialog progressDialog;

    private SeekBar preview_seekbar;
    private TextView end_time, current_time;
    private MyApplication myApplication;
    private InterstitialAd interstitialAd;
    private int mDuration = 0;
    private int mStartPosition = 0;
    /**
     * Makes only the first play started by the button seek to mStartPosition, which stays 0.
     */
    private boolean mResetSeekBar = true;
    private int stopPosition;
    private final Handler mHandler = new Handler();
    /**
     * Reschedules itself every 100 ms until removed from mHandler, at the latest in onDestroy. The
     * seek bar max and progress are VideoView positions in milliseconds.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Starts loading the binary before any command can be issued; a failure ends the screen
        // through the dialog.
        loadFFMpegBinary();

        initFBInterstitial(this);
        // Clears a path left from an earlier use, because the Done button treats a non-empty value
        // as a chosen song.
        Constant.Music_File_path = "";
        add_music = findViewById(R.id.add_music);
        mLinearVideo = findViewById(R.id.layout_surface_view);
        mVideoView = findViewById(R.id.video_loader);
        play_pause = findViewById(R.id.play_pause);

        music_name_change_delete = findViewById(R.id.music_name_change_delete);
        music_name = findViewById(R.id.music_name);
        change_music = findViewById(R.id.change_music);
        delete_music = findViewById(R.id.delete_music);
        video_cancel = findViewById(R.id.video_cancel);
        video_done = findViewById(R.id.video_done);
        current_time = findViewById(R.id.current_time);
        end_time = findViewById(R.id.end_time);

        // Kept statically because the mix command reads it as its first input and the delete
        // button restores the preview from it.
        Constant.New_video_file_directory = getIntent().getStringExtra(FILEPATH);
        setVideoURI(Uri.parse(Constant.New_video_file_directory));
        myApplication = new MyApplication();


        mDuration = mVideoView.getDuration();

        preview_seekbar = findViewById(R.id.preview_seekbar);
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic updates while dragging, so they don't pull the thumb back to
                // the playing position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removes any pending update before seeking and scheduling a new one, so only one
                // update chain continues from here.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


        add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                Intent intent = new Intent(AudioVideoMixerActivity.this, SongEditActivity.class);
                // Request code 1212 is handled in onActivityResult, which starts the mix on
                // RESULT_OK.
                startActivityForResult(intent, 1212);
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {

            }
        });



        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoPlayPause();

            }
        });

        delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the path makes Done refuse until a new song is picked. The temporary
                // mix is deleted, and the preview returns to the source video.
                Constant.Music_File_path = "";

                File file = new File(folder + "/" + Final_file_name);
                file.delete();
                music_name_change_delete.setVisibility(View.GONE);
                add_music.setVisibility(View.VISIBLE);
                setVideoURI(Uri.parse(Constant.New_video_file_directory));

            }
        });

        change_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();

                Intent intent = new Intent(AudioVideoMixerActivity.this, SongEditActivity.class);
                startActivityForResult(intent, 1212);
            }
        });


        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-empty song path lets the move and share step start.
                if (!Constant.Music_File_path.equalsIgnoreCase("")) {

                    new MoveOutputTask().execute();
                } else {
                    Toast.makeText(AudioVideoMixerActivity.this, "Please select mp3 Song...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitial();
    }

    /**
     * Both a failed load and an unsupported device lead to the dialog, whose only button finishes
     * the activity.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(AudioVideoMixerActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudioVideoMixerActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * The command runs asynchronously. The progress dialog opens in onStart and closes in
     * onFinish, and the preview changes only after this method has returned.
     */
    private void execFFmpegBinary(final String[] command) {

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so no other song can be picked while a mix runs.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please wait...");

        try {

            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set in onFailure and read in onFinish, which the library calls after either
                // outcome.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(AudioVideoMixerActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                    // The song is taken off again, as the delete button does.
                    delete_music.performClick();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Each progress line FFmpeg reports is shown in the dialog as it arrives.
                    progressDialog.setMessage("Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                    // Only a successful mix switches the preview to the output file.
                    if (failed) {
                        return;
                    }
                    setVideoURI(Uri.fromFile(final_video_file));

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 123 is the share screen's request code; when it returns, this activity also reports
            // RESULT_OK and closes.
            case 123:
                setResult(RESULT_OK);
                finish();

                break;

            case 1212:
                // A cancelled song pick changes nothing.
                if (resultCode == RESULT_OK) {

                    Music_file_path = Constant.Music_File_path;

                    if (Music_file_path != null) {


                        folder = new File(Environment.getExternalStorageDirectory().toString() + "/Test Directory/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // Each pick gets a fresh millisecond-timestamp name plus ".mp4", so a
                        // later mix doesn't overwrite an earlier one on disk.
                        Final_file_name = System.currentTimeMillis() + ".mp4";
                        final_video_file = new File(folder, Final_file_name);


                        // "-y" overwrites the output, "-map 0:v" and "-map 1:a" take the video
                        // from the source and the audio from the song, "-c copy" skips
                        // re-encoding, and "-shortest" ends at the shorter input. For example, a
                        // 30 s clip with a 3 min song yields 30 s.
                        String[] audio_command = new String[]{"-y", "-i",
                                Constant.New_video_file_directory, "-i",
                                Constant.Music_File_path, "-map", "0:v",
                                "-map", "1:a", "-c", "copy",
                                "-shortest", final_video_file.getPath(),};

                        execFFmpegBinary(audio_command);
                        // The UI switches to the song name and change/delete buttons right away,
                        // before FFmpeg finishes.
                        music_name_change_delete.setVisibility(View.VISIBLE);
                        add_music.setVisibility(View.GONE);
                        music_name.setText(Constant.Music_File_name);
                    }
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saves the playback position and pauses, so the video doesn't keep playing while the
        // screen is hidden.
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the 100 ms update chain so it doesn't keep touching the views after the activity
        // is gone.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }


    /**
     * Toggles playback and the button icon; the first start also seeks to mStartPosition.
     */
    private void onClickVideoPlayPause() {

        if (Music_file_path != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);
            } else {
                // Play Video
                if (mResetSeekBar) {
                    mResetSeekBar = false;
                    mVideoView.seekTo(mStartPosition);
                }
                play_pause.setImageResource(R.drawable.pause);
                playVideo();
            }
        } else {

            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);
            } else {
                // Play Video
                if (mResetSeekBar) {
                    mResetSeekBar = false;
                    mVideoView.seekTo(mStartPosition);
                }

                play_pause.setImageResource(R.drawable.pause);

                playVideo();
            }
        }


    }

    /**
     * Starts playback and schedules the next seek bar update 100 ms later.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();

        play_pause.setImageResource(R.drawable.pause);

    }

    private void updateProgressBar() {

        mHandler.postDelayed(updateTimeTask, 100);

    }

    /**
     * Each new source starts playing at once. The first file's size is read from the URI's path,
     * which for a file URI is the file on disk.
     */
    public void setVideoURI(Uri uri) {
        mSrc = uri;

        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();

        playVideo();

    }

    @Override
    public void onBackPressed() {
        // Deletes the temporary mix and still reports RESULT_OK to the caller.
        File file = new File(folder + "/" + Final_file_name);
        file.delete();
        setResult(RESULT_OK);
        finish();
    }

    private void initFBInterstitial(Context context) {
        // The placement id comes from a string resource; the listener below only logs events.
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("fb_Error_msg", "Display");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("fb_Error_msg", "Loading: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("fb_Error_msg", "Impression: ");
            }
        });
    }

    private void loadFBInterstitial() {
        // Called from every onResume, but it loads only when no ad is loaded yet.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // Shows the ad only when one has finished loading; otherwise the share screen opens
        // without it.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * onPreExecute pauses the preview and shows a non-cancelable wait dialog on the UI thread.
     * doInBackground moves the mix off that thread, and onPostExecute opens the share screen.
     */
    private class MoveOutputTask extends AsyncTask<String, Void, String> {

        ProgressDialog waitDialog;

        @Override
        protected String doInBackground(String... params) {

            // moveOutputFile always returns null, so openShareScreen receives null.
            return moveOutputFile(params);
        }

        @Override
        protected void onPostExecute(String s) {
            openShareScreen(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mVideoView.pause();
            waitDialog = new ProgressDialog(AudioVideoMixerActivity.this);
            waitDialog.setCancelable(false);
            waitDialog.setMessage("Please wait ...");
            waitDialog.show();
        }

        protected String moveOutputFile(String... strings) {

            // Final folder is "<storage>/<app name>/Audio Video Mixer/", created if missing.
            folder_final_path = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Audio_Video_Mixer + "/");
            if (!folder_final_path.exists()) {
                folder_final_path.mkdirs();
            }
            // Passes the temporary folder, the mix's file name and the final folder to
            // Constant.moveFile.
            Constant.moveFile(String.valueOf(folder), Final_file_name, String.valueOf(folder_final_path));

            return null;
        }

        protected void openShareScreen(String result) {
            super.onPostExecute(result);
            waitDialog.dismiss();
            Intent intent = new Intent(AudioVideoMixerActivity.this, ShareVideoActivity.class);
            // The share screen gets the moved file's path under the same FILEPATH key this screen
            // was started with.
            intent.putExtra(FILEPATH, folder_final_path + "/" + Final_file_name);
            // Request code 123 makes onActivityResult close this screen with RESULT_OK when
            // sharing returns.
            startActivityForResult(intent, 123);
            showFBInterstitial();

        }
    }
}
