/*
 * Tells Moxy how to fill ChooseMelodyActivity's presenter field. getPresenterFields returns one
 * PresenterField. Its providePresenter asks the activity for a new presenter through
 * createPresenter, and its bind writes that presenter into the field.
 */
package tele2.goodok.ru.ui.activity.choosemelody;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Hand-written Moxy binder for ChooseMelodyActivity: one entry, for the "presenter"
 * field, created through createPresenter() so that Koin supplies the instance.
 */
public class ChooseMelodyActivity$$PresentersBinder extends moxy.PresenterBinder<ChooseMelodyActivity> {
    @Override
    public List<PresenterField<? super ChooseMelodyActivity>> getPresenterFields() {
        List<PresenterField<? super ChooseMelodyActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChooseMelodyActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractChooseMelodyPresenter.class);
        }

        @Override
        public void bind(ChooseMelodyActivity target, MvpPresenter presenter) {
            // Assigns the package-private presenter field directly, so this class has to stay in
            // the activity's package. The cast requires the presenter to be an
            // AbstractChooseMelodyPresenter, which createPresenter provides.
            target.presenter = (AbstractChooseMelodyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChooseMelodyActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
