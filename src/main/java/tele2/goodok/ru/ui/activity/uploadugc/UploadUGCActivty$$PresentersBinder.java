/*
 * Binds the upload activity's single presenter field for Moxy. getPresenterFields returns one
 * PresenterField. Its providePresenter gets an instance from the activity's createPresenter, and
 * its bind writes that instance into the activity's presenter field.
 */
package tele2.goodok.ru.ui.activity.uploadugc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class UploadUGCActivty$$PresentersBinder extends moxy.PresenterBinder<UploadUGCActivty> {
    @Override public List<PresenterField<? super UploadUGCActivty>> getPresenterFields() {
        List<PresenterField<? super UploadUGCActivty>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<UploadUGCActivty> {
        public PresenterBinder() {
            // The first argument is the field's tag and the last is the presenter type that this
            // field serves.
            super("presenter", null, AbstractUploadUgcPresenter.class);
        }

        @Override public void bind(UploadUGCActivty target, MvpPresenter presenter) {
            target.presenter = (AbstractUploadUgcPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(UploadUGCActivty delegated) {
            return delegated.createPresenter();
        }
    }
}
