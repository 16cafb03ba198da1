/*
 * Checks BaseMvpPresenter through a bare subclass whose view state does nothing. startWhenResumed
 * must hold its block until onResume and then run it once. executeSingle must send an AppException
 * to its error callback, where parseErrorFromThrowable returns the exception's message, quotes
 * included.
 */
package tele2.goodok.ru.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import kotlin.Unit;
import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;
import tele2.goodok.ru.AppStartTest;
import tele2.goodok.ru.domain.exception.AppException;

/**
 * The presenter rules every screen rests on: work waits for the screen to resume, and a server's
 * error reaches the error callback as its code.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpPresenterTest {

    public static class Presenter extends BaseMvpPresenter<MvpView> {
    }

    private static class State extends MvpViewState<MvpView> implements MvpView {
    }

    /** Moxy finds a presenter's view state under this name. */
    public static class Presenter$$ViewStateProvider extends ViewStateProvider {
        @Override
        public MvpViewState<? extends MvpView> getViewState() {
            // A new empty State lets the presenter be built without any real view.
            return new State();
        }
    }

    @Test
    public void workWaitsForResumeAndErrorsArriveAsTheirCode() {
        Presenter presenter = new Presenter();
        List<String> seen = new ArrayList<>();

        presenter.startWhenResumed(() -> {
            seen.add("started");
            return Unit.INSTANCE;
        });
        assertTrue(seen.isEmpty());
        presenter.onResume();
        assertEquals(List.of("started"), seen);

        // The message carries its own quotes, and the assertion expects the same quoted string
        // back.
        presenter.executeSingle(Single.<String>error(new AppException("\"NO_MONEY\"")),
                value -> Unit.INSTANCE,
                error -> {
                    seen.add(presenter.parseErrorFromThrowable(error));
                    return Unit.INSTANCE;
                });
        // The test waits instead of asserting at once, because the error callback may arrive on a
        // later turn of the loop.
        AppStartTest.waitUntil(() -> seen.size() == 2);
        assertEquals("\"NO_MONEY\"", seen.get(1));
    }
}
