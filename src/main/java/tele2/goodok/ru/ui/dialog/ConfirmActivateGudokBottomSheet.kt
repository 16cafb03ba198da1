/*
 * Generic confirm sheet with an optional title, an optional text and two optional button
 * callbacks. It is assembled through Builder, since the constructor is private. It opens fully
 * expanded with the app's sheet theme. Neither button closes the sheet on its own: each callback
 * receives the sheet and decides whether to dismiss it. Unlike the other sheets here, it has no
 * check in onCreate and no onDetach callback.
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

class ConfirmActivateGudokBottomSheet private constructor(
    private val title: String? = null,
    private val text: String? = null,
    private val activateClickListener: ClickListener? = null,
    private val cancelClickListener: ClickListener? = null
) : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)
            .apply { behavior.state = BottomSheetBehavior.STATE_EXPANDED }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_sheet_confirm_activat_gudok, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleField: TextView = view.findViewById(R.id.title_field)
        val textField: TextView = view.findViewById(R.id.text_field)
        val activateButton: TextView = view.findViewById(R.id.access_button)
        val cancelButton: TextView = view.findViewById(R.id.later_button)

        // A title that was never set hides its field entirely, so no empty line is left in the
        // layout.
        if (title != null) {
            titleField.text = title
        } else {
            titleField.visibility = View.GONE
        }

        // The text field follows the same rule as the title: it is hidden when no text was
        // supplied.
        if (text != null) {
            textField.text = text
        } else {
            textField.visibility = View.GONE
        }

        // With no activate callback, the button gets no click handler, and tapping it does
        // nothing.
        if (activateClickListener != null) {
            activateButton.setOnClickListener {
                // The sheet is passed along so the callback can dismiss it after acting.
                activateClickListener.onClick(this)
            }
        }

        // With no cancel callback, the cancel button also stays inert rather than dismissing.
        if (cancelClickListener != null) {
            cancelButton.setOnClickListener {
                cancelClickListener.onClick(this)
            }
        }
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    /**
     * Receives the sheet itself so the handler controls when and whether it closes.
     */
    interface ClickListener {
        fun onClick(dialog: BottomSheetDialogFragment)
    }

    /**
     * Collects the sheet's settings in any order. Each setter returns the same Builder for
     * chaining, and any value left unset stays null.
     */
    class Builder {
        private var title: String? = null
        private var text: String? = null
        private var activateClickListener: ClickListener? = null
        private var cancelClickListener: ClickListener? = null

        /**
         * Takes a non-null String, so once set, a title cannot be cleared back to null through
         * this Builder.
         */
        fun setTile(value: String): Builder {
            title = value
            return this
        }

        fun setText(value: String): Builder {
            text = value
            return this
        }

        /**
         * Passing null here clears a listener set earlier.
         */
        fun setActivateButtonClickListener(listener: ClickListener?): Builder {
            activateClickListener = listener
            return this
        }

        fun setCancelButtonClickListener(listener: ClickListener?): Builder {
            cancelClickListener = listener
            return this
        }

        /**
         * Reads the values as they are at this call. Later setter calls do not change a sheet
         * already built.
         */
        fun build(): ConfirmActivateGudokBottomSheet {
            return ConfirmActivateGudokBottomSheet(title, text, activateClickListener, cancelClickListener)
        }
    }
}
