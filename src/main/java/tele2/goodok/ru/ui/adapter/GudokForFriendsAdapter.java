/*
 * Shows a swipeable list of melodies. Each row carries playback progress, activation toggles and a
 * settings icon, and swiping a row reveals trash and settings actions. The caller fills the list
 * with addAll and registers an OnMelodyCallback, which receives every row action by position. A
 * playback controller drives startPlaying, updateProgressPlaying, pausePlaying, resumePlaying and
 * stop; these only store state and request a rebind, and binding reads that state back. Deletion
 * takes two steps: markMelodyAsDeleted shows that row as an empty layout and disables swiping on
 * all other rows, then deleteMarkedItem or removeMarkedItems drops the row, or restoreMarkedItem
 * brings it back.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.RuleManager;
import tele2.goodok.ru.data.entity.Rule;
import tele2.goodok.ru.data.entity.enums.GudokMelodyType;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.ui.activity.melodyrule.MelodyRuleContractKt;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.view.CircleProgress;

public class GudokForFriendsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "GudokForFriendsAdapter";
    /**
     * View types returned by getItemViewType: the empty placeholder for the row marked for
     * deletion, and the normal melody row.
     */
    private static final int EMPTY_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    /**
     * Payload for progress-only rebinds. It is matched by reference in the payload overload of
     * onBindViewHolder, which works because updateProgressPlaying passes this same constant.
     */
    private static final String UPD_PROGRESS_BAR = "update progress bar";
    private final List<RbtMelody> mData;
    private OnMelodyCallback mListener;
    /**
     * Index of the row whose melody is loaded in the player, or -1 when nothing is loaded.
     */
    private int mPlayingPosition = -1;
    /**
     * Playback position and total length, both in the same unit; updateToggleButton divides the
     * first by the second to get the ring fraction.
     */
    private int mMelodyProgress = -1;
    private int mMelodyDuration = -1;
    /**
     * Row shown as the empty placeholder while its deletion is pending, or -1 when no row is
     * marked.
     */
    private int mMarkedMelodyPosition = -1;
    /**
     * Row whose swipe menu is open, or -1. Binding reopens it so that a recycled view keeps the
     * open state.
     */
    private int mPositionDeleteOpen = -1;
    private boolean mIsPlaying;
    private Resources resources;
    private RuleManager mRuleManager = RuleManager.getInstance();

    public interface OnMelodyCallback {
        void onMelodyClicked(final int position);

        void onGudokToggleClicked(final int position);

        void onMelodyDeleted(final int position);

        void onMelodySetting(final int position);

        void onRBTClicked(final int position);

        void onRFTClicked(final int position);
    }

    private static class ViewHolderMain extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        private ImageView toggleButton;
        private ImageView gudokToggle;
        private TextView title;
        private TextView artist;
        private TextView label;
        private CircleProgress itemFriendsProgress;
        private FrameLayout progressButton;
        private ImageView trash;
        private ImageView setting;
        private ImageView rbtToggle;
        private ImageView rftToggle;
        private SwipeLayout.SwipeListener swipeListener;

        ViewHolderMain(View v) {
            super(v);
            swipeLayout = itemView.findViewById(R.id.swipe);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.artist_name);
            label = itemView.findViewById(R.id.label_name);
            progressButton = itemView.findViewById(R.id.progress_layout);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            gudokToggle = itemView.findViewById(R.id.gudok_toggle);
            itemFriendsProgress = itemView.findViewById(R.id.item_friends_progress);
            trash = itemView.findViewById(R.id.trash);
            setting = itemView.findViewById(R.id.setting_toggle);
            rbtToggle = itemView.findViewById(R.id.rbt);
            rftToggle = itemView.findViewById(R.id.rft);
        }
    }

    private static class ViewHolderDeleted extends RecyclerView.ViewHolder {
        ViewHolderDeleted(View v) {
            super(v);
        }
    }

    /**
     * Single mode makes the swipe library keep at most one row open at a time.
     */
    public GudokForFriendsAdapter(Resources resources) {
        this.resources = resources;
        mData = new ArrayList<>();
        this.setMode(Attributes.Mode.Single);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two constants above are valid view types. Any other value throws.
        switch (viewType) {
            case EMPTY_VIEW: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_empty, parent, false);
                return new ViewHolderDeleted(view);
            }
            case CONTENT_VIEW: {
                View viewContent = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_friend_swipe, parent, false);

                // The region setting is read once, at inflate time, to choose between one combined
                // toggle and separate RBT/RFT toggles. A holder keeps that layout for as long as
                // it is recycled.
                if (RegionManager.getInstance().getRegion().getRegionService().isActiveRevers2()) {
                    viewContent.findViewById(R.id.gudok_toggle).setVisibility(View.GONE);
                    viewContent.findViewById(R.id.rbt).setVisibility(View.VISIBLE);
                    viewContent.findViewById(R.id.rft).setVisibility(View.VISIBLE);
                } else {
                    viewContent.findViewById(R.id.gudok_toggle).setVisibility(View.VISIBLE);
                }

                return new ViewHolderMain(viewContent);
            }
            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder basicHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == CONTENT_VIEW) {

            final ViewHolderMain holder = (ViewHolderMain) basicHolder;
            final RbtMelody melody = mData.get(position);

            // The tag records the bound position on the swipe layout.
            holder.swipeLayout.setTag(position);
            // Holders are recycled, so the previous listener must come off. Otherwise its captured
            // position would still write mPositionDeleteOpen when this view is swiped.
            if (holder.swipeListener != null) {
                holder.swipeLayout.removeSwipeListener(holder.swipeListener);
                holder.swipeListener = null;
            }
            if (mMarkedMelodyPosition == position) {
                holder.swipeLayout.close(false);
            }
            // In the split-toggle layout, each toggle shows its own on/off state and reports the
            // position captured at bind time.
            if (RegionManager.getInstance().getRegion().getRegionService().isActiveRevers2()) {
                if (melody.isActiveRbt()) {
                    holder.rbtToggle.setImageResource(R.drawable.ic_rbt_on_vector);
                } else {
                    holder.rbtToggle.setImageResource(R.drawable.ic_rbt_off_vector);
                }
                if (melody.isActiveReverse()) {
                    holder.rftToggle.setImageResource(R.drawable.ic_rft_on_vector);
                } else {
                    holder.rftToggle.setImageResource(R.drawable.ic_rft_off_vector);
                }

                holder.rbtToggle.setOnClickListener(view -> mListener.onRBTClicked(position));
                holder.rftToggle.setOnClickListener(view -> mListener.onRFTClicked(position));
            }
            // While a deletion is pending, no other row can be swiped open.
            if (mMarkedMelodyPosition != -1) {
                holder.swipeLayout.setSwipeEnabled(false);
            } else {
                holder.swipeLayout.setSwipeEnabled(true);
            }
            // Open or close without animation to match the saved state. For example, row 3 swiped
            // open, scrolled away and rebound opens again instantly.
            if (position == mPositionDeleteOpen) {
                holder.swipeLayout.open(false);
            } else {
                holder.swipeLayout.close(false);
            }

            // The rule is looked up by the melody id narrowed to int. The settings icon shows "on"
            // only when a rule exists and is not the default one.
            Rule defaultRule = mRuleManager.getRuleByContentId((int) melody.getId());
            holder.setting.setImageResource(!(defaultRule == null || MelodyRuleContractKt.isDefault(defaultRule)) ? R.drawable.ic_setting_on_vector : R.drawable.ic_setting_off_vector);

            // The combined toggle shows "on" when either RBT or reverse is active.
            if (melody.isActiveRbt() || melody.isActiveReverse()) {
                holder.gudokToggle.setImageResource(R.drawable.ic_rbt_on_vector);
            } else {
                holder.gudokToggle.setImageResource(R.drawable.ic_rbt_off_vector);
            }

            checkUpdateProgressBar(position, holder);

            holder.title.setText(getTitle(melody));
            holder.artist.setText(melody.getArtist());
            holder.label.setText(getSubtext(melody, resources));

            // These handlers read the holder's current adapter position at click time and skip
            // NO_POSITION, so they stay correct after rows shift.
            holder.progressButton.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
            holder.gudokToggle.setOnClickListener(v -> {
                if (mListener != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onGudokToggleClicked(holder.getBindingAdapterPosition());
                }
            });
            // Trash tells the listener first, then closes the row, stops playback and redraws the
            // whole list.
            holder.trash.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onMelodyDeleted(position);
                    holder.swipeLayout.close(false);
                    stop();
                    notifyDataSetChanged();
                }
            });
            holder.setting.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onMelodySetting(position);
                    holder.swipeLayout.close();
                    notifyDataSetChanged();
                }
            });

            // This listener keeps mPositionDeleteOpen in line with what the user swipes.
            holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Record this row as the open one, then close every other open row.
                    mPositionDeleteOpen = position;
                    closeAllExcept(layout);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // The value is cleared only if it still points at this row. If another row
                    // opened first, closing this one leaves that record in place.
                    if (mPositionDeleteOpen == position) {
                        mPositionDeleteOpen = -1;
                    }
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            };
            holder.swipeLayout.addSwipeListener(holder.swipeListener);
        }

        // The swipe library's item manager tracks open state by position. It runs for both view
        // types.
        mItemManger.bindView(basicHolder.itemView, position);
    }

    /**
     * The playing row gets its progress and play/pause icon. Every other row is reset to zero
     * progress and the play icon, which gets left padding.
     */
    private void checkUpdateProgressBar(int position, @NonNull ViewHolderMain holder) {
        if (mPlayingPosition == position) {
            updateToggleButton(holder.toggleButton, holder.itemFriendsProgress, mIsPlaying, mMelodyProgress);
        } else {
            holder.itemFriendsProgress.setProgress(0);
            holder.toggleButton.setImageResource(R.drawable.ic_play_vector);
            final int padding = holder.toggleButton.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.padding_play_button);
            holder.toggleButton.setPadding(padding, 0, 0, 0);
        }
    }

    /**
     * Payload binds redraw only the progress ring and icon. An empty payload list falls through to
     * the full two-argument bind via super.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            for (int i = 0; i < payloads.size(); i++) {
                if (payloads.get(i) == UPD_PROGRESS_BAR && holder instanceof ViewHolderMain) {
                    checkUpdateProgressBar(position, (ViewHolderMain) holder);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Stopping first refreshes the previous playing row. The new row is found with indexOf, which
     * uses equals, and its progress starts at 0.
     */
    public void startPlaying(RbtMelody melody, final int duration) {
        stop();
        mPlayingPosition = mData.indexOf(melody);
        mMelodyProgress = 0;
        mMelodyDuration = duration;
        mIsPlaying = true;
        notifyItemChanged(mPlayingPosition);
    }

    /**
     * The old position is saved before the reset so that the row that was playing is redrawn as
     * stopped.
     */
    public void stop() {
        int pos = mPlayingPosition;
        mPlayingPosition = -1;
        mMelodyDuration = -1;
        mIsPlaying = false;
        notifyItemChanged(pos);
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
     * Only the stored progress changes here. The payload limits the rebind to the progress views.
     */
    public void updateProgressPlaying(final int progress) {
        this.mMelodyProgress = progress;
        notifyItemChanged(mPlayingPosition, UPD_PROGRESS_BAR);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the marked position renders as the empty placeholder.
        return mMarkedMelodyPosition != -1 && mMarkedMelodyPosition == position ?
                EMPTY_VIEW : CONTENT_VIEW;
    }

    public void setListener(OnMelodyCallback listener) {
        this.mListener = listener;
    }

    /**
     * Out-of-range positions, including -1, are logged and return null instead of throwing.
     */
    public RbtMelody getItem(int pos) {
        if (-1 < pos && pos < mData.size()) {
            return mData.get(pos);
        } else {
            Log.e(TAG, "getItem: incorrect document index #" + pos);
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The marked melody is removed by object equality through getItem. The mark is then cleared,
     * so the rebind shows only content rows.
     */
    public void removeMarkedItems() {
        if (mMarkedMelodyPosition != -1) {
            mData.remove(getItem(mMarkedMelodyPosition));
        }
        notifyDataSetChanged();
        mMarkedMelodyPosition = -1;
    }

    /**
     * Removes the marked melody by index. If no row is marked, it does nothing, not even a
     * refresh.
     */
    public void deleteMarkedItem() {
        if (mMarkedMelodyPosition != -1) {
            mData.remove(mMarkedMelodyPosition);
            notifyDataSetChanged();
            mMarkedMelodyPosition = -1;
        }
    }

    /**
     * Clearing the mark turns the placeholder back into the melody row and re-enables swiping on
     * all rows.
     */
    public void restoreMarkedItem() {
        mMarkedMelodyPosition = -1;
        notifyDataSetChanged();
    }

    public RbtMelody getMarkedMelody() {
        return mMarkedMelodyPosition != -1 ? getItem(mMarkedMelodyPosition) : null;
    }

    private void toggle(final int position) {
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onMelodyClicked(position);
        }
    }

    private void updateToggleButton(@NonNull ImageView toggleButton, CircleProgress progress,
                                    boolean isPlay, final int progressMS) {
        // Ring fraction equals progress divided by duration, for example 15000 / 30000 = 0.5. The
        // float cast keeps the fraction from truncating to 0.
        progress.setProgress((float) progressMS / mMelodyDuration);
        if (isPlay) {
            toggleButton.setImageResource(R.drawable.btn_pause_black);
            toggleButton.setPadding(0, 0, 0, 0);
        } else {
            toggleButton.setImageResource(R.drawable.ic_play_vector);
            final int padding = toggleButton.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.padding_play_button);
            toggleButton.setPadding(padding, 0, 0, 0);
        }
    }

    /**
     * Replaces the whole list. The caller's list is copied into mData.
     */
    public void addAll(List<? extends RbtMelody> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces only the first entry with the same id and redraws that row.
     */
    public void updateItem(RbtMelody melody) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() == melody.getId()) {
                mData.set(i, melody);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The marked row redraws as the empty placeholder, and rows bound afterwards have swiping
     * disabled.
     */
    public void markMelodyAsDeleted(final int position) {
        mMarkedMelodyPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public List<RbtMelody> getData() {
        return mData;
    }

    /**
     * The item id is the position, so ids change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cuts the title at the auto-renewal marker, dropping the character before it as well. For
     * example, "Song автопродление" becomes "Song".
     */
    private String getTitle(final RbtMelody currentMelody) {
        String title = currentMelody.getTitle();
        String autoContinuationText = "автопродление";
        if (title.contains(autoContinuationText)) {
            title = title.substring(0, title.indexOf(autoContinuationText) - 1);
        }
        return title;
    }

    /**
     * Builds the subtitle. Auto-renewal titles get a price line; otherwise the text depends on
     * reverse status, day-melody type and whether the plus option is active.
     */
    public static String getSubtext(final RbtMelody currentMelody, Resources resources) {
        String recommendationString;
        String autoContinuationText = "автопродление";
        if (currentMelody.getTitle().contains(autoContinuationText)) {
            StringBuilder builder = new StringBuilder();
            // With a non-zero base content id, only the part before the first dot of the price
            // string is shown, for example "25.00" becomes "25". If the split yields nothing, the
            // whole string is used.
            if (currentMelody.getIdContentBase() != 0) {
                String[] splitPrice = currentMelody.getPriceStr().split("\\.");
                if (splitPrice.length > 0) {
                    builder.append(String.format(resources.getString(R.string.purchase_template_2),
                            splitPrice[0]));
                } else {
                    builder.append(String.format(resources.getString(R.string.purchase_template_2),
                            currentMelody.getPriceStr()));
                }
            } else {
                builder.append(String
                        .format(resources.getString(R.string.purchase_template_1), currentMelody.getPrice().getPrice()));
            }
            recommendationString = builder.toString();
        } else {
            if (currentMelody.isActiveReverse()) {
                recommendationString = "Мелодия без срока действия";
            } else if (TextUtils.equalsIgnoreCase(currentMelody.getType(), GudokMelodyType.GUDOK_DAY.name())) {
                recommendationString = currentMelody.isActiveReverse()
                        ? resources.getString(R.string.unlimited_purchase)
                        : (RegionManager.getInstance().isGudokPlusActive()
                        ? resources.getString(R.string.gudok_day_plus)
                        : resources.getString(R.string.gudok_day_purchase));
            } else {
                recommendationString = resources.getString(R.string.unlimited_purchase);
            }
        }
        return recommendationString;
    }
}
