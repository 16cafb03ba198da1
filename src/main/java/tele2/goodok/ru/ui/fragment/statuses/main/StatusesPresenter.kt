/*
 * Declares the calls a statuses screen makes on its presenter: sign-in completion, clicking,
 * editing, retrying, removing and creating statuses, and change notifications.
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface StatusesPresenter : BaseFragmentPresenter {

    fun onAuthorized()

    fun onStatusClicked(status: Status)

    fun onStatusEditClicked(status: Status)

    fun retryStatus(status: Status)

    /**
     * Takes the whole Status, whereas removeStatus needs only its id.
     */
    fun removeUnprocessedStatus(status: Status)

    fun removeStatus(statusId: Long)

    fun onNewStatusClicked()

    fun checkGudokStatus()

    fun onStatusesChanged()
}
