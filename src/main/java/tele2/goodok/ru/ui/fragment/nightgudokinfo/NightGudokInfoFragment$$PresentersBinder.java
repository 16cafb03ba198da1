/*
 * Tells the Moxy library how to fill the fragment's presenter field. The single field entry names
 * the field "presenter", passes no tag, and gives the abstract presenter class. It gets the
 * instance from the fragment's createPresenter and writes it back into the fragment with a cast.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo;

public class NightGudokInfoFragment$$PresentersBinder extends moxy.PresenterBinder<NightGudokInfoFragment> {

    public class PresenterBinder extends moxy.presenter.PresenterField<NightGudokInfoFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractNightGudokInfoPresenter.class);
        }

        @Override
        public void bind(NightGudokInfoFragment target, moxy.MvpPresenter presenter) {
            target.presenter = (AbstractNightGudokInfoPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(NightGudokInfoFragment target) {
            return target.createPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super NightGudokInfoFragment>> getPresenterFields() {
        // Capacity one matches the single presenter field, and each call returns a fresh list.
        java.util.List<moxy.presenter.PresenterField<? super NightGudokInfoFragment>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
