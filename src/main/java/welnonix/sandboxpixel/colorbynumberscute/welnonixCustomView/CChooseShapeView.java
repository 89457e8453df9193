/*
 * Shows one shape choice as an image and keeps the shape's index, set through setType.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * One shape choice; the type is the shape's position in the chooser.
 */
public class CChooseShapeView extends AppCompatImageView {
    private int mType = 0;

    public CChooseShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        mType = type;
    }
}
