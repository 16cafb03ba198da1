/*
 * Lets Moxy inject the presenter of NativeContactListActivity. getPresenterFields returns one
 * field binder, which names the target field "presenter", obtains a new instance by calling the
 * activity's createPresenter (a Koin lookup), and stores the presenter Moxy hands to bind into
 * that field, cast to AbstractNativeContactListPresenter.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist;

import java.util.ArrayList;
import java.util.List;

public class NativeContactListActivity$$PresentersBinder extends moxy.PresenterBinder<NativeContactListActivity> {

    @Override
    public List<moxy.presenter.PresenterField<? super NativeContactListActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super NativeContactListActivity>> presenters =
                new ArrayList<moxy.presenter.PresenterField<? super NativeContactListActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    /**
     * Presenter binder
     * class for presenter: tele2.goodok.ru.ui.activity.nativecontactlist.AbstractNativeContactListPresenter
     */
    public class PresenterBinder extends moxy.presenter.PresenterField<NativeContactListActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractNativeContactListPresenter.class);
        }

        @Override
        public void bind(NativeContactListActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter is the source of the instance Moxy passes
            // here.
            target.presenter = (AbstractNativeContactListPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(NativeContactListActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
