/*
 * Connects the gudok-day fragment's presenter field to Moxy. getPresenterFields hands Moxy one
 * field descriptor. Its providePresenter asks the fragment to create the presenter, and its bind
 * writes the resulting instance back into the fragment's package-private presenter field. The cast
 * in bind expects an AbstractGudokDayPresenter, which is what the fragment's createPresenter
 * returns.
 */
package tele2.goodok.ru.ui.fragment.gudokday;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * {@link tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment} presenters binder
 */
public class GudokDayFragment$$PresentersBinder extends moxy.PresenterBinder<tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment> {
    @Override public List<PresenterField<? super tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment>> getPresenterFields() {
        List<PresenterField<? super tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment>> list =
            new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment> {

        public PresenterBinder() {
            // Registers the field under the tag "presenter", no explicit id, and
            // AbstractGudokDayPresenter as the presenter type.
            super("presenter", null, AbstractGudokDayPresenter.class);
        }

        @Override public void bind(tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractGudokDayPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment delegated) {
            return delegated.createPresenter();
        }
    }

}
