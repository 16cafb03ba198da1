/*
 * Registers the gallery screen's single presenter field with Moxy. getPresenterFields returns a
 * one-element list whose PresenterBinder, under the tag "presenter", both creates the presenter
 * through GalleryActivity.createPresenter and writes it back into GalleryActivity.presenter.
 */
package tele2.goodok.ru.ui.activity.gallery;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryActivity> {

    @Override
    public List<PresenterField<? super GalleryActivity>> getPresenterFields() {
        List<PresenterField<? super GalleryActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    /**
     * Presenter binder.
     */
    public class PresenterBinder extends moxy.presenter.PresenterField<GalleryActivity> {
        public PresenterBinder() {
            super("presenter", null, AbstractGalleryPresenter.class);
        }

        @Override
        public void bind(GalleryActivity target, MvpPresenter presenter) {
            // Writes the package-private field directly, so GalleryActivity.presenter must stay
            // non-private and in this package; the cast fails if the provided presenter is not an
            // AbstractGalleryPresenter.
            target.presenter = (AbstractGalleryPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryActivity delegated) {
            // Presenter instances come from the activity's @ProvidePresenter method, which
            // resolves them through Koin.
            return delegated.createPresenter();
        }
    }
}
