/*
 * Robolectric tests of the My Creation screen, which shows one pager page for each folder in
 * PAGES. Test files are written under "Video Editor/<folder>" on external storage before the
 * activity is built, and page() switches the pager and digs out each page's RecyclerView. The
 * first test expects each page to list two of its four files, highest name first, and expects back
 * to end with RESULT_OK. The second test checks that a row's image, share and delete controls
 * view, share and remove that row's own file.
 */
package pelvolor.video_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import pelvolor.video_editor.appmanager.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Each pair holds the title the pager must show at that index and the folder that page reads;
     * the order must follow the pager's pages, since page(i) asserts the title at index i.
     */
    private static final String[][] PAGES = {{"Compress", MyApplication.Folder_Compress_Video},
            {"Fast Motion", MyApplication.Folder_Fast_Motion_Video}, {"Slow Motion", MyApplication.Folder_Slow_Motion_Video},
            {"Reverse", MyApplication.Folder_Reverse_Video}, {"Watermark", MyApplication.Folder_Wotermark_Video},
            {"Audio Video Mixer", MyApplication.Folder_Audio_Video_Mixer}};

    private static File write(String folder, String name, int bytes) throws IOException {
        // The name repeats the folder, e.g. folder F with " 2.mp4" gives "Video Editor/F/F 2.mp4";
        // mkdirs creates the folder on first use, and the content is that many zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), "Video Editor/" + folder + "/" + folder + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /** Shows page i and gives its list. */
    private static RecyclerView page(MyCreationActivity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.mycreation_viewpager);
        pager.setCurrentItem(i, false);
        // Idling the main looper lets the pager attach the fragment for the new page before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGES[i][0], pager.getAdapter().getPageTitle(i));
        // This is the tag form FragmentPagerAdapter gives its fragments, so the lookup only finds
        // the page while the pager's adapter tags them that way.
        View view = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mycreation_viewpager + ":" + i).getView();
        // The list is taken to be the second child of the fragment's root view.
        return (RecyclerView) ((ViewGroup) view).getChildAt(1);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void eachPageListsItsFolderHighestNameFirst() throws IOException {
        for (String[] page : PAGES) {
            write(page[1], " 1.mp4", 2048);
            write(page[1], " 2.mp4", 2048);
            // Beside the two 2048-byte mp4 files, a 1024-byte mp4 and a jpg are written; the count
            // of two below expects both of these to be left out.
            write(page[1], " 3.mp4", 1024);
            write(page[1], " 4.jpg", 2048);
        }
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        for (int i = 0; i < PAGES.length; i++) {
            RecyclerView list = page(activity, i);
            assertEquals(2, list.getAdapter().getItemCount());
            // With " 1.mp4" and " 2.mp4" left, the first row must be " 2.mp4"; the title carries a
            // "Name  :  " prefix with two spaces on each side.
            assertEquals("Name  :  " + PAGES[i][1] + " 2.mp4", title(list, 0));
        }
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void rowPlaysSharesAndDeletesItsVideo() throws IOException {
        File older = write(MyApplication.Folder_Compress_Video, " 1.mp4", 2048);
        File newer = write(MyApplication.Folder_Compress_Video, " 2.mp4", 2048);
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        RecyclerView list = page(activity, 0);
        // Row 0 holds the newer " 2.mp4", because names are listed highest first.
        View row = list.getChildAt(0);

        row.findViewById(R.id.iv_creationimage).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(newer), view.getData());

        row.findViewById(R.id.imgShare).performClick();
        // Sharing also goes through a chooser, so the ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.imgDelete).performClick();
        // Confirms the deletion with the dialog's positive button, then idles so the list update
        // runs before it is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Only the older file remains, both on disk and as the single row.
        assertEquals(1, list.getChildCount());
        assertEquals("Name  :  " + older.getName(), title(list, 0));
    }
}
