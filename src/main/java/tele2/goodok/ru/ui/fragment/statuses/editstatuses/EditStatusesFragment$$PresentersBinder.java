/*
 * Tells Moxy how EditStatusesFragment gets its one presenter: the list holds a single field
 * descriptor, whose providePresenter calls the fragment's createPresenter and whose bind writes
 * the result into the fragment's presenter field.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class EditStatusesFragment$$PresentersBinder extends moxy.PresenterBinder<EditStatusesFragment> {

    @Override
    public List<PresenterField<? super EditStatusesFragment>> getPresenterFields() {
        List<PresenterField<? super EditStatusesFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<EditStatusesFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractEditStatusesPresenter.class);
        }

        @Override
        public void bind(EditStatusesFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns createPresenter's
            // AbstractEditStatusesPresenter.
            target.presenter = (AbstractEditStatusesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditStatusesFragment target) {
            return target.createPresenter();
        }
    }
}
