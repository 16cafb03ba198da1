/*
 * Offers ringtone setup for everyone or for a chosen contact in a bottom sheet. Each button closes
 * the dialog and passes its view id to the listener lambda.
 */
package tele2.goodok.ru.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.rey.material.app.BottomSheetDialog
import tele2.goodok.ru.R

class SetupRingtoneBottomDialog(context: Context) : BottomSheetDialog(context) {

    var listener: ((Int) -> Unit)? = null

    /**
     * Buttons absent from the given layout are skipped.
     */
    override fun setContentView(layoutResId: Int) {
        val view = LayoutInflater.from(context).inflate(layoutResId, null)
        view.findViewById<View>(R.id.for_all)?.setOnClickListener {
            dismiss()
            listener?.invoke(it.id)
        }
        view.findViewById<View>(R.id.for_personal)?.setOnClickListener {
            dismiss()
            listener?.invoke(it.id)
        }

        super.setContentView(view)
    }
}
