/*
 * Bottom sheet asking the user to grant contacts and storage access, opened fully expanded with
 * the app's sheet theme. The caller creates it, attaches a Listener with addListener and then
 * shows it. The access button forwards to the listener and closes the sheet. Every detach,
 * whatever caused it, ends in onClose.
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

class ConfirmAccessContactsAndStorageBottomSheet(
    private val accessDenied: Boolean = false
) : BottomSheetDialogFragment() {

    /**
     * Held only in memory. Without it, the access button just closes the sheet.
     */
    private var listener: Listener? = null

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
    ) = inflater.inflate(R.layout.bottom_sheet_access_contacts_and_storage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accessButton: TextView = view.findViewById(R.id.access_button)
        val laterButton: TextView = view.findViewById(R.id.later_button)

        // When access was already denied, the main button is relabelled to open settings and the
        // later button is hidden.
        if(accessDenied) {
            accessButton.text = getString(R.string.access_contact_dialog_button_open_settings_text)
            laterButton.visibility = View.GONE
        }

        // The listener runs before dismiss, so accessButtonOnClick comes before the onClose that
        // the detach triggers.
        accessButton.setOnClickListener {
            listener?.accessButtonOnClick()
            dismiss()
        }
        laterButton.setOnClickListener {
            dismiss()
        }
    }

    interface Listener {
        fun accessButtonOnClick()
        fun onClose()
    }

    /**
     * Runs on every detach, including after the access button, so onClose alone does not mean the
     * user declined.
     */
    override fun onDetach() {
        super.onDetach()
        listener?.onClose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Intentionally saves nothing
    }

    fun addListener(listener: Listener) {
        this.listener = listener
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme
}
