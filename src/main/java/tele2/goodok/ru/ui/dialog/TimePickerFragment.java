/*
 * Dialog for typing an hour and a minute into two text fields and returning them to a listener.
 * Callers pass a title and starting time through prepareArgs or setTime. onCreate reads the
 * arguments, and onCreateDialog falls back to the current clock time when either value is
 * negative, then builds the view inside an AlertDialog. Input filters keep hours within 0–23 and
 * minutes within 0–59 as the user types. Accept parses both fields, keeps the stored value for any
 * field that fails to parse, passes the pair through onTimeSet, and dismisses.
 */
package tele2.goodok.ru.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import tele2.goodok.ru.R;

public class TimePickerFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";

    private String mTitle;
    /**
     * -1 marks the time as unset; onCreateDialog then replaces both values with the current time.
     */
    private int mHourOfDay = -1;
    private int mMinute = -1;
    /**
     * Text held while a focused field has been cleared, restored if the user leaves the field
     * empty.
     */
    private String mSavedHourText;
    private String mSavedMinuteText;

    private OnTimeSetListener mListener;

    public static Bundle prepareArgs(String title, int hour, int minute) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putInt(HOUR, hour);
        args.putInt(MINUTE, minute);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(TITLE);
            // getInt gives 0 when a key is missing, so a bundle without an hour yields 0 rather
            // than the current time.
            mHourOfDay = args.getInt(HOUR);
            mMinute = args.getInt(MINUTE);
        }
        // A picker recreated by the system has lost its listener, so it closes instead of dropping
        // the chosen time.
        if (mListener == null) {
            // setListener therefore has to be called before the fragment is created, or the picker
            // closes at once.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // One negative value discards both: hour 10 with minute -1 becomes the current hour and
        // minute.
        if (mHourOfDay < 0 || mMinute < 0) {
            Calendar calendar = Calendar.getInstance();
            mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
        }

        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_time_picker, null);

        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(mTitle);

        final EditText editTextHours = view.findViewById(R.id.hours);
        editTextHours.setFilters(new InputFilter[]{new HourInputFilter()});
        // Shown without zero padding, so 7:05 appears as 7 and 5.
        editTextHours.setText("" + mHourOfDay);
        // Focus clears the field so typing starts fresh under the filter. When focus leaves, an
        // empty field gets its earlier text back.
        editTextHours.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSavedHourText = editTextHours.getText().toString();
                editTextHours.setText("");
            } else {
                if (editTextHours.getText().toString().isEmpty()) {
                    editTextHours.setText(mSavedHourText);
                }
            }
        });

        final EditText editTextMinutes = view.findViewById(R.id.minutes);
        editTextMinutes.setFilters(new InputFilter[]{new MinutesInputFilter()});
        editTextMinutes.setText("" + mMinute);
        editTextMinutes.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSavedMinuteText = editTextMinutes.getText().toString();
                editTextMinutes.setText("");
            } else {
                if (editTextMinutes.getText().toString().isEmpty()) {
                    editTextMinutes.setText(mSavedMinuteText);
                }
            }
        });

        view.findViewById(R.id.accept_button).setOnClickListener((view1) -> {
            int hours = mHourOfDay;
            int minutes = mMinute;
            try {
                // A field that is still empty because it has focus throws NumberFormatException
                // here. The error is recorded and the stored hour is used instead.
                hours = Integer.parseInt(editTextHours.getText().toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            try {
                // Same fallback as for hours: an unparsable field keeps the stored minute.
                minutes = Integer.parseInt(editTextMinutes.getText().toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            onTimeSet(hours, minutes);
            dismiss();
        });

        view.findViewById(R.id.cancel_button).setOnClickListener((view1) -> dismiss());

        return new AlertDialog.Builder(requireContext(), R.style.CustomThemeAlertDialog)
                .setView(view)
                .create();
    }

    /**
     * Arguments take precedence, because onCreate overwrites both fields whenever arguments exist.
     * This only seeds the time when no arguments are set.
     */
    public void setTime(int hour, int minute) {
        mHourOfDay = hour;
        mMinute = minute;
    }

    private void onTimeSet(int hours, int minutes) {
        if (mListener != null) {
            mListener.onTimeSet(hours, minutes);
        }
    }


    public interface OnTimeSetListener {
        void onTimeSet(int hours, int minutes);
    }

    public void setListener(OnTimeSetListener listener) {
        mListener = listener;
    }

    /**
     * Judges each edit by the whole text it would produce. Returning null accepts the edit as
     * typed, and returning an empty string drops the inserted characters.
     */
    private static class HourInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
            String inserted = source.toString().substring(sourceStart, sourceEnd);
            String replaced = dest.toString();
            // Checks the whole source sequence, not only the inserted range.
            if (!TextUtils.isDigitsOnly(source)) return "";
            StringBuilder builder = new StringBuilder(replaced);
            // Builds the text as it would look after the edit: existing 2 plus a typed 5 gives 25,
            // which the limit below rejects.
            builder.replace(destStart, destEnd, inserted);
            String modified = builder.toString();

            if (!TextUtils.isDigitsOnly(modified)) return "";

            int hour = 0;
            // Deleting the last digit leaves an empty string that fails to parse, so an empty
            // string is returned and the deletion still goes through. A run of digits too long for
            // an int also ends up here and is dropped.
            try {
                hour = Integer.parseInt(modified);
            } catch (Exception e) {
                return "";
            }

            // Leading zeros pass: 07 parses to 7 and is accepted.
            if (hour > 23) return "";


            return null;
        }
    }

    /**
     * Uses the same approach as HourInputFilter, with an upper limit of 59.
     */
    private static class MinutesInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
            String inserted = source.toString().substring(sourceStart, sourceEnd);
            String replaced = dest.toString();
            if (!TextUtils.isDigitsOnly(source)) return "";
            StringBuilder builder = new StringBuilder(replaced);
            builder.replace(destStart, destEnd, inserted);
            String modified = builder.toString();

            if (!TextUtils.isDigitsOnly(source)) return "";

            int minutes = 0;
            try {
                minutes = Integer.parseInt(modified);
            } catch (Exception e) {
                return "";
            }

            // Typing 6 and then 0 gives 60, which is rejected, so only the 6 remains.
            if (minutes > 59) return "";


            return null;
        }
    }

}
