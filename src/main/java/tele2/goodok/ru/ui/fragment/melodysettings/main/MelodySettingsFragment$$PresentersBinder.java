package tele2.goodok.ru.ui.fragment.melodysettings.main;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Hand-written Moxy binder for MelodySettingsFragment: one entry, for the "presenter"
 * field, created through createPresenter() so that Koin supplies the instance.
 */
public class MelodySettingsFragment$$PresentersBinder extends moxy.PresenterBinder<MelodySettingsFragment> {
    @Override
    public List<PresenterField<? super MelodySettingsFragment>> getPresenterFields() {
        List<PresenterField<? super MelodySettingsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MelodySettingsFragment> {
        public PresenterBinder() {
            super("presenter", null, AbstractMelodySettingsPresenter.class);
        }

        @Override
        public void bind(MelodySettingsFragment target, MvpPresenter presenter) {
            target.presenter = (AbstractMelodySettingsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MelodySettingsFragment delegated) {
            return delegated.createPresenter();
        }
    }
}
