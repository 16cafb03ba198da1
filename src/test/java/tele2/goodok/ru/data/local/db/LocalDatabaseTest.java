/*
 * Exercises the status and ringtone tables through datasources taken from the app's Koin graph.
 * Writes go through run, which subscribes on an io thread and blocks until done. Reads go through
 * the io overloads. Each step therefore finishes before the next assertion, and no query runs on
 * the test's own thread.
 */
package tele2.goodok.ru.data.local.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.rxjava3.EmptyResultSetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;

/**
 * The Room databases as the app builds them, on a real SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /** Room refuses queries on the main thread, which a Robolectric test runs on. */
    private static <T> Single<T> io(Single<T> query) {
        return query.subscribeOn(Schedulers.io());
    }

    /**
     * A Maybe that completes without a row gives null from blockingGet, which the missing-ringtone
     * check expects.
     */
    private static <T> Maybe<T> io(Maybe<T> query) {
        return query.subscribeOn(Schedulers.io());
    }

    /**
     * Blocks until the write is done, so the reads that follow see it.
     */
    private static void run(Completable change) {
        change.subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void statusesKeepStubsFirstAndInsertReplaces() {
        CacheDatabaseDatasource cache = KoinJavaComponent.get(CacheDatabaseDatasource.class);
        Status ready = new Status(3, true, "Занят", 1, false, Status.RingerMode.SILENT, Status.StatusCondition.NORMAL);
        Status stub = new Status(4, false, "Сплю", 2, true, Status.RingerMode.VIBRATE, Status.StatusCondition.STUB);
        run(cache.insertStatus(ready));
        run(cache.insertStatus(stub));

        // The stub, inserted after the other status, is expected first, so the order is not
        // insertion order.
        List<Status> sorted = io(cache.getAllStatusesSorted()).blockingGet();
        assertEquals(4, sorted.get(0).getStatusId());
        assertEquals(3, sorted.get(1).getStatusId());

        ready.setActive(false);
        // Same id 3 again: the row is replaced, so the flag reads false and the count stays at
        // two.
        run(cache.insertStatus(ready));
        assertFalse(io(cache.getStatusById(3)).blockingGet().isActive());
        assertEquals(2, io(cache.getAllStatusesSorted()).blockingGet().size());

        run(cache.deleteStatusesByTitle("Сплю"));
        // A Room Single with no row fails instead of emitting; materialize turns that failure into
        // a value so it can be inspected.
        Throwable missing = io(cache.getStatusById(4)).materialize().blockingGet().getError();
        assertTrue(String.valueOf(missing), missing instanceof EmptyResultSetException);
    }

    @Test
    public void ringtoneRowsRoundTrip() {
        AppDatabaseDatasource database = KoinJavaComponent.get(AppDatabaseDatasource.class);
        RingtoneLocalMelody ringtone = new RingtoneLocalMelody();
        ringtone.setMelodyId(3001);
        ringtone.setMelodyMarketplaceId(5001);
        ringtone.setMelodyTitle("Утренний свет");
        run(database.insertRingtone(ringtone));

        assertEquals(5001, io(database.getRingtoneById(3001)).blockingGet().getMelodyMarketplaceId());
        assertNull(io(database.getRingtoneById(3002)).blockingGet());

        run(database.deleteRingtone(ringtone));
        // Empty afterwards, so the table held no row but this one.
        assertTrue(io(database.getAllRingtones()).blockingGet().isEmpty());
    }
}
