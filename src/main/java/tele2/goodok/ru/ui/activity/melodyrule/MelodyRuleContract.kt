/*
 * Holds the Koin wiring for the melody rule presenter and the two backend date formats that
 * MelodyRulePresenterImpl converts rule strings between. It also defines a check, callable on a
 * null rule, for rules with no restriction.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.koin.dsl.module

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.MelodyRuleUtil

val melodyRuleModule = module {

    // factory builds a new MelodyRulePresenterImpl for each request and resolves all eight
    // constructor dependencies from the container, so a missing binding fails at that request.
    factory<AbstractMelodyRulePresenter> {
        MelodyRulePresenterImpl(
            get<NetworkManager>(),
            get<ResourcesRepository>(),
            get<UserProfileRepository>(),
            get<UserContentRepository>(),
            get<ContentRepository>(),
            get<ContentImageRepository>(),
            get<MelodyRuleUtil>(),
            get<GudokActivateUtil>()
        )
    }
}

/**
 * Parses rule dates as they arrive from the backend: English month abbreviation and a 12-hour
 * clock with an AM/PM marker, read in a fixed GMT+3 zone.
 */
val BACKEND_DATE_FORMAT: DateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("GMT+3")
}

/**
 * ISO-style output with milliseconds and a numeric zone offset, also in GMT+3. Every rule date and
 * time string that the presenter compares or sends uses this form.
 */
val BACKEND_DATE_FORMAT_OUT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("GMT+3")
}

/** A rule without any time, date, contact or weekday restriction. */
fun Rule?.isDefault(): Boolean =
    this == null || (
        fromTime == null && toTime == null &&
            fromDate == null && toDate == null && contacts.isEmpty() && weekdays.isDefault()
        )
