/*
 * Lets the user lay pictures and rendered text over a video and exports the result with FFmpeg.
 * onCreate plays the video named by the intent's filepath extra, loads the FFmpeg binary and wires
 * the buttons. Stickers from the asset folder, the gallery or the text editor are added as
 * StickerViews to one container. On done, that container is drawn into a PNG and overlaid at the
 * top-left corner of the source video, giving a timestamped mp4 in the app's output folder. A
 * successful run deletes the source, opens ShareVideoActivity and shows an interstitial if one is
 * loaded; an OK result from there finishes this activity too.
 */
package pelvolor.video_editor.editor_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.inject.Inject;

import pelvolor.video_editor.Dailogadapter;
import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.knowledge4.Constant;
import pelvolor.video_editor.stickerview.StickerView;

public class StickerTextVideoActivity extends AppCompatActivity {
    private static final String FILEPATH = "filepath";
    private static final String TAG = CompressVideoActivity.class.getSimpleName();
    /**
     * Written by getDuration just before each export and read by onProgress as the denominator of
     * the percentage; while it is 0 no percentage is shown.
     */
    static long totalSeconds;
    /**
     * Static and shared: holds the bitmap of the most recently picked asset sticker until the next
     * pick overwrites it.
     */
    public static Bitmap bitmap;
    /**
     * Request code for the gallery picker; onActivityResult matches it to turn the chosen image
     * into a sticker.
     */
    public int SELECT_PICTURE = 104;
    /**
     * Also assigned in loadFFMpegBinary through FFmpeg.getInstance, so the instance used for
     * export is that one even without injection.
     */
    @Inject
    FFmpeg ffmpeg;
    private Uri mSrc;
    private long mOriginSizeFile;
    private int mDuration = 0;
    private int mStartPosition = 0;
    private boolean mResetSeekBar = true;
    public VideoView mVideoView;
    private SeekBar preview_seekbar;
    private ImageView play_pause, video_cancel,video_done;
    private TextView current_time, end_time;
    private RelativeLayout mLinearVideo;
    /**
     * Created on the main thread during field initialisation, so updateTimeTask runs on the main
     * looper and may touch views.
     */
    private final Handler mHandler = new Handler();
    private StickerView mCurrentView;
    /**
     * Keeps the stickers in stacking order; onTop moves an entry to the end and onDeleteClick
     * drops it.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private ProgressDialog progressDialog;
    private String filePath, Final_file_name, Music_file_path;
    private MyApplication myApplication;
    private int stopPosition;
    private File folder,final_video_file;
    FrameLayout stickerContainer;
    LinearLayout stickerLayout,textLayout;
    private LinearLayout ll_image;
    private String[] sticker_image;
    private String urlForImage;
    private InterstitialAd interstitialAd;

    /**
     * Reposts itself every 100 ms until onDestroy. The seek bar listener removes it during a drag
     * so the thumb is not moved under the finger. The max is refreshed on every tick because
     * VideoView reports no valid duration until the media is prepared.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {


            preview_seekbar.setProgress(mVideoView.getCurrentPosition());
            preview_seekbar.setMax(mVideoView.getDuration());
            current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
            end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));

            mHandler.postDelayed(this, 100);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text_video);


        loadFFMpegBinary();
        initFBInterstitial(this);
        // Shared static state is cleared on every creation so no music path from an earlier screen
        // carries into this one.
        Constant.Music_File_path = "";
        getIntent().getExtras();
        mLinearVideo = findViewById(R.id.afv_act_layout_surface_view);

        mLinearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });

        mVideoView = findViewById(R.id.afv_act_video_loader);
        stickerContainer=findViewById(R.id.sticker_view);

        play_pause = findViewById(R.id.afv_act_play_pause);
        video_cancel = findViewById(R.id.afv_act_video_cancel);
        video_done = findViewById(R.id.afv_act_video_done);

        current_time = findViewById(R.id.afv_act_current_time);

        end_time = findViewById(R.id.afv_act_end_time);
        stickerLayout = findViewById(R.id.ll_sticker);
        textLayout = findViewById(R.id.ll_text);


        filePath = getIntent().getStringExtra(FILEPATH);
        // The source path is published globally as well as kept in filePath, which the export
        // reads and later deletes.
        Constant.New_video_file_directory = filePath;
        // Starts playback at once, so the progress ticker is already running when onCreate
        // returns.
        setVideoURI(Uri.parse(filePath));

        myApplication = new MyApplication();
        mDuration = mVideoView.getDuration();

        preview_seekbar = findViewById(R.id.afv_act_preview_seekbar);

        ll_image = findViewById(R.id.ll_image);

        // Opens the system content chooser for any image type; the result comes back under
        // SELECT_PICTURE.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 124 tells onActivityResult to take the bitmap that
                // TextEditingActivity leaves in its static textbitmap field.
                startActivityForResult(new Intent(StickerTextVideoActivity.this, TextEditingActivity.class), 124);

            }
        });

        AssetManager assetManager = getAssets();
        try {
            // Names of the files under assets/sticker; these feed the grid adapter and are joined
            // back into asset paths on a pick. If listing fails the array stays null.
            sticker_image = assetManager.list("sticker");


        } catch (Exception e) {
            // Ignore
        }



        // Output folder for finished videos, under external storage, then the app name, then the
        // watermark folder name; created here if missing.
        folder = new File(  Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_name) + "/" + MyApplication.Folder_Wotermark_Video + "/");
        if (!folder.exists()) {
            folder.mkdirs();

        }

        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The ticker is stopped before seeking so it cannot move the thumb back to the old
                // position, and updateProgressBar restarts it afterwards.
                mHandler.removeCallbacks(updateTimeTask);
                mVideoView.seekTo(preview_seekbar.getProgress());
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });


        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {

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
            public void onClick(View view) {
                // Edit mode is turned off on the current sticker first, so the captured picture
                // shows it as it looks out of editing.
                removeBorder();
                saveImage(getMainFrameBitmap(stickerContainer));
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Playback is paused while the sticker grid dialog covers the screen.
                mVideoView.pause();


                final Dialog dialog = new Dialog(StickerTextVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

                dialog.setContentView(R.layout.custom_dailog);

                GridView grid = dialog.findViewById(R.id.s_grid);
                ImageView back_close = dialog.findViewById(R.id.btn_back);
                grid.setAdapter(new Dailogadapter(StickerTextVideoActivity.this, sticker_image));

                dialog.show();

                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        AssetManager assetManager = getAssets();
                        // try-with-resources closes the asset stream after decoding. An
                        // IOException returns early and leaves the dialog open.
                        try (InputStream inputStream = assetManager.open("sticker/" + sticker_image[position])) {
                            Drawable drawable = Drawable.createFromStream(inputStream, null);
                            // The cast assumes the asset decodes to a BitmapDrawable, as a PNG or
                            // JPEG file does.
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        addStickerView(bitmap);
                        dialog.dismiss();
                    }
                });

                back_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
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
     * Draws the container and its child stickers into a new ARGB_8888 bitmap the size of the
     * container. It must already be laid out, since Bitmap.createBitmap throws for a width or
     * height of 0.
     */
    private Bitmap getMainFrameBitmap(FrameLayout drawParent) {
        Bitmap bitmap = Bitmap.createBitmap(drawParent.getWidth(), drawParent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawParent.draw(canvas);
        return bitmap;
    }

    /**
     * Runs the whole export. It writes the overlay PNG, records its path in myApplication, sets
     * totalSeconds from the source duration, then starts the FFmpeg overlay job. On a write
     * failure it stops before FFmpeg is called.
     */
    private void saveImage(Bitmap bitmap) {
        if (!Constant.APP_DIRECTORY.exists()) {
            Constant.APP_DIRECTORY.mkdirs();
        }

        String fileName = "stickerimage" + ".png";

        // The PNG always has the same name, so an earlier overlay is deleted and replaced on each
        // export.
        if (new File(Constant.APP_DIRECTORY, fileName).exists()) {
            new File(Constant.APP_DIRECTORY, fileName).delete();
        }
        File mediaFile = new File(Constant.APP_DIRECTORY, fileName);

        File renamedFile = new File(mediaFile.getParent(), fileName);
        mediaFile.renameTo(renamedFile);
        urlForImage = Constant.APP_DIRECTORY.getAbsolutePath() + "/" + fileName;

        try (FileOutputStream fileOutputStream = new FileOutputStream(mediaFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

            // Registers the new PNG with the media scanner so it shows up in gallery apps.
            MediaScannerConnection.scanFile(StickerTextVideoActivity.this,
                    new String[]{urlForImage}, new String[]{"image/*"}, null);

            myApplication.setStickerpath(urlForImage);

        } catch (Exception e) {
            // Without the overlay picture there is nothing to lay over the video.
            e.printStackTrace();
            Toast.makeText(this, "Processing failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // Called only for its side effect on totalSeconds; the formatted string it returns is
        // ignored here.
        getDuration(new File(filePath));


        // Millisecond timestamp names keep each export distinct, for example 1700000000000.mp4.
        Final_file_name = System.currentTimeMillis() + ".mp4";
        final_video_file = new File(folder, Final_file_name);

        mVideoView.pause();


        // -y overwrites the output without asking; input 0 is the video and input 1 the PNG, and
        // overlay=0:0 draws the PNG at the top-left corner of every frame.
        String[] command = {"-y", "-i", filePath, "-i",myApplication.getStickerPath(),
                "-filter_complex", "overlay=0:0",
                final_video_file.getAbsolutePath()};

        execFFmpegBinary(command);


    }

    /**
     * Returns the length as mm:ss, or hh:mm:ss when an hour or more, and sets totalSeconds with
     * some padding. Example: 125000 ms gives 5 s, 2 min, 0 h, so it returns "02:05" and
     * totalSeconds becomes 2*60+5+3 = 128. Any failure, such as a missing duration key, returns
     * null and leaves totalSeconds unchanged.
     */
    public static String getDuration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());

            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long seconds = (time / 1000) % 60;
            long minutes = ((time / 1000) / 60) % 60;
            // Hours wrap at 24 through the % 24.
            long hours = (((time / 1000) / 60) / 60) % 24;
            if (hours == 0) {
                totalSeconds = seconds + minutes * 60 + 3;
                return String.format("%02d:%02d", minutes, seconds);
            }
            totalSeconds = hours * 3600 + minutes * 60 + seconds + 2;
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Wraps a bitmap in a StickerView that fills the container, appends it to mViews and makes it
     * the one being edited.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is already set here, because setCurrentEdit runs when each sticker
                // is added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only mViews is reordered here; the order of the container's children is not
                // changed by this code.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode by switching the previous one off before switching
     * the new one on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void removeBorder() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }


    /**
     * Method to load ffmpeg binary
     */
    private void loadFFMpegBinary() {
        try {
            // The library returns a shared instance. If the binary cannot load, either by
            // exception or through onFailure, a dialog that cannot be cancelled closes the
            // activity.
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
     * Method to show unsupported dialog if device not supported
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
                        StickerTextVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }


    /**
     * Executing ffmpeg binary
     */
    private void execFFmpegBinary(final String[] command) {

        // A new dialog is built for each run. It appears only when the library calls onStart, so
        // if the command is rejected as already running, nothing is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Wotermark...");

        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure and checked in onFinish, so that on failure the source is kept
                // and no share screen opens.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: " + s);
                    failed = true;
                    Toast.makeText(StickerTextVideoActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: " + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    Pattern entryPattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    Scanner readerStdOut = new Scanner(message);
                    // Pulls the timestamp that follows time= in an FFmpeg status line, such as
                    // 00:01:04.00 from time=00:01:04.00.
                    String entry = readerStdOut.findWithinHorizon(entryPattern, 0);

                    String[] separated;
                    if (entry != null) {
                        separated = entry.split(":");
                        if (totalSeconds != 0) {
                            // Turns hh:mm:ss.xx into seconds. With the example above that is 64,
                            // and with totalSeconds 128 the message reads 50 %. The padding in
                            // totalSeconds keeps the figure a little below the true share.
                            float progress = Integer.parseInt(separated[0]) * 3600 + Integer.parseInt(separated[1]) * 60 +
                                    Float.parseFloat(separated[2]);
                            progress = progress / totalSeconds * 100;
                            int percentage = (int) progress;
                            progressDialog.setMessage("Please Wait " + String.valueOf(percentage) + " %");
                        }
                    }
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
                    // A failed run keeps the source video and stays here.
                    if (failed) {
                        return;
                    }
                    // The source video is deleted once the command succeeds. After that, only
                    // final_video_file holds the edited clip, and it is the path
                    // ShareVideoActivity receives.
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                    // Request code 123: an OK result from the share screen is passed back up by
                    // onActivityResult, which then finishes this activity.
                    Intent intent = new Intent(StickerTextVideoActivity.this, ShareVideoActivity.class);
                    intent.putExtra(FILEPATH, String.valueOf(final_video_file));
                    startActivityForResult(intent, 123);

                    showFBInterstitial();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {


            //data  to uri

            Uri uriImage = data.getData();

            Bitmap bitmap = null;
            try {
                // Decodes the picked image from the content resolver. If decoding fails, the error
                // is only logged and no sticker is added.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriImage);
                addStickerView(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (resultCode == RESULT_OK && requestCode == 124) {

            addStickerView(TextEditingActivity.textbitmap);
        }

        if (resultCode == RESULT_OK && requestCode == 111) {

            Log.i("dsd", "onActivityResult: ");
        }

        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Remembers where playback stood and pauses it; nothing in this class seeks back to
        // stopPosition.
        stopPosition = mVideoView.getCurrentPosition(); //stopPosition is an int
        mVideoView.pause();

    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so updateTimeTask stops reposting after the activity is gone.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }


    /*
     * Method to play or pause video
     */
    private void onClickVideoPlayPause() {

        // Both branches act the same way. The first press that starts playback seeks once to
        // mStartPosition (0), after which mResetSeekBar stays false.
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


    /*
     * Method to play video
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Update timer on seekbar
     */

    private void updateProgressBar() {
        // Schedules the first tick of updateTimeTask, which then keeps rescheduling itself.
        mHandler.postDelayed(updateTimeTask, 100);
    }


    public void setVideoURI(final Uri uri) {
        mSrc = uri;
        // The file size is read only once, while mOriginSizeFile is still 0; a later call with a
        // new URI keeps the first size.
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
        // Leaving by back or cancel also reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    private void initFBInterstitial(final Context context) {
        // The placement id comes from a string resource. The listener only logs events, and
        // display is left to showFBInterstitial.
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
        // Called from onResume, so an ad is requested each time the screen returns, unless one is
        // already loaded.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // Shows nothing if no ad is loaded yet; the export goes on without waiting for an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

}
