/*
 * Supplies Moxy with the one presenter field of SearchResultActivity. getPresenterFields returns a
 * single binder. Its providePresenter gets an instance from the activity's createPresenter, and
 * its bind casts it into the activity's package-private presenter field.
 */
package tele2.goodok.ru.ui.activity.searchresult;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SearchResultActivity$$PresentersBinder extends moxy.PresenterBinder<SearchResultActivity> {
    @Override
    public List<PresenterField<? super SearchResultActivity>> getPresenterFields() {
        List<PresenterField<? super SearchResultActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<SearchResultActivity> {

        public PresenterBinder() {
            super("presenter", null, AbstractSearchResultPresenter.class);
        }

        @Override
        public void bind(SearchResultActivity target, MvpPresenter presenter) {
            // Safe to cast because the instance comes from createPresenter, whose return type is
            // AbstractSearchResultPresenter.
            target.presenter = (AbstractSearchResultPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchResultActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
