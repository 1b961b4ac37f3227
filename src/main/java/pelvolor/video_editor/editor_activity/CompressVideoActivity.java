/*
 * Plays a video file passed in the intent and re-encodes it with FFmpeg at one of four small frame
 * sizes, then offers a sticker-and-text screen or a share screen for the result. onCreate reads
 * the path, starts playback, loads the FFmpeg binary and creates the output folder. The done
 * button builds an argument array from that path and the size in Compress_ratio and hands it to
 * execFFmpegBinary, whose handler shows progress and, if no failure was reported, deletes the
 * source and asks which screen to open next. Both follow-up screens use request code 123, and an
 * OK result from either closes this screen with OK. A Handler task reposted every 100 ms keeps the
 * seek bar and time labels in step with playback.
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
import android.support.annotation.Nullable;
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

/**
 * Playback and encoding state lives in fields shared between the click listeners, the FFmpeg
 * handler and the timer task, all running on the main thread.
 */
public class CompressVideoActivity extends AppCompatActivity {
    /**
     * Intent extra key for the source path; the outgoing intents in onFinish use the same literal
     * "filepath" for the output path.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();

    public VideoView mVideoView;
    private File folder;
    /**
     * Reassigned on each tap of done and read later by the dialog buttons in onFinish, so it
     * always names the output of the latest run.
     */
    private File final_video_file;
    /**
     * loadFFMpegBinary, called from onCreate, assigns FFmpeg.getInstance(this) to this field, so
     * execute uses that instance.
     */
    @Inject
    FFmpeg ffmpeg;
    private String filePath;

    private ImageView play_pause, video_done, video_cancel;
    private SeekBar preview_seekbar;
    private TextView current_time, end_time;

    private RadioButton default_ration, second_ration, third_ration, fourth_ration;
    RadioGroup radioGroup;

    private int mDuration = 0;
    private int stopPosition;
    private Uri mSrc;
    /**
     * Byte size of the source, read in setVideoURI only while still 0; File.length returns 0 for a
     * missing file, so a later call would read it again.
     */
    private long mOriginSizeFile;
    private ProgressDialog progressDialog;
    private RelativeLayout mLinearVideo;
    /**
     * The first play press seeks here once, guarded by mResetSeekBar; both stay at their initial
     * values in the shown code.
     */
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    private MyApplication myApplication;

    private final Handler mHandler = new Handler();
    private InterstitialAd interstitialAd;
    /**
     * Frame size passed after -s, in WIDTHxHEIGHT form; it starts at the size of the default radio
     * button.
     */
    private String Compress_ratio;
    private String Final_file_name;

    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // Progress and max are in milliseconds from VideoView, and the same values go to
            // Constant.secsToTime as strings.
            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            current_time.setText(Constant.secsToTime(preview_seekbar.getProgress() + ""));
            end_time.setText(Constant.secsToTime(mVideoView.getDuration() + ""));
            // The task reposts itself every 100 ms until it is removed with removeCallbacks, at the
            // latest in onDestroy.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_video);
        loadFFMpegBinary();
        initFBInterstitial(CompressVideoActivity.this);

        Constant.Music_File_path = "";
        // No radio button is checked after clearCheck below, so this default holds until the user
        // picks one.
        Compress_ratio = "128x96";
        mLinearVideo = findViewById(R.id.com_act_layout_surface_view);

        mVideoView = findViewById(R.id.com_act_video_loader);

        play_pause = findViewById(R.id.com_act_play_pause);
        video_cancel = findViewById(R.id.com_act_video_cancel);
        video_done = findViewById(R.id.com_act_video_done);
        current_time = findViewById(R.id.com_act_current_time);
        end_time = findViewById(R.id.com_act_end_time);


        filePath = getIntent().getStringExtra(FILEPATH);
        // Stores the source path in a static field of Constant, shared with other screens.
        Constant.New_video_file_directory = filePath;
        // setVideoURI starts playback at once and changes the play_pause icon, so play_pause must
        // be looked up before this call; the update task first runs 100 ms later, after onCreate
        // returns, so preview_seekbar found below is ready by then.
        setVideoURI(Uri.parse(filePath));
        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();
        preview_seekbar = findViewById(R.id.com_act_preview_seekbar);

        default_ration = findViewById(R.id.default_ration);
        second_ration = findViewById(R.id.second_ration);
        third_ration = findViewById(R.id.third_ration);
        fourth_ration = findViewById(R.id.fourth_ration);
        radioGroup = findViewById(R.id.first_button_layout);
        // Leaves no button checked, so the listener below fires only on a user choice.
        radioGroup.clearCheck();


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each radio id to a frame size, e.g. third_ration gives "256x144"; an id
                // matching none of the four leaves Compress_ratio unchanged.
                if (checkedId == R.id.default_ration) {

                    Compress_ratio = "128x96";
                } else if (checkedId == R.id.second_ration) {

                    Compress_ratio = "160x120";
                } else if (checkedId == R.id.third_ration) {

                    Compress_ratio = "256x144";
                } else if (checkedId == R.id.fourth_ration) {

                    Compress_ratio = "320x180";
                }

            }
        });

        // Output directory under external storage: app name, then
        // MyApplication.Folder_Compress_Video; each run adds its own file name on tapping done.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Compress_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Stopping the task first keeps it from overwriting the chosen progress; seekTo
                // takes milliseconds, the same unit as the bar, then the timer restarts.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Removing the task while the user drags keeps playback position updates from
                // moving the thumb under their finger.
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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

                // File name is the current time in milliseconds, so two runs in the same
                // millisecond would share one name, which -y then overwrites.
                Final_file_name = System.currentTimeMillis() + ".mp4";
                final_video_file = new File(folder, Final_file_name);
                mVideoView.pause();
                // -y overwrites an existing output, -s sets the frame size, -r 25 sets 25 frames
                // per second, mpeg4 video at 150k, audio at 48000 bit/s, 2 channels and 22050 Hz;
                // the output path must come last.
                String[] complexCommand = {"-y", "-i", filePath, "-s", Compress_ratio, "-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", final_video_file.getAbsolutePath()};
                execFFmpegBinary(complexCommand);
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
     * Both a failed load and an unsupported device end in the same dialog, whose OK button
     * finishes the activity.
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

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CompressVideoActivity.this.finish();
                    }
                })
                .create()
                .show();
    }


    /**
     * A new progress dialog is built on each call; the handler shows it in onStart, updates it
     * with each output line in onProgress and dismisses it in onFinish. If a command is already
     * running, execute throws, the exception is only printed, and no dialog appears.
     */
    private void execFFmpegBinary(final String[] command) {
        progressDialog = new ProgressDialog(CompressVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Compress Video...");

        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Per-run flag set in onFailure and read in onFinish, which the handler calls
                // after either outcome.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(CompressVideoActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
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
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                    // A failed run keeps the source and stays here; a successful one removes it
                    if (failed) {
                        return;
                    }
                    File deletefile = new File(filePath);
                    deletefile.delete();

                    // Not cancelable, so the user must choose one of the two follow-up screens.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CompressVideoActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Add WoterMark");
                    alertDialog.setMessage("Woul'd You Like Add WoterMark On Video?");
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Both buttons pass the output path and use request code 123, so
                            // onActivityResult treats the two screens alike; the ad is shown only
                            // if already loaded.
                            Intent intent_sticker_video = new Intent(CompressVideoActivity.this, StickerTextVideoActivity.class);
                            intent_sticker_video.putExtra("filepath", String.valueOf(final_video_file));
                            startActivityForResult(intent_sticker_video, 123);
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    });
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent startShare = new Intent(CompressVideoActivity.this, ShareVideoActivity.class);
                            startShare.putExtra("filepath", String.valueOf(final_video_file));
                            startActivityForResult(startShare, 123);
                            showFBInterstitial();
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result with code 123 closes this screen; any other result leaves it open for
        // another run.
        if ((requestCode == 123) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The playback position in milliseconds is saved before pausing.
        stopPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Removing the task stops its 100 ms repost chain.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    /**
     * Toggles playback, and the icon shows the action the next tap performs.
     */
    private void onClickVideoPlayPause() {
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

    /**
     * Starting playback also starts the 100 ms timer and sets the pause icon.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 100);
    }

    public void setVideoURI(Uri src) {
        mSrc = src;
        // mOriginSizeFile is taken from the URI path as a plain file, so a path that is not a file
        // gives 0.
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(src);
        mVideoView.requestFocus();
        playVideo();
    }

    /**
     * Always reports OK, also when reached through the cancel button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The listener only logs; dismissal and clicks do nothing.
     */
    private void initFBInterstitial(Context context){
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg","Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb_Error_msg","onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb_Error_msg","Loading: " );

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb_Error_msg","Impression: " );
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
    }
    /**
     * Called on each resume; an ad that is already loaded is kept, not requested again.
     */
    private void loadFBInterstitial(){
        if(interstitialAd != null && !interstitialAd.isAdLoaded()){
            interstitialAd.loadAd();
        }
    }
    /**
     * Does nothing when no ad is loaded yet, so opening the next screen never waits on the ad.
     */
    public void showFBInterstitial(){
        if(interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }
}
