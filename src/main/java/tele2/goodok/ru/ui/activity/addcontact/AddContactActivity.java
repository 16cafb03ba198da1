/*
 * Screen where the user types a phone number and a name for a new contact. The contact list passed
 * in the intent goes to the presenter in onCreate. Submit sends the phone text and the name to
 * presenter.replaceAll. The presenter answers through the showError… methods or closeActivity. The
 * phone field can also be filled from NativeContactListActivity, which is started with request
 * code 42 and handled in onActivityResult.
 */
package tele2.goodok.ru.ui.activity.addcontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;
import tele2.goodok.ru.utils.PhoneNumberTextWatcher;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.view.Tele2EditTextNew;

public class AddContactActivity extends BaseMvpActivity implements AddContactContract, View.OnClickListener {

    /**
     * Upper bound on the number of characters in the name field, enforced by the LengthFilter in
     * initViews.
     */
    private static final int MAX_LENGTH_INPUT_NAME = 15;

    @InjectPresenter
    AbstractAddContactPresenter presenter;

    @ProvidePresenter
    AbstractAddContactPresenter createPresenter() {
        // The instance comes from the Koin container; Moxy reaches this method through the
        // binder's providePresenter.
        return KoinJavaComponent.get(AbstractAddContactPresenter.class);
    }

    private Tele2EditTextNew inputPhoneView;
    private Tele2EditTextNew inputNameView;
    private static final String CONTACTS = "contacts";

    private Toolbar toolbar;

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    private List<RuleContact> mContacts;

    /**
     * Callers must use this intent, because onCreate reads the contact list back from the CONTACTS
     * extra.
     */
    public static Intent getIntent(final ArrayList<RuleContact> contacts, final Context context) {
        Intent intent = new Intent(context, AddContactActivity.class);
        intent.putParcelableArrayListExtra(CONTACTS, contacts);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_add_contact);

        // The presenter is used right after super.onCreate, so it must already be bound at that
        // point; the list is cast because setContacts takes an ArrayList.
        mContacts = getIntent().getParcelableArrayListExtra(CONTACTS);
        ArrayList<RuleContact> contacts = ((ArrayList<RuleContact>) mContacts);

        presenter.setContacts(contacts);

        initToolbar();
        initViews();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.new_contact_title);
    }

    private void initViews() {
        inputPhoneView = findViewById(R.id.input_phone_view);
        inputNameView = findViewById(R.id.input_name_view);

        findViewById(R.id.submit).setOnClickListener(this);

        // An InputFilter returning "" drops the whole inserted chunk, and null keeps it unchanged;
        // one disallowed character rejects the entire insertion, so pasting "Ann!" inserts
        // nothing, while "Ann-2" is kept.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) &&
                        source.charAt(i) != ' ' &&
                        source.charAt(i) != '_' &&
                        source.charAt(i)  != '-') {
                    return "";
                }
            }
            return null;
        };
        // The character filter runs before the length filter, which caps the name at 15
        // characters.
        inputNameView.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(MAX_LENGTH_INPUT_NAME)});

        inputPhoneView.addTextChangedListener(new PhoneNumberTextWatcher());

        inputPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputPhoneView.setError(null);
                inputPhoneView.setRightIconVisibility(true);
            }
        });

        // On focus, an almost empty field (0 or 1 characters) is seeded with "+7". On losing
        // focus, the keyboard is hidden, and a field holding only 2 or fewer characters, such as
        // the bare "+7", is cleared, while "+79" is kept.
        inputPhoneView.setOnFocusChangeListener((Tele2EditTextNew.OnFocusChangeListener) (editText, hasFocus) -> {
            if (hasFocus) {
                if (editText.getText().length() < 2)
                    editText.setText("+7");
            } else {
                ViewUtils.hideSoftwareKeyboard(this, editText);
                if (editText.getText().length() <= 2)
                    editText.setText("");
            }
        });

        // Opens the contact picker with request code 42, the value onActivityResult checks for.
        inputPhoneView.setRightIconClickListener(view -> startActivityForResult(new Intent(this,
                NativeContactListActivity.class), 42));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                ViewUtils.hideSoftwareKeyboard(this, view);
                submit();
                break;

            default:
                // Only the submit button is registered with this listener, so any other id means a
                // wiring error.
                throw new IllegalStateException("Unimplemented");
        }
    }

    private void submit() {
        // The phone text is passed through TextUtils.getDigitFromString, while the name is sent
        // exactly as typed.
        String phone = TextUtils.getDigitFromString(inputPhoneView.getText());
        String name = inputNameView.getText();

        // Validation happens in the presenter, which answers with one of the error callbacks or
        // with closeActivity.
        presenter.replaceAll(phone, name);
    }

    @Override
    public void showErrorEnterPhoneNumber(final String message) {
        // Phone errors are shown on the field itself, and the right icon stays hidden until the
        // next edit restores it.
        inputPhoneView.setError(message);
        inputPhoneView.setRightIconVisibility(false);
    }

    @Override
    public void showErrorWrongFormatPhoneNumber(final String message) {
        inputPhoneView.setError(message);
        inputPhoneView.setRightIconVisibility(false);
    }

    @Override
    public void showErrorDuplicateContact(final String message) {
        // Duplicate errors appear as a dialog anchored at the toolbar rather than on a field.
        showErrorDialog(toolbar, message, false);
    }

    @Override
    public void showErrorDuplicateName(final String message) {
        showErrorDialog(toolbar, message, false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request 42 is handled here; other codes go to the base class. Fields are filled
        // only for result code 200 with a non-null "contact" extra.
        if (requestCode == 42) {
            if (resultCode == 200) {
                RuleContact result = data.getParcelableExtra("contact");

                if (result != null) {
                    // Clearing before setting makes the text watchers run once for an empty field
                    // and then for the picked number.
                    inputPhoneView.setText("");
                    inputPhoneView.setText(result.getMSISDN());
                    inputNameView.setText(result.getTitle());
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void closeActivity() {
        // Result code 200 tells the calling screen a contact was added before this screen is left
        // the same way as pressing back.
        setResult(200);
        onBackPressed();
    }

    @Override
    public void showAccessDeniedDialog() {
        super.showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(final String message) {
        showErrorDialog(toolbar, message, false);
    }

}
