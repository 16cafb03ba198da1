/*
 * Connects Moxy to the single presenter field of ArtistActivity. getPresenterFields returns one
 * PresenterField, which creates the presenter through the activity's createPresenter and assigns
 * the instance Moxy supplies to the activity's presenter field.
 */
package tele2.goodok.ru.ui.activity.artist;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ArtistActivity$$PresentersBinder extends moxy.PresenterBinder<ArtistActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super ArtistActivity>> getPresenterFields()
  {
    List<moxy.presenter.PresenterField<? super ArtistActivity>> presenters = new ArrayList<moxy.presenter.PresenterField<? super ArtistActivity>>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  public class PresenterBinder extends PresenterField<ArtistActivity> {
    public PresenterBinder() {
      // The field is registered under the tag "presenter", with a null second argument, for
      // AbstractArtistPresenter.
      super(
        "presenter",
          null,
        AbstractArtistPresenter.class
      );

    }

    @Override
    public void bind(ArtistActivity target, MvpPresenter presenter) {
      // The cast holds because the instance comes from createPresenter, which returns
      // AbstractArtistPresenter.
      target.presenter = (AbstractArtistPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ArtistActivity delegated) {
      return delegated.createPresenter();
    }
  }
}
