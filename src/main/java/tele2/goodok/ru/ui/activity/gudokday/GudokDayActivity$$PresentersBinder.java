/*
 * Tells Moxy how to attach the presenter to GudokDayActivity. getPresenterFields returns one field
 * binder, which names the target field "presenter", gets a new instance from the activity's
 * createPresenter, and writes the presenter Moxy hands back into that field.
 */
package tele2.goodok.ru.ui.activity.gudokday;

import java.util.ArrayList;
import java.util.List;

public class GudokDayActivity$$PresentersBinder extends moxy.PresenterBinder<GudokDayActivity> {

    @Override
    public List<moxy.presenter.PresenterField<? super GudokDayActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super GudokDayActivity>> presenters =
                new ArrayList<moxy.presenter.PresenterField<? super GudokDayActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    /**
     * Presenter binder
     * class for presenter: tele2.goodok.ru.ui.activity.gudokday.AbstractGudokDayPresenter
     */
    public class PresenterBinder extends moxy.presenter.PresenterField<GudokDayActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractGudokDayPresenter.class);
        }

        @Override
        public void bind(GudokDayActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter below is where the instance comes from, and
            // createPresenter returns an AbstractGudokDayPresenter.
            target.presenter = (AbstractGudokDayPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(GudokDayActivity delegated) {
            // Creation goes to the activity, so the Koin lookup there decides which implementation
            // is used.
            return delegated.createPresenter();
        }
    }
}
