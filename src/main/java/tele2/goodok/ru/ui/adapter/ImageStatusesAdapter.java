/*
 * Pages through a list of status images, inflating one page per image that shows its drawable
 * resource. Each page is added to the pager's container on instantiate and removed on destroy. The
 * page view itself is the key object, and isViewFromObject matches it by equality.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.StatusImage;

public class ImageStatusesAdapter extends PagerAdapter {

    private List<StatusImage> statusImages;
    private LayoutInflater inflater;

    public ImageStatusesAdapter(List<StatusImage> statusImages, Context context) {
        this.statusImages = statusImages;
        this.inflater     = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view = inflater.inflate(R.layout.item_pager_statuses, collection, false);
        StatusImage statusImage = statusImages.get(position);
        ImageView itemImage = view.findViewById(R.id.purchased_image);
        itemImage.setImageResource(statusImage.getImageResource());
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return statusImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public StatusImage getItem(int position) {
        return statusImages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // An Integer argument is taken as an image id and mapped to the index of the first image
        // with that id. Anything else, or an unknown id, falls back to PagerAdapter's default,
        // POSITION_UNCHANGED.
        if (object instanceof Integer) {
            int id = ((Integer) object).intValue();
            for (int i = 0; i < statusImages.size(); i++) {
                if (statusImages.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return super.getItemPosition(object);
    }

}
