/*
 * Connects the fragment's presenter field to Moxy. The inner PresenterField declares a field
 * tagged "presenter" of type AbstractNavigationDrawerPresenter. It gets the instance from the
 * fragment's createPresenter and writes it into the fragment's package-private presenter field.
 * getPresenterFields returns a new list holding that one binder.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NavigationDrawerFragment$$PresentersBinder extends moxy.PresenterBinder<NavigationDrawerFragment> {

    public class PresenterBinder extends moxy.presenter.PresenterField<NavigationDrawerFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractNavigationDrawerPresenter.class);
        }

        @Override
        public void bind(NavigationDrawerFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter supplies the instance, and createPresenter
            // returns this type.
            target.presenter = (AbstractNavigationDrawerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NavigationDrawerFragment delegated) {
            return delegated.createPresenter();
        }

    }

    @Override
    public List<moxy.presenter.PresenterField<? super NavigationDrawerFragment>> getPresenterFields() {
        List<PresenterField<? super NavigationDrawerFragment>> list= new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }
}
