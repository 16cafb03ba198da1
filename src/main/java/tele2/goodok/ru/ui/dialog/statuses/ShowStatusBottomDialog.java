/*
 * Bottom sheet that shows one status and a single action for it. The int setContentView binds the
 * views and wires the buttons, then setData fills them from a Status, a voice id and an edit flag.
 * The action button always closes the sheet and then calls actionClicked on the listener from
 * addListener if one is set; cancel only closes it.
 */
package tele2.goodok.ru.ui.dialog.statuses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.entity.enums.GenderVoice;

public class ShowStatusBottomDialog extends BottomSheetDialog {
    private View contentView;
    private TextView title;
    private TextView statusTitle;
    private TextView statusSubTitle;
    private TextView actionButton;
    private View cancelButton;

    private ShowStatusBottomDialog.OnItemClickListener listener;

    public ShowStatusBottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        title = contentView.findViewById(R.id.title);
        statusTitle = contentView.findViewById(R.id.title);
        statusSubTitle = contentView.findViewById(R.id.subtitle);
        actionButton = contentView.findViewById(R.id.action_status);
        cancelButton = contentView.findViewById(R.id.cancel);

        actionButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.actionClicked();
            }
        });

        cancelButton.setOnClickListener(v -> dismiss());

        super.setContentView(contentView);
    }

    public void addListener(ShowStatusBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(Status status, int voiceId, boolean edit) {
        title.setText(status.getTitle());

        boolean isDefault = status.isDefaultStatus();

        statusTitle.setText(status.getTitle());
        // A voiceId equal to MALE_VOICE's value picks the male word and any other value the female
        // one, lower-cased before being inserted into the default-voice text.
        String gender = getContext().getString(voiceId == GenderVoice.MALE_VOICE.getValue() ?
                R.string.male : R.string.female).toLowerCase();

        String excText = getContext().getString(R.string.ringer_mode_default_voice, gender);
        statusSubTitle.setText(excText);
        // The voice line is shown only for default statuses.
        statusSubTitle.setVisibility(!isDefault ? View.GONE : View.VISIBLE);

        // edit takes precedence over activity state. For example, edit false with an active status
        // gives status_deactivate, and edit false with an inactive one gives status_activate.
        int actionText = edit == true ? R.string.status_edit : status.isActive() ?
                R.string.status_deactivate : R.string.status_activate;

        actionButton.setText(getContext().getString(actionText));
    }

    public interface OnItemClickListener {
        void actionClicked();
    }
}
