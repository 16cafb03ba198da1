/*
 * Lets the user type or pick a phone number and asks the presenter to copy that subscriber's
 * melodies. The copy button passes the input's digits to performCopyMelodies. The presenter
 * answers through CopyMelodyView methods such as openSubscriberMelodies, which hands the list to
 * MainActivity, or showErrorDialog, which also marks the input. Listeners on the phone field keep
 * the +7 prefix, the error state, the contact icon and the hint block in step, and the contact
 * picker returns through onActivityResult with request code 47. Navigation casts the host to
 * MainActivity.
 */
package tele2.goodok.ru.ui.fragment.copymelody;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.utils.PhoneNumberTextWatcher;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.view.Tele2EditTextNew;

public class CopyMelodyFragment extends BaseMvpFragment implements View.OnClickListener, CopyMelodyView {

    public static final String TAG = "CopyMelodyFragment";

    /**
     * Package-private so the presenter binder can write it.
     */
    @InjectPresenter
    AbstractCopyMelodyPresenter presenter;

    private Tele2EditTextNew phoneInputView;
    private LinearLayout hintLayout;

    @ProvidePresenter
    AbstractCopyMelodyPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractCopyMelodyPresenter.class);
    }

    @Override
    public AbstractCopyMelodyPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_copy_melody, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        view.findViewById(R.id.about_option).setOnClickListener(this);
        view.findViewById(R.id.copy_button).setOnClickListener(this);
        hintLayout = view.findViewById(R.id.copy_melody_hint_layout);
        phoneInputView = (Tele2EditTextNew) view.findViewById(R.id.input_phone_view);
        // The icon on the right of the field opens the contact list; it is hidden while an error
        // is shown.
        phoneInputView.setRightIconClickListener(v -> openNativeContactActivity());
        // Two text watchers end up attached: PhoneNumberTextWatcher here and the error-clearing
        // one added below.
        phoneInputView.addTextChangedListener(new PhoneNumberTextWatcher());
        addPhoneInputChangeFocusListener();
        addPhoneInputTextChangedListener();
    }

    private void openNativeContactActivity() {
        Intent contactIntent = new Intent(getContext(), NativeContactListActivity.class);
        startActivityForResult(contactIntent, 47);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_option:
                // Focus is cleared before leaving, so the focus listener hides the keyboard and
                // drops a bare prefix.
                phoneInputView.clearFocus();
                ((MainActivity) getActivity()).openCopyInfoFragment();
                break;
            case R.id.copy_button:
                ViewUtils.hideSoftwareKeyboard(getActivity(), view);
                openSubscriberMelodies();
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_copy_melody);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            getActivity().setTitle(getTitle());
        }
    }

    private void error() {
        // An empty error string marks the field as invalid, and the contact icon stays hidden
        // until the text next changes.
        phoneInputView.setError("");
        phoneInputView.setRightIconVisibility(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 47 with result code 200 is handled here, and that result is expected to
        // carry a RuleContact under contact; everything else goes to the base class.
        if (requestCode == 47 && resultCode == 200) {
            RuleContact pickContact = data.getParcelableExtra("contact");
            String number = pickContact.getMSISDN();
            // Emptying the field first makes the text watchers see a change from empty to the full
            // number.
            phoneInputView.setText("");
            phoneInputView.setText(number);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addPhoneInputTextChangedListener() {
        if (phoneInputView == null) {
            return;
        }
        phoneInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error set by error() and brings the contact icon back.
                phoneInputView.setError(null);
                phoneInputView.setRightIconVisibility(true);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void addPhoneInputChangeFocusListener() {
        if (phoneInputView == null) {
            return;
        }

        phoneInputView.setOnFocusChangeListener((Tele2EditTextNew.OnFocusChangeListener) (editText, hasFocus) -> {
            // On focus the hint hides, and a field with fewer than two characters is reset to the
            // prefix; for example, an empty field becomes +7.
            if (hasFocus) {
                hintLayout.setVisibility(View.GONE);
                if (editText.getText().length() < 2) {
                    editText.setText("+7");
                }
            } else {
                // On losing focus the keyboard hides, the hint returns after 300 ms, and a field
                // of at most two characters, such as a bare +7, is emptied.
                ViewUtils.hideSoftwareKeyboard(CopyMelodyFragment.this.getActivity(), editText);
                new Handler().postDelayed(() -> hintLayout.setVisibility(View.VISIBLE), 300);
                if (editText.getText().length() <= 2)
                    editText.setText("");
            }
        });
    }

    private void openSubscriberMelodies() {
        String phone = TextUtils.getDigitFromString(phoneInputView.getText());
        presenter.performCopyMelodies(phone);
    }

    @Override
    public void openSubscriberMelodies(List<? extends MelodyMarketplace> melodies) {
        // Called by the presenter with the melodies found; the cast requires a MainActivity host.
        MainActivity activity = ((MainActivity) getActivity());
        activity.openSubscriberMelodyFragment(melodies);
    }

    @Override
    public void showAccessDeniedDialog() {
        super.showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String message) {
        // The input is marked as invalid before the dialog opens.
        error();
        super.showErrorDialog(null, message);
    }
}
