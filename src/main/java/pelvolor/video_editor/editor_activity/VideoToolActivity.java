/*
 * Shows an input video with play/pause controls and turns it into a tool's output file with
 * ffmpeg. onCreate loads the ffmpeg binary, reads the input path and creates the output folder.
 * The done button names a new output file, asks the subclass for arguments through command and
 * starts ffmpeg. The ffmpeg handler shows progress and, on success, deletes the input and calls
 * showNextScreen, which a subclass may override. Screens started from here use request code 123,
 * and their RESULT_OK makes this one finish with RESULT_OK as well, so a chain of editors unwinds
 * together.
 */
package pelvolor.video_editor.editor_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

import javax.inject.Inject;

import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;

/**
 * The screen of the reverse, fade in/out and audio from video tools: it previews the "filepath"
 * video, and done runs the tool's command into a new file of the tool's folder, deletes the
 * source, then goes on as the other editors do; a failed run keeps the source and stays.
 */
abstract class VideoToolActivity extends AppCompatActivity {
    /**
     * The same key MainActivity writes; it is also used to pass the output path onward.
     */
    private static final String FILEPATH = "filepath";
    private static final String TAG = VideoToolActivity.class.getSimpleName();

    private VideoView mVideoView;
    private File folder;
    /**
     * Set on each done press and read later by showNextScreen and startShare, so it names the
     * latest run's output.
     */
    private File final_video_file;
    @Inject
    FFmpeg ffmpeg;
    /**
     * Package-visible so subclasses can build their commands from it; it is set in onCreate,
     * before any done press can call command.
     */
    String filePath;

    private ImageView play_pause, video_done, video_cancel;
    private ProgressDialog progressDialog;
    /**
     * The folder name and file extension are fixed per subclass through the constructor, e.g.
     * ".mp4" for reverse.
     */
    private final String folder_name;
    private final String extension;

    VideoToolActivity(String folder_name, String extension) {
        this.folder_name = folder_name;
        this.extension = extension;
    }

    /**
     * The ffmpeg arguments that write the tool's result from filePath to output.
     */
    abstract String[] command(String output);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tool);
        // Started first so the binary can be ready before the user presses done; on failure, the
        // dialog closes this screen.
        loadFFMpegBinary();

        mVideoView = findViewById(R.id.tool_video_loader);
        play_pause = findViewById(R.id.tool_play_pause);
        video_cancel = findViewById(R.id.tool_video_cancel);
        video_done = findViewById(R.id.tool_video_done);

        filePath = getIntent().getStringExtra(FILEPATH);
        mVideoView.setVideoURI(Uri.parse(filePath));
        mVideoView.requestFocus();
        playVideo();

        // Output goes to <external storage>/<app_name>/<the tool's folder>/.
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + folder_name + "/");
        if (!folder.exists()) {
            // mkdirs also creates the app-named parent folder when it is missing.
            folder.mkdirs();
        }

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoPlayPause();
            }
        });
        video_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the current time in milliseconds, so each press writes a new file.
                final_video_file = new File(folder, System.currentTimeMillis() + extension);
                // Playback is paused so the preview does not keep running behind the progress
                // dialog.
                mVideoView.pause();
                execFFmpegBinary(command(final_video_file.getAbsolutePath()));
            }
        });
        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * FFmpeg.getInstance throws FFmpegNotSupportedException on unsupported devices, and a later
     * load failure arrives through onFailure; both end in the same dialog.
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
        // The dialog is not cancelable, so OK, which finishes the activity, is the only way out.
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

    private void execFFmpegBinary(final String[] command) {
        // A new progress dialog is made for each run; it is shown only from onStart, when ffmpeg
        // actually begins.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please wait...");
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Each run gets a fresh handler, so this flag starts false every time and onFinish
                // can tell whether onFailure came first.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(VideoToolActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String s) {
                    // Each progress line from ffmpeg replaces the dialog's message, prefixed with
                    // "Processing".
                    progressDialog.setMessage("Processing\n" + s);
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    // A failed run keeps the source and stays here; a successful one removes it
                    if (failed) {
                        return;
                    }
                    (new File(filePath)).delete();
                    // Reached only after a successful run, once the input is gone, so the next
                    // screen works from final_video_file.
                    showNextScreen();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If a command is still running, this press does nothing beyond the printed trace, and
            // no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to add a watermark: YES opens the sticker screen, NO the share screen.
     */
    void showNextScreen() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Add WoterMark");
        alertDialog.setMessage("Woul'd You Like Add WoterMark On Video?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_sticker_video = new Intent(VideoToolActivity.this, StickerTextVideoActivity.class);
                // String.valueOf gives the output's absolute path, since final_video_file was
                // built from an absolute folder.
                intent_sticker_video.putExtra(FILEPATH, String.valueOf(final_video_file));
                // Request code 123 is the one onActivityResult checks, so this screen closes when
                // the sticker screen returns RESULT_OK.
                startActivityForResult(intent_sticker_video, 123);
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startShare();
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    void startShare() {
        Intent startShare = new Intent(this, ShareVideoActivity.class);
        startShare.putExtra(FILEPATH, String.valueOf(final_video_file));
        // Uses the same request code as the sticker screen, so ShareVideoActivity's RESULT_OK on
        // home or back closes this screen too.
        startActivityForResult(startShare, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK from the sticker or share screen closes this screen with RESULT_OK too.
        if ((requestCode == 123) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        mVideoView.pause();
    }

    /**
     * Toggles playback and keeps the button icon in step: the play icon while paused, the pause
     * icon while playing.
     */
    private void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            play_pause.setImageResource(R.drawable.play);
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        mVideoView.start();
        play_pause.setImageResource(R.drawable.pause);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }
}
