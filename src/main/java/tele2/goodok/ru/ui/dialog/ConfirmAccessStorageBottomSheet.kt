/*
 * Bottom sheet asking for storage access. Its description text depends on the STATE passed in, and
 * it opens fully expanded with the app's sheet theme. The caller attaches a Listener with
 * addListener before showing it. The access button forwards to the listener and then closes the
 * sheet. Every detach ends in onClose. The accessDenied flag swaps the button text to open
 * settings and hides the later button.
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

class ConfirmAccessStorageBottomSheet(
    private val accessDenied: Boolean = false,
    private val state: STATE = STATE.SHOW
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
    ) = inflater.inflate(R.layout.bottom_sheet_storage_access, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accessButton: TextView = view.findViewById(R.id.access_button)
        val laterButton: TextView = view.findViewById(R.id.later_button)
        val descriptionField: TextView = view.findViewById(R.id.description_field)

        // Each STATE picks its own description string, so a new STATE value must add a branch here
        // for the when to stay exhaustive.
        when(state) {
            STATE.SHOW -> descriptionField.setText(R.string.access_storage_show_dialog_text)
            STATE.SET -> descriptionField.setText(R.string.access_storage_set_dialog_text)
            STATE.DOWNLOAD -> descriptionField.setText(R.string.access_storage_download_dialog_text)
            STATE.PICK_IMAGE -> descriptionField.setText(R.string.access_storage_pick_image_dialog_text)
        }

        // Denied access leaves one button, relabelled to send the user to settings.
        if(accessDenied) {
            accessButton.text = getString(R.string.access_contact_dialog_button_open_settings_text)
            laterButton.visibility = View.GONE
        }

        // The listener is called before dismiss, so accessButtonOnClick precedes the onClose that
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
     * Runs on every detach, whether from the access button, the later button or any other
     * dismissal.
     */
    override fun onDetach() {
        super.onDetach()
        listener?.onClose()
    }

    fun addListener(listener: Listener) {
        this.listener = listener
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    /**
     * The action the storage access is needed for. It only selects the description text.
     */
    enum class STATE {
        SHOW, SET, DOWNLOAD, PICK_IMAGE
    }
}
