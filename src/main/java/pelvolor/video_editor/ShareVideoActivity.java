/*
 * Loads the path passed under "filepath" into a VideoView that starts playing at once. It offers
 * two buttons: home, which runs the same path as back, and share, which hands a file URI of that
 * path to the system chooser.
 */
package pelvolor.video_editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the finished video and shares it. Home and back end with RESULT_OK, so that every editor
 * that led here closes too.
 */
public class ShareVideoActivity extends AppCompatActivity {
    private static final String FILEPATH = "filepath";
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);

        // Kept in a field because the share listener reads it later, when the button is pressed.
        filePath = getIntent().getStringExtra(FILEPATH);
        VideoView videoView = findViewById(R.id.share_video_view);
        videoView.setVideoURI(Uri.parse(filePath));
        videoView.start();

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                // The chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(share, "Share Video using"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
