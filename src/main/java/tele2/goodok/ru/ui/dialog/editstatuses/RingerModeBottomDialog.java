/*
 * Bottom sheet offering four ringer modes as radio buttons. The int setContentView binds and
 * styles them and attaches one shared check listener, and setRingerMode, which needs those
 * bindings, marks the current mode. Any checked change closes the sheet, and a button becoming
 * checked reports its matching Status.RingerMode to the listener from addListener.
 */
package tele2.goodok.ru.ui.dialog.editstatuses;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.rey.material.app.BottomSheetDialog;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.utils.FontUtils;

public class RingerModeBottomDialog extends BottomSheetDialog {
    private View contentView;
    private RingerModeBottomDialog.OnItemClickListener listener;

    RadioButton defaultMode;
    RadioButton vibrationMode;
    RadioButton silentMode;
    RadioButton normalMode;

    public RingerModeBottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        defaultMode = contentView.findViewById(R.id.default_mode);
        vibrationMode = contentView.findViewById(R.id.vibration_mode);
        silentMode = contentView.findViewById(R.id.silent_mode);
        normalMode = contentView.findViewById(R.id.normal_mode);

        Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.FontType.Tele2TextSansRegular);

        defaultMode.setTypeface(typeface);
        vibrationMode.setTypeface(typeface);
        silentMode.setTypeface(typeface);
        normalMode.setTypeface(typeface);

        // All four start unchecked, and these calls come before the listener is attached so they
        // cannot close the sheet or report a mode.
        defaultMode.setChecked(false);
        vibrationMode.setChecked(false);
        silentMode.setChecked(false);
        normalMode.setChecked(false);

        // dismiss() runs for every change, including a button being unchecked, but only a change
        // to checked reaches the listener. The switch maps each view id to its mode, and an id
        // outside the four cases reports nothing.
        CompoundButton.OnCheckedChangeListener checkListener = (buttonView, isChecked) -> {
            dismiss();
            if (isChecked && listener != null) {
                switch (buttonView.getId()) {
                    case R.id.default_mode:
                        listener.click(Status.RingerMode.DEFAULT);
                        break;
                    case R.id.vibration_mode:
                        listener.click(Status.RingerMode.VIBRATE);
                        break;
                    case R.id.silent_mode:
                        listener.click(Status.RingerMode.SILENT);
                        break;
                    case R.id.normal_mode:
                        listener.click(Status.RingerMode.NORMAL);
                        break;
                }
            }
        };

        defaultMode.setOnCheckedChangeListener(checkListener);
        vibrationMode.setOnCheckedChangeListener(checkListener);
        silentMode.setOnCheckedChangeListener(checkListener);
        normalMode.setOnCheckedChangeListener(checkListener);

        super.setContentView(contentView);
    }

    /**
     * Because the shared check listener is already attached, checking a button here runs it when
     * the state changes. The sheet is dismissed and, if a listener is already added, it receives
     * the same mode. A null mode throws NullPointerException from the enum switch.
     */
    public void setRingerMode(Status.RingerMode mode) {
        switch (mode) {
            case VIBRATE:
                vibrationMode.setChecked(true);
                break;
            case SILENT:
                silentMode.setChecked(true);
                break;
            case DEFAULT:
                defaultMode.setChecked(true);
                break;
            case NORMAL:
                normalMode.setChecked(true);
                break;
        }
    }

    public void addListener(RingerModeBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void click(Status.RingerMode mode);
    }
}
