/*
 * Binds a list of colors to swatch views and tracks one selected position plus a list of completed
 * positions. Each bind sets the swatch color and position, then shows COMPLETE when the position
 * is recorded as complete, otherwise SELECTED or NONE by comparing with selectedPos. A tap and
 * setSelectedPos both move the selection the same way, remembering the previous position and
 * refreshing only the old and new rows. The optional click listener is called before the selection
 * moves.
 */
package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CChooseColorView;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorPixer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CColorAdapter extends RecyclerView.Adapter<CColorAdapter.ViewHolder> {
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private List<CColorPixer> mListColor = Collections.emptyList();
    /**
     * Starts at 0, so the first swatch shows as selected until another is chosen.
     */
    private int selectedPos = 0;
    private int lastSelectedPos = 0;
    /**
     * Positions shown as complete; when binding, a complete state takes priority over selection.
     */
    private List<Integer> completePos = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public CColorAdapter(Context context, List<CColorPixer> listColor) {
        this.mInflater = LayoutInflater.from(context);
        this.mListColor = listColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.color_items_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean isComplete = false;
        int color = this.mListColor.get(position).getColor();
        holder.myColor.setColor(color);
        holder.myColor.setPosition(position);
        // Linear scan over every recorded position; a duplicate entry just sets the flag again.
        for (int i : this.completePos) {
            if (i == position) {
                isComplete = true;
            }
        }
        if (isComplete) {
            holder.myColor.updateState(CChooseColorView.COMPLETE);
        } else {
            holder.myColor.updateState(this.selectedPos == position ? CChooseColorView.SELECTED : CChooseColorView.NONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.mListColor.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CChooseColorView myColor;

        public ViewHolder(View itemView) {
            super(itemView);
            this.myColor = itemView.findViewById(R.id.backgroundColor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (CColorAdapter.this.mClickListener != null) {
                CColorAdapter.this.mClickListener.onItemClick(view, getAdapterPosition());
            }
            // The old selection is saved before being overwritten so both rows are rebound;
            // without refreshing lastSelectedPos the old row would keep showing SELECTED.
            CColorAdapter.this.lastSelectedPos = CColorAdapter.this.selectedPos;
            CColorAdapter.this.selectedPos = getAdapterPosition();
            CColorAdapter.this.notifyItemChanged(CColorAdapter.this.selectedPos);
            CColorAdapter.this.notifyItemChanged(CColorAdapter.this.lastSelectedPos);
        }
    }

    public void setSelectedPos(int select) {
        this.lastSelectedPos = this.selectedPos;
        this.selectedPos = select;
        notifyItemChanged(this.selectedPos);
        notifyItemChanged(this.lastSelectedPos);
    }

    /**
     * Nothing in this class removes entries, so a position stays complete from then on.
     */
    public void addCompletePosition(int position) {
        this.completePos.add(position);
        notifyItemChanged(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
