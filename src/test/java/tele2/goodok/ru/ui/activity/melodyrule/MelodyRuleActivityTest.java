/*
 * Edits a melody's rule through the pickers in MelodyRuleActivity and checks what reaches the
 * server or is refused with a balloon. The first test opens the rule from the first row of the
 * friends list and saves days, times and dates on back. It hands the result back so the row shows
 * its settings as on, then resets the rule to remove it. The second test builds the screen
 * directly and tries invalid time and date combinations, none of which are saved.
 */
package tele2.goodok.ru.ui.activity.melodyrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.ui.fragment.melodysettings.MyGudokTestBase;
import tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends.GudokForFriendsFragment;
import tele2.goodok.ru.ui.util.RbtUtil;

/** A melody's rule, from its row in "My melodies". */
public class MelodyRuleActivityTest extends MyGudokTestBase {

    /** Taps the row's rule icon and starts the screen the list asks for. */
    private static MelodyRuleActivity openRule(RecyclerView list, FragmentActivity main, ShadowActivity.IntentForResult[] started) {
        row(list, 0).findViewById(R.id.setting_toggle).performClick();
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(44, started[0].requestCode);
        MelodyRuleActivity rule = Robolectric.buildActivity(MelodyRuleActivity.class, started[0].intent).setup().get();
        // per_day gets its listener only once the screen has loaded its rule, so pickers used
        // earlier would do nothing.
        waitUntil(() -> rule.findViewById(R.id.per_day).hasOnClickListeners());
        return rule;
    }

    /**
     * Counts from the current moment; a negative count goes into the past, so inDays(-1) is
     * yesterday.
     */
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    @Test
    public void backSavesTheRuleSetWithThePickersAndAnEmptiedRuleIsRemoved() {
        GudokForFriendsFragment friends = openMelodySettings(GudokForFriendsFragment.class);
        FragmentActivity main = friends.requireActivity();
        RecyclerView list = friends.getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // A one-element array lets openRule hand back the recorded intent, which receiveResult
        // needs once the rule screen is closed.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        MelodyRuleActivity rule = openRule(list, main, started);

        rule.findViewById(R.id.per_day).performClick();
        waitUntil(() -> true);
        RecyclerView days = shownDialog(rule).getDialog().findViewById(R.id.recycler_view);
        // Toggling positions 0 and 2 is what the saved weekdays below record as 1, 0, 1, 0, 0, 0,
        // 0.
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.day).performClick();
        days.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.day).performClick();
        shownDialog(rule).getDialog().findViewById(R.id.ok).performClick();
        pickTime(rule, R.id.time_start, 8, 30);
        pickTime(rule, R.id.time_end, 18, 0);
        pickDate(rule, R.id.period_start, inDays(1));
        pickDate(rule, R.id.period_end, inDays(10));
        // Back is what saves the rule; there is no separate save step.
        rule.onBackPressed();
        waitUntil(rule::isFinishing);

        Map<String, Object> saved = server.rules(OWNER).get(0);
        // idContent is read as Number and widened to long, so it compares equal to the first
        // melody id whatever numeric type the parsed map holds.
        assertEquals(server.melodies(OWNER).get(0), (Long) ((Number) saved.get("idContent")).longValue());
        assertEquals(Map.of("days", List.of(1, 0, 1, 0, 0, 0, 0)), saved.get("weekdays"));
        // The exact values depend on today's date, so only their presence is checked.
        for (String field : List.of("fromDate", "toDate", "fromTime", "toTime")) assertNotNull(field, saved.get(field));

        // Feeds the rule screen's outcome back to the list, which then swaps the row's settings
        // icon to the "on" drawable.
        shadowOf(main).receiveResult(started[0].intent, 200, null);
        waitUntil(() -> shadowOf(((android.widget.ImageView) row(list, 0).findViewById(R.id.setting_toggle)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_setting_on_vector);
        MelodyRuleActivity again = openRule(list, main, started);
        // Reset clears every picker; saving the emptied rule on back removes it from the server.
        again.findViewById(R.id.reset_settings).performClick();
        again.onBackPressed();
        waitUntil(again::isFinishing);
        assertTrue(server.rules(OWNER).isEmpty());
    }

    @Test
    public void aHalfTimeRangeEqualTimesAndStartDatesAfterTheEndOrInThePastAreRefused() {
        signInAs(OWNER);
        List<RbtMelody> melodies = get(RbtUtil.class).getLoadRbtMelodiesSingle().blockingGet();
        MelodyRuleActivity rule = Robolectric.buildActivity(MelodyRuleActivity.class,
                MelodyRuleActivity.getIntent(melodies.get(0), melodies, androidx.test.core.app.ApplicationProvider.getApplicationContext())).setup().get();
        waitUntil(() -> rule.findViewById(R.id.per_day).hasOnClickListeners());

        pickTime(rule, R.id.time_start, 8, 30);
        // A start time without an end time is refused when back is pressed.
        rule.onBackPressed();
        waitUntil(() -> true);
        assertEquals(rule.getString(R.string.alert_empty_end_time), balloon());
        // Reset clears the start time, so only the end time is set next.
        rule.findViewById(R.id.reset_settings).performClick();
        pickTime(rule, R.id.time_end, 8, 30);
        rule.onBackPressed();
        waitUntil(() -> true);
        assertEquals(rule.getString(R.string.alert_empty_begin_time), balloon());
        // Setting the start equal to the end is refused as a duplicate.
        pickTime(rule, R.id.time_start, 8, 30);
        rule.onBackPressed();
        waitUntil(() -> true);
        assertEquals(rule.getString(R.string.time_duplicate), balloon());

        // Date checks run as each date is picked, not on back; a start three days after the end is
        // refused.
        pickDate(rule, R.id.period_end, inDays(2));
        pickDate(rule, R.id.period_start, inDays(5));
        assertEquals(rule.getString(R.string.alert_rule_past_end), balloon());
        // A start date in the past is refused, and the start field keeps its default text.
        pickDate(rule, R.id.period_start, inDays(-1));
        assertEquals(rule.getString(R.string.alert_rule_start), balloon());
        assertEquals(rule.getString(R.string.default_value), ((android.widget.TextView) rule.findViewById(R.id.start_period_text)).getText().toString());
        // The refusals keep the screen open and send nothing to the server.
        assertFalse(rule.isFinishing());
        assertTrue(server.rules(OWNER).isEmpty());
    }
}
