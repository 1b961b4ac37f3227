/*
 * Lists the user's saved videos in a RecyclerView, one row per file path supplied by the host,
 * with a thumbnail, a name line and share and delete buttons. onCreateViewHolder inflates the
 * shared creation-item layout and onBindViewHolder fills it from videoPaths at the bound position.
 * A thumbnail tap launches an external video viewer for that file. Share and delete taps are
 * forwarded to the host's listener with the position, and the host then changes the list itself.
 */
package pelvolor.video_editor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import pelvolor.video_editor.R;

public class SlowMotion_Video_MycreationAdapter extends RecyclerView.Adapter<SlowMotion_Video_MycreationAdapter.ViewHolder> {
    Context context;


    /**
     * Holds the caller's own list rather than a copy. The row count follows this list, so edits
     * must be made to it and then announced to the adapter.
     */
    ArrayList<String> videoPaths;
    SlowMotion_Video_MycreationAdapter.OnrvgalleyItemClick clickListener;
    ArrayList<String> emptyItems = new ArrayList<>();
    SparseBooleanArray checkedItems;

    /**
     * Host-side callbacks. Of the four, this adapter calls share and delete, passing the index of
     * the row that was tapped.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleySetAsItemClick(int position);

        void OnGalleyShareItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView shareButton;
        ImageView deleteButton;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_creationimage);
            shareButton = itemView.findViewById(R.id.imgShare);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            nameText = itemView.findViewById(R.id.txtTitle);
        }
    }


    public SlowMotion_Video_MycreationAdapter(Context mContext, SlowMotion_Video_MycreationAdapter.OnrvgalleyItemClick clickListener, ArrayList<String> stringArrayList) {
        this.context = mContext;
        this.clickListener = clickListener;
        this.videoPaths = stringArrayList;

        checkedItems = new SparseBooleanArray(emptyItems.size());
    }

    @Override
    public SlowMotion_Video_MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.compress_video_mycreation_item, parent, false);
        return new SlowMotion_Video_MycreationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlowMotion_Video_MycreationAdapter.ViewHolder holder, final int position) {
        // Glide loads the file at this path and shows it in the row's thumbnail.
        Glide.with(context).load(videoPaths.get(position)).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File recordedFile = new File(videoPaths.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(recordedFile), "video/*");
                context.startActivity(intent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.OnGalleyShareItemClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is fixed at bind time. A deletion is reflected in later taps only once
                // the host notifies the adapter and the rows are rebound.
                clickListener.OnGalleyDeleteItemClick(position);
            }
        });

        // Strips the directory part of the path. For example, "/videos/slow.mp4" becomes "Name  :
        // slow.mp4".
        holder.nameText.setText("Name  :  " + new File(videoPaths.get(position)).getName());

    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }
}
