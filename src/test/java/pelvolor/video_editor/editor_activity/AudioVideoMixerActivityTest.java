/*
 * Robolectric tests of the mixer that lays an mp3 over the picked clip. song() writes tone mp3s
 * into the public Music folder with ffmpeg, start() opens the mixer on a picked clip, and open()
 * clicks a mixer button and builds SongEditActivity from the intent the mixer started.
 * returnFrom() hands that screen's result back to the mixer, and pick() chains these steps, then
 * waits until the VideoView plays a new URI and takes that as the mix file. open() must run before
 * returnFrom(), since it stores the request in the shared field.
 */
package pelvolor.video_editor.editor_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import pelvolor.video_editor.Clips;
import pelvolor.video_editor.R;
import pelvolor.video_editor.ShareVideoActivity;
import pelvolor.video_editor.SongEditActivity;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoMixerActivityTest {
    /**
     * The mixer under test, set by start(); playing() and open() need it to be set first.
     */
    private AudioVideoMixerActivity mixer;
    /**
     * The song-list intent the mixer last started, set by open() and read by returnFrom() to match
     * the result to its request.
     */
    private Intent request;

    private static void song(String name, int hz, int seconds) {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // Generates a sine tone of hz for the given seconds as mp3, e.g. (300, 2) gives a 2 s tone
        // at 300 Hz; -y overwrites an earlier file of the same name.
        Clips.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                "-c:a", "libmp3lame", new File(music, name).getPath());
    }

    /** Opens the mixer from the start screen with the clip and gives the path it got. */
    private String start(File clip) {
        Intent tool = Clips.pick(R.id.btn_audio_video_mixer, clip);
        mixer = Robolectric.buildActivity(AudioVideoMixerActivity.class, tool).setup().get();
        return tool.getStringExtra("filepath");
    }

    private String playing() {
        // The URI string last given to the mixer's VideoView, used as the mixer's current output.
        return shadowOf(mixer.mVideoView).getVideoURIString();
    }

    /** Clicks a button of the mixer that opens the song list. */
    private SongEditActivity open(int button) {
        mixer.findViewById(button).performClick();
        request = shadowOf(mixer).getNextStartedActivity();
        return Robolectric.buildActivity(SongEditActivity.class, request).setup().get();
    }

    private void returnFrom(SongEditActivity songs) {
        // Delivers the song screen's own result code and data as the mixer's activity result.
        shadowOf(mixer).receiveResult(request, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
    }

    /** Taps a row of the song list and waits for the mix the mixer then plays. */
    private File pick(int button, int row) {
        SongEditActivity songs = open(button);
        shadowOf((ListView) songs.findViewById(R.id.song_list)).performItemClick(row);
        // The URI is read before the result is delivered, so the wait below ends only once the
        // mixer plays something else.
        final String before = playing();
        returnFrom(songs);
        Clips.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !playing().equals(before);
            }
        });
        // The playing URI is read as a path, so the mix must be a local file.
        return new File(Uri.parse(playing()).getPath());
    }

    @Test
    public void mixesThePickedSongChangesDeletesAndShares() {
        song("a.mp3", 300, 2);
        song("b.mp3", 600, 3);
        String clip = start(Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 5));

        // Row 1 must be b.mp3, the 3 s song; the mix holds an mpeg4 and an mp3 stream and lasts 3
        // s, although the clip lasts 5 s.
        File mix = pick(R.id.add_music, 1);
        assertEquals("mpeg4\nmp3", Clips.probe(mix, "stream=codec_name"));
        assertEquals(3, Clips.duration(mix), 0.3);
        assertEquals("b.mp3", ((TextView) mixer.findViewById(R.id.music_name)).getText().toString());

        // Row 0 is the 2 s song, so the replacement mix lasts 2 s.
        File changed = pick(R.id.change_music, 0);
        assertEquals(2, Clips.duration(changed), 0.3);

        // Deleting the music removes the current mix file and puts the picked clip back in the
        // player; done then only shows a toast.
        mixer.findViewById(R.id.delete_music).performClick();
        assertFalse(changed.exists());
        assertEquals(clip, playing());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());

        mix = pick(R.id.add_music, 1);
        mixer.findViewById(R.id.video_done).performClick();
        // After done, the mix is moved into the mixer folder under the same name, and that moved
        // path goes to the share screen.
        Intent share = Clips.nextStarted(mixer);
        File moved = new File(Environment.getExternalStorageDirectory(), "Video Editor/Audio Video Mixer/" + mix.getName());
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(moved.getPath(), share.getStringExtra("filepath"));
        assertEquals(3, Clips.duration(moved), 0.3);
        assertFalse(mix.exists());
    }

    @Test
    public void failedMixKeepsTheVideoAndAsksForASongAgain() {
        song("a.mp3", 300, 2);
        // The clip is built with Clips.broken, so mixing must fail.
        String clip = start(Clips.broken(new File(Environment.getExternalStorageDirectory(), "in.mp4")));
        SongEditActivity songs = open(R.id.add_music);
        shadowOf((ListView) songs.findViewById(R.id.song_list)).performItemClick(0);
        returnFrom(songs);
        // After the failure, the player keeps the clip, the add button shows again and done starts
        // nothing.
        Clips.assertFailed(mixer, new File(clip));
        assertEquals(clip, playing());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.add_music).getVisibility());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mixer).getNextStartedActivity());
    }

    @Test
    public void doneAfterBackFromTheSongListAsksForASong() {
        start(Clips.make(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 5));
        SongEditActivity songs = open(R.id.add_music);
        // Back on the song list returns without a song, so done must still ask for one.
        songs.onBackPressed();
        returnFrom(songs);
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mixer).getNextStartedActivity());
    }
}
