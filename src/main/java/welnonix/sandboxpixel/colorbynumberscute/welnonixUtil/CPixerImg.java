/*
 * Builds the maps for one picture from its asset path. `colorsMap` holds the target colors loaded
 * through `CTool`. `grayMap` paints each color group in its own gray shade, and `processMap` holds
 * the user's painted pixels from preferences, or all zeros if none were saved. `combineMap` shows
 * painted pixels over the gray ones. When the path is empty, loading fails, or the picture is too
 * large for the device, `notNull` is false and the other maps stay null. `updateProcess` turns how
 * much of the target has been matched into a percentage.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;

import java.util.List;

public class CPixerImg {
    String path = "";
    private CColorsMap colorsMap;
    private CColorsMap grayMap;
    private CColorsMap processMap;
    private CColorsMap combineMap;
    private int process = 0;
    private boolean isWatchAds = false;
    /**
     * Callers must check `notNULL()` before they use any map.
     */
    private boolean notNull = true;

    public CPixerImg(Context context, String p) {
        if (p == null || p.equals("")){
            notNull = false;
            return;
        }

        path = p;
        colorsMap = CTool.loadColorsMapFromJSONFromAssets(context, path);
        if (colorsMap == null) {
            notNull = false;
            return;
        } else {
            int w = colorsMap.getWidth();
            int h = colorsMap.getHeight();
            // Below Lollipop, pictures wider or taller than 130 pixels are rejected.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && (w > 130 || h > 130)){
                notNull = false;
                return;
            }
            int[][] m = new int[w][h];
            clearMap(m, w, h);
            List<CColorPixer> welnonixColorPixers = CPixerReader.ColorPixelListFromColorMap(colorsMap);
            // Recolors the grouped `CPixel` objects in place, so the loop below writes gray
            // shades, not target colors. Pixels that are 0 or white belong to no group and stay 0
            // in `grayMap`.
            CPixerReader.greyMap(welnonixColorPixers);
            for (int i = 0; i < welnonixColorPixers.size(); i++) {
                CColorPixer welnonixColorPixer = welnonixColorPixers.get(i);
                for (int j = 0; j < welnonixColorPixer.getWelnoNixPixels().size(); j++) {
                    CPixel welnonixPixel = welnonixColorPixer.getWelnoNixPixels().get(j);
                    m[welnonixPixel.getX()][welnonixPixel.getY()] = welnonixPixel.getColor();
                }
            }
            grayMap = new CColorsMap(m, w, h);
            // Reads the entries that `CColorMapIO.saveBitmap` writes under this same path.
            this.processMap = CColorMapIO.loadColorMap(path);
            if (processMap == null) {
                int[][] mmap = new int[w][h];
                clearMap(mmap, w, h);
                this.processMap = new CColorsMap(mmap, w, h);
            }
            updateProcess();
            int[][] map = new int[w][h];
            clearMap(map, w, h);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    // A 0 in the process map means unpainted, so the gray shade shows through.
                    if (processMap.getPixel(i, j) == 0) {
                        map[i][j] = grayMap.getPixel(i, j);
                    } else {
                        map[i][j] = processMap.getPixel(i, j);
                    }
                }
            }
            combineMap = new CColorsMap(map, w, h);

        }
    }

    public int getProcess() {
        return process;
    }

    /**
     * The numerator counts painted pixels that equal their target color. The denominator counts
     * target pixels that are neither 0 nor white.
     */
    public void updateProcess() {
        if (processMap == null || colorsMap == null) return;
        int width = colorsMap.getWidth();
        int height = colorsMap.getHeight();
        float count = 0;
        float lenght = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if ((processMap.getPixel(i, j) != 0) && (processMap.getPixel(i, j) == colorsMap.getPixel(i, j))) {
                    count++;
                }
                if (colorsMap.getPixel(i, j) != 0 && colorsMap.getPixel(i, j) != Color.WHITE) {
                    lenght++;
                }
            }
        }
        // For example, 37 correct pixels out of 200 numbered target pixels (white ones get no number)
        // gives 18. With no numbered target pixels this is 0/0, which is NaN and casts to 0.
        process = (int) (100 * count / lenght);
        // A small nonzero fraction rounds down to 0, so it is raised to 1 to show that some
        // progress exists.
        if (process == 0 && count > 0) {
            process = 1;
        }
    }

    public void enableWatchAds(boolean value) {
        isWatchAds = value;
    }

    public boolean isWatchAds() {
        return isWatchAds;
    }

    /**
     * Sets progress to 1 whatever has been painted.
     */
    public void stopWatchAds() {
        isWatchAds = false;
        process = 1;
    }

    private void clearMap(int[][] map, int w, int h) {
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                map[i][j] = 0;
            }
        }
    }

    public String getPath() {
        return path;
    }

    public CColorsMap getCColorsMap() {
        return colorsMap;
    }

    public CColorsMap getGrayMap() {
        return grayMap;
    }

    public CColorsMap getProcessMap() {
        return processMap;
    }

    public CColorsMap getCombineMap() {
        return combineMap;
    }

    public boolean notNULL(){
        return notNull;
    }
}
