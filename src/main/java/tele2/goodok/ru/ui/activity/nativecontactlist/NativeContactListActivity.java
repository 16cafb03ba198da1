/*
 * Lets the user pick one phone contact and returns it to the caller. onCreate builds the toolbar,
 * the list and the search box, then asks the presenter to check contact permissions. The presenter
 * replies through readWritePermission or showAccessContactDialog, which explain and request
 * access, and through onContactsLoaded, which fills the adapter. Each search edit goes to
 * presenter.onSearchTextChanged. A tapped row is put in the result intent under CONTACT with code
 * 200 and the activity finishes; going back sets 400 instead.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.adapter.NativeContactsListAdapter;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;
import tele2.goodok.ru.ui.dialog.ContactAccessBottomSheet;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.SimpleTextWatcher;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;

public class NativeContactListActivity extends BaseMvpActivity implements NativeContactListView, NativeContactsListAdapter.OnItemListener {
    /**
     * Extra key under which the chosen contact is returned in the result intent.
     */
    public static final String CONTACT = "contact";
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult also accepts 42.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 333;

    private Toolbar toolbar;
    private RecyclerView list;

    /**
     * Created in the constructor with this activity as its item listener, so row taps arrive in
     * onItemClick.
     */
    private final NativeContactsListAdapter mAdapter;

    private EditText searchInput;
    private View clearSearch;
    private View mEmptySearch;
    /**
     * Request code for the app settings screen; when it returns, permissions are checked again.
     */
    private final int SETTING_REQUEST_CODE = 2312;

    @InjectPresenter
    AbstractNativeContactListPresenter presenter;

    /**
     * Both contact permissions are requested together in one prompt.
     */
    String[] permissions = {
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
    };

    public NativeContactListActivity() {
        mAdapter = new NativeContactsListAdapter(this);
    }

    @ProvidePresenter
    AbstractNativeContactListPresenter createPresenter() {
        return KoinJavaComponent.<AbstractNativeContactListPresenter>get(AbstractNativeContactListPresenter.class);
    }

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_native_contacts);
        initView();

        // Runs after initView, so the list and empty view exist when the presenter answers.
        presenter.checkPermissions();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.choose_contact_title);

        list = findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(mAdapter);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag hides the keyboard and clears focus in the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ViewUtils.hideSoftwareKeyboard(NativeContactListActivity.this, list);
                    list.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mEmptySearch = findViewById(R.id.empty_search);

        searchInput = findViewById(R.id.search_input);
        clearSearch = findViewById(R.id.clear_image);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String searchString = editable.toString();
                // The clear button shows only while there is text; every change, including
                // clearing to empty, is sent to the presenter.
                clearSearch.setVisibility(TextUtils.isNullOrEmpty(searchString) ? View.GONE : View.VISIBLE);
                presenter.onSearchTextChanged(searchString);
            }
        });
        searchInput.setOnEditorActionListener((textView, i, keyEvent) -> {
            // The search action only hides the keyboard, since filtering already followed each
            // edit. Returning true consumes it; other actions fall through.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideSoftwareKeyboard(NativeContactListActivity.this, searchInput);
                return true;
            }
            return false;
        });

        // Setting empty text fires afterTextChanged, which hides this button and sends an empty
        // query.
        clearSearch.setOnClickListener(view -> searchInput.setText(""));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes lead to the same handling; the grant results go to the presenter,
        // which decides whether to reload contacts.
        if (requestCode == 42 || requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            presenter.restartGetContactsIfAllPermissionGranted(grantResults);
        }
    }

    @Override
    public void readWritePermission() {
        // shouldShowRequestPermissionRationale is false when the system will not explain the
        // request, for example after the user chose not to be asked again. Only when both
        // permissions allow a rationale is the prompt shown in-app; e.g. read true and write false
        // sends the user to settings.
        boolean showReadRequestHint = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
        boolean showWriteRequestHint = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS);
        if (showReadRequestHint && showWriteRequestHint) {
            showAccessContactDialog(false);
        } else {
            showAccessContactDialog(true);
        }
    }

    @Override
    public void showAccessContactDialog(final boolean needOpenSettings) {
        // The listener's flag separates closing after pressing the access button from plain
        // dismissal, and plain dismissal finishes the activity.
        ContactAccessBottomSheet contactAccessBottomSheet = new ContactAccessBottomSheet(needOpenSettings,
                ContactAccessBottomSheet.STATE.SHOW);
        contactAccessBottomSheet.show(getSupportFragmentManager(), null);
        contactAccessBottomSheet.addListener(new ContactAccessBottomSheet.Listener() {
            boolean accessButtonClicked = false;

            @Override
            public void accessButtonOnClick() {
                accessButtonClicked = true;
                if (needOpenSettings) {
                    // The settings screen returns through onActivityResult with
                    // SETTING_REQUEST_CODE, which re-runs the permission check.
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(NativeContactListActivity.this);
                    NativeContactListActivity.this.startActivityForResult(intent, SETTING_REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(NativeContactListActivity.this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }

            @Override
            public void onClose() {
                if (!accessButtonClicked) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, since permissions may have changed in settings; they are checked
        // again.
        if (requestCode == SETTING_REQUEST_CODE) {
            presenter.checkPermissions();
        }
    }

    @Override
    public void onContactsLoaded(List<? extends RuleContact> contactList) {
        mAdapter.setContactList(contactList);
        // Null or empty lists swap in the empty view; e.g. a search matching nothing hides the
        // list.
        if (contactList != null && contactList.size() > 0) {
            list.setVisibility(View.VISIBLE);
            mEmptySearch.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            mEmptySearch.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void showErrorDialog() {
        showErrorDialog(toolbar, getString(R.string.alert_common), false);
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions are ignored, so no result is set and the screen stays open.
        if (position < 0) {
            return;
        }
        Intent intent = new Intent();
        // The item is cast to Parcelable, so the adapter's contacts must implement it for the
        // extra to be written.
        intent.putExtra(CONTACT, (Parcelable) mAdapter.getItem(position));
        // 200 marks a chosen contact; onBackPressed uses 400 when nothing was chosen.
        setResult(200, intent);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives 400 rather than the default canceled result.
        setResult(400);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
