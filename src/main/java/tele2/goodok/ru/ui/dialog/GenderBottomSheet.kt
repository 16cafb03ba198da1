/*
 * Lets the user choose a male or female voice in a bottom sheet, preselecting the radio button
 * that matches the voice id given to the constructor. Either button closes the sheet and reports
 * the clicked view's id to the OnItemClickListener set through addListener.
 */
package tele2.goodok.ru.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tele2.goodok.ru.R
import tele2.goodok.ru.data.entity.enums.GenderVoice

class GenderBottomSheet(private val selectedVoiceId: Int = -1) : BottomSheetDialogFragment() {

    private var listener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated by the system has lost its arguments and listener, so it closes.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choice_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val male = view.findViewById<RadioButton>(R.id.male)
        val female = view.findViewById<RadioButton>(R.id.female)

        // The id is compared with the value of each GenderVoice entry; the default -1 or any other
        // unmatched id leaves both buttons unchecked.
        if (selectedVoiceId == GenderVoice.MALE_VOICE.value) {
            male.isChecked = true
        } else if (selectedVoiceId == GenderVoice.FEMALE_VOICE.value) {
            female.isChecked = true
        }

        // One handler serves both buttons, and the caller tells them apart by the view id passed
        // to click, for example R.id.male.
        val listener = View.OnClickListener { v ->
            dismiss()
            listener?.click(v.id)
        }
        male.setOnClickListener(listener)
        female.setOnClickListener(listener)
    }

    fun addListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun click(id: Int)
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTransparentTheme
    }
}
