/*
 * Builds each ViewPager page from a Tutorial.Slide's resource ids for image, title and
 * description. A page is inflated when the pager asks for it, added to the container and returned
 * as its own key. That is why isViewFromObject is a plain identity check and destroyItem removes
 * the same view.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Tutorial;

/**
 * Pager adapter for the welcome tutorial, one slide (image, title, description) per page.
 */
public class TutorialAdapter extends PagerAdapter {

    /**
     * Protected so that subclasses can read the slides.
     */
    protected final List<Tutorial.Slide> tutorialList;

    public TutorialAdapter(List<Tutorial.Slide> tutorialList) {
        this.tutorialList = tutorialList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added explicitly, because instantiateItem must
        // put the page into the container itself.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tutorial_status, container, false);
        Tutorial.Slide slide = tutorialList.get(position);
        ((ImageView) page.findViewById(R.id.images)).setImageResource(slide.getImageResId());
        ((TextView) page.findViewById(R.id.title_text)).setText(slide.getTextResId());
        ((TextView) page.findViewById(R.id.description_text)).setText(slide.getTextDescriptionResId());
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return tutorialList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returns the page View as its key.
        container.removeView((View) object);
    }
}
