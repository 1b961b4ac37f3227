/*
 * Shows the .mp4 files larger than 1 KB found in the app's compressed-video folder on external
 * storage as a single-column list, or a "no video" text when none are found. COMPRESS_VIDEO_LIST
 * is static, cleared on each onCreateView and refilled from the folder, and the adapter keeps a
 * reference to it. The adapter reports taps back through the listener interface; share sends the
 * file at that position, and delete asks for confirmation before removing the file and its entry.
 */
package pelvolor.video_editor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import pelvolor.video_editor.R;
import pelvolor.video_editor.adapter.Reverse_Video_MycreationAdapter;
import pelvolor.video_editor.appmanager.MyApplication;

public class CompressVideoFragment extends Fragment implements Reverse_Video_MycreationAdapter.OnrvgalleyItemClick {

    RecyclerView videoRecycler;
    /**
     * The adapter reads this same list object, so changes made in the delete handler appear once
     * the adapter is notified.
     */
    public static ArrayList<String> COMPRESS_VIDEO_LIST = new ArrayList<>();
    Reverse_Video_MycreationAdapter creationAdapter;
    private TextView no_video;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compress, container, false);

        no_video = view.findViewById(R.id.compress_video_text);

        // Without this clear, recreating the view would add every file a second time to the static
        // list.
        COMPRESS_VIDEO_LIST.clear();
        // The folder is external storage root, then the app name, then the compress folder
        // constant.
        listAllVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.app_name) + File.separator + MyApplication.Folder_Compress_Video + File.separator));
        videoRecycler = view.findViewById(R.id.compress_video_mycreation);
        videoRecycler.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        videoRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        creationAdapter = new Reverse_Video_MycreationAdapter(getActivity(), this, COMPRESS_VIDEO_LIST);
        videoRecycler.setAdapter(creationAdapter);

        // Checked only at creation; emptying the list later through deletes shows a toast but
        // keeps the recycler visible.
        if (COMPRESS_VIDEO_LIST.size() <= 0) {
            no_video.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else {
            no_video.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Reads entries from last to first, drops files of 1024 bytes or less and keeps paths that
     * contain ".mp4". Because the list is sorted and reversed after each add, it ends in
     * descending path order; for example, x1.mp4 and x2.mp4 end up as x2, x1.
     */
    private void listAllVideos(File dir) {
        File[] list = dir.listFiles();


        // A missing or unreadable folder gives null here and an empty list.
        if (list != null) {
            for (int i = list.length - 1; i >= 0; i--) {
                String single = list[i].toString();
                File f = new File(single);
                Log.d("" + f.length(), "" + f.length());
                // A missing file also reports a length of 0, so it lands in this branch and is
                // skipped.
                if (f.length() <= 1024) {
                    Log.e("Invalid Video", "Delete Video");
                } else {
                    if (f.toString().contains(".mp4")) {
                        COMPRESS_VIDEO_LIST.add(single);
                        Collections.sort(COMPRESS_VIDEO_LIST);
                        Collections.reverse(COMPRESS_VIDEO_LIST);
                    }
                }
                System.out.println(single);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // The position comes from the adapter and indexes the same list the adapter displays.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(COMPRESS_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(share, "Share Video using"));
    }

    @Override
    public void OnGalleyImageItemClick(int position) {

    }

    @Override
    public void OnGalleySetAsItemClick(int position) {

    }

    @Override
    public void OnGalleyDeleteItemClick(int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want delete this?")
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The entry is removed even if the file is already gone, so the
                                // adapter never keeps a row for a missing file.
                                File fdelete = new File(COMPRESS_VIDEO_LIST.get(position));
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                                COMPRESS_VIDEO_LIST.remove(position);
                                // Notifying the whole data set redraws every row after the removed
                                // index has shifted.
                                creationAdapter.notifyDataSetChanged();
                                if (COMPRESS_VIDEO_LIST.size() == 0) {
                                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })

                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
