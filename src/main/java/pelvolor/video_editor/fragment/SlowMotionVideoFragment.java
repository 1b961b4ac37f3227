/*
 * Finds the slow-motion videos saved by the app, lists them, and lets each one be shared or
 * deleted. onCreateView clears the static path list, rebuilds it with listAllVideos, and passes
 * that same list to SlowMotion_Video_MycreationAdapter. The adapter calls back through the
 * interface implemented here, giving a position into the shared list. The delete dialog changes
 * that list in place and then notifies the adapter so the display follows.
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
import pelvolor.video_editor.adapter.SlowMotion_Video_MycreationAdapter;
import pelvolor.video_editor.appmanager.MyApplication;

public class SlowMotionVideoFragment extends Fragment implements SlowMotion_Video_MycreationAdapter.OnrvgalleyItemClick {


    private TextView no_video;
    RecyclerView recyclerView;
    /**
     * Static, so it is one list for all instances and for other classes; each view creation clears
     * it before the folder is scanned again.
     */
    public static ArrayList<String> SLOW_MOTION_VIDEO_LIST = new ArrayList<>();
    SlowMotion_Video_MycreationAdapter adapter;
    public SlowMotionVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_slow_motion, container, false);

        no_video = view.findViewById(R.id.slow_motion_video_text);

        SLOW_MOTION_VIDEO_LIST.clear();
        // The path joins the external storage root, the app_name string and the slow-motion folder
        // name with the platform separator.
        listAllVideos(new File(Environment.getExternalStorageDirectory()+File.separator+getActivity().getString(R.string.app_name)+File.separator+MyApplication.Folder_Slow_Motion_Video+File.separator));

        recyclerView  = view.findViewById(R.id.slow_motion_video_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new SlowMotion_Video_MycreationAdapter(getActivity(),SlowMotionVideoFragment.this, SLOW_MOTION_VIDEO_LIST);
        recyclerView.setAdapter(adapter);

        // Visibility depends only on the scan made just above; if deletions later leave the list
        // empty, the delete handler shows a toast instead.
        if (SLOW_MOTION_VIDEO_LIST.size() <= 0) {
            no_video.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            no_video.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void listAllVideos(File dir) {
        // listFiles gives null for a missing folder or a path that is not a directory; the else
        // branch then prints "Empty Folder" and nothing is added.
        File[] list = dir.listFiles();
        if (list != null)
        {
            for (int i = list.length -1; i >= 0; i--)
            {

                String path = list[i].toString();

                File file = new File(path);


                Log.d(file.length()+"", file.length() + "");
                // Files of 1024 bytes or less are skipped, so 1024 is dropped while 1025 goes on
                // to the extension test.
                if (file.length() <= 1024)
                {
                    // Files of 1 KB or less are treated as invalid and skipped.
                    Log.e("Invalid Video", "Delete Video");
                }

                else if (file.toString().contains(".mp4")){
                    // Reached only when the full path contains the lowercase text ".mp4", so
                    // "clip.MP4" is not listed.
                    SLOW_MOTION_VIDEO_LIST.add(path);
                    // Because the list is sorted ascending and then reversed after every add, it
                    // always ends in descending string order; adding "a.mp4", "c.mp4" and "b.mp4"
                    // in that order yields c, b, a.
                    Collections.sort(SLOW_MOTION_VIDEO_LIST);
                    Collections.reverse(SLOW_MOTION_VIDEO_LIST);}

                System.out.println(path);

            }
        } else {
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_TEXT, (getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id="+getActivity().getPackageName()));
        // The attached stream is a file Uri for the path at position, so the position must still
        // be a valid index into the list.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SLOW_MOTION_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(share, "Share Video using"));
    }

    @Override
    public void OnGalleySetAsItemClick(int position) {

    }

    @Override
    public void OnGalleyDeleteItemClick(int position) {

        AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Uses the position given when the dialog was shown, which refers to the list as
                // it stood at that click.
                File file = new File(SLOW_MOTION_VIDEO_LIST.get(position));
                if (file.exists()){
                    file.delete();
                }
                // The list entry is removed even when the file was already gone; the adapter holds
                // this same list, so one notify refreshes the view.
                SLOW_MOTION_VIDEO_LIST.remove(position);
                adapter.notifyDataSetChanged();

                if (SLOW_MOTION_VIDEO_LIST.size()==0){
                    Toast.makeText(getContext(),"No Video Found..",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancelling leaves the file on disk and the list as it was.
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void OnGalleyImageItemClick(int position) {

    }
}
