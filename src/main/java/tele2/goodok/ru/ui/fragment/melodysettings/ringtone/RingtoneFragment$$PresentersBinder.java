/*
 * Connects the fragment's presenter field to Moxy. The single PresenterField gets its instance
 * from the fragment's createPresenter via providePresenter, and bind assigns the result to the
 * package-visible field. The tag "presenter" and the abstract presenter type identify it.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RingtoneFragment$$PresentersBinder extends moxy.PresenterBinder<RingtoneFragment> {
    @Override
    public List<PresenterField<? super RingtoneFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new PresenterBinder());
        return arrayList;
    }

    
    public class PresenterBinder extends PresenterField<RingtoneFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractRingtonePresenter.class);
        }

        @Override
        public void bind(RingtoneFragment ringtoneFragment, MvpPresenter mvpPresenter) {
            // The cast relies on providePresenter returning only createPresenter's
            // AbstractRingtonePresenter.
            ringtoneFragment.presenter = (AbstractRingtonePresenter) mvpPresenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RingtoneFragment ringtoneFragment) {
            return ringtoneFragment.createPresenter();
        }
    }
}
