/*
 * Shows gallery thumbnails and lets the user pick up to five, marking each picked one with an
 * overlay. The selection is a set of positions in uriList. setImages preselects every image also
 * found in the constructor's list. Clicks toggle positions through handleSelection, and
 * getSelectedImages turns the positions back into Uris.
 */
package tele2.goodok.ru.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tele2.goodok.ru.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements View.OnClickListener {

    private List<Uri> uriList;
    /**
     * Images chosen earlier; used only to preselect matching images in setImages.
     */
    private List<Uri> prevList;
    /**
     * Positions in uriList, not Uris, so they are meaningful only for the current list.
     */
    private Set<Integer> selectedItems;
    private OnSelectionChanged listener;

    public GalleryAdapter(ArrayList<Uri> images) {
        this.prevList = images;
        this.selectedItems = new HashSet<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_gallery, viewGroup, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final ImageView image = viewHolder.image;
        Picasso.with(image.getContext()).load(uriList.get(i)).into(image);

        // The tag carries the bind position for onClick.
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnClickListener(this);
        if (selectedItems.contains(i)) {
            viewHolder.placeholder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return uriList != null ? uriList.size() : 0;
    }

    public void setListener(OnSelectionChanged listener) {
        this.listener = listener;
    }

    /**
     * Example: a constructor list [u2] and images [u1, u2, u3] select position 1. No refresh is
     * issued here.
     */
    public void setImages(List<Uri> images) {
        uriList = images;
        for (int i = 0; i < images.size(); i++) {
            if (prevList.contains(images.get(i))) {
                selectedItems.add(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleSelection((Integer) v.getTag());
    }

    private void handleSelection(final int position) {
        // Set<Integer>.remove takes an Object, so the int is boxed and removed by value.
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            // Once five images are selected, further picks are ignored with no refresh or
            // callback.
            if (selectedItems.size() < 5)
                selectedItems.add(position);
            else return;
        }

        notifyItemChanged(position);
        if (listener != null) {
            // The listener receives the live set of positions.
            listener.onSelectionChanged(selectedItems);
        }
    }

    public ArrayList<Uri> getSelectedImages() {
        ArrayList<Uri> list = new ArrayList<>();
        // Order follows HashSet iteration, not position order.
        for (Integer position : selectedItems) {
            list.add(uriList.get(position));
        }
        return list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView placeholder;

        public ViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.purchased_image);
            placeholder = itemView.findViewById(R.id.selected);
        }
    }

    public interface OnSelectionChanged {
        void onSelectionChanged(Set<Integer> ids);
    }
}
