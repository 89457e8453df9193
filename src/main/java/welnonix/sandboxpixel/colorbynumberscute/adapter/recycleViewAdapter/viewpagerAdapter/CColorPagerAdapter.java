/*
 * Shows the level pages in a pager, reusing the base adapter's page handling and adding titles
 * counted from one.
 */
package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One page per level, each the level's picture grid; the tab title names the level.
 */
public class CColorPagerAdapter extends CTutorPagerAdapter {

    public CColorPagerAdapter(Context context, ArrayList<RecyclerView> pages) {
        super(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled "Level 1", position 4 "Level 5".
        return "Level " + (position + 1);
    }
}
