/*
 * Bottom sheet that asks the user for a star rating. The layout is inflated in onCreateView and
 * wired in onViewCreated. Cancel and remind-later just dismiss the sheet. Any rating change hides
 * remind-later and shows the send and cancel buttons. A change the user makes also sets the title,
 * body and send-button texts for that star count. Send reports the bar's integer progress to the
 * listener set through setListener and then dismisses, but it ignores taps while the progress is
 * zero.
 */
package tele2.goodok.ru.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tele2.goodok.ru.R;

public class RateBottomSheet extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFeedbackBottomSheet();
    }

    @Override
    public int getTheme() {
        // Applies the app's bottom-sheet style to the dialog this fragment creates.
        return R.style.AppBottomSheetDialogTheme;
    }

    private void initFeedbackBottomSheet() {
        // Views are looked up through getView, so this must run only after onCreateView has
        // returned the layout, as it does from onViewCreated.
        final TextView title = getView().findViewById(R.id.text);
        final TextView text = getView().findViewById(R.id.text_2);
        final TextView sendButton = getView().findViewById(R.id.send_feedback);
        final TextView cancelButton = getView().findViewById(R.id.cancel_button);
        final TextView rememberLaterButton = getView().findViewById(R.id.button_remember_later);
        final RatingBar ratingBar = getView().findViewById(R.id.rating_bar);

        cancelButton.setOnClickListener(v -> dismiss());
        rememberLaterButton.setOnClickListener(v -> dismiss());

        // The button swap runs on every rating change, including ones made in code, while the
        // texts change only when fromUser is true.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            rememberLaterButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            if (fromUser) {
                // Rounds to the nearest star, so 3.5 becomes 4. A rounded value outside one to
                // five matches no case and leaves the texts as they were.
                switch (Math.round(rating)) {
                    case 5:
                        title.setText(R.string.title_fee_1);
                        text.setText(R.string.text_fee_1);
                        sendButton.setText(R.string.button_fee_positive);
                        break;
                    case 4:
                        title.setText(R.string.title_fee_2);
                        text.setText(R.string.text_fee_2);
                        sendButton.setText(R.string.button_fee_positive);
                        break;
                    case 3:
                        title.setText(R.string.title_fee_3);
                        text.setText(R.string.text_fee_3);
                        sendButton.setText(R.string.button_fee_positive);
                        break;
                    case 2:
                        title.setText(R.string.title_fee_4);
                        text.setText(R.string.text_fee_4);
                        sendButton.setText(R.string.button_fee_positive);
                        break;
                    case 1:
                        title.setText(R.string.title_fee_5);
                        text.setText(R.string.text_fee_5);
                        sendButton.setText(R.string.button_fee_positive);
                        break;
                }
                // Snaps the bar up to the next whole star, e.g. 2.5 becomes 3, so the bar ends on
                // whole stars.
                ratingBar1.setRating((float) Math.ceil(rating));
            }
        });

        sendButton.setOnClickListener(v -> {
            // Sends the integer progress, not the float rating. Zero means nothing has been chosen
            // yet, so the tap is ignored and the sheet stays open.
            final int rating = ratingBar.getProgress();
            if (rating == 0) return;
            if (mListener != null) {
                mListener.onRatingSelected(rating);
            }
            dismiss();
        });
    }

    /**
     * A plain field, so a fragment the system recreates starts with no listener. When it is null,
     * send still dismisses without reporting.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onRatingSelected(int stars);
    }

}
