/*
 * Registers the activity's single presenter field with Moxy. getPresenterFields returns a
 * one-element list holding a PresenterBinder. That binder obtains the instance from the activity's
 * createPresenter and writes the presenter Moxy supplies back into the activity's presenter field.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class SetupRBTMelodyActivity$$PresentersBinder extends moxy.PresenterBinder<SetupRBTMelodyActivity> {

    public class PresenterBinder extends PresenterField<SetupRBTMelodyActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractSetupRBTMelodyPresenter.class);
        }

        @Override
        public void bind(SetupRBTMelodyActivity target, MvpPresenter presenter) {
            // The cast relies on createPresenter returning an AbstractSetupRBTMelodyPresenter. The
            // target field is package-private, so this same-package class can assign it directly.
            target.presenter = (AbstractSetupRBTMelodyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SetupRBTMelodyActivity delegated) {
            return delegated.createPresenter();
        }

    }

    @Override
    public List<PresenterField<? super SetupRBTMelodyActivity>> getPresenterFields() {
        List<PresenterField<? super SetupRBTMelodyActivity>> presenters =
                new ArrayList<PresenterField<? super SetupRBTMelodyActivity>>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }


}
