package pelvolor.video_editor;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import pelvolor.video_editor.Videomodel.MusicData;
import pelvolor.video_editor.appmanager.MyApplication;
import pelvolor.video_editor.knowledge4.Constant;

/**
 * Lists the .mp3 files of the device's Music folder by name; a tap keeps the song for the mixer
 * and ends with RESULT_OK. Back ends without a song.
 */
public class SongEditActivity extends AppCompatActivity {

    private ListView song_list;
    private ArrayList<MusicData> musicDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        song_list = findViewById(R.id.song_list);

        ArrayList<String> song_names = new ArrayList<>();
        // listFiles returns null while the Music folder does not exist; the list then stays empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp3")) {
                    musicDataList.add(new MusicData(file.getName(), file.getPath()));
                    song_names.add(file.getName());
                }
            }
        }
        song_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, song_names));

        song_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicData musicData = musicDataList.get(position);
                MyApplication.getInstance().setMusicData(musicData);
                // The mixer reads the picked song from Constant when this activity returns.
                Constant.Music_File_path = musicData.track_data;
                Constant.Music_File_name = musicData.track_displayName;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
