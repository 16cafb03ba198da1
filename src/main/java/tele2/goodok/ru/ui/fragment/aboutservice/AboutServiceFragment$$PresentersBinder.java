/*
 * Tells the Moxy library how to supply and inject the presenter of AboutServiceFragment.
 * getPresenterFields gives Moxy one PresenterField. Moxy gets a presenter from it through
 * providePresenter, which defers to the fragment's createPresenter, and then calls bind to store
 * that presenter in the fragment's presenter field.
 */
package tele2.goodok.ru.ui.fragment.aboutservice;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AboutServiceFragment$$PresentersBinder extends moxy.PresenterBinder<tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment> {

    @Override
    public List<PresenterField<? super tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment>> getPresenterFields() {
        // The list is sized for exactly one entry because the fragment has one injected presenter;
        // the raw List cast on return only widens the generic type.
        List<PresenterField<? super tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment>> list = new ArrayList<PresenterField<? super tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment>>(1);
        list.add(new PresenterBinder());
        return (List) list;
    }

    public class PresenterBinder extends PresenterField<tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractAboutServicePresenter.class);
        }

        @Override
        public void bind(tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractAboutServicePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment delegated) {
            return delegated.createPresenter();
        }
    }
}
