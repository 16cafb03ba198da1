/*
 * Declares how Moxy fills MainActivity's single presenter field. The one PresenterField it returns
 * builds the presenter by calling MainActivity.createPresenter, which resolves
 * AbstractMainPresenter through Koin. It then casts the result and stores it in the activity's
 * "presenter" field.
 */
package tele2.goodok.ru.ui.activity.main;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MainActivity$$PresentersBinder extends moxy.PresenterBinder<MainActivity> {

    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        List<PresenterField<? super MainActivity>> list = new ArrayList<>(1);

        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<MainActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractMainPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // This writes straight into MainActivity's package-private field, so this binder has
            // to stay in the same package as the activity.
            target.presenter = (AbstractMainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity target) {
            return target.createPresenter();
        }
    }
}
