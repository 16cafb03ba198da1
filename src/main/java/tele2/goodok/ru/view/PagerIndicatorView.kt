/*
 * Draws a centred row of dots, one for each item of the attached pager's adapter, with the dot at
 * the pager's current item in its own colour. setViewPager attaches the pager and hooks the page
 * listener. onMeasure sizes the view from the adapter's count. onDraw reads the count and current
 * item each time it runs, so a page change only needs an invalidate.
 */
package tele2.goodok.ru.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * One dot per page of the pager, the current page's dot dark, the others light.
 */
class PagerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val radius = 4 * resources.displayMetrics.density
    private val step = 16 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        // Unhooks the previous pager first, so its page changes no longer redraw this view.
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    private val count: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (count * step).toInt()
        val height = paddingTop + paddingBottom + (2 * radius).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = count
        if (count == 0) return
        val current = viewPager?.currentItem ?: 0
        // The row of dots is centred in the view.
        val startX = paddingLeft + (width - paddingLeft - paddingRight - count * step) / 2 + step / 2
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.rgb(60, 60, 60) else Color.rgb(190, 190, 190)
            canvas.drawCircle(startX + i * step, centerY, radius, paint)
        }
    }
}
