/*
 * Tells the Moxy framework how to fill the fragment's one presenter field. getPresenterFields
 * returns a single descriptor, whose providePresenter asks the fragment to build the presenter and
 * whose bind writes the delivered instance into the fragment's package-visible field.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class RecordStatusesFragment$$PresentersBinder extends moxy.PresenterBinder<RecordStatusesFragment> {

  @Override
  public List<PresenterField<? super RecordStatusesFragment>> getPresenterFields() {
    List<PresenterField<? super RecordStatusesFragment>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  public class PresenterBinder extends PresenterField<RecordStatusesFragment> {
    public PresenterBinder() {
      // Registers the field under the tag "presenter" with no presenter id, typed as
      // AbstractRecordStatusesPresenter.
      super("presenter", null, AbstractRecordStatusesPresenter.class);
    }

    @Override
    public void bind(RecordStatusesFragment target, MvpPresenter presenter) {
      target.presenter = (AbstractRecordStatusesPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(RecordStatusesFragment target) {
      return target.createPresenter();
    }
  }
}
