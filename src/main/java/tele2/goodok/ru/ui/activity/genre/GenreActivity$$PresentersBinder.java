package tele2.goodok.ru.ui.activity.genre;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder for GenreActivity: it declares its single presenter field so Moxy can create the
 * presenter and inject it.
 */
public class GenreActivity$$PresentersBinder extends moxy.PresenterBinder<GenreActivity> {

    @Override
    public List<PresenterField<? super GenreActivity>> getPresenterFields() {
        List<PresenterField<? super GenreActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    /**
     * Presenter binder.
     */
    public class PresenterBinder extends moxy.presenter.PresenterField<GenreActivity> {
        public PresenterBinder() {
            // The "presenter" tag matches the field that bind() assigns.
            super("presenter", null, AbstractGenrePresenter.class);
        }

        @Override
        public void bind(GenreActivity target, MvpPresenter presenter) {
            // This works only because the field is package-private and this class is in the same
            // package.
            target.presenter = (AbstractGenrePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GenreActivity delegated) {
            return delegated.createPresenter();
        }
    }
}
