/*
 * Builds a swipeable pager of six pages, one per saved-output category, and returns RESULT_OK on
 * back. The anonymous FragmentPagerAdapter creates the fragment for a position when the pager asks
 * for it. Its page count and titles both come from TITLES, so the title order must match the
 * switch in getItem.
 */
package pelvolor.video_editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import pelvolor.video_editor.fragment.AudioVideoMixerFragment;
import pelvolor.video_editor.fragment.CompressVideoFragment;
import pelvolor.video_editor.fragment.FastMotionVideoFragment;
import pelvolor.video_editor.fragment.ReverseVideoFragment;
import pelvolor.video_editor.fragment.SlowMotionVideoFragment;
import pelvolor.video_editor.fragment.WaterMarkFragment;

/**
 * Shows the saved videos of each editor as titled pages, one fragment per output folder.
 */
public class MyCreationActivity extends AppCompatActivity {

    /**
     * Order matters: index i is the title of the fragment that getItem returns for position i.
     */
    private static final String[] TITLES = {"Compress", "Fast Motion", "Slow Motion", "Reverse", "Watermark", "Audio Video Mixer"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        ViewPager viewPager = findViewById(R.id.mycreation_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new CompressVideoFragment();
                    case 1:
                        return new FastMotionVideoFragment();
                    case 2:
                        return new SlowMotionVideoFragment();
                    case 3:
                        return new ReverseVideoFragment();
                    case 4:
                        return new WaterMarkFragment();
                    // Position 5, the last title, lands here. Any title added beyond it would also
                    // get the mixer fragment unless a case is added.
                    default:
                        return new AudioVideoMixerFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK closes the editor screen that opened this one, as the editors' own back does.
        setResult(RESULT_OK);
        finish();
    }
}
