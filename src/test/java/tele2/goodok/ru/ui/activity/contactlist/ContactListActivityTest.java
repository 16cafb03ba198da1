/*
 * Covers the contact group reached from MelodyRuleActivity and the form in AddContactActivity. One
 * test adds a contact, chooses it for the rule and removes the other one, then checks the list,
 * the server's stored contacts and the count shown on the rule screen. The other test checks what
 * the add form refuses. Screens are built from the intents Robolectric records, and results are
 * handed back with receiveResult. signInWithBoris leaves exactly one stored contact, which every
 * count starts from.
 */
package tele2.goodok.ru.ui.activity.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.data.repository.UserContentRepository;
import tele2.goodok.ru.ui.activity.addcontact.AddContactActivity;
import tele2.goodok.ru.ui.activity.melodyrule.MelodyRuleActivity;
import tele2.goodok.ru.ui.fragment.melodysettings.MyGudokTestBase;
import tele2.goodok.ru.ui.util.RbtUtil;
import tele2.goodok.ru.view.Tele2EditTextNew;

/** The contact group, from the rule screen's "contacts". */
public class ContactListActivityTest extends MyGudokTestBase {

    /**
     * Builds start intents for screens created directly rather than started from another activity.
     */
    private static final Context CONTEXT = ApplicationProvider.getApplicationContext();

    /** Signed in as OWNER, whose group already holds Boris. */
    private void signInWithBoris() {
        signInAs(OWNER);
        get(UserContentRepository.class).addContact(OWNER, "Boris", "79160000000").blockingAwait();
    }

    /**
     * Builds the activity from the recorded intent through setup, then lets pending work run
     * before it is used.
     */
    private static <T extends Activity> T start(Class<T> type, ShadowActivity.IntentForResult started) {
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /**
     * Fills both fields and taps submit; the form validates on that click, and the wait lets any
     * save or alert follow.
     */
    private static void submit(AddContactActivity add, String phone, String name) {
        ((Tele2EditTextNew) add.findViewById(R.id.input_phone_view)).setText(phone);
        ((Tele2EditTextNew) add.findViewById(R.id.input_name_view)).setText(name);
        add.findViewById(R.id.submit).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void aContactIsAddedListedChosenForTheRuleAndAnotherRemoved() {
        signInWithBoris();
        List<RbtMelody> melodies = get(RbtUtil.class).getLoadRbtMelodiesSingle().blockingGet();
        MelodyRuleActivity rule = Robolectric.buildActivity(MelodyRuleActivity.class,
                MelodyRuleActivity.getIntent(melodies.get(0), melodies, CONTEXT)).setup().get();
        // The contact row gets its listener only after the rule screen has loaded, so clicking
        // earlier would do nothing.
        waitUntil(() -> rule.findViewById(R.id.contact).hasOnClickListeners());
        rule.findViewById(R.id.contact).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(rule).getNextStartedActivityForResult();
        ContactListActivity contacts = start(ContactListActivity.class, toList);
        RecyclerView list = contacts.findViewById(R.id.list);
        // With one stored contact the adapter holds three items; after one addition it holds five.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        contacts.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(contacts).getNextStartedActivityForResult();
        AddContactActivity add = start(AddContactActivity.class, toAdd);
        submit(add, "79161112233", "Anna");
        waitUntil(add::isFinishing);
        // The server already holds the new contact when the form finishes, before the list has
        // been told to refresh.
        assertEquals(Map.of("79160000000", "Boris", "79161112233", "Anna"), server.contacts(OWNER));
        // A null result intent: only the result code drives the list's reload.
        shadowOf(contacts).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Anna", ((TextView) row(list, 2).findViewById(R.id.title)).getText().toString());

        // Tapping the new contact's row selects it for the rule.
        row(list, 2).findViewById(R.id.root_layout).performClick();
        waitUntil(() -> true);
        // Row 4's trash removes the contact stored before the test, leaving the chosen one as the
        // only contact on the server.
        row(list, 4).findViewById(R.id.trash).performClick();
        waitUntil(() -> server.contacts(OWNER).size() == 1 && list.getAdapter().getItemCount() == 3);
        assertEquals(Map.of("79161112233", "Anna"), server.contacts(OWNER));
        contacts.onBackPressed();
        shadowOf(rule).receiveResult(toList.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The rule screen shows the plural form of the count for a single chosen contact.
        assertEquals(rule.getResources().getQuantityString(R.plurals.contacts_count, 1, 1),
                ((TextView) rule.findViewById(R.id.contact_text)).getText().toString());
    }

    @Test
    public void shortNumbersDuplicateNumbersAndNamesAreRefusedAndABlankNameTakesTheNumber() {
        signInWithBoris();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, AddContactActivity.getIntent(
                new ArrayList<>(get(UserContentRepository.class).getContacts(OWNER).blockingGet()), CONTEXT)).setup().get();

        submit(add, "7916111", "Anna");
        // A seven-digit number is refused with an error inside the phone field, not with a
        // balloon.
        assertTrue(texts(add.findViewById(R.id.input_phone_view)).contains(add.getString(R.string.alert_rule_contact_msisdn)));
        submit(add, "79160000000", "Anna");
        // The number of the contact stored before the test is refused as a duplicate.
        assertEquals(add.getString(R.string.alert_rule_contact_exsist), balloon());
        // A lowercase variant of an existing name is still refused, so the name check ignores
        // case.
        submit(add, "79161112233", "boris");
        assertEquals(add.getString(R.string.alert_rule_contact_name_exsist), balloon());
        // None of the three refused submissions reached the server.
        assertEquals(Map.of("79160000000", "Boris"), server.contacts(OWNER));
        // A name of one space counts as blank, so the saved name becomes the phone number.
        submit(add, "79161112233", " ");
        waitUntil(add::isFinishing);
        assertEquals("79161112233", server.contacts(OWNER).get("79161112233"));
    }
}
