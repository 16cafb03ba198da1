/*
 * Tells Moxy that MainFragment has one presenter field: the inner binder names the field
 * "presenter", obtains a new instance by calling the fragment's createPresenter, and writes the
 * result back into the field with a cast to AbstractMainPresenter.
 */
package tele2.goodok.ru.ui.fragment.main;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MainFragment$$PresentersBinder extends moxy.PresenterBinder<MainFragment> {

    @Override
    public List<PresenterField<? super MainFragment>> getPresenterFields() {
        List<PresenterField<? super MainFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MainFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractMainPresenter.class);
        }

        @Override
        public void bind(MainFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractMainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainFragment target) {
            return target.createPresenter();
        }
    }
}
