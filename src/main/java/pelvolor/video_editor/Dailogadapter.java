/*
 * Backs a grid of sticker images read from the app's assets: getCount and getItem come straight
 * from the stickers array, and getView decodes the asset at that position each time it is asked.
 */
package pelvolor.video_editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The sticker grid: one cell per name, showing the asset "sticker/" + name.
 */
public class Dailogadapter extends BaseAdapter {
    Context context;
    String[] stickers;

    public Dailogadapter(Context context, String[] stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        try {
            // A missing or unreadable asset throws IOException, which is printed; the cell is then
            // returned without an image instead of failing the grid.
            imageView.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("sticker/" + stickers[position])));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
