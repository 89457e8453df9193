/*
 * Shows level thumbnails in a RecyclerView and loads each level's data on a background task the
 * first time its row is bound. Binding an unloaded level starts LazyLoadImage with a spinner; when
 * loadData finishes the row is refreshed, and that second bind takes the loaded branch to show the
 * bitmap, a badge and a fade-in. A tap notifies the listener and builds an intent for
 * CGameActivity carrying the level's list index. The activity starts directly, or first through a
 * rewarded video shown by CTool when the matching entry in the app-wide cPixerImgs list reports
 * isWatchAds. After the ad path succeeds, the ad requirement is cleared on both the level and that
 * image entry.
 */
package welnonix.sandboxpixel.colorbynumberscute.adapter.recycleViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CGameActivity;
import welnonix.sandboxpixel.colorbynumberscute.welnonixCustomView.CGridImageView;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixTools.CTool;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CLevel;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.util.ArrayList;

public class CImageAdapter extends RecyclerView.Adapter<CImageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CLevel> mListItems;
    private OnClickItemListener mListener;
    /**
     * Last position that got the fade-in, starting at -1 so position 0 animates on its first bind;
     * only setAnim reads and updates it.
     */
    private int lastPosition = -1;

    public CImageAdapter(Context context, ArrayList<CLevel> listItems) {
        this.mListItems = listItems;
        this.context = context;
    }

    public ArrayList<CLevel> getListItem() {
        return this.mListItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_items_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Stored so LazyLoadImage knows which item to load and which row to refresh afterwards.
        viewHolder.position = position;
        if (this.mListItems.get(position).isLoaded()) {
            int progress = this.mListItems.get(position).getProgress();
            // Badge priority: the ad lock first, then 0 as new, 100 as complete, anything else as
            // a pending percentage.
            if (this.mListItems.get(position).isRequireWatchAds()) {
                viewHolder.textProgress.setBackgroundResource(R.drawable.ic_ads_reward);
                viewHolder.textProgress.setText("");
                viewHolder.cardView.setVisibility(View.VISIBLE);
            } else if (progress == 0) {
                viewHolder.textProgress.setBackgroundColor(this.context.getResources().getColor(R.color.img_new_color));
                viewHolder.textProgress.setText(this.context.getResources().getString(R.string.level_new_txt));
                viewHolder.cardView.setVisibility(View.INVISIBLE);
            } else if (progress == 100) {
                viewHolder.textProgress.setText(String.valueOf(progress) + "%");
                viewHolder.textProgress.setBackgroundColor(this.context.getResources().getColor(R.color.img_complete_color));
                viewHolder.cardView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textProgress.setText(String.valueOf(progress) + "%");
                viewHolder.textProgress.setBackgroundColor(this.context.getResources().getColor(R.color.img_pending_color));
                viewHolder.cardView.setVisibility(View.VISIBLE);
            }
            Bitmap bm = this.mListItems.get(position).getmBimap();
            viewHolder.image.setBitmap(bm);
            setAnim(viewHolder.image, position);
            viewHolder.progressBar.setVisibility(View.GONE);
            return;
        }
        // Reached only when the item is not loaded yet, because the loaded branch returns early.
        // onPostExecute rebinds this position, which then takes the loaded branch. Each bind of a
        // still-unloaded item starts its own task.
        new LazyLoadImage(viewHolder).execute(viewHolder);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.mListItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private CPixerImg mCPixerImg;
        private CGridImageView image;
        private int position;
        private ProgressBar progressBar;
        private TextView textProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.image = itemView.findViewById(R.id.image_content);
            this.textProgress = itemView.findViewById(R.id.progress_text);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // mListener is called without a null check, so setOnItemClickListenner has to be
            // called before any tap reaches here.
            CImageAdapter.this.mListener.OnItemClick(getAdapterPosition());
            final Intent intent = new Intent(CImageAdapter.this.context, CGameActivity.class);
            // The extra is the level's getPositionInList value, the same index used on the next
            // line for cPixerImgs, not the adapter position.
            intent.putExtra("path", CImageAdapter.this.mListItems.get(getAdapterPosition()).getPositionInList());
            this.mCPixerImg = WelnoNixApp.getInstance(CImageAdapter.this.context).cPixerImgs.get(CImageAdapter.this.mListItems.get(getAdapterPosition()).getPositionInList());
            if (this.mCPixerImg.isWatchAds()) {
                CTool.showDialogRewardedVideoAd(CImageAdapter.this.context, 1, new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // The intent carries rewarded=false, and startGameAfterRewarded clears the
                        // ad lock before launching.
                        intent.putExtra("rewarded", false);
                        ViewHolder.this.startGameAfterRewarded(intent);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // A failed ad load while online still clears the lock and starts the game;
                        // offline, only an alert is shown and nothing starts.
                        if (CTool.isInternetAvaiable(CImageAdapter.this.context)) {
                            ViewHolder.this.startGameAfterRewarded(intent);
                        } else {
                            CTool.showDialog(CImageAdapter.this.context, "Alert!", CImageAdapter.this.context.getString(R.string.fail_reward_no_internet));
                        }
                    }
                });
                // Returning here means the game starts only from the ad callbacks, not from this
                // tap as well.
                return;
            }
            // The spinner stays visible while the game activity launches.
            this.progressBar.setVisibility(View.VISIBLE);
            CImageAdapter.this.context.startActivity(intent);
        }

        /**
         * Clears the ad requirement on both the level and its image entry, so later binds drop the
         * ad badge and later taps skip the ad. It relies on mCPixerImg set in onClick and on
         * getAdapterPosition still matching this level when the callback arrives.
         */
        private void startGameAfterRewarded(Intent intent) {
            CImageAdapter.this.mListItems.get(getAdapterPosition()).setRequireWatchAds(false);
            this.mCPixerImg.enableWatchAds(false);
            CImageAdapter.this.context.startActivity(intent);
        }
    }

    public void setOnItemClickListenner(OnClickItemListener listener) {
        this.mListener = listener;
    }

    public interface OnClickItemListener {
        void OnItemClick(int i);
    }

    private class LazyLoadImage extends AsyncTask<Object, Void, ViewHolder> {
        ViewHolder mHolder;

        public LazyLoadImage(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.mHolder.progressBar.setVisibility(View.VISIBLE);
            // The badge card is hidden while loading so a recycled holder does not show the
            // previous item's badge.
            this.mHolder.cardView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected ViewHolder doInBackground(Object... params) {
            // mHolder.position is read when the task runs, so if the holder was rebound in the
            // meantime, the newer position is the one loaded.
            CImageAdapter.this.mListItems.get(this.mHolder.position).loadData();
            return this.mHolder;
        }

        @Override
        protected void onPostExecute(ViewHolder result) {
            super.onPostExecute(result);
            CImageAdapter.this.setBitmap(result);
        }
    }

    private void setBitmap(ViewHolder viewHolder) {
        // Only requests a rebind of the holder's position; the bitmap itself is applied in the
        // loaded branch of onBindViewHolder.
        notifyItemChanged(viewHolder.position);
    }

    /**
     * Fades in rows beyond the last animated one, or earlier rows above position 2. With
     * lastPosition 5, binding 6 animates and sets it to 6, and binding 4 animates and sets it to
     * 4. Binding 2 or 5 with lastPosition 5 does nothing.
     */
    private void setAnim(View viewToAnimate, int position) {
        if (position > this.lastPosition || (position < this.lastPosition && position > 2)) {
            Animation animation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            this.lastPosition = position;
        }
    }
}
