/*
 * Shows a row of category cards, each with a category title, a subtitle built from its melodies,
 * and an optional image. The subtitle is computed once per category and cached in a map. Tapping a
 * card passes its category to an RxJava Consumer, and any error from it is recorded to
 * Crashlytics. onImageLoaded redraws the card whose category matches the given one.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.CategoryWithImage;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.utils.TextUtils;

public class GudokOfDayAdapter extends RecyclerView.Adapter<GudokOfDayAdapter.ViewHolder> {

    private List<? extends CategoryWithImage> categories;
    /**
     * Subtitle cache keyed by Category, so it relies on Category's equals and hashCode. Each
     * category's subtitle is built at most once per adapter.
     */
    private Map<Category, String> categoryTitle;
    private Consumer<Category> mListener;

    public GudokOfDayAdapter(List<? extends CategoryWithImage> categories) {
        this.categories = categories;
        this.categoryTitle = new HashMap<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_day_gudok, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final Context context = viewHolder.itemView.getContext();
        // Margins are set on every bind, because a recycled view may have been an edge card
        // before.
        appendLateralMargins(context, viewHolder, i);

        final CategoryWithImage categoryWithImage = categories.get(i);
        final Category category = categoryWithImage.getCategory();

        viewHolder.title.setText(category.getTitle());

        final ArrayList<MelodyRbt> melodies = category.getMelodies();
        String title;
        // The subtitle comes from the cache if present; otherwise it is built from the melodies
        // and stored.
        if (categoryTitle.containsKey(category)) {
            title = categoryTitle.get(category);
        } else {
            title = GudokDayAdapter.prepareTitle(context, melodies);
            categoryTitle.put(category, title);
        }
        viewHolder.name.setText(title);

        final String imageUrl = categoryWithImage.getImageUrl();
        // With no image URL, any pending load for this recycled view is cancelled first, so it
        // cannot overwrite the placeholder later.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_tint)
                    .into(viewHolder.icon);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.img_placeholder_tint);
        }

        viewHolder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Consumer.accept declares Throwable, so it must be caught. A failure is recorded
                // instead of crashing the click.
                try {
                    mListener.accept(category);
                } catch (Throwable e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Edge cards get 16dp on their outer side and 4dp elsewhere, so a lone card gets 16dp on both
     * sides. The new params copy the current ones before the margins change.
     */
    private void appendLateralMargins(Context context, ViewHolder viewHolder, int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
        final Resources res = context.getResources();
        if (i == 0) {
            params.leftMargin = Math.round(res.getDimension(R.dimen.margin_16_dp));
        } else {
            params.leftMargin = Math.round(res.getDimension(R.dimen.margin_4_dp));
        }
        if (i == getItemCount() - 1) {
            params.rightMargin = Math.round(res.getDimension(R.dimen.margin_16_dp));
        } else {
            params.rightMargin = Math.round(res.getDimension(R.dimen.margin_4_dp));
        }
        viewHolder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryWithImage getItem(int pos) {
        return categories.get(pos);
    }

    public void setListener(Consumer<Category> listener) {
        this.mListener = listener;
    }

    public void onImageLoaded(CategoryWithImage categoryWithImage) {
        // Categories are matched with equals. When none matches, indexOfFirst returns -1 and
        // nothing is redrawn.
        int itemPos = CollectionsKt.indexOfFirst(categories, image -> categoryWithImage.getCategory().equals(image.getCategory()));
        if (itemPos >= 0) {
            notifyItemChanged(itemPos);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView name;
        private ImageView icon;
        private ViewGroup content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            content = itemView.findViewById(R.id.text_content);
        }
    }
}
