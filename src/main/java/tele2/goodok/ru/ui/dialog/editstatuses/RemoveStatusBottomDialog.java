/*
 * Bottom sheet asking the user to confirm removal of a status. The int setContentView inflates the
 * layout and wires the delete and cancel buttons, and setStatus, called after it, formats the
 * confirmation string with the status title. Cancel just closes the sheet; delete closes it and
 * passes the delete view's id to the listener from addListener.
 */
package tele2.goodok.ru.ui.dialog.editstatuses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Status;

public class RemoveStatusBottomDialog extends BottomSheetDialog {
    private View contentView;
    private TextView title;
    private TextView remove;
    private TextView cancel;

    private RemoveStatusBottomDialog.OnItemClickListener listener;

    public RemoveStatusBottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        title = contentView.findViewById(R.id.title);
        remove = contentView.findViewById(R.id.delete);
        cancel = contentView.findViewById(R.id.cancel);

        cancel.setOnClickListener(v -> dismiss());

        remove.setOnClickListener(v -> {
            // If no listener is set, delete is ignored and the sheet stays open.
            if (listener != null) {
                dismiss();
                listener.click(v.getId());
            }
        });

        super.setContentView(contentView);
    }

    public void addListener(RemoveStatusBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status status) {
        // status must not be null; its title fills the string's format argument.
        String text = getContext().getString(R.string.remove_status_confirm, status.getTitle());
        title.setText(text);
    }

    public interface OnItemClickListener {
        void click(int id);
    }
}
