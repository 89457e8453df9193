/*
 * Holds one level's data for a list entry: its bitmap, level number, list position, color map,
 * progress and two flags. `loadData` paints the color map into the bitmap once, and the loaded
 * flag stops it from painting again.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

import android.graphics.Bitmap;

public class CLevel {
    private Bitmap mBimap;
    private int mLevel;
    private int mPosInList;
    private CColorsMap mColorMap;
    private int mCurrentProgress = 0;
    private boolean mIsLoaded;
    private boolean mIsRequireWatchAds = false;

    public CLevel(int level,
                  Bitmap bm,
                  int posInLiast,
                  CColorsMap colorMap,
                  int progress,
                  boolean isLoaded,
                  boolean isRequireWatchAds) {
        mBimap = bm;
        mLevel = level;
        mPosInList = posInLiast;
        mColorMap = colorMap;
        mCurrentProgress = progress;
        mIsLoaded = isLoaded;
        mIsRequireWatchAds = isRequireWatchAds;
    }

    public boolean isRequireWatchAds() {
        return mIsRequireWatchAds;
    }

    public void setRequireWatchAds(boolean requireWatchAds) {
        this.mIsRequireWatchAds = requireWatchAds;
    }

    /**
     * Returns the level number as text.
     */
    public String getLevel() {
        return String.valueOf(mLevel);
    }

    public Bitmap getmBimap() {
        return mBimap;
    }

    public int getPositionInList() {
        return mPosInList;
    }

    public CColorsMap getColorMap() {
        return mColorMap;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(int progress) {
        mCurrentProgress = progress;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    /**
     * The bitmap must be mutable and at least as large as the map. The flag is set inside the
     * inner loop, so a map with zero width or height leaves `mIsLoaded` false.
     */
    public void loadData() {
        if (!mIsLoaded) {
            for (int j = 0; j < mColorMap.getWidth(); j++) {
                for (int k = 0; k < mColorMap.getHeight(); k++) {
                    mBimap.setPixel(j, k, mColorMap.getPixel(j, k));
                    setIsLoaded(true);
                }
            }
        }
    }
}
