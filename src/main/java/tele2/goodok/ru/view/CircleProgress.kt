package tele2.goodok.ru.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring arc from twelve o'clock, clockwise, covering the given fraction of the circle.
 */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.rgb(0, 150, 230)
    }
    private val bounds = RectF()
    private var progress = 0f

    /**
     * Fraction played, 0 to 1; values outside are clamped and NaN (0 / 0) counts as 0.
     */
    fun setProgress(progress: Float) {
        this.progress = if (progress.isNaN()) 0f else progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        bounds.set(paddingLeft + inset, paddingTop + inset,
                width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
    }
}
