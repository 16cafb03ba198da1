/*
 * Tells the Moxy presenter machinery how to fill PlayerActivity's single presenter field. It
 * reports one field entry, named "presenter" with a null tag and the AbstractPlayerPresenter type.
 * That entry obtains its instance by calling the activity's createPresenter and writes the result
 * back into the field.
 */
package tele2.goodok.ru.ui.activity.player;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PlayerActivity$$PresentersBinder extends moxy.PresenterBinder<PlayerActivity> {
    @Override
    public List<PresenterField<? super PlayerActivity>> getPresenterFields() {
        List<PresenterField<? super PlayerActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
    public class PresenterBinder extends PresenterField<PlayerActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    AbstractPlayerPresenter.class

            );
        }
        @Override
        public void bind(PlayerActivity target, MvpPresenter presenter) {
            // The cast holds because the instance comes from providePresenter, which returns
            // createPresenter's AbstractPlayerPresenter.
            target.presenter = (AbstractPlayerPresenter) presenter;
        }
        @Override
        public MvpPresenter<?> providePresenter(PlayerActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
