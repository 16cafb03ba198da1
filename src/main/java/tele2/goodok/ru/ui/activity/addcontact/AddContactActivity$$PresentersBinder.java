/*
 * Connects Moxy to the single presenter field of AddContactActivity. getPresenterFields reports
 * one PresenterField. That field gets a new instance from the activity's createPresenter and
 * writes the presenter Moxy hands back into the activity's presenter field.
 */
package tele2.goodok.ru.ui.activity.addcontact;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AddContactActivity$$PresentersBinder extends moxy.PresenterBinder<AddContactActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super AddContactActivity>> getPresenterFields()
  {
    List<moxy.presenter.PresenterField<? super AddContactActivity>> presenters = new ArrayList<moxy.presenter.PresenterField<? super AddContactActivity>>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  public class PresenterBinder extends PresenterField<AddContactActivity> {
    public PresenterBinder() {
      // The field is registered under the tag "presenter", with a null second argument, for
      // presenters of type AbstractAddContactPresenter.
      super(
        "presenter",
          null,
        AbstractAddContactPresenter.class
      );

    }

    @Override
    public void bind(AddContactActivity target, MvpPresenter presenter) {
      // The cast holds because providePresenter only yields what createPresenter returns, which is
      // typed as AbstractAddContactPresenter.
      target.presenter = (AbstractAddContactPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(AddContactActivity delegated) {
      return delegated.createPresenter();
    }
  }
}
