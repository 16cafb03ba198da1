/*
 * Registers the activity's single presenter field with Moxy. getPresenterFields returns a
 * one-element list holding a PresenterBinder. That binder creates the presenter through the
 * activity's createPresenter and assigns the presenter Moxy supplies to the activity's
 * package-private presenter field.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class SetupReverseRBTMelodyActivity$$PresentersBinder extends moxy.PresenterBinder<SetupReverseRBTMelodyActivity> {

    public class PresenterBinder extends PresenterField<SetupReverseRBTMelodyActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractSetupReverseRBTMelodyPresenter.class);
        }

        @Override
        public void bind(SetupReverseRBTMelodyActivity target, MvpPresenter presenter) {
            // The cast relies on createPresenter returning an
            // AbstractSetupReverseRBTMelodyPresenter.
            target.presenter = (AbstractSetupReverseRBTMelodyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SetupReverseRBTMelodyActivity delegated) {
            // Delegates creation to the activity's @ProvidePresenter method, which resolves the
            // presenter through Koin.
            return delegated.createPresenter();
        }

    }

    @Override
    public List<PresenterField<? super SetupReverseRBTMelodyActivity>> getPresenterFields() {
        List<PresenterField<? super SetupReverseRBTMelodyActivity>> presenters =
                new ArrayList<PresenterField<? super SetupReverseRBTMelodyActivity>>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }


}
