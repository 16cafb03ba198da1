package tele2.goodok.ru.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Date picker opened on the date given by prepareArgs (month zero-based); the chosen date goes to
 * the callback.
 */
public class DatePickerFragment extends DialogFragment {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private DatePickerDialog.OnDateSetListener mCallBack;

    public static Bundle prepareArgs(int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH, month);
        args.putInt(DAY, day);
        return args;
    }

    public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picker recreated by the system has lost its callback, so it closes instead of dropping
        // the chosen date.
        if (mCallBack == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new DatePickerDialog(requireContext(), mCallBack,
                args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY));
    }
}
