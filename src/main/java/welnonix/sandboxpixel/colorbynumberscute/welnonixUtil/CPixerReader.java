/*
 * Turns a bitmap into a `CColorsMap` and splits a color map into per-color pixel groups. The
 * groups are sorted by color and then given gray shades of rising alpha. `CPixerImg` chains
 * `ColorPixelListFromColorMap` and then `greyMap` to build its gray map.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixUtil;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CPixerReader {
    public static CColorsMap ColorsMapFromBitmap(Bitmap bitmap){
        // Copying to a mutable ARGB_8888 bitmap makes `getPixels` return ints in that format
        // whatever the source config is.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] intArray = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(intArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new CColorsMap(intArray, bmp.getWidth(), bmp.getHeight());
    }
    /**
     * Skips 0 and white pixels. Each other pixel is offered to the existing groups in order until
     * one accepts it, so the cost grows with pixels times distinct colors.
     */
    public static List<CColorPixer> ColorPixelListFromColorMap(CColorsMap colorsMap){
        List<CColorPixer> colorPixers = new ArrayList<CColorPixer>();
        for(int i = 0; i < colorsMap.getWidth(); i++){
            for(int j = 0; j < colorsMap.getHeight(); j++){
                if(colorsMap.getPixel(i,j) != 0 && colorsMap.getPixel(i,j) != Color.WHITE){
                    if(colorPixers.size() != 0){
                        CPixel currentOne = new CPixel(colorsMap.getPixel(i,j),i,j);
                        for(int k = 0; k < colorPixers.size(); k++){
                            CColorPixer colorPixer = colorPixers.get(k);
                            if(colorPixer.addPixel(currentOne))break;
                            // The last group also rejected the pixel, so a new group is started
                            // for its color.
                            if(k == colorPixers.size() -1){
                                CColorPixer newOne = new CColorPixer(colorsMap.getPixel(i,j));
                                colorPixers.add(newOne);
                                newOne.addPixel(currentOne);
                                break;
                            }
                        }
                    }else{
                        CColorPixer welnonixColorPixer = new CColorPixer(colorsMap.getPixel(i,j));
                        colorPixers.add(welnonixColorPixer);
                        welnonixColorPixer.addPixel(new CPixel(colorsMap.getPixel(i,j),i,j));
                    }
                }
            }
        }
        // Sorts by color from largest to smallest signed int. Opaque colors are negative, so red
        // 0xFFFF0000 (-65536) comes before blue 0xFF0000FF (-16776961).
        Collections.sort(colorPixers, new Comparator<CColorPixer>() {
            @Override
            public int compare(CColorPixer t, CColorPixer t1) {
                if(t.getColor() == t1.getColor()) return 0;
                return t.getColor() > t1.getColor() ? -1 : 1;
            }
        });
        return colorPixers;
    }
    /**
     * Group i gets gray RGB 66 with alpha 255*i/size in integer math. With 4 groups the alphas are
     * 0, 63, 127 and 191, so the first group is fully transparent but still nonzero.
     */
    public static void greyMap(List<CColorPixer> welnonixPixers){
        int size =  welnonixPixers.size();
        for(int i = 0; i < size;i++){
            CColorPixer colorPixer = welnonixPixers.get(i);
            for(int j = 0; j < colorPixer.getWelnoNixPixels().size(); j++){
                CPixel px = colorPixer.getWelnoNixPixels().get(j);
                px.setColor(Color.argb(255*i/size, 66, 66, 66));
            }
        }
    }

}
