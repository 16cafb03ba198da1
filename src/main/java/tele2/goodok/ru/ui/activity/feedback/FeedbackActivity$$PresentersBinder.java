/*
 * Connects FeedbackActivity's presenter field to Moxy through a single PresenterField. Moxy gets
 * the presenter from the activity's createPresenter and writes it into the activity's presenter
 * field. Because both members are reached directly from here, they must stay non-private and in
 * this package.
 */
package tele2.goodok.ru.ui.activity.feedback;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class FeedbackActivity$$PresentersBinder extends moxy.PresenterBinder<FeedbackActivity> {
    @Override
    public List<PresenterField<? super FeedbackActivity>> getPresenterFields() {
        List<PresenterField<? super FeedbackActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<FeedbackActivity> {
        public PresenterBinder() {
            // Field name "presenter", a null tag and the presenter class identify this binding.
            super("presenter", null, AbstractFeedbackPresenter.class);
        }

        @Override
        public void bind(FeedbackActivity target, MvpPresenter presenter) {
            target.presenter = (AbstractFeedbackPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedbackActivity delegated) {
            // Delegates to the activity's @ProvidePresenter method, which resolves the presenter
            // from Koin.
            return delegated.createPresenter();
        }
    }
}
