/*
 * Tells the moxy presenter framework how to supply and attach the presenter of MelodyRuleActivity.
 * getPresenterFields returns one entry; its providePresenter asks the activity's createPresenter
 * for an instance, and its bind writes that instance into the activity's presenter field.
 */
package tele2.goodok.ru.ui.activity.melodyrule;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MelodyRuleActivity$$PresentersBinder extends moxy.PresenterBinder<MelodyRuleActivity> {

    @Override
    public List<moxy.presenter.PresenterField<? super MelodyRuleActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super MelodyRuleActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }


    public class PresenterBinder extends moxy.presenter.PresenterField<MelodyRuleActivity> {
        public PresenterBinder() {
            // The entry uses the name "presenter", matching the activity field that bind assigns;
            // bind's cast expects the provided presenter to be an AbstractMelodyRulePresenter.
            super("presenter", null, AbstractMelodyRulePresenter.class);
        }

        @Override
        public void bind(MelodyRuleActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (AbstractMelodyRulePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MelodyRuleActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
