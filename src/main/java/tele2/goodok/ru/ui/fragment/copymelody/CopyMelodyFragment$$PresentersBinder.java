/*
 * Connects CopyMelodyFragment to Moxy. The single PresenterField it returns creates the presenter
 * by calling the fragment's createPresenter and injects it by writing the fragment's presenter
 * field, so that field must stay visible within the package.
 */
package tele2.goodok.ru.ui.fragment.copymelody;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class CopyMelodyFragment$$PresentersBinder extends moxy.PresenterBinder<CopyMelodyFragment> {

    public List<PresenterField<? super CopyMelodyFragment>> getPresenterFields() {
        List<PresenterField<? super CopyMelodyFragment>> list = new ArrayList<PresenterField<? super CopyMelodyFragment>>(1);
        list.add(new PresenterBinder());
        return (List) list;
    }

    public class PresenterBinder extends PresenterField<CopyMelodyFragment> {
        public PresenterBinder() {
            // Registers the field under the name presenter with the AbstractCopyMelodyPresenter
            // type.
            super("presenter", null, AbstractCopyMelodyPresenter.class);
        }

        public void bind(CopyMelodyFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractCopyMelodyPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(CopyMelodyFragment delegated) {
            return delegated.createPresenter();
        }
    }
}
