/*
 * Registers the activity's only presenter field with Moxy. getPresenterFields returns a
 * one-element list whose PresenterBinder creates the presenter via the activity's createPresenter
 * and assigns it to the activity's package-private presenter field.
 */
package tele2.goodok.ru.ui.activity.statusestutorial;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class StatusesTutorialActivity$$PresentersBinder extends moxy.PresenterBinder<StatusesTutorialActivity> {

    public class PresenterBinder extends PresenterField<StatusesTutorialActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractStatusesTutorialPresenter.class);
        }

        @Override
        public void bind(StatusesTutorialActivity target, MvpPresenter presenter) {
            // The cast relies on createPresenter returning an AbstractStatusesTutorialPresenter.
            target.presenter = (AbstractStatusesTutorialPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(StatusesTutorialActivity delegated) {
            // Creation is delegated to the activity, which resolves the presenter through Koin.
            return delegated.createPresenter();
        }

    }

    @Override
    public List<PresenterField<? super StatusesTutorialActivity>> getPresenterFields() {
        List<PresenterField<? super StatusesTutorialActivity>> presenters =
                new ArrayList<PresenterField<? super StatusesTutorialActivity>>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }


}
