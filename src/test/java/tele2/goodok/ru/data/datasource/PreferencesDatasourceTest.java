/*
 * Checks two preference rules through the datasource from the app's Koin graph. Each write is
 * awaited before the next read, so every check sees all earlier writes.
 */
package tele2.goodok.ru.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The preference rules that search history and the rating prompt rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesDatasourceTest {

    private final PreferencesDatasource preferences = KoinJavaComponent.get(PreferencesDatasource.class);

    @Test
    public void previousSearchesKeepTheLastThreeNewestFirst() {
        // Trace: a, b, c leave c b a; the repeated b moves to the front, giving b c a; then d
        // pushes the oldest, a, out, leaving d b c.
        for (String query : new String[]{"a", "b", "c", "b", "d"}) {
            preferences.addToPreviousSearch(query).blockingAwait();
        }

        assertEquals(Arrays.asList("d", "b", "c"), preferences.getPreviousSearch().blockingGet());
    }

    @Test
    public void ratingIsDueOnTheFifthStartThenEveryTenthUntilDone() {
        // Indexed by start number 1 to 25; slot 0 stays unused.
        boolean[] due = new boolean[26];
        for (int start = 1; start <= 25; start++) {
            preferences.incrementStartCount().blockingAwait();
            due[start] = preferences.isFeedbackScreenNeeded().blockingGet();
        }
        assertTrue(due[5] && due[15] && due[25]);
        assertFalse(due[4] || due[10] || due[20]);

        // Once marked done, the prompt is off even at start 25, where it was due.
        preferences.setPrefIsFeedbackDone().blockingAwait();
        assertFalse(preferences.isFeedbackScreenNeeded().blockingGet());
    }
}
