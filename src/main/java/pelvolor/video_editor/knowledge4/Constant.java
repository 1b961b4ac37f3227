package pelvolor.video_editor.knowledge4;

import java.io.File;

/**
 * Static values that the editor screens hand to each other, and the helpers they share.
 */
public class Constant {
    /** The song picked for the mixer, and its name; "" while none is picked. */
    public static String Music_File_path = "";
    public static String Music_File_name = "";
    /** The video the current editor works on. */
    public static String New_video_file_directory;
    /** The app-named folder on external storage, set by MyApplication. */
    public static File APP_DIRECTORY;

    /**
     * Milliseconds, as text, to "mm:ss", or "hh:mm:ss" from one hour on: "125000" gives "02:05".
     */
    public static String secsToTime(String millis) {
        long time = Long.parseLong(millis) / 1000;
        long seconds = time % 60;
        long minutes = (time / 60) % 60;
        long hours = time / 3600;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Moves inputPath/inputFile into the folder outputPath, under the same name.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {
        new File(inputPath, inputFile).renameTo(new File(outputPath, inputFile));
    }
}
