/*
 * Holds one colour value together with fixed x and y coordinates; after construction only the
 * colour can be changed, through setColor.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

/**
 * One cell of a color map: its color and its position.
 */
public class CPixel {
    private int color;
    private int x;
    private int y;

    public CPixel(int color, int x, int y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
