/*
 * Supplies Moxy with the one presenter field of SearchActivity. getPresenterFields returns a
 * single binder. Its providePresenter asks the activity's createPresenter for an instance, and its
 * bind casts that instance into the activity's package-private presenter field.
 */
package tele2.goodok.ru.ui.activity.search;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SearchActivity$$PresentersBinder extends moxy.PresenterBinder<SearchActivity> {
    @Override
    public List<PresenterField<? super SearchActivity>> getPresenterFields() {
        List<PresenterField<? super SearchActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<SearchActivity> {

        public PresenterBinder() {
            super("presenter", null, AbstractSearchPresenter.class);
        }

        @Override
        public void bind(SearchActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns what createPresenter builds, which
            // is typed as AbstractSearchPresenter.
            target.presenter = (AbstractSearchPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
