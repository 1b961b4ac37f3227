/*
 * Lets the user preview a video and export still images from it at a fixed interval in seconds
 * using ffmpeg. onCreate loads the ffmpeg binary, reads the input path from the "filepath" intent
 * extra, starts playback and wires the controls. The done button checks the typed interval, builds
 * an ffmpeg command and hands it to execFFmpegBinary. On success the input file is deleted and
 * MyCreationActivity is opened for result 123, whose OK result closes this screen too. One
 * handler-driven loop, started by playback and seeking and stopped while dragging and in
 * onDestroy, keeps the seek bar and time labels in step with the video. An interstitial ad is
 * requested on each resume and shown after a successful export.
 */
package pelvolor.video_editor.editor_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import pelvolor.video_editor.MyCreationActivity;
import pelvolor.video_editor.R;
import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.knowledge4.Constant;

public class ImageFromVideoActivity extends AppCompatActivity {

    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller passes the input video path; onCreate reads it into
     * filePath.
     */
    private static final String FILEPATH = "filepath";
    /**
     * Can be set by the members injector, but loadFFMpegBinary assigns it again from
     * FFmpeg.getInstance during onCreate.
     */
    @Inject
    FFmpeg ffmpeg;
    private String Final_file_name;
    public VideoView mVideoView;
    private File final_image_file, folder;
    private int stopPosition;
    private int mDuration = 0;
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    private ImageView play_pause, video_done, video_cancel;
    private SeekBar preview_seekbar;
    private TextView current_time, end_time;
    private Uri mSrc;
    /**
     * Size in bytes of the source file, captured by setVideoURI only while this is still 0.
     */
    private long mOriginSizeFile;
    private String filePath;
    private ProgressDialog progressDialog;
    private EditText enter_sec;
    private RelativeLayout mLinearVideo;

    private InterstitialAd interstitialAd;

    /**
     * Runs updateTimeTask on the main thread; the timer loop is started and stopped only through
     * this handler.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every 100 ms until removeCallbacks is called, at the latest in onDestroy.
     * Positions and duration are in milliseconds, so the seek bar range is milliseconds too.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_from_video);
        // Starts loading the binary; if loading fails or the device is unsupported, the dialog
        // from showUnsupportedExceptionDialog ends this activity.
        loadFFMpegBinary();
        Constant.Music_File_path = "";
        initFBInterstitial(this);

        mLinearVideo = findViewById(R.id.ifv_act_layout_surface_view);
        mVideoView = findViewById(R.id.ifv_act_video_loader);
        play_pause = findViewById(R.id.ifv_act_play_pause);
        video_cancel = findViewById(R.id.ifv_act_video_cancel);
        video_done = findViewById(R.id.ifv_act_video_done);
        current_time = findViewById(R.id.ifv_act_current_time);
        end_time = findViewById(R.id.ifv_act_end_time);
        enter_sec = findViewById(R.id.enter_sec);
        preview_seekbar = findViewById(R.id.ifv_act_preview_seekbar);

        filePath = getIntent().getStringExtra(FILEPATH);
        // Also stores the input path in the shared Constant state.
        Constant.New_video_file_directory = filePath;
        // Playback starts straight away, because setVideoURI calls playVideo.
        setVideoURI(Uri.parse(filePath));
        mDuration = mVideoView.getDuration();

        // Output directory is external storage, then the app name, then the image-from-video
        // folder; it is created here if absent.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" +
                getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Image_From_Video + "/");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer loop while the thumb is dragged, so the loop doesn't pull the
                // thumb back to the playback position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing before reposting keeps a single pending copy of the task; the progress
                // value is in milliseconds, which is what seekTo expects.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }
        });


        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });


        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoPlayPause();
            }
        });

        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // %03d is ffmpeg's placeholder for a three-digit image counter, so with
                // millisecond prefix T one run writes T001.jpg, T002.jpg and so on.
                Final_file_name = System.currentTimeMillis() + "%03d.jpg";
                final_image_file = new File(folder, Final_file_name);

                int time;
                try {
                    // Empty or non-numeric input shows the toast and aborts before ffmpeg runs;
                    // so do zero and more seconds than the video has, below.
                    time = Integer.parseInt(enter_sec.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Whole seconds, truncated: a 23400 ms video gives 23, so an interval of 24 is
                // rejected and the last fraction of a second is not covered.
                int video_time = mVideoView.getDuration() / 1000;
                mVideoView.pause();
                // one frame every "time" seconds over the whole video
                if (video_time >= time && time > 0) {
                    // With time 5 and video_time 23, -r 1/5 sets the output rate to one frame per
                    // 5 s and -t 23 limits reading to the first 23 s, giving roughly five images;
                    // -y overwrites files and -an drops audio.
                    String[] cmd = new String[]{"-y",
                            "-i", filePath,
                            "-strict", "experimental",
                            "-an",
                            "-r", "1/" + time,
                            "-ss", "0",
                            "-t", video_time + "",
                            final_image_file.getAbsolutePath()};

                    execFFmpegBinary(cmd);
                } else
                    Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
            }
        });

        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel takes the same path as Back, which deletes the input video.
                onBackPressed();
            }
        });
    }

    /**
     * A failed asynchronous load and a thrown FFmpegNotSupportedException both end in the same
     * dialog.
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
        // The dialog can't be dismissed by touching outside it or pressing Back; its OK button
        // closes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * The progress dialog appears in onStart and is dismissed in onFinish. A failed run only shows
     * a toast. If a command is already running, the exception is only printed and nothing else
     * happens.
     */
    private void execFFmpegBinary(final String[] command) {
        // A new dialog is created for each run; it appears only when the library reports onStart.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Image from video...");
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read by onFinish, so this relies on the library reporting a
                // failure before it reports finish.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(ImageFromVideoActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Processing\n" + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Video Processing started : ");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                    // A failed run keeps the input and stays here.
                    if (failed) {
                        return;
                    }
                    // The source video is removed only after a successful run; the extracted
                    // images stay in folder.
                    new File(filePath).delete();
                    Intent intent=new Intent(ImageFromVideoActivity.this,MyCreationActivity.class);
                    // Request code 123 is matched in onActivityResult.
                    startActivityForResult(intent,123);
                    // Shows nothing unless an ad has already finished loading.
                    showFBInterstitial();

                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the creation screen started in onFinish passes OK up and closes
        // this screen; any other result leaves it open.
        if(requestCode==123 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests an interstitial each time the screen comes back, unless one is already loaded.
        loadFBInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        // Playback stops whenever the activity leaves the foreground.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending callback; without it, the self-reposting loop would keep updating
        // views after the activity is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    private void onClickVideoPlayPause() {
        if (this.mVideoView.isPlaying()) {
            this.mVideoView.pause();
            play_pause.setImageResource(R.drawable.play);
        } else {
            // The first time this button starts playback, it seeks to mStartPosition (0); later
            // presses resume from where the video was paused.
            if (this.mResetSeekBar) {
                this.mResetSeekBar = false;
                this.mVideoView.seekTo(this.mStartPosition);
            }
            play_pause.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    private void playVideo() {
        this.mVideoView.start();
        this.updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }


    private void updateProgressBar() {
        // The first tick runs 100 ms after this call, and the task then reposts itself.
        mHandler.postDelayed(updateTimeTask, 100);
    }


    public void setVideoURI(Uri uri) {
        this.mSrc = uri;

        // The size is read only on the first call, while it is still 0; the URI's path is treated
        // as a local file path.
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());

            mOriginSizeFile = file.length();
        }

        this.mVideoView.setVideoURI(this.mSrc);
        this.mVideoView.requestFocus();
        playVideo();
    }

    @Override
    public void onBackPressed() {
        // Leaving without exporting also deletes the input video, then reports OK to the caller.
        new File(filePath).delete();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Creates the ad object once, with the placement id from resources; the listener callbacks
     * only log.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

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
        // Request an ad
        if (interstitialAd != null && !interstitialAd.isAdLoaded())
            interstitialAd.loadAd();
    }

    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
    }
}
