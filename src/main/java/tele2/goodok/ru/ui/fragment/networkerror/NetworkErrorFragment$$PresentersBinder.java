/*
 * Lets Moxy fill NetworkErrorFragment's presenter field. getPresenterFields returns a single
 * descriptor for that field. Its providePresenter asks the fragment to create a presenter, and its
 * bind stores the presenter Moxy hands back into the fragment.
 */
package tele2.goodok.ru.ui.fragment.networkerror;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NetworkErrorFragment$$PresentersBinder extends moxy.PresenterBinder<NetworkErrorFragment> {
    @Override
    public List<PresenterField<? super NetworkErrorFragment>> getPresenterFields() {
        List<PresenterField<? super NetworkErrorFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    /**
     * Binder for field {@link NetworkErrorFragment#presenter}
     */
    public class PresenterBinder extends PresenterField<NetworkErrorFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractNetworkErrorPresenter.class);
        }

        @Override
        public void bind(NetworkErrorFragment target, MvpPresenter presenter) {
            // The direct field write compiles because the fragment's field is package-private and
            // this class sits in the same package.
            target.presenter = (AbstractNetworkErrorPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NetworkErrorFragment target) {
                // Delegates to the fragment's @ProvidePresenter method, which resolves the
                // presenter from Koin.
                return target.createPresenter();
        }
    }
}
