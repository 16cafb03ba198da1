/*
 * Koin module creating a new SubscriberMelodyPresenterImpl per request and injecting its image
 * repository.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import org.koin.dsl.module

val subscriberMelodyModule = module {
    factory<AbstractSubscriberMelodyPresenter> { SubscriberMelodyPresenterImpl(contentImageRepository = get()) }
}
