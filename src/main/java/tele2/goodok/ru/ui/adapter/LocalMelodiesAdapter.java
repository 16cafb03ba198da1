/*
 * Lists melodies grouped under first-letter headers, with each group drawn as one rounded card.
 * setMelodies stores the source list, and recalculateMelodies rebuilds a flat items list that
 * mixes header Strings with MelodyDisignWrapper entries. Each wrapper tags its melody as TOP,
 * MIDDLE, BOTTOM or ALL of its group. getItemViewType tells the two kinds apart by class, and
 * onBindViewHolder picks the card background and divider from the tag. Taps on melody rows reach
 * OnItemClickListener with the index in items, where headers are counted.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyDisignWrapper;
import tele2.goodok.ru.data.entity.MelodyEntity;

public class LocalMelodiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "LocalMelodiesAdapter";
    private static final int HEADER_VIEW = 2;
    private static final int CONTENT_VIEW = 1;

    /**
     * Flattened rows: a lowercase letter String for each header, followed by the wrappers of that
     * letter's melodies.
     */
    private List<Object> items;
    private boolean needHeader = true;
    private LayoutInflater inflater;
    private List<MelodyEntity> melodies = new ArrayList<>();
    private OnItemClickListener listener;

    public LocalMelodiesAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                View headerView = inflater.inflate(R.layout.list_item_contact_header, parent, false);
                return new ViewHolderHeader(headerView);
            case CONTENT_VIEW:
                View contentView = inflater.inflate(R.layout.item_local_melody, parent, false);
                return new ViewHolderMain(contentView);
            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == CONTENT_VIEW) {
            ViewHolderMain viewHolder = (ViewHolderMain) holder;
            MelodyDisignWrapper wrapper = (MelodyDisignWrapper) items.get(position);
            // Top and middle rows show a divider below them; bottom and single-item rows hide it,
            // which closes the card.
            if (wrapper.getMelodyPosition() == MelodyDisignWrapper.TOP) {
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(viewHolder.context, R.drawable.bg_rounded_top_white));
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else if (wrapper.getMelodyPosition() == MelodyDisignWrapper.MIDDLE) {
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(viewHolder.context, R.drawable.bg_white));
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else if (wrapper.getMelodyPosition() == MelodyDisignWrapper.BOTTOM) {
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(viewHolder.context, R.drawable.bg_rounded_bottom_white));
                viewHolder.divider.setVisibility(View.GONE);
            } else if (wrapper.getMelodyPosition() == MelodyDisignWrapper.ALL) {
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(viewHolder.context, R.drawable.bg_round_corners));
                viewHolder.divider.setVisibility(View.GONE);
            }

            viewHolder.title.setText(wrapper.getMelody().getTitle());
            viewHolder.phone.setText(wrapper.getMelody().getAuthor());

            // The adapter itself is the click listener, and the tag carries the row position into
            // onClick.
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setTag(position);

        } else {
            needHeader = true;
            ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            // Headers are stored lowercase and shown uppercase.
            viewHolder.title.setText(items.get(position).toString().toUpperCase());
        }
    }

    @Override
    public int getItemViewType(int position) {
            // Only header rows are Strings, so the view type follows from the element's class.
            if (items.get(position) instanceof String)
                return HEADER_VIEW;
            else
                return CONTENT_VIEW;

    }

    /**
     * Returns null at header positions; the position must still lie inside items.
     */
    public MelodyDisignWrapper getItem(int position) {
        if (items.get(position) instanceof MelodyDisignWrapper)
            return (MelodyDisignWrapper) items.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMelodies(List<MelodyEntity> melodies) {
        this.melodies = melodies;
        recalculateMelodies();
    }

    /**
     * Every title must be non-empty, because its first character picks the group.
     */
    private void recalculateMelodies(){
        items.clear();
        // The LinkedHashSet keeps one entry per lowercase first letter.
        Set<String> myChars = new LinkedHashSet<>();
        for (int i = 0; i < melodies.size(); i++) {
            myChars.add(Character.toString(melodies.get(i).getTitle().charAt(0)).toLowerCase());
        }
        List<String> myCharsList = new ArrayList<>(myChars);
        // Groups are ordered by letter, ignoring case.
        Collections.sort(myCharsList, String::compareToIgnoreCase);

        for (int i = 0; i < myCharsList.size(); i++) {
            String letter = myCharsList.get(i);
            items.add(letter);
            int countFound = 0;
            boolean first = true;
            MelodyEntity lastOneMelody = null;
            // Scans the whole source list once per letter, so melodies within a group keep their
            // source order; lastOneMelody holds the latest match.
            for (int j = 0; j < melodies.size(); j++) {
                MelodyEntity melody = melodies.get(j);
                if (letter.toLowerCase().equals(Character.toString(melody.getTitle().charAt(0)).toLowerCase())) {
                    countFound++;
                    if (first) {
                        items.add(new MelodyDisignWrapper(MelodyDisignWrapper.TOP, melody));
                        first = false;
                        lastOneMelody = melody;
                    } else {
                        items.add(new MelodyDisignWrapper(MelodyDisignWrapper.MIDDLE, melody));
                        lastOneMelody = melody;
                    }

                }

                // On the last pass of j, the group's final entry is retagged: ALL if the group has
                // one melody, otherwise BOTTOM. For example, Abc, Axe, Bee gives a, TOP Abc,
                // BOTTOM Axe, b, ALL Bee.
                if (j == melodies.size() - 1 && countFound == 1) {
                    items.set(items.size() - 1, new MelodyDisignWrapper(MelodyDisignWrapper.ALL, lastOneMelody));
                } else if (j == melodies.size() - 1 && lastOneMelody != null) {
                    items.set(items.size() - 1, new MelodyDisignWrapper(MelodyDisignWrapper.BOTTOM, lastOneMelody));
                }
            }
        }
        // Each rebuild ends with a full redraw.
        notifyDataSetChanged();
    }

    /**
     * Returns the source list as given, not the flattened rows.
     */
    public List<MelodyEntity> getData() {
        return melodies;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reports the index in items, headers included, so the receiver should resolve it with
            // getItem.
            listener.onListItemClick((int) v.getTag());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolderMain extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView phone;
        private RelativeLayout mainLayout;
        private View divider;
        private Context context;

        public ViewHolderMain(View v) {
            super(v);
            title = itemView.findViewById(R.id.title);
            phone = itemView.findViewById(R.id.subtitle);
            mainLayout = itemView.findViewById(R.id.main_layout);
            divider = itemView.findViewById(R.id.divider);
            context = mainLayout.getContext();
        }
    }

    private static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolderHeader(View v) {
            super(v);
            title = v.findViewById(R.id.text);
        }
    }
}
