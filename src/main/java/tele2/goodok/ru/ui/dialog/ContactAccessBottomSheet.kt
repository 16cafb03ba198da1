/*
 * Shows a bottom sheet asking for access to contacts, with text chosen by the constructor's state
 * and, when access was already denied, a single button for opening settings. The host creates it,
 * registers a Listener through addListener, then shows it; the dialog opens fully expanded. A tap
 * on the access button calls accessButtonOnClick and then closes the sheet, while any detach,
 * however the sheet closed, ends in onClose.
 */
package tele2.goodok.ru.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tele2.goodok.ru.R

class ContactAccessBottomSheet(private val accessDenied: Boolean = false, private val state: STATE = STATE.SHOW) : BottomSheetDialogFragment() {

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated by the system has lost its arguments and listener, so it closes.
        if (listener == null) dismissAllowingStateLoss()
    }

    interface Listener {
        fun accessButtonOnClick()
        fun onClose()
    }

    enum class STATE {
        SHOW, ADD
    }

    /**
     * The sheet starts in the expanded state, so its whole content shows at once rather than at a
     * peek height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(),theme)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_contact_access, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accessButton: TextView = view.findViewById(R.id.access_button)
        val lateButton: TextView = view.findViewById(R.id.later_button)
        val descriptionField: TextView = view.findViewById(R.id.description_field)
        // ADD and SHOW each pick one of the two description strings; the title and buttons stay as
        // the layout defines them.
        when (state) {
            ContactAccessBottomSheet.STATE.ADD -> descriptionField.setText(R.string.access_contact_dialog_description)
            ContactAccessBottomSheet.STATE.SHOW -> descriptionField.setText(R.string.access_contact_show_dialog_description)
        }

        // With access denied, the access button is relabelled for opening settings and the later
        // button is removed, so that button is the only choice left in the sheet.
        if (accessDenied) {
            accessButton.text = getString(R.string.access_contact_dialog_button_open_settings_text)
            lateButton.visibility = View.GONE
        }
        accessButton.setOnClickListener {
            listener?.accessButtonOnClick()
            dismiss()
        }
        lateButton.setOnClickListener { dismiss() }
    }

    /**
     * Runs on every detach, after either button, a swipe or an outside tap, so onClose always
     * follows accessButtonOnClick when the access button was used.
     */
    override fun onDetach() {
        super.onDetach()
        listener?.onClose()
    }

    /**
     * Must be called before the sheet is shown; onCreate dismisses it at once if no listener is
     * set by then.
     */
    fun addListener(listener: Listener) {
        this.listener = listener
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
