/*
 * Collects the UI layer's dependency-injection setup in Koin terms. One list bundles the
 * per-screen modules imported from the activity and fragment packages, and a second module
 * registers a set of shared helper classes as singletons. The helpers are built from the Koin
 * graph, so each constructor argument must be resolvable from some loaded module before that
 * helper is first requested.
 */
package tele2.goodok.ru.ui

import org.koin.dsl.module
import tele2.goodok.ru.ui.activity.addcontact.addContactModule
import tele2.goodok.ru.ui.activity.artist.artistModule
import tele2.goodok.ru.ui.activity.auth.authModule
import tele2.goodok.ru.ui.activity.choosemelody.chooseMelodyModule
import tele2.goodok.ru.ui.activity.contactlist.contactListModule
import tele2.goodok.ru.ui.activity.feedback.feedbackModule
import tele2.goodok.ru.ui.activity.gallery.galleryModule
import tele2.goodok.ru.ui.activity.genre.genreModule
import tele2.goodok.ru.ui.activity.gudokday.gudokDayActivityModule
import tele2.goodok.ru.ui.activity.melodyrule.melodyRuleModule
import tele2.goodok.ru.ui.activity.nativecontactlist.nativeContactListModule
import tele2.goodok.ru.ui.activity.player.playerModule
import tele2.goodok.ru.ui.activity.recordugc.recordUgcModule
import tele2.goodok.ru.ui.activity.search.searchModule
import tele2.goodok.ru.ui.activity.searchresult.searchResultModule
import tele2.goodok.ru.ui.activity.serviceconnect.serviceConnectModule
import tele2.goodok.ru.ui.activity.setupgudokplus.setupGudokPlusModule
import tele2.goodok.ru.ui.activity.setuprbtmelody.setupRBTMelodyModule
import tele2.goodok.ru.ui.activity.setupreverserbtmelody.setupReverseRBTMelodyModule
import tele2.goodok.ru.ui.activity.splash.splashModule
import tele2.goodok.ru.ui.activity.statusestutorial.statusesTutorialModule
import tele2.goodok.ru.ui.activity.topsympathy.topSympathyModule
import tele2.goodok.ru.ui.activity.uploadoldugc.uploadOldUgcModule
import tele2.goodok.ru.ui.activity.uploadugc.uploadUgcModule
import tele2.goodok.ru.ui.fragment.aboutservice.aboutServiceModule
import tele2.goodok.ru.ui.fragment.copymelody.copyMelodyModule
import tele2.goodok.ru.ui.fragment.gudokdayitem.gudokDayItemModule
import tele2.goodok.ru.ui.fragment.main.mainFragmentModule
import tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends.gudokForFriendsModule
import tele2.goodok.ru.ui.fragment.melodysettings.main.melodySettingsModule
import tele2.goodok.ru.ui.fragment.melodysettings.ringtone.ringtoneModule
import tele2.goodok.ru.ui.fragment.navigationdrawer.navigationDrawerModule
import tele2.goodok.ru.ui.fragment.networkerror.networkErrorModule
import tele2.goodok.ru.ui.fragment.nightgudok.nightGudokModule
import tele2.goodok.ru.ui.fragment.nightgudokinfo.nightGudokInfoModule
import tele2.goodok.ru.ui.fragment.owngudok.ownGudokModule
import tele2.goodok.ru.ui.fragment.radio.radioModule
import tele2.goodok.ru.ui.fragment.statuses.editstatuses.editStatusesModule
import tele2.goodok.ru.ui.fragment.statuses.main.statusesModule
import tele2.goodok.ru.ui.fragment.statuses.recordstatuses.recordStatusesModule
import tele2.goodok.ru.ui.fragment.subscribermelody.subscriberMelodyModule
import tele2.goodok.ru.ui.fragment.gudokday.gudokDayModule
import tele2.goodok.ru.ui.activity.main.mainModule
import tele2.goodok.ru.ui.util.AbonentMelodyUtil
import tele2.goodok.ru.ui.util.ArtistUtil
import tele2.goodok.ru.ui.util.BuyMelodyUtil
import tele2.goodok.ru.ui.util.BuyReverseMelodyUtil
import tele2.goodok.ru.ui.util.DailyFeeUtil
import tele2.goodok.ru.ui.util.FileDownloadUtil
import tele2.goodok.ru.ui.util.GenresUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.LoadMelodyUtil
import tele2.goodok.ru.ui.util.MelodyRuleUtil
import tele2.goodok.ru.ui.util.NightGudokRuleUtil
import tele2.goodok.ru.ui.util.RbtUtil
import tele2.goodok.ru.ui.util.RingtoneUtil
import tele2.goodok.ru.ui.util.SearchUtil
import tele2.goodok.ru.ui.util.StatusesUtil
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

/**
 * Holds the per-screen modules as one List so they can be handed to Koin as a group; a screen
 * module left out of this list contributes no definitions when only this list is loaded.
 */
val presenterModules = listOf(
    addContactModule,
    mainFragmentModule,
    editStatusesModule,
    statusesModule,
    recordStatusesModule,
    chooseMelodyModule,
    contactListModule,
    mainModule,
    melodyRuleModule,
    playerModule,
    recordUgcModule,
    searchModule,
    serviceConnectModule,
    setupRBTMelodyModule,
    setupReverseRBTMelodyModule,
    uploadOldUgcModule,
    uploadUgcModule,
    aboutServiceModule,
    copyMelodyModule,
    gudokDayActivityModule,
    gudokDayModule,
    gudokForFriendsModule,
    ringtoneModule,
    nightGudokModule,
    nightGudokInfoModule,
    radioModule,
    ownGudokModule,
    artistModule,
    feedbackModule,
    genreModule,
    nativeContactListModule,
    searchResultModule,
    setupGudokPlusModule,
    splashModule,
    galleryModule,
    authModule,
    subscriberMelodyModule,
    topSympathyModule,
    gudokDayItemModule,
    networkErrorModule,
    navigationDrawerModule,
    statusesTutorialModule,
    melodySettingsModule
)

/**
 * The annotation makes any Kotlin code that references this module get a compiler warning, while
 * the module still registers its definitions normally when loaded.
 */
@Deprecated("temp module")
val presenterUtilHelperModule = module {
    // Each single block registers one shared instance, which Koin builds on first request and then
    // reuses. Every get() inside resolves one constructor argument by its declared type, so the
    // number of get() calls must match the constructor's parameter count; here AbonentMelodyUtil
    // receives three resolved dependencies.
    single { AbonentMelodyUtil(get(), get(), get()) }
    single { ArtistUtil(get()) }
    single { BuyMelodyUtil(get(), get()) }
    single { BuyReverseMelodyUtil(get(), get()) }
    single { DailyFeeUtil(get()) }
    single { FileDownloadUtil(get(), get()) }
    single { GenresUtil(get()) }
    single { GudokActivateUtil(get()) }
    single { LoadMelodyUtil(get(), get()) }
    single { MelodyRuleUtil(get(), get()) }
    single { NightGudokRuleUtil(get(), get()) }
    // RbtUtil takes three dependencies. Resolution happens only when an RbtUtil is first needed,
    // so a missing definition for any of them is not reported at startup.
    single { RbtUtil(get(), get(), get()) }
    single { RingtoneUtil(get(), get(), get()) }
    single { SearchUtil(get()) }
    // Seven get() calls fill StatusesUtil's seven constructor parameters. If any of those types
    // has no definition in a loaded module, Koin fails when the first instance is created, not
    // when this module is declared.
    single { StatusesUtil(get(), get(), get(), get(), get(), get(), get()) }
    single { UploadUgcUtil(get(), get(), get()) }
    // Because these helpers are singletons, any state one of them holds is shared by every
    // consumer that injects it. They are not recreated per screen.
    single { UserServiceStateUtil(get()) }
}
