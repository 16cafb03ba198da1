/*
 * Connects SubscriberMelodyFragment to its Moxy presenter. getPresenterFields returns a single
 * field descriptor. Its providePresenter asks the fragment's createPresenter for a new instance,
 * and its bind writes the instance into the fragment's package-visible presenter field.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SubscriberMelodyFragment$$PresentersBinder extends moxy.PresenterBinder<SubscriberMelodyFragment> {

    @Override
    public List<PresenterField<? super SubscriberMelodyFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super SubscriberMelodyFragment>> list = new ArrayList<>(1);

        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<SubscriberMelodyFragment> {

        public PresenterBinder() {
            // "presenter" matches the name of the fragment field that bind fills; the class
            // argument sets the presenter type this descriptor handles.
            super("presenter", null, AbstractSubscriberMelodyPresenter.class);
        }

        @Override
        public void bind(SubscriberMelodyFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if Moxy passes a presenter that is not an
            // AbstractSubscriberMelodyPresenter.
            target.presenter = (AbstractSubscriberMelodyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SubscriberMelodyFragment delegated) {
            return delegated.createPresenter();
        }
    }

}
