/*
 * Tells Moxy how to fill ContactListActivity's presenter field. getPresenterFields returns one
 * PresenterField. Its providePresenter asks the activity for a new presenter through
 * createPresenter, and its bind writes that presenter into the field.
 */
package tele2.goodok.ru.ui.activity.contactlist;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Hand-written Moxy binder for ContactListActivity: one entry, for the "presenter"
 * field, created through createPresenter() so that Koin supplies the instance.
 */
public class ContactListActivity$$PresentersBinder extends moxy.PresenterBinder<ContactListActivity> {
    @Override
    public List<PresenterField<? super ContactListActivity>> getPresenterFields() {
        List<PresenterField<? super ContactListActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ContactListActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractContactListPresenter.class);
        }

        @Override
        public void bind(ContactListActivity target, MvpPresenter presenter) {
            // Assigns the package-private presenter field directly, so this class has to stay in
            // the activity's package. The cast requires the presenter to be an
            // AbstractContactListPresenter, which createPresenter provides.
            target.presenter = (AbstractContactListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ContactListActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
