/*
 * Lists one category's melodies as numbered rows, each with a play/pause toggle and a circular
 * progress, and marks at most one row as playing. The playback state lives in adapter fields. The
 * caller drives it with startPlaying, pausePlaying, resumePlaying, updateProgressPlaying and stop,
 * and each call re-binds only the affected row. pause, resume and progress updates act on
 * playingPosition, so they assume startPlaying came first. A click on a row or its button sends
 * the index to OnMelodyCallback, which must be set before any click because toggle calls it
 * without a null check.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.view.CircleProgress;

public class GudokDayMelodiesAdapter extends RecyclerView.Adapter<GudokDayMelodiesAdapter.ViewHolder> {
    /**
     * This is the Category's own melody list, not a copy, so changes made to it through the
     * Category show up here.
     */
    private final List<MelodyRbt> melodies;
    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;
    private boolean isPlaying;
    private OnMelodyCallback mListener;
    private int melodyProgress = -1;
    /**
     * Stays -1 until updateProgressPlaying runs; while it is not positive, the progress is drawn
     * as 0.
     */
    private int melodyDuration = -1;

    public GudokDayMelodiesAdapter(final Category gudokDay) {
        this.melodies = gudokDay.getMelodies();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_day_gudok_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(melodies.get(position));
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    /**
     * Returns null for an index past the end instead of throwing; only the upper bound is checked.
     */
    public MelodyRbt getItem(int position) {
        return melodies != null && melodies.size() > position ? this.melodies.get(position) : null;
    }

    public void updateItem(final MelodyRbt melody) {
        final int index = melodies.indexOf(melody);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void setListener(final OnMelodyCallback listener) {
        this.mListener = listener;
    }

    /**
     * A melody not found by equality is ignored. Otherwise the progress restarts at 0 and the
     * duration stays unknown until the first progress update.
     */
    public void startPlaying(final MelodyRbt melody) {
        final int position = this.melodies.indexOf(melody);
        if (position < 0) return;
        playingPosition = position;
        isPlaying = true;
        melodyProgress = 0;
        melodyDuration = -1;
        notifyItemChanged(position);
    }

    /**
     * The old index is saved before it is cleared, so that row is re-bound with the play icon and
     * zero progress.
     */
    public void stop() {
        final int position = playingPosition;
        playingPosition = -1;
        melodyDuration = -1;
        isPlaying = false;
        notifyItemChanged(position);
    }

    /**
     * Only the flag changes; the position and progress are kept, so resumePlaying continues from
     * the same values.
     */
    public void pausePlaying() {
        isPlaying = false;
        notifyItemChanged(playingPosition);
    }


    public void resumePlaying() {
        isPlaying = true;
        notifyItemChanged(playingPosition);

    }

    /**
     * The ring shows progress divided by duration; 15000 of 30000 fills half of it.
     */
    public void updateProgressPlaying(int progress, int duration) {
        melodyProgress = progress;
        melodyDuration = duration;
        notifyItemChanged(playingPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView artist;
        private final TextView position;
        private final ImageView toggleButton;
        private final CircleProgress progress;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.artist_name);
            position = itemView.findViewById(R.id.number);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            progress = itemView.findViewById(R.id.progress);
        }

        void bind(final MelodyRbt melodyRbt) {
            // Falls back to the layout position when the adapter position is unavailable. If both
            // are NO_POSITION, the toggle state is still reset but the text and listeners are
            // skipped.
            final int position = getAdapterPosition() == RecyclerView.NO_POSITION ? getLayoutPosition() : getAdapterPosition();

            if (playingPosition == position) {
                updateToggleButton(toggleButton, progress, isPlaying, melodyProgress);

            } else {
                // Non-playing rows are reset explicitly because holders are recycled and may still
                // show another row's playback state.
                progress.setProgress(0);
                toggleButton.setImageResource(R.drawable.ic_play);
            }

            if (RecyclerView.NO_POSITION == position) return;

            title.setText(melodyRbt.getTitle());
            artist.setText(melodyRbt.getArtist());
            // Numbering is 1-based for display.
            this.position.setText(String.valueOf(position + 1));

            // The bind-time position is captured, so this index is what the callback receives.
            itemView.setOnClickListener((v) -> {
                toggle(position);
            });

            toggleButton.setOnClickListener((v) -> {
                toggle(position);
            });

        }

        private void toggle(final int position) {
            mListener.onMelodyClicked(position);
        }

        /**
         * Both branches set the same progress fraction; only the icon differs, showing pause while
         * playing and play while paused.
         */
        private void updateToggleButton(ImageView toggleButton, CircleProgress progress, boolean isPlaying, int melodyProgress) {
            if (isPlaying) {
                progress.setProgress(melodyDuration > 0 ? (float) melodyProgress / melodyDuration : 0);
                toggleButton.setImageResource(R.drawable.ic_pause);
            } else {
                progress.setProgress(melodyDuration > 0 ? (float) melodyProgress / melodyDuration : 0);
                toggleButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    public interface OnMelodyCallback {
        void onMelodyClicked(final int position);
    }
}
