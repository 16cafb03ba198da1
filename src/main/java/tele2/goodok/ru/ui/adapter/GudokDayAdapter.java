/*
 * Lists melody categories, each row showing the category title, a one-line summary of artist names
 * built by prepareTitle, and a cover loaded by Picasso. Summaries are cached per Category in
 * categoryTitle, so the random draw inside prepareTitle runs once per category and the text stays
 * the same across re-binds. setCategories replaces the whole list, and onImageLoaded re-binds the
 * row whose Category is equal to the given one. A click passes the Category to the consumer, and
 * anything it throws is sent to Crashlytics.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.CategoryWithImage;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.TextUtils;

public class GudokDayAdapter extends RecyclerView.Adapter<GudokDayAdapter.ViewHolder> {
    private final List<CategoryWithImage> categories = new ArrayList<>();

    private static final int ARTIST_NAME_LENGTH = 15;
    /**
     * Limit for the single-name fallback in prepareTitle: a longer name is cut to 18 characters
     * followed by "...".
     */
    private static final int MAX_ONE_ARTIST_CHANNEL_NAME_SIZE = 18;
    private final Consumer<Category> mListener;
    /**
     * The cache relies on Category equality and hashing. Nothing in this class clears it,
     * including setCategories, so an equal Category keeps its first summary.
     */
    private Map<Category, String> categoryTitle;

    public GudokDayAdapter(final Consumer<Category> listener) {
        this.mListener = listener;
        categoryTitle = new HashMap<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_day_gudok_2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Context context = viewHolder.itemView.getContext();
        final CategoryWithImage categoryWithImage = categories.get(position);
        final Category category = categoryWithImage.getCategory();
        viewHolder.title.setText(category.getTitle());

        final ArrayList<MelodyRbt> melodies = category.getMelodies();
        String nameText;
        if (categoryTitle.containsKey(category)) {
            nameText = categoryTitle.get(category);
        } else {
            nameText = prepareTitle(context, melodies);
            categoryTitle.put(category, nameText);
        }
        viewHolder.name.setText(nameText);

        final String imageUrl = categoryWithImage.getImageUrl();

        // The else branch cancels any pending load and shows the placeholder, so a recycled row
        // does not end up with another category's image.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(viewHolder.icon.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_tint)
                    .into(viewHolder.icon);
        } else {
            Picasso.with(viewHolder.icon.getContext()).cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.img_placeholder_tint);
        }

        viewHolder.itemView.setOnClickListener((view) -> {
            if (this.mListener != null) {
                try {
                    mListener.accept(category);
                } catch (Throwable e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryWithImage getItem(final int position) {
        return categories.get(position);
    }

    /**
     * First collects each distinct artist and title, drawing melodies in random order from a copy
     * until it is empty. The artists are then sorted shortest first. The sort is stable, so names
     * of equal length keep the random draw order, which is the only random part of the result.
     */
    public static String prepareTitle(Context context, List<MelodyRbt> melodies) {
        List<String> artists = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<MelodyRbt> tempList = new ArrayList<>(melodies);
        while (tempList.size() != 0) {
            final MelodyRbt melody = CommonUtils.randomFromList(tempList);
            tempList.remove(melody);
            if (!artists.contains(melody.getArtist())) {
                artists.add(melody.getArtist());
            }
            if (!titles.contains(melody.getTitle())) {
                titles.add(melody.getTitle());
            }
        }
        if (artists.size() <= 0) {
            artists = titles;
        }
        // Sorting ascending by length lets as many names as possible fit under the 13-character
        // limit below.
        final Comparator<String> comparator = (lhs, rhs) -> lhs.length() - rhs.length();
        boolean needDotsInTheEnd = false;
        int artistNamesSize = 0;

        StringBuilder sb = new StringBuilder();
        final int CHANNEL_SIZE = artists.size();
        Collections.sort(artists, comparator);
        // The shortest name, kept for the fallback used when even it does not fit.
        String firstArtist = CHANNEL_SIZE > 0 ? artists.get(0) : null;
        // At most three names are joined, each after the first prefixed by ", ". For "Ij", "Abc"
        // and "Defgh", the running lengths are 2, then 7, then 14. 14 is over 13, so the loop
        // stops with "Ij, Abc" and marks the summary for the and_other suffix.
        int max = Math.min(CHANNEL_SIZE, 3);
        for (int i = 0; i < max; i++) {
            // Always takes the current head and removes it, which pops the shortest name left.
            String artist = artists.get(0);
            artists.remove(artist);
            if (i != 0) {
                artist = ", " + artist;
            }
            artistNamesSize += artist.length();

            // at most 13 characters of joined names fit before "and other" is appended
            if (artistNamesSize > 13) {
                needDotsInTheEnd = true;
                break;
            } else {

                sb.append(artist);
            }
        }

        // An empty builder here means even the shortest name was over 13 characters, so it is used
        // alone. A 20-character name becomes its first 18 characters plus "...", with no and_other
        // suffix. With no melodies at all, firstArtist is null, no branch runs and the result is
        // "".
        if ("".contentEquals(sb) && firstArtist != null) {
            if (firstArtist.length() > MAX_ONE_ARTIST_CHANNEL_NAME_SIZE) {
                sb.append(firstArtist.substring(0, MAX_ONE_ARTIST_CHANNEL_NAME_SIZE));
                sb.append("...");
            } else {
                sb.append(firstArtist);
            }
        } else if (needDotsInTheEnd || CHANNEL_SIZE > 3) {
            sb.append(context.getString(R.string.and_other));
        }

        return sb.toString();
    }

    /**
     * A null argument leaves the adapter empty instead of failing.
     */
    public void setCategories(final List<? extends CategoryWithImage> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Rows are matched by Category equality, so the argument may be a different CategoryWithImage
     * instance.
     */
    public void onImageLoaded(CategoryWithImage category) {
        final int index = CollectionsKt.indexOfFirst(categories, it ->
                category.getCategory().equals(it.getCategory()));
        if (index >= 0) {
            this.notifyItemChanged(index);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView name;
        private ImageView icon;
        private ViewGroup content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            content = itemView.findViewById(R.id.text_content);
        }
    }
}
