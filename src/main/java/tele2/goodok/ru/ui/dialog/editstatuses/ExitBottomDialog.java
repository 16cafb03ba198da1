/*
 * Bottom-sheet confirmation whose int setContentView inflates the layout, binds the title,
 * subtitle, confirm and cancel views and wires the buttons, so it must run before either prepare
 * overload sets the texts. Both buttons close the sheet with cancel(), which on a Dialog also
 * notifies any cancel listener. Only confirm then reports the pressed view's id to the listener
 * from addListener.
 */
package tele2.goodok.ru.ui.dialog.editstatuses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;

import tele2.goodok.ru.R;

public class ExitBottomDialog extends BottomSheetDialog {
    private View contentView;
    private TextView title;
    private TextView subtitle;
    private TextView action;
    private TextView cancel;

    private ExitBottomDialog.OnItemClickListener listener;

    public ExitBottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        title = contentView.findViewById(R.id.title);
        subtitle = contentView.findViewById(R.id.subtitle);
        action = contentView.findViewById(R.id.ok);
        cancel = contentView.findViewById(R.id.cancel);

        cancel.setOnClickListener(v -> cancel());

        action.setOnClickListener(v -> {
            // Without a listener the confirm tap is ignored and the sheet stays open.
            if (listener != null) {
                cancel();
                listener.click(v.getId());
            }
        });

        super.setContentView(contentView);
    }

    public void addListener(ExitBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        // Defaults to the attention title, the exit-without-save text and the yes label.
        prepare(R.string.alert_attention, R.string.exit_without_save, R.string.yes);
    }

    public void prepare(int titleRes, int subtitleRes, int actionTitleRes) {
        title.setText(getContext().getString(titleRes));
        subtitle.setText(getContext().getString(subtitleRes));
        action.setText(getContext().getString(actionTitleRes));
    }

    public interface OnItemClickListener {
        void click(int id);
    }
}
