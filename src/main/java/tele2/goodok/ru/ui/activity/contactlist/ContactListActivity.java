/*
 * Shows the contacts of a melody rule and lets the user select, delete or add them. The starting
 * selection and the melody come from the intent. onBackPressed, which the toolbar arrow also
 * calls, sends the adapter's selection back. A swipe-delete first marks the row in the adapter and
 * asks the presenter to remove the contact. The presenter then calls onContactDeleted() to drop
 * the row, or one of the error dialogs, each of which restores the row first. Adding goes through
 * openAddContact, and the list reloads when AddContactActivity answers 200.
 */
package tele2.goodok.ru.ui.activity.contactlist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.addcontact.AddContactActivity;
import tele2.goodok.ru.ui.activity.melodyrule.MelodyRuleActivity;
import tele2.goodok.ru.ui.adapter.ContactListAdapter;

/**
 * The user's contact group for a melody rule. Tapping a contact selects it, swiping one deletes it
 * on the server, and "add" opens AddContactActivity. Back returns the selection to
 * MelodyRuleActivity with result 1 under "contacts".
 */
public class ContactListActivity extends BaseMvpActivity implements ContactListView, ContactListAdapter.OnDeleteListener {

    /**
     * One key serves both directions: the preselected contacts in the starting intent and the
     * selection in the result.
     */
    private static final String CONTACTS = "contacts";
    /**
     * Equals Activity.RESULT_FIRST_USER, the first value free for app-defined results.
     */
    private static final int RESULT_CONTACTS_SELECTED = 1;
    private static final int REQUEST_ADD_CONTACT = 1;

    @InjectPresenter
    AbstractContactListPresenter presenter;

    @ProvidePresenter
    AbstractContactListPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractContactListPresenter.class);
    }

    @Override
    public AbstractContactListPresenter getPresenter() {
        return presenter;
    }

    private Toolbar toolbar;
    private ContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_contact_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.label_contacts);

        RbtMelody melody = getIntent().getParcelableExtra(MelodyRuleActivity.MELODY);
        adapter = new ContactListAdapter(melody);
        // Single mode of the swipe library lets only one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        adapter.setListener(this);
        // The contacts the rule already has start selected.
        ArrayList<RuleContact> selected = getIntent().getParcelableArrayListExtra(CONTACTS);
        if (selected != null) {
            // Wrapped in a HashSet, so the adapter holds its own set rather than the intent's
            // list.
            adapter.setSelectedContacts(new HashSet<>(selected));
        }

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);

        findViewById(R.id.add).setOnClickListener(view -> presenter.addContactClicked());
    }

    /**
     * setResult is called before super.onBackPressed, which finishes the activity, so the
     * selection travels back with it. The toolbar arrow reaches this method too.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(CONTACTS, new ArrayList<>(adapter.getSelectedContacts()));
        setResult(RESULT_CONTACTS_SELECTED, data);
        super.onBackPressed();
    }

    @Override
    public void onContactDeleted(int position, RuleContact contact) {
        // The row shows as removed until the server answers.
        adapter.markMelodyAsDeleted(position);
        presenter.removeContact(contact);
    }

    @Override
    public void setupContacts(List<? extends RuleContact> contacts) {
        adapter.setContactList(new ArrayList<>(contacts));
    }

    @Override
    public void onContactDeleted() {
        adapter.deleteMarkedItem();
    }

    @Override
    public void openAddContact(List<? extends RuleContact> alreadyAdded) {
        // Passes a copy of the contacts already in the group to AddContactActivity.
        startActivityForResult(AddContactActivity.getIntent(new ArrayList<>(alreadyAdded), this), REQUEST_ADD_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddContactActivity reports an added contact with 200.
        if (requestCode == REQUEST_ADD_CONTACT) {
            // Any other result, such as a cancel, leaves the list unchanged.
            if (resultCode == 200) {
                presenter.reloadContacts();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showAccessDeniedDialog() {
        // Brings back any row that a swipe-delete marked, before the dialog appears.
        adapter.restoreMarkedItem();
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String message) {
        adapter.restoreMarkedItem();
        showErrorDialog(toolbar, message, false);
    }
}
