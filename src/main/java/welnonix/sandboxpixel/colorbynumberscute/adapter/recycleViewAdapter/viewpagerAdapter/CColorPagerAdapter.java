package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page per level, each the level's picture grid; the tab title names the level.
 */
public class CColorPagerAdapter extends PagerAdapter {
    private ArrayList<RecyclerView> mPages;

    public CColorPagerAdapter(Context context, ArrayList<RecyclerView> pages) {
        this.mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Level " + (position + 1);
    }
}
