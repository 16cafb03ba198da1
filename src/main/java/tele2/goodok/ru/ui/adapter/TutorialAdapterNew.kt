/*
 * Feeds a ViewPager five fixed onboarding pages, each built from a TutorialModel of drawable and
 * string resource ids. instantiateItem inflates a page, fills it and adds it to the container.
 * destroyItem removes it again. The page view doubles as the key object, which is why
 * isViewFromObject compares by identity. Each page's button calls the constructor's listener with
 * that page's position.
 */
package tele2.goodok.ru.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import tele2.goodok.ru.R

class TutorialAdapterNew(
        val context: Context,
        val listener: (position: Int) -> Unit
): PagerAdapter() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<TutorialModel> = listOf(
            TutorialModel(R.drawable.onboarding_1, R.string.tutorial_header_1, R.string.tutorial_text_1, R.string.permission_call),
            TutorialModel(R.drawable.onboarding_2, R.string.tutorial_header_2, R.string.tutorial_text_2, R.string.permission_overlay),
            TutorialModel(R.drawable.onboarding_3, R.string.tutorial_header_3, R.string.tutorial_text_3, R.string.permission_contact),
            TutorialModel(R.drawable.onboarding_4, R.string.tutorial_header_4, R.string.tutorial_text_4, R.string.permission_foreground),
            TutorialModel(R.drawable.videostories, R.string.tutorial_header_5, R.string.tutorial_text_5, R.string.all_understand)

    )

    /**
     * The page must be added to the container here, because PagerAdapter expects instantiateItem
     * to attach the view it returns.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.view_tutorial_2, container, false)
        bindItem(view, items[position], position)
        container.addView(view)
        return view
    }

    /**
     * The button receives the position captured at bind time, so tapping on the third page passes
     * 2 to the listener.
     */
    private fun bindItem(view: View, data: TutorialModel, position: Int) {
        view.findViewById<ImageView>(R.id.icon).setBackgroundResource(data.iconId)
        view.findViewById<TextView>(R.id.header).setText(data.headerId)
        view.findViewById<TextView>(R.id.text).setText(data.textId)
        view.findViewById<TextView>(R.id.button).setText(data.buttonId)
        view.findViewById<TextView>(R.id.button).setOnClickListener { listener.invoke(position) }
    }

    override fun getCount() = items.size

    /**
     * The object to remove is the view that instantiateItem returned, so the cast to View holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Works because instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
