/*
 * Stores color maps and time-lapse stroke positions in the app's default SharedPreferences. The
 * constructor fills the static `pref` and `editor`, so one instance must be created before any
 * static method runs; until then every method fails on a null field. A map is saved as its width
 * and height plus one int entry per pixel, and `loadColorMap` reads the same keys back. Time-lapse
 * positions build up in the shared list `WelnoNixApp.sTimeLapseArr` and are written as one Gson
 * JSON string under "TimeLapse_" plus the key.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CColorMapIO {

    /**
     * Both fields are static and shared by every method, so the most recent constructor call
     * decides which preferences are used.
     */
    private static SharedPreferences pref = null;
    private static SharedPreferences.Editor editor = null;

    public CColorMapIO(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
    }

    /**
     * Each pixel gets its own entry named key_x_y; a 10x12 bitmap writes 120 pixel entries plus
     * the two size entries. The commit happens once, after all puts.
     */
    public static void saveBitmapToColorMap(Bitmap bitmap, String key) {
        CColorsMap colorsMap = CPixerReader.ColorsMapFromBitmap(bitmap);
        // WIDTH
        editor.putInt(key + "_width", colorsMap.getWidth());
        // HEIGHT
        editor.putInt(key + "_height", colorsMap.getHeight());
        for (int i = 0; i < colorsMap.getWidth(); i++) {
            for (int j = 0; j < colorsMap.getHeight(); j++) {
                editor.putInt(key + "_" + i + "_" + j, colorsMap.getPixel(i, j));
            }
        }
        editor.commit();
    }
    /**
     * Uses the same key layout as `saveBitmapToColorMap`, keyed by the image path, and also copies
     * each pixel into the image's process map. Only nonzero pixels overwrite the combine map, so
     * an unpainted pixel keeps its gray value there. Both maps must be at least as large as the
     * bitmap.
     */
    public static void saveBitmap(Bitmap bitmap, CPixerImg colorsMap) {
        CColorsMap currentColorsMap = CPixerReader.ColorsMapFromBitmap(bitmap);
        // WIDTH
        editor.putInt(colorsMap.getPath() + "_width", currentColorsMap.getWidth());
        // HEIGHT
        editor.putInt(colorsMap.getPath() + "_height", currentColorsMap.getHeight());
        for (int i = 0; i < currentColorsMap.getWidth(); i++) {
            for (int j = 0; j < currentColorsMap.getHeight(); j++) {
                editor.putInt(colorsMap.getPath() + "_" + i + "_" + j, currentColorsMap.getPixel(i, j));
                colorsMap.getProcessMap().setPixel(currentColorsMap.getPixel(i, j), i, j);
                if (currentColorsMap.getPixel(i, j) != 0) {
                    colorsMap.getCombineMap().setPixel(currentColorsMap.getPixel(i, j), i, j);
                }
            }
        }
        editor.commit();
    }

    /**
     * Returns null when either size entry is missing, which is the -1 default. A missing pixel
     * entry reads as 0, the value used for unpainted.
     */
    public static CColorsMap loadColorMap(String key) {
        CColorsMap colorsMap;
        int width = pref.getInt(key + "_width", -1);
        int height = pref.getInt(key + "_height", -1);

        if (width != -1 && height != -1) {
            int[][] map = new int[width][height];
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    map[i][j] = pref.getInt(key + "_" + i + "_" + j, 0);
                }
            }
            colorsMap = new CColorsMap(map, width, height);
        } else {
            colorsMap = null;
        }
        return colorsMap;
    }

    /**
     * Holds the x, y pair for each time-lapse entry; Gson reads and writes it through the field
     * names x and y.
     */
    public static class Position {
        private int x;
        private int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Only adds to the in-memory list; nothing is stored until `saveTimeLapseToPref` runs.
     */
    public static void saveCurrentTimeLapse(Context mContext, int x, int y) {
        Position currentElement = new Position(x, y);
        WelnoNixApp.getInstance(mContext).sTimeLapseArr.add(currentElement);
    }

    public static void saveTimeLapseToPref(Context mContext, String key) {
        // An empty list writes nothing, so any JSON saved earlier under this key stays.
        if (WelnoNixApp.getInstance(mContext).sTimeLapseArr.size() == 0) return;

        Gson gson = new Gson();
        String json = gson.toJson(WelnoNixApp.getInstance(mContext).sTimeLapseArr);
        editor.putString("TimeLapse_" + key, json);
        editor.commit();
    }

    public static void loadTimelapseArr(Context mContext, String key) {
        Gson gson = new Gson();
        String json = pref.getString("TimeLapse_" + key, "");
        Type type = new TypeToken<List<Position>>() {
        }.getType();

        ArrayList<Position> obj = gson.fromJson(json, type);
        // When nothing is parsed, the in-memory list is left unchanged.
        if (obj != null) {
            // Clearing before `addAll` replaces the list instead of appending the loaded positions
            // to old ones.
            WelnoNixApp.getInstance(mContext).sTimeLapseArr.clear();
            WelnoNixApp.getInstance(mContext).sTimeLapseArr.addAll(obj);
        }
    }
}
