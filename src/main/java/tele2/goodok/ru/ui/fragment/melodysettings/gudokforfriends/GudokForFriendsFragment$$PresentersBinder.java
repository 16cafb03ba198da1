/*
 * Connects the fragment's presenter field to Moxy. getPresenterFields reports exactly one
 * PresenterField. Moxy obtains the instance through providePresenter, which delegates to the
 * fragment's createPresenter, and then assigns it back through bind. The field and createPresenter
 * are package-visible so that this class can reach them.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GudokForFriendsFragment$$PresentersBinder extends moxy.PresenterBinder<GudokForFriendsFragment> {
    @Override
    public List<PresenterField<? super GudokForFriendsFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new PresenterBinder());
        return arrayList;
    }

    
    public class PresenterBinder extends PresenterField<GudokForFriendsFragment> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter", with no presenter id, and with the
            // abstract presenter class as its type.
            super("presenter", null, AbstractGudokForFriendsPresenter.class);
        }

        @Override
        public void bind(GudokForFriendsFragment gudokForFriendsFragment, MvpPresenter mvpPresenter) {
            // The cast holds because providePresenter only ever yields the fragment's
            // createPresenter result, which is of this abstract type.
            gudokForFriendsFragment.presenter = (AbstractGudokForFriendsPresenter) mvpPresenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GudokForFriendsFragment gudokForFriendsFragment) {
            return gudokForFriendsFragment.createPresenter();
        }
    }
}
