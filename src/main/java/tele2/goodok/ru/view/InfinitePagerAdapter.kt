package tele2.goodok.ru.view

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Shows the pages of [adapter] over and over: page n of this adapter is page n mod count of the
 * wrapped one. With fewer than two pages nothing is repeated. Used with InfiniteViewPager, which
 * starts in the middle and reports real positions.
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    init {
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }
        })
    }

    val realCount: Int
        get() = adapter.count

    override fun getCount(): Int = if (realCount > 1) realCount * LOOPS else realCount

    fun toRealPosition(position: Int): Int =
        if (realCount > 0) (position % realCount + realCount) % realCount else position

    /**
     * The page showing real page [realPosition] in the same loop as [currentPosition].
     */
    fun toVirtualPosition(realPosition: Int, currentPosition: Int): Int =
        if (realCount > 1) currentPosition - toRealPosition(currentPosition) + toRealPosition(realPosition) else realPosition

    val middlePosition: Int
        get() = if (realCount > 1) realCount * (LOOPS / 2) else 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        adapter.instantiateItem(container, toRealPosition(position))

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        adapter.destroyItem(container, toRealPosition(position), obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = adapter.isViewFromObject(view, obj)

    override fun getPageWidth(position: Int): Float = adapter.getPageWidth(toRealPosition(position))

    private companion object {
        const val LOOPS = 1000
    }
}
