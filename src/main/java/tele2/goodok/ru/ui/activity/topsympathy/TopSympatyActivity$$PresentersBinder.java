/*
 * Tells Moxy which field of TopSympatyActivity holds its presenter, how to create that presenter
 * and how to assign it. getPresenterFields returns a single PresenterBinder.
 */
package tele2.goodok.ru.ui.activity.topsympathy;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Hand-written Moxy binder for TopSympatyActivity: one entry, for the "presenter"
 * field, created through createPresenter() so that Koin supplies the instance.
 */
public class TopSympatyActivity$$PresentersBinder extends moxy.PresenterBinder<TopSympatyActivity> {
    @Override
    public List<PresenterField<? super TopSympatyActivity>> getPresenterFields() {
        List<PresenterField<? super TopSympatyActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<TopSympatyActivity> {
        public PresenterBinder() {
            // The tag matches the activity's field name.
            super("presenter", null, AbstractTopSympathyPresenter.class);
        }

        @Override
        public void bind(TopSympatyActivity target, MvpPresenter presenter) {
            // The cast holds for presenters made by providePresenter, which come from
            // createPresenter.
            target.presenter = (AbstractTopSympathyPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TopSympatyActivity delegated) {
            // Calls the activity's package-private createPresenter, which is reachable because
            // this binder is in the same package.
            return delegated.createPresenter();
        }
    }
}
