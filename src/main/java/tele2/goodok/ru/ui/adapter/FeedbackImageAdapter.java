/*
 * Shows the picked images as thumbnails, each with a trash icon. setImages supplies the list. A
 * trash tap removes that Uri from the list, animates the removal and then passes the Uri to the
 * remove listener.
 */
package tele2.goodok.ru.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ViewHolder> {

    private List<Uri> uriList = new ArrayList<>();
    private Consumer<Uri> mRemoveListener;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_image, viewGroup, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Picasso loads the Uri into the thumbnail asynchronously.
        Picasso.with(viewHolder.itemView.getContext()).load(uriList.get(i)).into(viewHolder.image);
        viewHolder.trash.setTag(i);
        // Reads the position at click time, because earlier removals shift rows without rebinding
        // them.
        viewHolder.trash.setOnClickListener(view -> onDeleteItemClicked(viewHolder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return uriList != null ? uriList.size() : 0;
    }

    public void setImages(List<Uri> list) {
        // Keeps the caller's list, so removals here also remove from that list.
        this.uriList = list;
        notifyDataSetChanged();
    }

    public void setRemoveListener(Consumer<Uri> removeListener) {
        mRemoveListener = removeListener;
    }

    private void onDeleteItemClicked(int position) {
        // NO_POSITION means the row is no longer bound, e.g. while its removal animates, so the
        // click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Uri uri = uriList.get(position);
        uriList.remove(position);
        notifyItemRemoved(position);

        if (mRemoveListener != null) {
            // The RxJava Consumer may throw any Throwable, so the error is recorded in Crashlytics
            // instead of reaching the click handler; the item has already been removed by then.
            try {
                mRemoveListener.accept(uri);
            } catch (Throwable throwable) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView trash;

        public ViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.purchased_image);
            trash = itemView.findViewById(R.id.trash);
        }
    }
}
