/*
 * Shows a swipeable list of local ringtone melodies, each row with a play/pause ring and a delete
 * button revealed by swiping. The host calls startPlaying, pausePlaying, resumePlaying,
 * updateProgressPlaying and stop to drive one playing row. Each of those calls only updates fields
 * and refreshes the affected row, and onBindViewHolder redraws it from that state. Deletion has
 * two stages: markMelodyAsDeleted turns a row into an empty placeholder and locks swiping, then
 * deleteMarkedItem removes it or restoreMarkedItem brings it back. Taps are only reported to
 * OnMelodyCallback by position.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.view.CircleProgress;

public class GudokRingtoneAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DocumentsAdapter";

    private static final int EMPTY_VIEW = 0;
    private static final int CONTENT_VIEW = 1;

    /**
     * Index of the row whose melody is playing or paused, or -1 when none; only this row shows
     * progress and the playing state.
     */
    private int mPlayingPosition = -1;
    /**
     * Playback position, in the same unit as mMelodyDuration; their ratio is the ring fill.
     */
    private int mMelodyProgress = -1;
    /**
     * Set to -1 by stop but left unchanged by pausePlaying, so a paused row keeps its ring.
     */
    private int mMelodyDuration = -1;
    /**
     * Position shown as the empty placeholder while a delete waits to be confirmed, or -1; only
     * one position can be marked at a time.
     */
    private int mMarkedMelodyPosition = -1;
    /**
     * Row whose swipe menu is open, kept so a rebind reopens it; the swipe listener sets and
     * clears it.
     */
    private int mPositionDeleteOpen = -1;
    /**
     * Chooses the pause icon (true) or the play icon (paused) for the playing row.
     */
    private boolean mIsPlaying;
    private ArrayList<RingtoneLocalMelody> mData;
    private OnMelodyCallback mListener;

    public GudokRingtoneAdapter() {
        this.mData = new ArrayList<>();
        // Single mode in the swipe library lets only one row's swipe layout stay open at a time.
        setMode(Attributes.Mode.Single);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns EMPTY_VIEW only for the marked position; any type other than the
        // two constants is rejected.
        switch (viewType) {
            case CONTENT_VIEW:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ringtone_swipe, parent, false);
                return new ViewHolderMain(contentView);
            case EMPTY_VIEW:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty, parent, false);
                return new ViewHolderDeleted(emptyView);

            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == CONTENT_VIEW) {
            final ViewHolderMain viewHolder = (ViewHolderMain) holder;
            final RingtoneLocalMelody melody = mData.get(position);

            // Non-playing rows get an empty ring and the padded play icon, which resets a recycled
            // holder that last showed playback.
            if (mPlayingPosition == position) {
                updateToggleButton(viewHolder.context, viewHolder.toggleButton, viewHolder.progress, mIsPlaying, mMelodyProgress);
            } else {
                viewHolder.progress.setProgress(0f);
                viewHolder.toggleButton.setImageResource(R.drawable.ic_play_vector);
                int paddingDp = viewHolder.context.getResources().getDimensionPixelOffset(R.dimen.padding_play_button);
                viewHolder.toggleButton.setPadding(paddingDp, 0, 0, 0);
            }

            // The tag carries the position into the swipe listener below, which reads it back with
            // an int cast.
            viewHolder.swipeLayout.setTag(position);
            if (mMarkedMelodyPosition == position) {
                viewHolder.swipeLayout.close(false);
            }

            // While a deletion is pending, swiping is locked on every content row that gets bound.
            if (mMarkedMelodyPosition != -1)
                viewHolder.swipeLayout.setSwipeEnabled(false);
            else
                viewHolder.swipeLayout.setSwipeEnabled(true);

            // Restores the open or closed state from mPositionDeleteOpen, because a recycled
            // layout may still be open from another row.
            if (position == mPositionDeleteOpen)
                viewHolder.swipeLayout.open(false);
            else
                viewHolder.swipeLayout.close(false);

            // A row tap closes the delete menu before it reports the position; without a listener
            // the tap does nothing.
            viewHolder.rootLayout.setOnClickListener(view -> {
                if (mListener != null) {
                    viewHolder.swipeLayout.close(false);
                    mListener.onMelodyClicked(position);
                }
            });

            // The listener is told first, then the menu closes and the whole list is redrawn.
            viewHolder.trash.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onMelodyDeleted(position);
                    viewHolder.swipeLayout.close(false);
                    notifyDataSetChanged();
                }
            });

            viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Records the opened row and closes every other open swipe layout.
                    mPositionDeleteOpen = (int) layout.getTag();
                    closeAllExcept(layout);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // Clears the record only if it still points at this row, so closing a stale
                    // layout does not forget a newer open one.
                    if (mPositionDeleteOpen == (int) layout.getTag())
                        mPositionDeleteOpen = -1;
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });

            // Title, artist and play click are set on every bind, since items can shift under a
            // holder that keeps its position.
            viewHolder.title.setText(melody.getMelodyTitle());
            viewHolder.artist.setText(melody.getArtistTitle());
            viewHolder.progressButton.setOnClickListener(view -> toggle(position));

            // Remembers the position this holder was last bound to.
            viewHolder.prevPosition = position;
        }
        // The swipe library's item manager is bound for every row, including the placeholder.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Only this row is refreshed here; other rows keep swipe enabled until their next bind.
     */
    public void markMelodyAsDeleted(final int position) {
        mMarkedMelodyPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Removes the marked melody and redraws every row, because later positions shift down by one;
     * does nothing when no melody is marked.
     */
    public void deleteMarkedItem() {
        if (mMarkedMelodyPosition != -1) {
            mData.remove(mMarkedMelodyPosition);
            notifyDataSetChanged();
            mMarkedMelodyPosition = -1;
        }
    }

    public List<RingtoneLocalMelody> getData() {
        return mData;
    }

    /**
     * Cancels the pending delete; a full redraw restores the row and re-enables swiping on all the
     * others.
     */
    public void restoreMarkedItem() {
        mMarkedMelodyPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Null when nothing is marked; getItem also returns null if the marked position is out of
     * range.
     */
    public RingtoneLocalMelody getMarkedMelody() {
        if (mMarkedMelodyPosition != -1)
            return getItem(mMarkedMelodyPosition);
        else
            return null;
    }

    /**
     * stop refreshes the previously playing row first. indexOf gives -1 if the melody is not in
     * the list, so then no row is drawn as playing.
     */
    public void startPlaying(RingtoneLocalMelody melody, int duration) {
        stop();
        mPlayingPosition = mData.indexOf(melody);
        mMelodyProgress = 0;
        mMelodyDuration = duration;
        mIsPlaying = true;
        notifyItemChanged(mPlayingPosition);
    }

    public void stop() {
        int positionToUpdate = mPlayingPosition;
        mPlayingPosition = -1;
        mMelodyDuration = -1;
        mIsPlaying = false;
        notifyItemChanged(positionToUpdate);
    }

    public void pausePlaying() {
        mIsPlaying = false;
        notifyItemChanged(mPlayingPosition);
    }

    public void resumePlaying() {
        mIsPlaying = true;
        notifyItemChanged(mPlayingPosition);
    }

    /**
     * Called repeatedly during playback; each call redraws only the playing row.
     */
    public void updateProgressPlaying(final int melodyProgress) {
        mMelodyProgress = melodyProgress;
        notifyItemChanged(mPlayingPosition);
    }

    public void updatePlayingPosition() {
        notifyItemChanged(mPlayingPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the marked position is EMPTY_VIEW; every other row, and every row when nothing is
        // marked, is CONTENT_VIEW.
        return (mMarkedMelodyPosition != -1 && mMarkedMelodyPosition == position) ? EMPTY_VIEW : CONTENT_VIEW;
    }

    public void setListener(OnMelodyCallback listener) {
        this.mListener = listener;
    }

    public RingtoneLocalMelody getItem(int position) {
        // Accepts 0 through size-1; any other position is logged and gives null instead of
        // throwing.
        if (-1 < position && position < mData.size()) {
            return mData.get(position);
        } else {
            Log.e(TAG, "getItem: incorrect document index #" + position);
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    private void toggle(int position) {
        if (mListener != null) {
            mListener.onPlayClicked(position);
        }
    }

    private void updateToggleButton(Context context, ImageView toggleButton, CircleProgress progressBar, boolean isPlaying, int melodyProgress) {
        // Fill is progress over duration, e.g. 1500/30000 = 0.05. The play icon gets extra left
        // padding and the pause icon none.
        progressBar.setProgress((float) melodyProgress / mMelodyDuration);
        int paddingDp = context.getResources().getDimensionPixelOffset(R.dimen.padding_play_button);
        if (isPlaying) {
            toggleButton.setImageResource(R.drawable.btn_pause_black);
            toggleButton.setPadding(0, 0, 0, 0);
        } else {
            toggleButton.setImageResource(R.drawable.ic_play_vector);
            toggleButton.setPadding(paddingDp, 0, 0, 0);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which child view in each row is the SwipeLayout.
        return R.id.swipe;
    }

    /**
     * Appends to the current list rather than replacing it.
     */
    public void addAll(List<? extends RingtoneLocalMelody> documents) {
        mData.addAll(documents);
        notifyDataSetChanged();
    }

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnMelodyCallback {

        void onPlayClicked(int position);

        void onMelodyClicked(int position);

        void onMelodyDeleted(int position);

    }

    private static class ViewHolderDeleted extends RecyclerView.ViewHolder {

        ViewHolderDeleted(View v) {
            super(v);
        }
    }

    private static class ViewHolderMain extends RecyclerView.ViewHolder {
        Context context;
        SwipeLayout swipeLayout;
        int prevPosition = -1;

        private TextView title;
        private TextView artist;
        private ImageView toggleButton;
        private CircleProgress progress;
        private RelativeLayout progressButton;
        private ImageView trash;
        private View rootLayout;

        ViewHolderMain(View v) {
            super(v);
            context = v.getContext();
            swipeLayout = itemView.findViewById(R.id.swipe);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.artist_name);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            progress = itemView.findViewById(R.id.item_ringtone_progress);
            progressButton = itemView.findViewById(R.id.progress_layout);
            trash = itemView.findViewById(R.id.trash);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }
}
