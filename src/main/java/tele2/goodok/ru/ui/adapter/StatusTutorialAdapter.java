/*
 * Builds each page of the status tutorial pager from a list of slides held by TutorialAdapter. It
 * inflates the page layout, fills the image, title and description from the slide's resource ids,
 * attaches the page to the pager container and returns it.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Tutorial;

public class StatusTutorialAdapter extends TutorialAdapter {

    public StatusTutorialAdapter(List<Tutorial.Slide> tutorialList) {
        super(tutorialList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the view is not attached here. The addView below attaches
        // it.
        View layoutForPage = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tutorial_status, null, false);
        Tutorial.Slide slide = tutorialList.get(position);
        ImageView image = layoutForPage.findViewById(R.id.images);
        TextView title = layoutForPage.findViewById(R.id.title_text);
        TextView description = layoutForPage.findViewById(R.id.description_text);
        image.setImageResource(slide.getImageResId());
        title.setText(slide.getTextResId());
        description.setText(slide.getTextDescriptionResId());
        container.addView(layoutForPage);
        // The returned view is the object the pager hands back for this page.
        return layoutForPage;
    }
}
