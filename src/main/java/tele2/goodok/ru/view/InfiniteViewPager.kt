package tele2.goodok.ru.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off. With an InfinitePagerAdapter it starts in the middle
 * of the repeated pages, and setCurrentItem / getCurrentItem take and give the wrapped adapter's
 * positions.
 */
class InfiniteViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter is InfinitePagerAdapter) {
            super.setCurrentItem(adapter.middlePosition, false)
        }
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(toPagerPosition(item))
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(toPagerPosition(item), smoothScroll)
    }

    override fun getCurrentItem(): Int {
        val infinite = adapter as? InfinitePagerAdapter ?: return super.getCurrentItem()
        return infinite.toRealPosition(super.getCurrentItem())
    }

    /**
     * Positions below the wrapped adapter's count (or negative) are real ones; larger ones, such
     * as ViewPager's own next/previous page, are already pager positions.
     */
    private fun toPagerPosition(item: Int): Int {
        val infinite = adapter as? InfinitePagerAdapter ?: return item
        return if (item < infinite.realCount) infinite.toVirtualPosition(item, super.getCurrentItem()) else item
    }
}
