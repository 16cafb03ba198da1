/*
 * Tells Moxy how to fill RecordUgcActivity's presenter field. getPresenterFields returns one
 * PresenterField. Its providePresenter asks the activity for a new presenter through
 * createPresenter, and its bind writes that presenter into the field.
 */
package tele2.goodok.ru.ui.activity.recordugc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Hand-written Moxy binder for RecordUgcActivity: one entry, for the "presenter"
 * field, created through createPresenter() so that Koin supplies the instance.
 */
public class RecordUgcActivity$$PresentersBinder extends moxy.PresenterBinder<RecordUgcActivity> {
    @Override
    public List<PresenterField<? super RecordUgcActivity>> getPresenterFields() {
        List<PresenterField<? super RecordUgcActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RecordUgcActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractRecordUgcPresenter.class);
        }

        @Override
        public void bind(RecordUgcActivity target, MvpPresenter presenter) {
            // Assigns the package-private presenter field directly, so this class has to stay in
            // the activity's package. The cast requires the presenter to be an
            // AbstractRecordUgcPresenter, which createPresenter provides.
            target.presenter = (AbstractRecordUgcPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RecordUgcActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
