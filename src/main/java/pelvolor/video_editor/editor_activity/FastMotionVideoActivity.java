/*
 * Previews the video passed in under the "filepath" extra and re-encodes it with FFmpeg at 2x, 4x,
 * 6x or 8x speed into a timestamped .mp4 under the app's fast-motion folder. The radio group only
 * rewrites the two filter strings setpts and atempo. The done button builds the FFmpeg argument
 * list from them and hands it to execFFmpegBinary. On success the output path goes to either a
 * watermark screen or a share screen, both started with request code 123, and a RESULT_OK from
 * either closes this screen too. A Handler drives a 100 ms loop that keeps the seek bar and time
 * labels in step with the VideoView, and an interstitial ad is loaded on resume and shown when
 * moving on to the next screen.
 */
package pelvolor.video_editor.editor_activity;

import android.annotation.SuppressLint;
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

public class FastMotionVideoActivity extends AppCompatActivity {

    private static final String TAG = CompressVideoActivity.class.getSimpleName();

    /**
     * Can be set by the members injector, but loadFFMpegBinary in onCreate also assigns it from
     * FFmpeg.getInstance, so whichever assignment runs last is the one used.
     */
    @Inject
    FFmpeg ffmpeg;
    private ProgressDialog progressDialog;

    private RelativeLayout mLinearVideo;

    private ImageView play_pause;
    private ImageView video_cancel;
    private ImageView video_done;

    public VideoView mVideoView;

    private TextView current_time, end_time;

    private MyApplication myApplication;

    private int mDuration = 0;
    /**
     * Position in ms that the first play-button press seeks to; mResetSeekBar makes that seek
     * happen once, and nothing here sets the flag back to true.
     */
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;

    private String filePath;
    private File folder;
    /**
     * Intent extra key used both to read the input path and to pass the output path to the next
     * screen.
     */
    private static final String FILEPATH = "filepath";
    private InterstitialAd interstitialAd;
    private long mOriginSizeFile;
    private Uri mSrc;

    /**
     * Video and audio filter fragments for the chosen speed; they must describe the same factor or
     * picture and sound drift apart in the output.
     */
    private String setpts;
    private String atempo;
    private String Music_file_path;
    private String Final_file_name;
    private File final_video_file;

    private SeekBar seek_bar;
    private int stopPosition;
    /**
     * Created with the activity on the main thread, so the refresh task it posts may touch views
     * directly.
     */
    private final Handler mHandler = new Handler();

    RadioGroup firstButtonGroup;
    private RadioButton two_mul, four_mul, six_mul, eight_mul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);

        // Loaded first so that an unsupported device gets the closing dialog before the user can
        // start an export.
        loadFFMpegBinary();
        initFBInterstitial(this);

        // Resets the shared music path to empty each time this screen opens.
        Constant.Music_File_path = "";

        mLinearVideo = findViewById(R.id.fst_mo_act_layout_surface_view);

        mVideoView = findViewById(R.id.fst_mo_act_video_loader);
        play_pause = findViewById(R.id.fst_mo_act_play_pause);

        video_cancel = findViewById(R.id.fst_mo_act_video_cancel);
        video_done = findViewById(R.id.fst_mo_act_video_done);

        current_time = findViewById(R.id.fst_mo_act_current_time);
        end_time = findViewById(R.id.fst_mo_act_end_time);

        firstButtonGroup = findViewById(R.id.first_button_layout);
        firstButtonGroup.clearCheck();

        filePath = getIntent().getStringExtra(FILEPATH);
        // Shares the input path through Constant as well as keeping it in filePath.
        Constant.New_video_file_directory = filePath;

        // Playback starts at once, with no wait for a button press.
        setVideoURI(Uri.parse(filePath));

        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();
        seek_bar = findViewById(R.id.fst_mo_act_preview_seekbar);

        // Defaults to 2x because clearCheck above leaves no button checked, so these values stand
        // until the user picks one.
        setpts = "setpts=0.50";
        atempo = "atempo=2.0";

        two_mul = findViewById(R.id.two_mul);
        four_mul = findViewById(R.id.four_mul);
        six_mul = findViewById(R.id.six_mul);
        eight_mul = findViewById(R.id.eight_mul);

        firstButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setpts scales every video timestamp and atempo speeds the audio by the product
                // of its chained values; at 4x, for example, 0.25*PTS turns a 60 s clip into 15 s
                // while 2.0*2.0 = 4 plays the sound four times as fast.
                if (checkedId == R.id.two_mul) {
                    setpts = "setpts=0.5";
                    atempo = "atempo=2.0";
                } else if (checkedId == R.id.four_mul) {
                    setpts = "setpts=0.25";
                    atempo = "atempo=2.0,atempo=2.0";
                } else if (checkedId == R.id.six_mul) {
                    // Six times is built as 2.0*2.0*1.5 = 6, matching 0.1667 ≈ 1/6, with each
                    // atempo stage kept at or below 2.0.
                    setpts = "setpts=0.1667";
                    atempo = "atempo=2.0,atempo=2.0,atempo=1.5";
                } else if (checkedId == R.id.eight_mul) {
                    setpts = "setpts=0.125";
                    atempo = "atempo=2.0,atempo=2.0,atempo=2.0";
                }
            }
        });

        // Output folder is external storage, then the app name, then the fast-motion folder name;
        // mkdirs also creates any missing parents.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name)
                + "/" + MyApplication.Folder_Fast_Motion_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing first means the refresh loop restarts as a single chain of posts
                // instead of gaining a second one.
                mHandler.removeCallbacks(mUpdateTimeTask);
                // Progress is in milliseconds, because the refresh loop sets max to the duration
                // and progress to the current position.
                mVideoView.seekTo(seek_bar.getProgress());

                updateProgressBar();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickVideoPlayPause();
            }
        });

        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Naming the file after the current time in ms gives each export its own file in
                // the folder.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                // Paused so the preview does not keep playing behind the progress dialog during
                // encoding.
                mVideoView.pause();

                String command[];

                // -y overwrites an existing output. The filter graph speeds the first video stream
                // into label [v] and the first audio stream into [a], and both labels are mapped,
                // so the source needs an audio stream. Output is MPEG-4 video at 2097 kbit/s and
                // 60 fps.
                command = new String[]{"-y", "-i", filePath,
                        "-filter_complex", "[0:v]" + setpts + "*PTS[v];[0:a]" + atempo + "[a]",
                        "-map", "[v]", "-map",
                        "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4",
                        final_video_file.getAbsolutePath()};

                execFFmpegBinary(command);
            }
        });

        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through onBackPressed, so it also reports RESULT_OK to the caller.
                onBackPressed();
            }
        });
    }

    /**
     * Both failure paths, the thrown FFmpegNotSupportedException and the load callback's
     * onFailure, end in the same dialog, which finishes the activity.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(FastMotionVideoActivity.this);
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
        // Not cancelable, and its only button calls finish, so the user cannot stay on this screen
        // without a working binary.
        new AlertDialog.Builder(FastMotionVideoActivity.this)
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
     * Runs the given FFmpeg arguments behind a non-cancelable progress dialog. When the run
     * succeeds, the source file is deleted and the user is asked where to go next; when it fails,
     * the user is told and stays here with the source.
     */
    private void execFFmpegBinary(final String[] command) {
        // Built here but only shown in onStart, once FFmpeg has accepted the command.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Fast Motion...");
        try {
            // If a command is already running the exception is only printed, so a second tap on
            // done during an export has no visible effect.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and read in onFinish, which runs after either outcome and
                // decides between stopping and moving on.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(FastMotionVideoActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg " + command);

                    // Shows FFmpeg's latest output line under the "Processing" label.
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
                    if (failed) {
                        return;
                    }

                    (new File(filePath)).delete();

                    // Both choices pass the output path under FILEPATH and use request code 123,
                    // so onActivityResult treats them the same.
                    AlertDialog.Builder build = new AlertDialog.Builder(FastMotionVideoActivity.this);
                    build.setCancelable(false);
                    build.setTitle("Add WoterMark");
                    build.setMessage("Woul'd You Like Add WoterMark On Video?");
                    build.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(FastMotionVideoActivity.this, StickerTextVideoActivity.class);
                            intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                            startActivityForResult(intent, 123);
                            // Runs right after the next screen is started, and shows an ad only if
                            // one has already finished loading.
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    });

                    build.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(FastMotionVideoActivity.this, ShareVideoActivity.class);
                            intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                            startActivityForResult(intent, 123);
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = build.create();
                    alert.show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancel from the next screen, leaves this screen open with
        // its preview.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests an ad on every resume unless one is already loaded, so an ad used up earlier
        // gets replaced.
        loadFBInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh loop so it no longer posts updates once the views are gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    /////////////////////////////// Video Player /////////////////////////////
    public void setVideoURI(Uri src) {
        mSrc = src;

        // The size is read only while the field is still 0; a missing file gives length 0, so the
        // read is tried again on the next call.
        if (mOriginSizeFile == 0) {
            // For a Uri parsed from a plain file path, getPath gives that path back.
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }

        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        playVideo();
    }

    /**
     * Toggles playback: if playing, pause and show the play icon; otherwise start through
     * playVideo, seeking to mStartPosition on the first start only.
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

    /**
     * Each call posts another refresh, which then keeps re-posting itself.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Refreshes the seek bar and time labels from the VideoView every 100 ms and re-posts itself
     * until removed, at the latest in onDestroy. Positions are in milliseconds.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Progress and max are both in ms, so the bar's fraction matches the playback
            // position.
            seek_bar.setProgress(mVideoView.getCurrentPosition());
            seek_bar.setMax(mVideoView.getDuration());
            // Both labels pass millisecond values to Constant.secsToTime as strings.
            current_time.setText(Constant.secsToTime("" + seek_bar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));
            mHandler.postDelayed(this, 100);
        }
    };

    private void updateProgressBar() {
        // The first refresh runs after 100 ms; from then on the task re-posts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK even when nothing was exported, so a caller cannot tell a cancel from
        // a finished export.
        setResult(RESULT_OK);
        finish();
    }

    private void initFBInterstitial(Context mContext) {
        // The ad placement id comes from the fb_interstitial string resource.
        interstitialAd = new InterstitialAd(this, mContext.getResources().getString(R.string.fb_interstitial));
        // Most callbacks only log; dismissals and clicks are ignored, and onError does not retry
        // the load.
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
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // Shows nothing while a load is pending or after it failed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
