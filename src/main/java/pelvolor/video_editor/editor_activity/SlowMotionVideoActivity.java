/*
 * Plays a video whose file path arrives in the intent extra, lets the user pick a slow-down factor
 * of 2, 4, 6 or 8, and on Done runs an FFmpeg command that stretches video timestamps and slows
 * audio to match, writing a new .mp4 into an app folder on external storage. The FFmpeg binary is
 * loaded in onCreate before any command can run, and the Done button builds its filter strings
 * from the setpts and atempo fields the radio group last set. When the command finishes without
 * failure, the source file is deleted and a dialog sends the output path to
 * StickerTextVideoActivity or ShareVideoActivity. A RESULT_OK from either one closes this activity
 * with RESULT_OK, while a Handler-driven task keeps the seek bar and time labels in step with
 * playback.
 */
package pelvolor.video_editor.editor_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.knowledge4.Constant;

public class SlowMotionVideoActivity extends AppCompatActivity {
    /**
     * Intent extra key, used both to read the input path and to pass the output path to the next
     * activity.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Package-private so the members injector can assign it; onCreate also assigns it from
     * FFmpeg.getInstance in loadFFMpegBinary.
     */
    @Inject
    FFmpeg ffmpeg;
    public VideoView mVideoView;
    private int stopPosition;
    RadioGroup speedRadioGroup;
    private TextView current_time, end_time;
    private ImageView video_cancel, video_done, play_pause;
    private ProgressDialog progressDialog;
    private MyApplication myApplication;
    private Uri mSrc;
    /**
     * Byte length of the source file, measured once in setVideoURI; 0 means not yet measured, and
     * a missing file also reads as 0.
     */
    private long mOriginSizeFile;
    private int mDuration = 0;
    private int mStartPosition = 0;
    /**
     * True until the first play from the button, which then seeks to mStartPosition (0) before
     * starting.
     */
    private boolean mResetSeekBar = true;
    private String filePath;
    private SeekBar preview_seekbar;
    private String Music_file_path;
    private File final_video_file;
    private File folder;
    private String Final_file_name;
    private RelativeLayout mLinearVideo;
    private RadioButton slow_two_mul, slow_four_mul, slow_six_mul, slow_eight_mul;
    /**
     * Filter fragments concatenated into the filter graph on Done; the two must describe the same
     * factor so audio and video lengths stay equal.
     */
    private String setpts, atempo;
    private final Handler mHandler = new Handler();
    /**
     * This task reposts itself every 100 ms until removeCallbacks stops it, at the latest in
     * onDestroy. The max is reset on each tick because the duration is only known once the video
     * is prepared.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            // VideoView positions are milliseconds, passed as strings to Constant.secsToTime for
            // display.
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));
            mHandler.postDelayed(this, 100);
        }
    };
    private InterstitialAd interstitialAd;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; loadFBInterstitial skips the request when an ad is already loaded.
        loadFBInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow);

        // Must come before execFFmpegBinary, because execute needs the loaded binary; on failure
        // the user gets a dialog that finishes the activity.
        loadFFMpegBinary();

        initFBInterstitial(this);
        // Clears static music-path state shared through Constant, so a value left by another
        // screen does not carry over.
        Constant.Music_File_path = "";
        mLinearVideo = findViewById(R.id.slow_act_layout_surface_view);
        mVideoView = findViewById(R.id.slow_act_video_loader);
        play_pause = findViewById(R.id.slow_act_play_pause);
        video_cancel = findViewById(R.id.slow_act_video_cancel);
        video_done = findViewById(R.id.slow_act_video_done);
        current_time = findViewById(R.id.slow_act_current_time);
        end_time = findViewById(R.id.slow_act_end_time);

        filePath = getIntent().getStringExtra(FILEPATH);

        Constant.New_video_file_directory = filePath;
        // Starts playback at once, so mVideoView must already be found above; the seek bar
        // listener is attached only later.
        setVideoURI(Uri.parse(filePath));

        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();
        preview_seekbar = findViewById(R.id.slow_act_preview_seekbar);

        slow_two_mul = findViewById(R.id.slow_two_mul);
        slow_four_mul = findViewById(R.id.slow_four_mul);
        slow_six_mul = findViewById(R.id.slow_six_mul);
        slow_eight_mul = findViewById(R.id.slow_eight_mul);
        // Defaults to the 2x factor, because clearCheck below leaves no button checked and Done
        // may be pressed without a choice.
        setpts = "setpts=2.0";
        atempo = "atempo=0.5";
        speedRadioGroup = findViewById(R.id.first_button_layout);

        // Cleared before the listener is attached, so this produces no callback.
        speedRadioGroup.clearCheck();
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.slow_two_mul) {
                    setpts = "setpts=2.0";
                    atempo = "atempo=0.5";
                } else if (checkedId == R.id.slow_four_mul) {
                    setpts = "setpts=4.0";
                    atempo = "atempo=0.5,atempo=0.5";
                } else if (checkedId == R.id.slow_six_mul) {
                    setpts = "setpts=6.0";
                    // atempo factors multiply, so 0.5 × 0.5 × 0.6667 ≈ 1/6 matches setpts=6.0, and
                    // each stage stays at or above atempo's 0.5 lower limit.
                    atempo = "atempo=0.5,atempo=0.5,atempo=0.6667";
                } else if (checkedId == R.id.slow_eight_mul) {
                    setpts = "setpts=8.0";
                    // 0.5 × 0.5 × 0.5 = 0.125, which is 1/8 and matches the eightfold longer video
                    // timestamps.
                    atempo = "atempo=0.5,atempo=0.5,atempo=0.5";
                }
            }
        });

        // Output folder under external storage: app name, then the slow-motion folder name; mkdirs
        // creates any missing parents.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Slow_Motion_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticking task while dragging so it does not overwrite the thumb
                // position with the playback position.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
                // Seeks to where the user released, then restarts ticking; removing first keeps
                // only one chain of the task posted.
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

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
                // Millisecond timestamp name, so runs started at different times write different
                // files.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();

                // -y overwrites the output; the graph routes video through setpts and audio
                // through atempo into labels [v] and [a], which are then mapped. At 2x it reads
                // [0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]. An input with no audio stream breaks
                // the [0:a] link, so the failure path runs.
                String[] command = {"-y", "-i", filePath, "-filter_complex", "[0:v]" + setpts + "*PTS[v];[0:a]" + atempo + "[a]", "-map", "[v]", "-map", "[a]","-b:v","2097k","-r","60","-vcodec","mpeg4" ,final_video_file.getAbsolutePath()};

                execFFmpegBinary(command);

            }
        });

        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // Shows a non-cancelable dialog whose OK button finishes the activity, so no
                    // edit can be attempted without the binary.
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SlowMotionVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void execFFmpegBinary(final String[] command) {
        // A new dialog is built for each run and is shown only from onStart.
        progressDialog = new ProgressDialog(SlowMotionVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Slowmotion Video...");

        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Shared between onFailure and onFinish, because onFinish runs after both success
                // and failure.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(SlowMotionVideoActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Shows the latest FFmpeg output line as the progress message.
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
                    // After a failure the source file is kept and no follow-up dialog is shown.
                    if (failed) {
                        return;
                    }
                    File originalFile = new File(filePath);
                    // Removes the input video after a successful conversion; from here on only
                    // final_video_file holds the result.
                    originalFile.delete();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(SlowMotionVideoActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Add WoterMark").setMessage("Woul'd You Like Add WoterMark On Video?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SlowMotionVideoActivity.this, StickerTextVideoActivity.class);
                            intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                            // Request code 123 is the one onActivityResult checks to close this
                            // screen.
                            startActivityForResult(intent, 123);
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(SlowMotionVideoActivity.this, ShareVideoActivity.class);
                            intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                            startActivityForResult(intent, 123);
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 123 closes this activity and passes RESULT_OK back; any other
        // result keeps it open.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting task so it no longer touches views after the activity is
        // destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Toggles playback and swaps the icon; the first start seeks to mStartPosition before playing.
     */
    private void onClickVideoPlayPause() {
        if (Music_file_path != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                play_pause.setImageResource(R.drawable.play);
            } else {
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
                if (mResetSeekBar) {
                    mResetSeekBar = false;
                    mVideoView.seekTo(mStartPosition);
                }
                play_pause.setImageResource(R.drawable.pause);
                playVideo();
            }
        }
    }

    private void playVideo() {
        mVideoView.start();
        // Begins the periodic seek-bar and time-label updates, 100 ms after start.
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 100);
    }

    public void setVideoURI(Uri src) {
        mSrc = src;

        // Measures the source size only on the first call, while the value is still 0.
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }

        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }


    private void initFBInterstitial(Context context) {

        // Placement id comes from a string resource; the ad is loaded in onResume and shown after
        // the output dialog choice.
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg", "Display");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb_Error_msg", "Loading: ");

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb_Error_msg", "Impression: ");
            }
        });
    }

    private void loadFBInterstitial() {
        // Requests an ad only when none is loaded yet.
        if (interstitialAd != null)
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
    }

    public void showFBInterstitial() {
        // Shows the ad only if one has finished loading; otherwise nothing happens.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and the cancel button that calls it, always report RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
