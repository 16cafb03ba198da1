/*
 * Gives the Moxy library the presenter wiring for the radio fragment. Its single entry, named
 * "presenter" with a null tag and the abstract presenter class, gets the instance from
 * createPresenter. It then sets the fragment's field to that instance with a cast.
 */
package tele2.goodok.ru.ui.fragment.radio;

public class RadioFragment$$PresentersBinder extends moxy.PresenterBinder<RadioFragment> {

    public class PresenterBinder extends moxy.presenter.PresenterField<RadioFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractRadioPresenter.class);
        }

        @Override
        public void bind(RadioFragment target, moxy.MvpPresenter presenter) {
            target.presenter = (AbstractRadioPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(RadioFragment target) {
            return target.createPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super RadioFragment>> getPresenterFields() {
        // One element, matching the fragment's only presenter field.
        java.util.List<moxy.presenter.PresenterField<? super RadioFragment>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
