/*
 * Shows the level picker: a ViewPager of five tabbed pages, one per level, each a two-column
 * RecyclerView of pixel-art thumbnails, with a side drawer, a banner ad and three daily wake-up
 * alarms. onCreate builds the five lists, fills levels 0 and 1 from the app's shared image list,
 * and starts LazyLoad tasks that paint each level's bitmaps off the main thread. When level 0's
 * task finishes, finishLoad does the same for levels 2 to 4. A tap on a thumbnail records its page
 * and position, and the next onResume repaints that item and refreshes its progress from the
 * shared list. The list index, page index and level number are the same value throughout.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixActivity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.CImageAdapter;
import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.viewpagerAdapter.CColorPagerAdapter;
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CRewardedMan;
import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CServerConfig;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorsMap;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CLevel;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CLevelSelectActivity extends AppCompatActivity {
    /**
     * One RecyclerView per level, indexed by level number. The pager adapter holds this same list,
     * so initViews must fill it before any index is read.
     */
    private ArrayList<RecyclerView> mRecyclerListView = new ArrayList<>();
    private CColorPagerAdapter mAdapter;
    /**
     * Set by prepareData to the map of each matching image, so it ends as the last one matched.
     */
    private CColorsMap mColorMap;
    private static final int NUM_OF_LEVEL = 5;
    private ViewPager mViewpager;
    /**
     * Position of the last tapped thumbnail within page mCurrentPage, or -1 before any tap.
     */
    private int mCurrentSelected = -1;
    private int mCurrentPage = 0;
    /**
     * Page now shown, kept current by onPageSelected. It starts at 0 because the pager opens on
     * the first page.
     */
    private int mPageSelected = 0;
    private SmartTabLayout mViewPagerTab;
    private AdView mAdView;

    /**
     * Hours of day for the three daily alarms. Each fires at half past the hour.
     */
    public final static int MORNING = 7;
    public final static int AFTERNOON = 11;
    public final static int NIGHT = 20;
    /**
     * Id of the notification cleared each time this screen is created.
     */
    public static final int ID_NOTIFI = 69;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapterDrawer;
    private NotificationManager mNotificationManager;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_activity_layout);
        setupConsentInformation();
        // Clears any shown reminder, then re-arms the three one-shot alarms. Request codes 0, 1
        // and 2 keep their PendingIntents distinct, so no slot replaces another.
        cancelAlarm();
        setAlarm(MORNING, 0);
        setAlarm(AFTERNOON, 1);
        setAlarm(NIGHT, 2);

        new CRewardedMan(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        setupDrawer();
        mDrawerList = findViewById(R.id.navList);
        addDrawerItems();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the array in addDrawerItems: 0 opens a channel through CTool,
                // and 1 passes this app's package name to CTool.gotoApp.
                switch (position) {
                    case 0:
                        CTool.gotoChannel(CLevelSelectActivity.this, "0000000000000000000");
                        break;
                    case 1:
                        CTool.gotoApp(CLevelSelectActivity.this, getPackageName());
                        break;
                }
            }
        });

        // The AdView is always created so onPause, onResume and onDestroy have it to call. It is
        // only configured and loaded when the container exists and the server config turns ads on.
        mAdView = new AdView(this);
        final LinearLayout layout = findViewById(R.id.ad_container);

        if (layout != null && CServerConfig.getConfigsIsOnAds()) {
            mAdView.setAdUnitId(getString(R.string.admob_banner_id_list));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // onAdLoaded can fire again on each refresh. The parent check stops a second
                    // addView, which would throw because the view already has a parent.
                    if (mAdView.getParent() == null) {
                        layout.addView(mAdView);
                    }
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        mViewpager = findViewById(R.id.viewpager);
        // With one page per level, this keeps every page's RecyclerView alive, so none of the lists are
        // torn down and rebuilt on swipe.
        mViewpager.setOffscreenPageLimit(NUM_OF_LEVEL);
        // mRecyclerListView is still empty here. initViews fills it and then notifies the adapter.
        mAdapter = new CColorPagerAdapter(CLevelSelectActivity.this, mRecyclerListView);
        mViewpager.setAdapter(mAdapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageSelected = position;
                // Resets every tab to the unselected color, then highlights the chosen one.
                // getTabAt depends on the tab layout that initViews binds.
                for (int i = 0; i < NUM_OF_LEVEL; i++) {
                    TextView view = (TextView) mViewPagerTab.getTabAt(i);
                    view.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
                TextView view = (TextView) mViewPagerTab.getTabAt(position);
                view.setTextColor(getResources().getColor(R.color.tab_selected));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initViews();
        // Levels 0 and 1 get their CLevel entries on the main thread, so the first pages have
        // items at once. LazyLoad paints their pixels afterwards.
        prepareData(0, ((CImageAdapter) mRecyclerListView.get(0).getAdapter()).getListItem());
        prepareData(1, ((CImageAdapter) mRecyclerListView.get(1).getAdapter()).getListItem());
        // AsyncTask.execute runs tasks one at a time on a shared serial executor. Level 1
        // therefore paints only after level 0's task, which loads the images first.
        new LazyLoad(0).execute();
        new LazyLoad(1).execute();
    }

    private void setupConsentInformation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {

                }
            });
        }
    }

    private void cancelAlarm() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(ID_NOTIFI);
    }

    /**
     * Arms one exact wake-up broadcast for hour:30:05, today if the current hour is before hour
     * and otherwise tomorrow. request keeps each slot's PendingIntent separate.
     */
    private void setAlarm(int hour, int request) {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Today's date at hour:30:05. Milliseconds keep the value of the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 5);

        Intent wakeUp = new Intent("android.intent.com.welnonix.sandboxpixel.colorbynumberscute.ACTION_WAKEUP");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, request, wakeUp, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling the matching PendingIntent drops any alarm already set for this slot before
        // it is re-armed.
        alarm.cancel(pendingIntent);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Compares whole hours only. At 10:45, hour 7 gives 10 < 7 false, so the alarm goes to
        // tomorrow at 7:30:05. Hour 11 gives true, so it is set for today at 11:30:05. At 7:10 the
        // 7:30 slot also goes to tomorrow.
        int currentHour = c.getTime().getHours();
        // setExact needs API 19. Below that level, no alarm is set after the cancel above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (currentHour < hour) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }

    /**
     * Binds the action-bar drawer toggle to the DrawerLayout so the home button and the drawer
     * state stay linked.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.studio_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu so it matches the open or closed drawer.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button press to open or close the drawer. Other items fall
        // through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addDrawerItems() {
        String[] array = {"More Game", "Rate", "Policy Privacy"};
        mAdapterDrawer = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, array);
        mDrawerList.setAdapter(mAdapterDrawer);
    }

    /**
     * Builds one empty RecyclerView and CImageAdapter per level, adds them to mRecyclerListView in
     * level order, then binds the tab strip to the pager.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        CImageAdapter recyclerAdapter;
        for (int i = 0; i < NUM_OF_LEVEL; i++) {

            final RecyclerView view = (RecyclerView) inflater.inflate(R.layout.image_layout, null);
            GridLayoutManager layoutManager = new GridLayoutManager(CLevelSelectActivity.this, 2);
            view.setLayoutManager(layoutManager);
            ArrayList<CLevel> welnonixLevels = new ArrayList<>();
            recyclerAdapter = new CImageAdapter(CLevelSelectActivity.this, welnonixLevels);
            // Keeps up to 10 off-screen item views cached and enables the high-quality drawing
            // cache.
            view.setItemViewCacheSize(10);
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


            // Records which item was tapped and on which page, for onResume to refresh later.
            recyclerAdapter.setOnItemClickListenner(new CImageAdapter.OnClickItemListener() {
                @Override
                public void OnItemClick(int pos) {
                    mCurrentSelected = pos;
                    mCurrentPage = mPageSelected;
                    // Blocks further taps on this list until onResume re-enables the visible page.
                    view.setClickable(false);
                }
            });

            view.setAdapter(recyclerAdapter);
            mRecyclerListView.add(view);
        }
        // The pager sees the five pages only now. The tab layout must be bound after this so it
        // creates one tab per page.
        mAdapter.notifyDataSetChanged();

        mViewPagerTab = findViewById(R.id.viewpagertab);
        mViewPagerTab.setBackgroundResource(R.color.colorPrimary);
        mViewPagerTab.setViewPager(mViewpager);
        // onPageSelected does not fire for the first page, so tab 0 is highlighted here.
        TextView view = (TextView) mViewPagerTab.getTabAt(0);
        view.setTextColor(getResources().getColor(R.color.tab_selected));
    }

    /**
     * Paints every level in the list by copying each color-map pixel into that level's bitmap,
     * width times height setPixel calls per level. It runs inside LazyLoad, off the main thread.
     */
    private void loadData(ArrayList<CLevel> welnonixLevels) {
        for (int i = 0; i < welnonixLevels.size(); i++) {
            for (int j = 0; j < welnonixLevels.get(i).getColorMap().getWidth(); j++) {
                for (int k = 0; k < welnonixLevels.get(i).getColorMap().getHeight(); k++)
                    welnonixLevels.get(i).getmBimap().setPixel(j, k, welnonixLevels.get(i).getColorMap().getPixel(j, k));
            }
        }
    }

    /**
     * Repaints the one level at pos from its color map and copies its progress and watch-ads flag
     * from the shared image list. It then notifies the adapter for that position.
     */
    private void loadDataAtPosition(final int pos, final CImageAdapter recyclerAdapter, ArrayList<CLevel> welnonixLevels) {
        // An empty list is filled through prepareData before it is indexed.
        if (welnonixLevels.size() == 0 || welnonixLevels == null) {
            welnonixLevels = prepareData(pos, welnonixLevels);
        }

        for (int j = 0; j < welnonixLevels.get(pos).getColorMap().getWidth(); j++) {
            for (int k = 0; k < welnonixLevels.get(pos).getColorMap().getHeight(); k++) {
                welnonixLevels.get(pos).getmBimap().setPixel(j, k, welnonixLevels.get(pos).getColorMap().getPixel(j, k));
                // The values come from the shared image entry at the level's getPositionInList
                // index. After the player returns from a level, the item shows its new progress.
                welnonixLevels.get(pos).setProgress(WelnoNixApp.getInstance(this).cPixerImgs.get(welnonixLevels.get(pos).getPositionInList()).getProcess());
                welnonixLevels.get(pos).setRequireWatchAds(WelnoNixApp.getInstance(this).cPixerImgs.get(welnonixLevels.get(pos).getPositionInList()).isWatchAds());
            }
        }

        // This method runs on a background thread started in onResume, so the adapter is notified
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerAdapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Appends one CLevel to list for each shared image whose path starts with the digit lv, and
     * returns the same list. Each bitmap starts blank, and the paint steps fill it later.
     */
    private ArrayList<CLevel> prepareData(final int lv, ArrayList<CLevel> list) {
        List<CPixerImg> images = WelnoNixApp.getInstance(this).cPixerImgs;

        // If the shared list is null or empty, the status is reset and the images are loaded
        // through CTool.
        if (WelnoNixApp.getInstance(this).cPixerImgs == null || WelnoNixApp.getInstance(this).cPixerImgs.size() == 0) {
            CTool.resetStatus();
            CTool.loadImages(this, 1);
        }

        // x numbers the matches from 1 within this level. If images 0 and 2 match, they become
        // levels 1 and 2, at adapter positions 0 and 1.
        int x = 0;
        for (int i = 0; i < images.size(); i++) {
            String name = images.get(i).getPath();
            // the first character of an image path is its level number
            if (name.substring(0, 1).equals(String.valueOf(lv))) {
                x++;
                mColorMap = images.get(i).getCombineMap();
                CPixerReader.ColorPixelListFromColorMap(mColorMap);
                // Creates a blank, mutable ARGB_8888 bitmap the size of the map. loadData or
                // loadDataAtPosition fills its pixels later.
                Bitmap bitmap = Bitmap.createBitmap(mColorMap.getWidth(), mColorMap.getHeight(), Bitmap.Config.ARGB_8888);
                // Passes i, this image's index in the shared list, with its progress and watch-ads
                // flag.
                CLevel level = new CLevel(x, bitmap, i, mColorMap, images.get(i).getProcess(), false, images.get(i).isWatchAds());
                list.add(level);
                final int posUpdate = x - 1;
                // runOnUiThread runs at once on the main thread and posts otherwise. It therefore
                // works both from onCreate and finishLoad and from loadDataAtPosition's background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerListView.get(lv).getAdapter().notifyItemChanged(posUpdate);
                    }
                });
            }
        }
        return list;
    }

    /**
     * Loads the shared images through CTool. LazyLoad calls it only for level 0.
     */
    private void init() {
        CTool.loadImages(CLevelSelectActivity.this, 1);
    }


    @Override
    protected void onResume() {
        if (mAdView != null)
            mAdView.resume();
        // Undoes the setClickable(false) from a thumbnail tap, for the page now shown.
        mRecyclerListView.get(mPageSelected).setClickable(true);

        // mCurrentSelected is a position within the page it was tapped on, mCurrentPage, and is
        // never reset. Every later resume refreshes that item again.
        if (mCurrentSelected != -1) {
            // The repaint loops over every pixel, so it runs on a new thread. mCurrentSelected and
            // mCurrentPage are read when that thread runs.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadDataAtPosition(mCurrentSelected, (CImageAdapter) mRecyclerListView.get(mCurrentPage).getAdapter(), ((CImageAdapter) mRecyclerListView.get(mCurrentPage).getAdapter()).getListItem());
                }
            });
            thread.start();
        }
        super.onResume();
    }

    /**
     * Paints one level's bitmaps in the background. The level 0 task also loads images first and
     * then starts the remaining levels.
     */
    private class LazyLoad extends AsyncTask<Object, Void, Void> {

        private int level;

        public LazyLoad(int i) {
            this.level = i;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Because tasks run serially, the level 0 task loads the images before any other level
            // paints.
            if (level == 0) {
                init();
            }
            loadData(((CImageAdapter) mRecyclerListView.get(level).getAdapter()).getListItem());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so finishLoad can touch the adapters. Levels
            // 2 to 4 are built only after level 0 is painted.
            if (level == 0) {
                finishLoad();
            }
        }
    }

    /**
     * Builds the entries for levels 2 to 4 on the main thread, then queues their paint tasks
     * behind any task still running.
     */
    public void finishLoad() {
        prepareData(2, ((CImageAdapter) mRecyclerListView.get(2).getAdapter()).getListItem());
        prepareData(3, ((CImageAdapter) mRecyclerListView.get(3).getAdapter()).getListItem());
        prepareData(4, ((CImageAdapter) mRecyclerListView.get(4).getAdapter()).getListItem());
        new LazyLoad(2).execute();
        new LazyLoad(3).execute();
        new LazyLoad(4).execute();
    }

    @Override
    protected void onPause() {
        // Pauses ad refresh while the screen is hidden, and onResume resumes it.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after any restore.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources before the activity goes away.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }
}
