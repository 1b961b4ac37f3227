/*
 * Feeds an AdapterView with colour swatches, one per entry of the colors array. Each swatch is the
 * textbg_item layout with its bg_img image tinted by that colour.
 */
package pelvolor.video_editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import pelvolor.video_editor.R;

public class textBgAdapter extends BaseAdapter {
    Context context;
    int[] colors;

    public textBgAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        // The swatch count equals the array length; for example, three colours give three
        // swatches.
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the colour value, so callers look up colors[position]
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        // A new view is inflated on each call without reusing convertView, which is what the
        // ViewHolder lint suppression above covers.
        view = layoutInflater.inflate(R.layout.textbg_item,
                null);

        ImageView imageView = view.findViewById(R.id.bg_img);

        imageView.setColorFilter(colors[position]);

        return view;
    }
}
