/*
 * Tells Moxy how to fill ServiceConnectActivity's single presenter field. The one PresenterField
 * it returns is tagged "presenter" and typed AbstractServiceConnectPresenter. It gets the instance
 * from the activity's createPresenter and then assigns it straight to the field, so that field
 * must stay visible within the package.
 */
package tele2.goodok.ru.ui.activity.serviceconnect;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ServiceConnectActivity$$PresentersBinder extends moxy.PresenterBinder<ServiceConnectActivity> {

    @Override
    public List<PresenterField<? super ServiceConnectActivity>> getPresenterFields() {
        List<PresenterField<? super ServiceConnectActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ServiceConnectActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractServiceConnectPresenter.class);
        }

        @Override
        public void bind(ServiceConnectActivity target, MvpPresenter presenter) {
            target.presenter = (AbstractServiceConnectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ServiceConnectActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
