/*
 * Abstract base that binds GudokForFriendsPresenter to a fragment presenter base typed on
 * GudokForFriendsView.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractGudokForFriendsPresenter : BaseFragmentPresenterBase<GudokForFriendsView>(),
    GudokForFriendsPresenter
