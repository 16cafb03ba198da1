/*
 * Connects the gudok-day item fragment's presenter field to Moxy. getPresenterFields returns one
 * descriptor. Moxy calls providePresenter on it, which defers to the fragment's createPresenter,
 * and then calls bind to store the instance in the fragment's presenter field. The fragment only
 * calls its presenter after this binding, starting with initData in onCreate.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * {@link tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment} presenters binder
 */
public class GudokDayItemFragment$$PresentersBinder extends moxy.PresenterBinder<tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment> {
    @Override public List<PresenterField<? super tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment>> getPresenterFields() {
        List<PresenterField<? super tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment>> list =
            new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment> {

        public PresenterBinder() {
            // The tag matches the fragment's field name; there is no explicit id, and the declared
            // type is AbstractGudokDayItemPresenter.
            super("presenter", null, AbstractGudokDayItemPresenter.class);
        }

        @Override public void bind(tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractGudokDayItemPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(tele2.goodok.ru.ui.fragment.gudokdayitem.GudokDayItemFragment delegated) {
            return delegated.createPresenter();
        }
    }

}
