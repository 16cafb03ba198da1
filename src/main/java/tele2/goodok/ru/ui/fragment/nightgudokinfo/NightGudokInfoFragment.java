/*
 * Shows an info screen for a night option, with an activate button whose layout the presenter
 * shows or hides through setupButton. The presenter is looked up from Koin and bound by Moxy. A
 * tap on the button goes to the presenter. The presenter can call openAuth to start an auth screen
 * for a result, and onActivityResult maps the returned result code back either to the presenter or
 * to an error dialog. Dialog helpers pass a null title or callback to the base fragment's
 * overloads.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class NightGudokInfoFragment extends BaseMvpFragment implements View.OnClickListener, NightGudokInfoView {

    public static final String TAG = "NightGudokInfoFragment";

    private View addOption;
    private RelativeLayout addOptionLayout;

    /**
     * Left package-visible so the presenter binder can assign it directly.
     */
    @InjectPresenter
    AbstractNightGudokInfoPresenter presenter;

    @ProvidePresenter
    AbstractNightGudokInfoPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractNightGudokInfoPresenter.class);
    }

    @Override
    public AbstractNightGudokInfoPresenter getPresenter() {
        return presenter;
    }

    public NightGudokInfoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The screen event is sent once per fragment creation, using TAG as the screen name.
        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_night_gudok_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is an AppCompatActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        addOption = view.findViewById(R.id.add_option);
        addOptionLayout = view.findViewById(R.id.subscribe_layout);
        // Only this view gets this fragment as click listener, which is why onClick accepts just
        // one id.
        addOption.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        // Uses the about_gudok_day string; it has to be called while the fragment is attached,
        // since getString needs a context.
        return getString(R.string.about_gudok_day);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs after super.onAttach, so getActivity and getString already have the host.
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_option:
                presenter.onActivateOptionClicked();
                break;

            default:
                // Any view other than add_option reaching this listener fails fast.
                throw new IllegalStateException("Wrong id");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 200: authorized, 420: technical error
        if (resultCode == 200) {
            presenter.onAuthorized();
        } else if (resultCode == 420) {
            showErrorDialog(getString(R.string.technical_error));
        }
    }

    @Override
    public void setupButton(boolean availableForActivation) {
        // Reads addOptionLayout, so it must run after onViewCreated; before that the field is null
        // and this throws NullPointerException.
        addOptionLayout.setVisibility(availableForActivation ? View.VISIBLE : View.GONE);

    }

    @Override
    public void openAuth() {
        // Request code 0 is used; the outcome comes back through this fragment's onActivityResult.
        Intent intent = AuthActivity.Companion.prepareAuthIntent(getActivity(), 7, true, true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void showNoInternet() {
        showErrorDialog(getString(R.string.bad_internet_error));
    }

    @Override
    public void showAccessDeniedDialog() {
        // Passes a null callback, so nothing runs after the dialog beyond what the base class
        // does.
        showAccessDeniedDialog(null);
    }

    @Override
    public void showMessageDialog(String message) {
        showMessageDialog((String)null, message);
    }

    @Override
    public void showErrorDialog(String message) {
        showErrorDialog((String)null, message);
    }
}
