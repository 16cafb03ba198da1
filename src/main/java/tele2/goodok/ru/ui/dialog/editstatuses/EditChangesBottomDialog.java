/*
 * Bottom-sheet confirmation with a title, subtitle, confirm button and cancel button. The int
 * setContentView must run first because it inflates the layout and binds the text views. prepare()
 * then fills those views with a fixed attention title, an unsaved-changes warning and a yes label.
 * Cancel only closes the sheet, while confirm closes it and passes the pressed view's id to the
 * single listener set by addListener.
 */
package tele2.goodok.ru.ui.dialog.editstatuses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;

import tele2.goodok.ru.R;

public class EditChangesBottomDialog extends BottomSheetDialog {
    private View contentView;
    private TextView title;
    private TextView subtitle;
    private TextView action;
    private TextView cancel;

    private EditChangesBottomDialog.OnItemClickListener listener;

    public EditChangesBottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        title = contentView.findViewById(R.id.title);
        subtitle = contentView.findViewById(R.id.subtitle);
        action = contentView.findViewById(R.id.ok);
        cancel = contentView.findViewById(R.id.cancel);

        cancel.setOnClickListener(v -> dismiss());

        // With no listener added, the confirm button does nothing and the sheet stays open.
        action.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.click(v.getId());
            }
        });

        super.setContentView(contentView);
    }

    public void addListener(EditChangesBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        title.setText(getContext().getString(R.string.alert_attention));
        subtitle.setText(getContext().getString(R.string.exit_change_without_save));
        action.setText(getContext().getString(R.string.yes));
    }


    public interface OnItemClickListener {
        void click(int id);
    }
}
