/*
 * Collects a feedback form with email, phone, problem text and up to five attached images, and
 * forwards each user action to an AbstractFeedbackPresenter resolved from Koin and bound through
 * Moxy. Text is filtered as it is typed. Email and phone are passed to the presenter when their
 * field loses focus, and its answers arrive through the FeedbackView callbacks that set error and
 * success states. Attaching photos goes through a storage-permission dialog and then
 * GalleryActivity under request code 47. Its result goes back to the presenter, and setupImages
 * refreshes the shown list.
 */
package tele2.goodok.ru.ui.activity.feedback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.gallery.GalleryActivity;
import tele2.goodok.ru.ui.adapter.FeedbackImageAdapter;
import tele2.goodok.ru.ui.dialog.ConfirmAccessStorageBottomSheet;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.InputFiltersKt;
import tele2.goodok.ru.utils.PhoneNumberTextWatcher;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.view.Tele2EditTextNew;

public class FeedbackActivity extends BaseMvpActivity implements FeedbackView {

    public static final int NUMBER_LENGTH = 11;
    /**
     * Both limits are enforced by InputFilter.LengthFilter, on the email field and on the problem
     * text respectively.
     */
    public static final int EMAIL_MAX_LENGTH = 50;
    public static final int PROBLEM_DESCRIPTION_MAX_LENGTH = 300;

    public static String READ_PERMISSION;

    static {
        // From API 33 images are read under READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE, so
        // the permission chosen depends on the running SDK.
        if (Build.VERSION.SDK_INT >= 33) {
            READ_PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
    }

    /**
     * Static initializers run in textual order, so READ_PERMISSION is set before this array is
     * built. Declaring the array above the static block would put null into it.
     */
    public static final String[] PERMISSIONS = {READ_PERMISSION};

    /**
     * Passed to requestPermissions; onRequestPermissionsResult below does not compare it.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @InjectPresenter
    AbstractFeedbackPresenter presenter;

    @ProvidePresenter
    AbstractFeedbackPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractFeedbackPresenter.class);
    }

    @Override
    public AbstractFeedbackPresenter getPresenter() {
        return presenter;
    }

    Toolbar toolbar;

    private Tele2EditTextNew inputEmailView;
    private Tele2EditTextNew inputPhoneView;
    private TextInputLayout feedbackLayout;
    private EditText feedbackText;

    private FeedbackImageAdapter adapter;
    private TextView attachButton;
    private View attachLayout;

    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_feedback);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        final TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.title_feedback);

        inputEmailView = findViewById(R.id.input_email_view);
        inputPhoneView = findViewById(R.id.input_phone_view);

        inputEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears any previous error or success state, so the shown state only
                // reflects the presenter's answer to the latest focus loss.
                inputEmailView.setError(null);
                inputEmailView.setSuccessState(false);

                // The send button is shown or hidden only here, so its visibility depends on the
                // email text alone.
                checkSendButtonReady();
            }
        });

        inputEmailView.setRightIconVisibility(false);
        // Validation is deferred to focus loss, so the presenter is not called on every keystroke.
        inputEmailView.setOnFocusChangeListener((Tele2EditTextNew.OnFocusChangeListener) (editText, hasFocus) -> {
            if (!hasFocus) {
                presenter.onEmailChanged(editText.getText());
            }
        });
        inputEmailView.setFilters(new InputFilter[]{
                new InputFilter() {
                    private CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String s = source.toString();
                        if (s.matches("^[\\w\\d.\\-@]*$") && asciiEncoder.canEncode(s)) {
                            return null;
                        }
                        return "";
                    }
                }, new InputFilter.LengthFilter(EMAIL_MAX_LENGTH),
        });

        feedbackLayout = findViewById(R.id.input_layout_feedback);
        // The error text is set in advance but kept hidden by disabling the error.
        feedbackLayout.setError(getString(R.string.bla_bla_text));
        feedbackLayout.setErrorEnabled(false);

        inputPhoneView.setRightIconVisibility(false);
        inputPhoneView.addTextChangedListener(new PhoneNumberTextWatcher());
        inputPhoneView.setFilters(new InputFilter[]{InputFiltersKt.getPhoneInputFilter()});
        inputPhoneView.setOnFocusChangeListener((Tele2EditTextNew.OnFocusChangeListener) (editText, hasFocus) -> {
            // Gaining focus with fewer than 2 characters prefills "+7", so the user types only the
            // rest of the number.
            if (hasFocus) {
                if (editText.getText().length() < 2) {
                    editText.setText("+7");
                }
            } else {
                // Losing focus with just the prefix, such as "+7", clears the field without
                // notifying the presenter. Longer text is handed over for validation.
                if (editText.getText().length() <= 2) {
                    editText.setText("");
                } else {
                    presenter.onPhoneChanged(editText.getText());
                }
            }
        });

        // Clears phone error and success on each edit. Unlike the email watcher it does not affect
        // the send button.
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
                inputPhoneView.setSuccessState(false);
            }
        });

        feedbackText = findViewById(R.id.input_feedback);
        // Swaps the border drawable so the focused feedback box is visually highlighted.
        feedbackText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                feedbackLayout.setBackgroundResource(R.drawable.border_dark);
            } else {
                feedbackLayout.setBackgroundResource(R.drawable.border_cool_gray_2_dp);
            }
        });
        feedbackText.setFilters(new InputFilter[]{
                new InputFilter() {
                    private CharsetEncoder rusEncoder = Charset.forName("KOI8-R").newEncoder();

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String s = source.toString();
                        // Text containing any character that KOI8-R cannot encode, such as an
                        // emoji, is dropped as a whole. Latin and Cyrillic letters pass, and the
                        // length filter then caps the text at PROBLEM_DESCRIPTION_MAX_LENGTH.
                        if (rusEncoder.canEncode(s)) {
                            return null;
                        }
                        return "";
                    }
                }, new InputFilter.LengthFilter(PROBLEM_DESCRIPTION_MAX_LENGTH),
        });

        RecyclerView recyclerView = findViewById(R.id.list);

        // Attached images are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FeedbackImageAdapter();
        // Removal from the adapter is reported to the presenter, and the attach control is then
        // re-evaluated.
        adapter.setRemoveListener(this::onImageRemoved);

        recyclerView.setAdapter(adapter);

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(v -> onSendFeedbackClicked());

        attachButton = findViewById(R.id.attach);
        attachLayout = findViewById(R.id.attach_photo);
        attachLayout.setOnClickListener(v -> presenter.onAttachPhotoClicked());
    }

    /**
     * Raw field texts are sent as they are; checking them is left to the presenter.
     */
    private void onSendFeedbackClicked() {
        String email = inputEmailView.getText();
        String phone = inputPhoneView.getText();
        String description = feedbackText.getText().toString();

        presenter.onSendFeedbackClicked(email, phone, description);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 47 pairs with startSelectImages. The picked URIs come back under the "list" extra.
        if (requestCode == 47 && resultCode == RESULT_OK) {
            ArrayList<Uri> images = data.getParcelableArrayListExtra("list");

            presenter.onImagesSelected(images);
        }
        // super is still called for every result, so other request codes are passed on as usual.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setupImages(List<? extends Uri> images) {
        // The incoming list is copied into a new ArrayList before it is handed to the adapter.
        adapter.setImages(new ArrayList<>(images));
        setupAttachLayout();
    }

    private void onImageRemoved(Uri imageUri) {
        presenter.onImageRemoved(imageUri);
        setupAttachLayout();
    }

    /**
     * The count decides the attach control: 0 shows the attach text, 1 to 4 show the attach-more
     * text, and 5 or more hides it. For example, after adding a fifth image the control
     * disappears.
     */
    private void setupAttachLayout() {
        int size = adapter.getItemCount();

        if (size >= 5) {
            attachLayout.setVisibility(View.GONE);
        } else {
            if (size > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachButton.setText(R.string.attach_more_foto);
            } else {
                attachLayout.setVisibility(View.VISIBLE);
                attachButton.setText(R.string.attach_foto);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, which matches the single-entry PERMISSIONS array.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.onPermissionGranted();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkSendButtonReady() {
        if (TextUtils.isEmpty(inputEmailView.getText())) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAccessStorageDialog(boolean showSettings) {
        boolean isNeedShowSettings = ActivityCompat.shouldShowRequestPermissionRationale(FeedbackActivity.this,
                READ_PERMISSION);
        // showSettings_ is true only when the caller passes false and no rationale is due. A false
        // rationale means the permission has not been requested yet or was denied with "don't ask
        // again". In that case the button opens the app settings; otherwise it requests the
        // permission again.
        boolean showSettings_ = !showSettings && !isNeedShowSettings;
        ConfirmAccessStorageBottomSheet accessDialog = new ConfirmAccessStorageBottomSheet(showSettings_, ConfirmAccessStorageBottomSheet.STATE.PICK_IMAGE);
        accessDialog.show(getSupportFragmentManager(), null);
        accessDialog.addListener(new ConfirmAccessStorageBottomSheet.Listener() {
            boolean accessButtonClicked = false;

            @Override
            public void onClose() {

            }

            @Override
            public void accessButtonOnClick() {
                accessButtonClicked = true;
                if (showSettings_) {
                    accessDialog.dismiss();
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(FeedbackActivity.this);
                    startActivity(intent);
                } else {
                    // The outcome arrives in onRequestPermissionsResult, which calls
                    // presenter.onPermissionGranted on success.
                    ActivityCompat.requestPermissions(FeedbackActivity.this, PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        });
    }

    @Override
    public void showEmailSuccess(boolean showSuccess) {
        inputEmailView.setSuccessState(showSuccess);
    }

    @Override
    public void showEmailValid(boolean valid) {
        // A valid email clears the error; an invalid one shows the wrong-email message.
        inputEmailView.setError(valid ? null : getString(R.string.wrong_email));
    }

    @Override
    public void showPhoneSuccess(boolean showSuccess) {
        inputPhoneView.setSuccessState(showSuccess);
    }

    @Override
    public void showPhoneValid(boolean valid) {
        // Same pattern as the email field, using the wrong-phone message.
        inputPhoneView.setError(valid ? null : getString(R.string.wrong_phone));
    }

    @Override
    public void onFeedbackSent() {
        // RESULT_OK tells the launching screen that the feedback was sent before this one closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFeedbackFailed() {
        showErrorDialog(toolbar, getString(R.string.feedback_error), false);
    }

    @Override
    public void startSelectImages(List<? extends Uri> selectedImages) {
        // The current selection is copied into a new list and passed to the gallery. The picked
        // images return through onActivityResult under code 47.
        Intent intent = GalleryActivity.intent(this, new ArrayList<>(selectedImages));
        startActivityForResult(intent, 47);
    }

    @Override
    public void setupAuthorized(boolean allowPhoneNumberEdit, String phoneNumber) {
        inputPhoneView.setEditTextEditable(!allowPhoneNumberEdit);
        if (allowPhoneNumberEdit) {
            inputPhoneView.setText(null);
            inputPhoneView.setText(phoneNumber);
        }
        inputPhoneView.setVisibility(allowPhoneNumberEdit ? View.GONE : View.VISIBLE);
    }
}
