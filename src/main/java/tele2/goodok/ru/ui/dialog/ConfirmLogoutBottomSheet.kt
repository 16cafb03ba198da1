/*
 * Bottom sheet asking the user to confirm logout for the number passed in. It opens fully expanded
 * with the app's sheet theme. The caller attaches a ClickListener with setListener before showing
 * it. Confirm hands the sheet to that listener without closing it, while cancel simply dismisses.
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

class ConfirmLogoutBottomSheet(
    private val number: String = ""
) : BottomSheetDialogFragment() {

    /**
     * Held only in memory. Without it, the confirm button does nothing.
     */
    private var listener: ClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated by the system has lost its arguments and listener, so it closes.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)
            .apply { behavior.state = BottomSheetBehavior.STATE_EXPANDED }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_sheet_confirm_logout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textField: TextView = view.findViewById(R.id.text_field)
        val confirmsButton: TextView = view.findViewById(R.id.confirms_button)
        val cancelButton: TextView = view.findViewById(R.id.cancel_button)
        val numberField: TextView = view.findViewById(R.id.number_field)

        textField.text = getString(R.string.confirm_logout_description)
        // The number is shown followed by a question mark, completing the question in the
        // description text above it.
        numberField.text = "$number ?"
        // Confirm does not dismiss, so the listener is responsible for closing the sheet, for
        // example once logout finishes.
        confirmsButton.setOnClickListener {
            listener?.confirmLogoutOnClick(this)
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
    }

    interface ClickListener {
        fun confirmLogoutOnClick(dialog: BottomSheetDialogFragment)
    }

    /**
     * Must be called before the sheet is shown, or the onCreate check closes it right away.
     */
    fun setListener(listener: ClickListener) {
        this.listener = listener
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme
}
