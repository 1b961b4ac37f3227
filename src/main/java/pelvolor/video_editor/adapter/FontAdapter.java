/*
 * Supplies font previews: each cell is a new TextView showing the word "Text" at size 24, in the
 * typeface loaded from the asset path at that position.
 */
package pelvolor.video_editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a sample word per font; fonts holds asset paths such as "font/x.ttf".
 */
public class FontAdapter extends BaseAdapter {
    Context context;
    String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the asset path itself, which a caller can pass back to Typeface.createFromAsset.
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setText("Text");
        textView.setTextSize(24);
        // The typeface is read from assets again on every getView call, for each cell shown.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return textView;
    }
}
