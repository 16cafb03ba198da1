/*
 * Offers melody setup choices in a bottom sheet, wiring three optional buttons when a layout id is
 * set. Each button closes the dialog and passes its view id to the listener lambda.
 */
package tele2.goodok.ru.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rey.material.app.BottomSheetDialog
import tele2.goodok.ru.R

class SetupMelodyBottomDialog(context: Context, isActiveRealtone: Boolean) : BottomSheetDialog(context) {

    var listener: ((Int) -> Unit)? = null
    private val isActiveRealtone: Boolean

    init {
        this.isActiveRealtone = isActiveRealtone
    }

    /**
     * Only this layout-id overload wires the buttons; ids missing from the layout are skipped
     * through the safe calls.
     */
    override fun setContentView(layoutId: Int) {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        view.findViewById<TextView>(R.id.for_friend)?.setOnClickListener {
            dismiss()
            listener?.invoke(it.id)
        }
        view.findViewById<TextView>(R.id.for_self)?.setOnClickListener {
            dismiss()
            listener?.invoke(it.id)
        }
        view.findViewById<TextView>(R.id.for_yourself)?.let {
            it.setOnClickListener {
                dismiss()
                listener?.invoke(it.id)
            }
            // When the realtone is inactive, this option is greyed out, disabled and unclickable,
            // so its handler cannot fire; when active, it is black and behaves like the others.
            it.setTextColor(ContextCompat.getColor(it.context, if (isActiveRealtone) R.color.black else R.color.color_grey))
            it.postInvalidate()

            it.isEnabled = isActiveRealtone
            it.isClickable = isActiveRealtone
        }
        super.setContentView(view)
    }
}
