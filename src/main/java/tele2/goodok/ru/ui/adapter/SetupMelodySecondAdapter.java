/*
 * Shows a list of melodies, one row per melody, with its title, its artist, a play/pause button
 * and a circular progress ring. Playback state is pushed in from outside. startPlaying,
 * pausePlaying, resumePlaying, updateProgressPlaying and stop write the shared fields
 * playingPosition, isPlaying, melodyProgress and melodyDuration, then refresh only the affected
 * row, and onBindViewHolder redraws that row from those fields. Taps on a row or on its button go
 * to the listener with the row position, so setListener has to be called before the list can be
 * tapped.
 */
package tele2.goodok.ru.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.view.CircleProgress;

public class SetupMelodySecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTENT = 1;


    private List<MelodyRbt> melodies = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * -1 means no row is playing. Only the row at this position can show the pause icon and a
     * non-zero ring.
     */
    private int playingPosition = -1;
    private boolean isPlaying;
    /**
     * Progress and duration must be in the same unit because the ring shows their ratio.
     * startPlaying does not reset progress, so the value from the previous updateProgressPlaying
     * stays until the next one.
     */
    private int melodyProgress = -1;
    private int melodyDuration = -1;
    private OnMelodyCallback mListener;

    public SetupMelodySecondAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setMelodies(List<MelodyRbt> melodies) {
        this.melodies = melodies;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_day_gudok_3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MelodyRbt melody = melodies.get(position);
        ViewHolder typedHolder = (ViewHolder) holder;
        // Rows other than the playing one are reset to an empty ring and a play icon. A recycled
        // holder may last have drawn the playing row.
        if (playingPosition == position) {
            updateToggleButton(typedHolder.toggleButton, typedHolder.progress, isPlaying, melodyProgress);
        } else {
            ((ViewHolder) holder).progress.setProgress(0.0F);
            typedHolder.toggleButton.setImageResource(R.drawable.play_2);
        }
        typedHolder.title.setText(melody.getTitle());
        typedHolder.artist.setText(melody.getArtist());
        // Listeners are rebound only when this holder last showed a different position. They
        // capture position, so a holder moved to another row must get new ones.
        if (typedHolder.prevPosition != position) {
            typedHolder.itemView.setOnClickListener(view -> toggle(position));
            typedHolder.toggleButton.setOnClickListener(view -> {
                toggle(position);
            });
        }
        typedHolder.prevPosition = position;
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public MelodyRbt getItem(int position) {
        return melodies.get(position);
    }

    public void setListener(OnMelodyCallback listener) {
        mListener = listener;
    }

    /**
     * Only the row at position is refreshed. A row that was playing before keeps its pause icon
     * until stop refreshes it or it is rebound.
     */
    public void startPlaying(int duration, int position) {
        playingPosition = position;
        melodyDuration = duration;
        isPlaying = true;
        notifyItemChanged(position);
    }

    public void stop() {
        // The old position is saved before it is cleared, because the refresh at the end needs it.
        int prevMelodyPosition = playingPosition;
        playingPosition = -1;
        melodyDuration = -1;
        isPlaying = false;
        notifyItemChanged(prevMelodyPosition);
    }

    public void pausePlaying() {
        isPlaying = false;
        notifyItemChanged(playingPosition);
    }

    public void resumePlaying() {
        isPlaying = true;
        notifyItemChanged(playingPosition);
    }

    /**
     * Only the playing row redraws. While it is playing, the ring becomes progress /
     * melodyDuration.
     */
    public void updateProgressPlaying(int progress) {
        melodyProgress = progress;
        notifyItemChanged(playingPosition);
    }

    private void toggle(int position) {
        mListener.onMelodyClicked(position);
    }

    /**
     * Example: progress 15 with duration 30 gives a ring at 0.5. When paused, the ring drops to 0
     * instead of holding its last value.
     */
    private void updateToggleButton(ImageView toggleButton, CircleProgress circleProgress, boolean isPlaying, int progress) {
        if (isPlaying) {
            circleProgress.setProgress((float) progress / melodyDuration);
            toggleButton.setImageResource(R.drawable.pause);
        } else {
            circleProgress.setProgress(0.0F);
            toggleButton.setImageResource(R.drawable.play_2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    /**
     * This adapter reports both the row and its toggle button through onMelodyClicked.
     */
    public interface OnMelodyCallback {
        void onMelodyClicked(int position);

        void onToggleClicked(int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Starts at -1 so the first bind always attaches click listeners, since no real position
         * is -1.
         */
        private int prevPosition = -1;
        private TextView title;
        private TextView artist;
        private ImageView toggleButton;
        private CircleProgress progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.artist_name);
            toggleButton = itemView.findViewById(R.id.toggle_button);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
