package pelvolor.video_editor.Videomodel;

/**
 * A song on the device: its display name and its file path.
 */
public class MusicData {
    public String track_displayName;
    public String track_data;

    public MusicData(String track_displayName, String track_data) {
        this.track_displayName = track_displayName;
        this.track_data = track_data;
    }
}
