/*
 * Tells Moxy how to fill SetupGudokPlusActivity's single presenter field. The one PresenterField
 * it returns is tagged "presenter" and typed AbstractSetupGudokPlusPresenter. It obtains the
 * instance through the activity's createPresenter and then assigns it directly to that field,
 * which therefore cannot be private.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SetupGudokPlusActivity$$PresentersBinder extends moxy.PresenterBinder<SetupGudokPlusActivity> {

    @Override
    public List<PresenterField<? super SetupGudokPlusActivity>> getPresenterFields() {
        List<PresenterField<? super SetupGudokPlusActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SetupGudokPlusActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractSetupGudokPlusPresenter.class);
        }

        @Override
        public void bind(SetupGudokPlusActivity target, MvpPresenter presenter) {
            target.presenter = (AbstractSetupGudokPlusPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SetupGudokPlusActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
