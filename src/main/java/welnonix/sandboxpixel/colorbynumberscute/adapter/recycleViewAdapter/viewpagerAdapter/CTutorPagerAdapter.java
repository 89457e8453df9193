/*
 * Serves a fixed list of prebuilt views as pager pages: a view is added to the container when the
 * pager asks for its page and removed when the page leaves, while the list keeps every view for
 * reuse.
 */
package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are ready-made views, one each, sized to the pager: the tutorial's pages, and the
 * base of the level pages.
 */
public class CTutorPagerAdapter extends PagerAdapter {
    private List<? extends View> mViews;

    public CTutorPagerAdapter(List<? extends View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mViews.get(position);
        // A view that already has a parent cannot be added, so each view in the list serves one
        // pager at a time.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detached; the list keeps the view so a later instantiateItem can add it again.
        container.removeView((View) object);
    }
}
