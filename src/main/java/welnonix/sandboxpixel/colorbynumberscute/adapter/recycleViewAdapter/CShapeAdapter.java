/*
 * Shows a fixed row of four shape choices, each bound to a CChooseShapeView whose type equals its
 * position, with a matching drawable. A tap posts a bounce animation to a Handler on the current
 * thread and calls the optional listener with the adapter position right away. Because the
 * animation is only posted, the listener runs before the bounce starts.
 */
package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CChooseShapeView;

public class CShapeAdapter extends RecyclerView.Adapter<CShapeAdapter.ViewHolder> {
    /**
     * getItemCount returns this value, so it must match the cases in onBindViewHolder; any
     * position past 3 falls to default and leaves the view as it was.
     */
    private static final int COUNT_ITEMS = 4;
    private ItemClickListener mClickCallBack;
    private Context mContext;
    private LayoutInflater mInflater;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public CShapeAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.shape_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each case overwrites both the type and the drawable, so a recycled view keeps nothing
        // from the shape it showed before.
        switch (position) {
            case 0:
                holder.tShape.setType(0);
                holder.tShape.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_normal_shape));
                return;
            case 1:
                holder.tShape.setType(1);
                holder.tShape.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_lego_shape));
                return;
            case 2:
                holder.tShape.setType(2);
                holder.tShape.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_heart_shape));
                return;
            case 3:
                holder.tShape.setType(3);
                holder.tShape.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_circle_shape));
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        return COUNT_ITEMS;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CChooseShapeView tShape;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tShape = itemView.findViewById(R.id.shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Posting defers the animation until after onClick returns, so the listener call below
            // happens first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.4f).setDuration(210L);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.4f).setDuration(210L);
                    ObjectAnimator downscaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.4f, 1.0f).setDuration(160L);
                    ObjectAnimator downscaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.4f, 1.0f).setDuration(160L);
                    AnimatorSet animationSet = new AnimatorSet();
                    // Scale up to 1.4 on both axes over 210 ms, then scale back down on both axes
                    // over 160 ms. downscaleY joins downscaleX, which is ordered after scaleX, so
                    // the bounce lasts 370 ms in total.
                    animationSet.playTogether(scaleX, scaleY);
                    animationSet.play(downscaleX).after(scaleX);
                    animationSet.playTogether(downscaleX, downscaleY);
                    animationSet.start();
                }
            });
            // The listener is optional; the bounce still plays when none is set.
            if (CShapeAdapter.this.mClickCallBack != null) {
                CShapeAdapter.this.mClickCallBack.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickCallBack = itemClickListener;
    }
}
