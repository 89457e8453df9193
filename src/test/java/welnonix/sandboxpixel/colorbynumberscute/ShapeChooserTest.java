/*
 * Checks CShapeAdapter by itself inside a RecyclerView. After a manual 1000 × 200 px measure and
 * layout, there must be four item views showing the normal, lego, heart and circle icons in that
 * order. Clicks must reach the listener as positions, in click order.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter.CShapeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the shape chooser as a component, in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class ShapeChooserTest {
    @Test
    public void fourShapesAndAClickReportsItsPosition() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        CShapeAdapter adapter = new CShapeAdapter(context);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setClickListener((view, position) -> clicked.add(position));
        list.setAdapter(adapter);
        // A RecyclerView outside any window lays out no children until it is measured and laid out
        // by hand; EXACTLY fixes its size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);

        assertEquals(4, list.getChildCount());
        int[] icons = {R.drawable.ic_normal_shape, R.drawable.ic_lego_shape, R.drawable.ic_heart_shape, R.drawable.ic_circle_shape};
        for (int i = 0; i < 4; i++) {
            ImageView shape = list.getChildAt(i).findViewById(R.id.shape_item);
            // getCreatedFromResId gives the resource each drawable was loaded from, tying every
            // position to its icon.
            assertEquals(icons[i], shadowOf(shape.getDrawable()).getCreatedFromResId());
        }
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        // Drains the main looper in case the click work is posted, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2, 0), clicked);
    }
}
