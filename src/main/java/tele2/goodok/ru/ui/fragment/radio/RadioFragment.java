/*
 * Shows the radio service screen and its subscribe flow. The Moxy presenter decides the state
 * through initView, which either shows the active title or shows a subscribe button that asks the
 * presenter to refresh the service status. The presenter can ask for confirmation in a bottom
 * sheet, and confirming there calls setupReverseService. When access is denied, the fragment sends
 * the user to authorization under ACTIVATE_REVERSE_REQUEST_CODE. An authorized result (200) for
 * that code makes the presenter refresh the status again.
 */
package tele2.goodok.ru.ui.fragment.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.dialog.ConfirmActivateGudokBottomSheet;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class RadioFragment extends BaseMvpFragment implements RadioView {

    /**
     * Ties an auth result back to the activation attempt; onActivityResult checks it together with
     * result code 200.
     */
    private final int ACTIVATE_REVERSE_REQUEST_CODE = 4;

    public static final String TAG = "RadioFragment";

    @InjectPresenter
    AbstractRadioPresenter presenter;

    @ProvidePresenter
    AbstractRadioPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractRadioPresenter.class);
    }

    @Override
    public AbstractRadioPresenter getPresenter() {
        return presenter;
    }

    public RadioFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_radio);
    }

    @Override
    public void initView(boolean isServiceActive) {
        // requireView throws IllegalStateException when there is no view, so the presenter must
        // call initView only after onCreateView.
        final TextView titleField = requireView().findViewById(R.id.title_field);
        final View subscribeButton = requireView().findViewById(R.id.subscribe_button);
        final RelativeLayout subscribeLayout = requireView().findViewById(R.id.subscribe_layout);
        final RelativeLayout mainLayout = requireView().findViewById(R.id.main_layout);
        // The main layout is shown in both branches, so the screen content appears only once the
        // service state is known.
        mainLayout.setVisibility(View.VISIBLE);
        if (isServiceActive) {
            titleField.setText(R.string.radio_active_title);
            subscribeLayout.setVisibility(View.GONE);
        } else {
            titleField.setText(R.string.radio_inactive_title);
            subscribeLayout.setVisibility(View.VISIBLE);
            // The listener is set only in the inactive branch; in the active branch the subscribe
            // layout is hidden.
            subscribeButton.setOnClickListener((View.OnClickListener) view -> {
                presenter.updateServicesStatus();
            });
        }
    }

    @Override
    public void showConfirmActivateRadioOption(String msisdn) {
        // The title is formatted with the msisdn. Confirming calls setupReverseService before
        // dismissing the sheet, and cancelling only dismisses it.
        ConfirmActivateGudokBottomSheet dialog = (new ConfirmActivateGudokBottomSheet.Builder())
                .setTile(getString(R.string.activate_service_title, msisdn))
                .setText(getString(R.string.activate_radio_option_text))
                    .setActivateButtonClickListener(fragment -> {
                        presenter.setupReverseService();
                        fragment.dismiss();
                    })
                    .setCancelButtonClickListener(BottomSheetDialogFragment::dismiss)
                    .build();

        // Shown with the child fragment manager and no tag.
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: authorized
        if (resultCode == 200 && requestCode == ACTIVATE_REVERSE_REQUEST_CODE) {
            presenter.updateServicesStatus();
        }
    }

    @Override
    public void showErrorDialogAlertCommon() {
        showErrorDialog( (String)null, getString(R.string.alert_common));
    }

    @Override
    public void showErrorDialogActivateError() {
        showErrorDialog((String)null, getString(R.string.common_activate_error));
    }

    @Override
    public void showAccessDeniedDialog() {
        // Opens auth without a result, so the service status is not refreshed after login.
        showAccessDeniedDialog(() -> {
            Intent intent = AuthActivity.Companion.prepareAuthIntent(requireActivity(),
                    8, false, true, false);
            startActivity(intent);
        });
    }

    @Override
    public void showAccessDeniedDialogAndActivateRequestCode() {
        showAccessDeniedDialog(() -> {
            Intent intent = AuthActivity.Companion.prepareAuthIntent(requireActivity(),
                    8, false, true, false);
            // Started from the activity, so the code-4 result reaches the activity's
            // onActivityResult first; this fragment's check runs only if the activity forwards it.
            requireActivity().startActivityForResult(intent, ACTIVATE_REVERSE_REQUEST_CODE);
        });
    }

    @Override
    public void showMessageDialog() {
        showMessageDialog((String)null, getString(R.string.radio_active_dialog_title));
    }

    @Override
    public void showToast(String subscribeStatus) {
        // Shows the raw status after a fixed prefix, for replies that the presenter does not
        // handle.
        Toast.makeText(requireActivity(), "Необработанный ответ " + subscribeStatus, Toast.LENGTH_LONG).show();
    }

    @Override
    public void openAuthorization() {
        // Same auth intent and request code as the access-denied dialog, but opened at once with
        // no dialog first.
        final Intent intent = AuthActivity.Companion.prepareAuthIntent(requireActivity(), 8, false, true, false);
        requireActivity().startActivityForResult(intent, ACTIVATE_REVERSE_REQUEST_CODE);
    }
}
