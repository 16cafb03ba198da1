// Stand-in for androidx.room:room-rxjava3 (not served by any registry): only the member that
// StatusDao_Impl calls. The query runs when the Single is subscribed.
package androidx.room.rxjava3;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

public final class RxRoom {

    private RxRoom() {
    }

    /** Runs the callable on subscribe; its result is the value, a thrown exception the error. */
    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
