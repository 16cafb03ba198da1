/*
 * Supplies Moxy with the one presenter field of StatusesFragment. getPresenterFields returns a
 * single descriptor whose providePresenter asks the fragment to build the presenter and whose bind
 * stores that instance in the fragment's presenter field.
 */
package tele2.goodok.ru.ui.fragment.statuses.main;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class StatusesFragment$$PresentersBinder extends moxy.PresenterBinder<StatusesFragment> {

    @Override
    public List<PresenterField<? super StatusesFragment>> getPresenterFields() {
        // Sized for exactly one entry, since the fragment declares a single injected presenter.
        List<PresenterField<? super StatusesFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }
    /**
     * Presenters count: 1
     */
    public class PresenterBinder extends PresenterField<StatusesFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractStatusesPresenter.class);
        }

        @Override
        public void bind(StatusesFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter hands back what createPresenter returns,
            // which is typed AbstractStatusesPresenter.
            target.presenter = (AbstractStatusesPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(StatusesFragment target) {
            // Delegating to the fragment lets it decide how the presenter is obtained.
            return target.createPresenter();
        }
    }

}
