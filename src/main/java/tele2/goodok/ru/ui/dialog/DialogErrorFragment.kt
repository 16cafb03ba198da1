/*
 * Shows a full dialog for a failed request, picking an icon, title and subtitle from an error type
 * passed to newInstance. The type travels in the fragment arguments, so it survives recreation,
 * while the Listener is a plain field that the host sets through setOnClickListener before the
 * retry button can be tapped. A retry tap hands the dialog itself to the listener, which decides
 * whether to dismiss it.
 */
package tele2.goodok.ru.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import tele2.goodok.ru.R
import tele2.goodok.ru.view.T2TextView

class DialogErrorFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_dialog_error, container, false)

    interface Listener {
        fun retryOnClick(dialogFragment: DialogFragment)
    }

    /**
     * Not stored in the arguments, so it has to be set again on any new instance of the fragment.
     */
    lateinit var listener: Listener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh: View = view.findViewById(R.id.refresh)
        val title: T2TextView = view.findViewById(R.id.title)
        val subtitle: T2TextView = view.findViewById(R.id.subtitle)
        val icon: ImageView = view.findViewById(R.id.icon)

        // Without arguments the when matches nothing and the layout's own icon and text stay; with
        // arguments but no key, getInt returns 0 and the no-connection case is shown. Any type
        // other than 0 or 1 also keeps the layout defaults.
        when (arguments?.getInt(ERROR_TYPE)) {
            // no connection
            0 -> {
                icon.setImageResource(R.drawable.ic_connection_error_vector)
                title.setText(R.string.network_error)
                subtitle.setText(R.string.no_internet)
            }
            // service error
            1 -> {
                icon.setImageResource(R.drawable.ic_service_error_vector)
                title.setText(R.string.network_error_2)
                subtitle.setText(R.string.no_internet_2)
            }
        }
        // The dialog is passed along so the caller can dismiss or keep it while retrying.
        refresh.setOnClickListener {
            listener.retryOnClick(this)
        }
    }

    fun setOnClickListener(onClickListener: Listener) {
        listener = onClickListener
    }

    companion object {
        private const val ERROR_TYPE = "errorTypeKey"

        @JvmStatic
        fun newInstance(errorType: Int): DialogErrorFragment {
            val fragment = DialogErrorFragment()
            val bundle = Bundle().apply {
                putInt(ERROR_TYPE, errorType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
