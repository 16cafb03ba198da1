/*
 * Lets the Moxy library create and inject the own-gudok fragment's presenter. One field entry,
 * named "presenter" with a null tag and the abstract presenter class, builds the instance through
 * the fragment's createPresenter. It then assigns the result to the fragment's field with a cast.
 */
package tele2.goodok.ru.ui.fragment.owngudok;

public class OwnGudokFragment$$PresentersBinder extends moxy.PresenterBinder<OwnGudokFragment> {

    public class PresenterBinder extends moxy.presenter.PresenterField<OwnGudokFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractOwnGudokPresenter.class);
        }

        @Override
        public void bind(OwnGudokFragment target, moxy.MvpPresenter presenter) {
            target.presenter = (AbstractOwnGudokPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(OwnGudokFragment target) {
            return target.createPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super OwnGudokFragment>> getPresenterFields() {
        // Sized for the one presenter field; a new list is built on each call.
        java.util.List<moxy.presenter.PresenterField<? super OwnGudokFragment>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
