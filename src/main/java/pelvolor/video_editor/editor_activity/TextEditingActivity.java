/*
 * Provides a screen where the user types text and styles it with an asset font, a text color, a
 * background color, a shadow toggle and an opacity slider, then turns the result into a bitmap.
 * onCreate binds the views, reads the color arrays, fills the font, color and background grids,
 * and wires the buttons. Each panel button shows its own panel and hides the other three, but only
 * when that panel is hidden. The share button stores the typed text and a bitmap cropped to the
 * visible glyphs in static fields, then finishes with RESULT_OK, so the calling screen reads those
 * fields after the result.
 */
package pelvolor.video_editor.editor_activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;

import pelvolor.video_editor.R;
import pelvolor.video_editor.adapter.FontAdapter;
import pelvolor.video_editor.adapter.textBgAdapter;

/**
 * Activity whose only output is the static fields font_s and textbitmap; no data goes into the
 * result Intent.
 */
public class TextEditingActivity extends AppCompatActivity {

    GridView fontGrid, colorGrid, bgGrid;
    LinearLayout mainTextLayout, editTextLayout, fontPanel, colorPanel, bgPanel, opacityPanel;
    private View btn_home;

    LinearLayout fontButton, colorButton, shadowButton, bgButton, opacityButton;
    ImageView shadowIcon;
    private LinearLayout TextDemo;

    EditText textInput;
    ImageView shareButton;


    SeekBar opacitySeekBar;
    /**
     * True while no shadow is applied; the shadow button flips it on every tap.
     */
    boolean shadowOff = true;
    boolean fontSelected;
    /**
     * Index into fontarr of the last font tapped, set together with fontSelected in the font grid
     * listener.
     */
    int selectedFontIndex;
    /**
     * Holds the typed text when the user confirms; static so it can still be read after this
     * activity finishes.
     */
    public static String font_s;
    /**
     * Cropped capture of the text view; it is null when trimTransparentBorders finds no visible
     * pixel.
     */
    public static Bitmap textbitmap;

    /**
     * Asset-relative font paths, each already prefixed with "font/" by loadFont.
     */
    public static String[] fontarr;

    public int[] filtercolor;
    /**
     * Palette shared by the text color grid and the background grid, so one position means the
     * same color in both.
     */
    public int[] textcolorarr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editing);

        TextDemo = findViewById(R.id.TextDemo);

        opacitySeekBar = findViewById(R.id.seek_opacity);
        fontGrid = findViewById(R.id.fontGV);

        btn_home = findViewById(R.id.btn_home);
        fontGrid = findViewById(R.id.fontGV);
        colorGrid = findViewById(R.id.colorGV);
        bgGrid = findViewById(R.id.bgGV);

        mainTextLayout = findViewById(R.id.maintextLL);
        editTextLayout = findViewById(R.id.edittextLL);
        textInput = findViewById(R.id.edittext);
        fontPanel = findViewById(R.id.textfontLL);
        colorPanel = findViewById(R.id.textcolorLL);
        bgPanel = findViewById(R.id.textbgLL);
        opacityPanel = findViewById(R.id.textopacityLL);
        fontButton = findViewById(R.id.text_font);
        colorButton = findViewById(R.id.text_color);
        shadowButton = findViewById(R.id.text_shadow);
        bgButton = findViewById(R.id.text_bg);
        opacityButton = findViewById(R.id.text_opacity);

        shadowIcon = findViewById(R.id.ic_shadow);
        shareButton = findViewById(R.id.btn_share);

        // Must run before loadcolor and loadBgcolor, which hand textcolorarr to their adapters;
        // calling them first would pass null.
        getAllColors();
        loadcolor();
        loadFont();
        loadBgcolor();
        textbindview();

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                // Only reacts when the panel is hidden, so a second tap leaves it open instead of
                // toggling it.
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);

                    fontPanel.setVisibility(View.GONE);

                    colorPanel.setVisibility(View.GONE);

                    bgPanel.setVisibility(View.GONE);
                }

            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The float literal avoids integer division, which would give 0 for every progress
                // below 255; for example, progress 128 gives an alpha of 128/255 ≈ 0.50.
                textInput.setAlpha(progress / 255F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Copies two color resource arrays into plain int arrays; any entry that does not resolve to a
     * color becomes 0 through the default argument.
     */
    public void getAllColors() {
        TypedArray rainbowColors = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        filtercolor = new int[rainbowColors.length()];
        for (int i = 0; i < rainbowColors.length(); i++) {
            filtercolor[i] = rainbowColors.getColor(i, 0);
        }

        // Each TypedArray is recycled right after its values are copied and must not be read
        // afterwards.
        rainbowColors.recycle();

        TypedArray textColors = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textcolorarr = new int[textColors.length()];
        for (int i = 0; i < textColors.length(); i++) {
            textcolorarr[i] = textColors.getColor(i, 0);
        }

        textColors.recycle();

    }

    private void loadcolor() {
        textBgAdapter colorAdapter = new textBgAdapter(this, textcolorarr);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes textcolorarr, the same array given to textBgAdapter, so grid
                // cells and colors line up.
                textInput.setTextColor(textcolorarr[position]);
                // The hint takes the same color, so an empty field already previews the chosen
                // color.
                textInput.setHintTextColor(textcolorarr[position]);

            }
        });

    }

    /**
     * Sets the starting panel state and binds the panel buttons; the font panel keeps whatever
     * visibility the layout gives it.
     */
    private void textbindview() {
        colorPanel.setVisibility(View.GONE);
        bgPanel.setVisibility(View.GONE);

        opacityPanel.setVisibility(View.GONE);

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                if (fontPanel.getVisibility() == View.GONE) {
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                if (colorPanel.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                if (bgPanel.getVisibility() == View.GONE) {
                    bgPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                // The first tap adds a black shadow with radius 3 and offset (-1, 1) and swaps to
                // the filled icon; the next tap removes it.
                if (shadowOff) {
                    textInput.setShadowLayer(3, -1, 1, ContextCompat.getColor(TextEditingActivity.this, R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowOff = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    // A radius of 0 removes the shadow layer, so the color passed here has no
                    // visible effect.
                    textInput.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowOff = true;
                }
            }
        });


        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);

                    fontPanel.setVisibility(View.GONE);

                    colorPanel.setVisibility(View.GONE);

                    bgPanel.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Static so any activity can use it; it hides the soft keyboard using the window token of the
     * view that has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The toggle call shows the keyboard if it is hidden and hides it if it is shown, then focus
     * moves to the text field.
     */
    public void kbord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(textInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        textInput.requestFocus();
    }


    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap; a view with zero width
     * or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }


    private void loadBgcolor() {
        textBgAdapter bgAdapter = new textBgAdapter(this, textcolorarr);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the view background changes; the text color and shadow stay as they are.
                textInput.setBackgroundColor(textcolorarr[position]);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only a fully empty field is rejected; text made only of spaces passes this
                // check.
                if ("".equals(textInput.getText().toString())) {
                    Toast.makeText(TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                } else {

                    font_s = textInput.getText().toString();

                    // The background is cleared and the cursor hidden before capture, so only the
                    // glyphs and shadow are drawn; with an opaque background every pixel would
                    // count as visible and the trim would keep the whole view.
                    textInput.setBackgroundColor(Color.TRANSPARENT);
                    textInput.setCursorVisible(false);

                    textbitmap = loadBitmapFromView(textInput);
                    // The crop can return null if nothing visible was drawn, and that null is what
                    // the caller then finds in textbitmap.
                    textbitmap = trimTransparentBorders(textbitmap);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    // Crops the bitmap to the bounds of its non-transparent pixels; returns null if all pixels are transparent.
    Bitmap trimTransparentBorders(Bitmap bitmap) {
        // The minimums start past the last index and the maximums at -1, so the first visible
        // pixel sets all four bounds; if no pixel is visible, largeX stays below smallX.
        int smallX = bitmap.getWidth();
        int smallY = bitmap.getHeight();
        int largeY = -1;
        int largeX = -1;

        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                // Shifting right by 24 and masking with 0xff gives the alpha channel, and any
                // alpha above 0 counts as content, even a faint shadow pixel.
                if ((bitmap.getPixel(j, i) >> 24 & 0xff) > 0) {

                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }

        if (largeX >= smallX && largeY >= smallY) {
            // The bounds are inclusive, so 1 is added to each span; for example, visible pixels at
            // x 10..39 and y 5..19 give a crop at (10, 5) that is 30 by 15.
            return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        } else {
            return null;
        }
    }


    private void loadFont() {
        AssetManager mgr = getAssets();
        try {
            // On IOException the error is only printed, and the null check below skips the adapter
            // setup, leaving the font grid empty.
            fontarr = mgr.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontarr != null) {
            for (int i = 0; i < fontarr.length; i++) {
                // AssetManager.list returns bare names, so the folder prefix is added; "x.ttf"
                // becomes "font/x.ttf", the path createFromAsset needs.
                fontarr[i] = "font/" + fontarr[i];
            }
            FontAdapter fontAdapter = new FontAdapter(TextEditingActivity.this, fontarr);
            fontGrid.setAdapter(fontAdapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is loaded from assets on every tap, even when the same font
                    // is tapped again.
                    textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontarr[position]));
                    fontSelected = true;
                    selectedFontIndex = position;

                }
            });
        }
    }


}
