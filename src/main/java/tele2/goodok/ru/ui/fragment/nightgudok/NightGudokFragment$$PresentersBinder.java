/*
 * Lets Moxy fill NightGudokFragment's presenter field. getPresenterFields returns a single
 * descriptor for that field. Its providePresenter asks the fragment to create a presenter, and its
 * bind stores the presenter Moxy hands back into the fragment.
 */
package tele2.goodok.ru.ui.fragment.nightgudok;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NightGudokFragment$$PresentersBinder extends moxy.PresenterBinder<NightGudokFragment> {
    @Override
    public List<PresenterField<? super NightGudokFragment>> getPresenterFields() {
        List<PresenterField<? super NightGudokFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    /**
     * Binder for field {@link NightGudokFragment#presenter}
     */
    public class PresenterBinder extends PresenterField<NightGudokFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractNightGudokPresenter.class);
        }

        @Override
        public void bind(NightGudokFragment target, MvpPresenter presenter) {
            // The direct field write compiles because the fragment's field is package-private and
            // this class sits in the same package.
            target.presenter = (AbstractNightGudokPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NightGudokFragment target) {
                // Delegates to the fragment's @ProvidePresenter method, which resolves the
                // presenter from Koin.
                return target.createPresenter();
        }
    }
}
