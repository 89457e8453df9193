/*
 * Application object that keeps image paths, image objects and recorded positions in lists that
 * any component can share. getInstance casts the application context, so it throws
 * ClassCastException unless the manifest declares this class as the application.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixExtension;

import android.app.Application;
import android.content.Context;

import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.util.ArrayList;
import java.util.List;

public class WelnoNixApp extends Application {

    public static WelnoNixApp getInstance(Context context) {
        return (WelnoNixApp) context.getApplicationContext();
    }

    public List<String> imagesPath = new ArrayList<>();
    public List<CPixerImg> cPixerImgs = new ArrayList<>();
    public ArrayList<CColorMapIO.Position> sTimeLapseArr = new ArrayList<>();

}
