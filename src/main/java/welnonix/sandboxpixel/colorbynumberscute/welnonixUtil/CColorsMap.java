/*
 * Holds a width-by-height grid of ARGB ints indexed as [x][y].
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

public class CColorsMap {
    private int width = 1;
    private int height = 1;
    private int[][] map;

    /**
     * Unpacks a row-major flat array, which is the layout `Bitmap.getPixels` fills, into [x][y];
     * the index is y*width + x. With width 3, colors[4] goes to map[1][1].
     */
    public CColorsMap(int[] colors, int width, int height) {
        this.width = width;
        this.height = height;
        map = new int[width][height];
        int count = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                map[j][i] = colors[count];
                count++;
            }
        }
    }
    /**
     * Keeps the given array instead of copying it, so `setPixel` also writes into the caller's
     * array.
     */
    public CColorsMap(int[][] Map, int width, int height) {
        this.width = width;
        this.height = height;
        map = Map;
    }
    /**
     * Returns the color it just wrote.
     */
    public int setPixel(int color, int x, int y) {
        map[x][y] = color;
        return color;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public int[][] getMap() {
        return map;
    }
    public int getPixel(int x, int y) {
        return (map[x][y]);
    }
}
