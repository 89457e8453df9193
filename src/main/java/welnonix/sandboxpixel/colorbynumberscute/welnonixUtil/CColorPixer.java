/*
 * Collects the pixels of one exact color; `addPixel` rejects any pixel of another color and
 * returns false so callers can try the next group.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

import java.util.ArrayList;
import java.util.List;

public class CColorPixer {
    List<CPixel> welnonixPixels = new ArrayList<CPixel>();
    private int color = 0;
    public CColorPixer(int color){
        this.color = color;
    }
    public boolean addPixel(CPixel welnonixPixel){
        if(color == welnonixPixel.getColor()){
            welnonixPixels.add(welnonixPixel);
            return true;
        }
        return false;
    }
    public int getColor(){
        return color;
    }
    public List<CPixel> getWelnoNixPixels(){
        // Returns the list field itself, so later changes to its pixels, such as recoloring by
        // `greyMap`, happen inside this group.
        return welnonixPixels;
    }

}
