/*
 * Reads and updates the system contacts provider through a ContentResolver, wrapping each query in
 * an Rx source so it runs only on subscription, on whatever scheduler the caller picks.
 * getAllRuleContacts chains two queries: first all contacts that have phone numbers, then, for
 * each one, its phone rows, reduced to digits and kept only if exactly 11 remain. Every query
 * closes its cursor with use; a null cursor gives an empty result, zero or an AppException,
 * depending on the method. setRingtone writes the custom_ringtone column that
 * getCustomRingtonesPaths reads back.
 */
package tele2.goodok.ru.data.device

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract
import androidx.annotation.WorkerThread
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.regex.Matcher
import java.util.regex.Pattern
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.domain.exception.AppException

/**
 * Name of the Contacts column holding a contact's ringtone URI, the same name as the platform's
 * Contacts.CUSTOM_RINGTONE; setRingtone writes it and getCustomRingtonesPaths selects on it.
 */
const val CUSTOM_RING_TONE = "custom_ringtone"

/** A contact that has phone numbers: its id and display name. */
private data class InnerContact(val id: Int, val name: String?)

class ContactsDatasourceImpl(private val resolver: ContentResolver) : ContactsDatasource {

    /**
     * Matcher.matches tests the whole input, so only strings of exactly 11 digits pass; for
     * example "+7 (912) 345-67-89" strips to 79123456789 and is kept, while the 10-digit
     * 9123456789 is dropped.
     */
    internal val contactPhonePattern = Pattern.compile("\\d{11}")

    /**
     * Returns a rule contact for every contact phone number that has 11 digits after
     * stripping non-digit characters.
     */
    override fun getAllRuleContacts(): Single<List<RuleContact>> =
        getContactsWithPhoneNumbers()
            .flatMapObservable { contacts -> Observable.fromIterable(contacts) }
            .flatMap { (id, name) ->
                Single.just(id)
                    .map(Int::toString)
                    .flatMap(::getNumbersByContact)
                    .flatMapObservable { numbers -> Observable.fromIterable(numbers) }
                    .map { it.replace("[^0-9]".toRegex(), "") }
                    .flatMapMaybe { phone ->
                        Single.just(phone)
                            .map(contactPhonePattern::matcher)
                            .filter(Matcher::matches)
                            .map {
                                // One RuleContact for each matching number, flagged as default;
                                // nothing removes duplicates, so a number stored twice, or shared
                                // by two contacts, gives two entries.
                                RuleContact(
                                    id,
                                    phone,
                                    name
                                ).apply { setDefault(true) }
                            }
                    }
            }
            .toList()

    /**
     * Return List<InnerContact> (ID and name) of all contacts with phone numbers as Single.
     */
    private fun getContactsWithPhoneNumbers(): Single<List<InnerContact>> =
        Single.fromCallable {
            // The selection HAS_PHONE_NUMBER > 0 leaves out contacts without numbers, so the
            // per-contact phone query is never run for them; a null projection returns all
            // columns.
            val cursor: Cursor? = resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 ",
                null,
                null
            )

            return@fromCallable mutableListOf<InnerContact>().apply {
                cursor?.use {
                    // getColumnIndexOrThrow throws if a column is missing, and fromCallable turns
                    // that into an error of the Single; DISPLAY_NAME may be null, which
                    // InnerContact allows.
                    while (cursor.moveToNext()) {
                        add(
                            InnerContact(
                                cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)),
                                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                            )
                        )
                    }
                }
            }
        }

    /**
     * Return List<String> of phones in specific contact as Single.
     */
    private fun getNumbersByContact(idContact: String): Single<List<String>> =
        Single.fromCallable {

            // Reads the Phone data rows of one contact, with the id passed as a selection
            // argument; the numbers come back raw, with their formatting still in place, and the
            // caller reduces them to digits.
            val cursor: Cursor? = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(idContact),
                null
            )

            return@fromCallable mutableListOf<String>().apply {
                cursor?.use {
                    while (cursor.moveToNext()) {
                        add(
                            cursor.getString(
                                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            )
                        )
                    }
                }
            }
        }

    override fun getContactsCount(): Single<Int> =
        Single.fromCallable {
            // Counts phone data rows, not contacts: a contact with three numbers adds three. A
            // null cursor gives 0.
            resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                null
            )?.use { it.count } ?: 0
        }

    override fun getContactIdWithDataId(dataId: String): Single<String> =
        Single.fromCallable {
            // Looks up a Contacts row by _ID and returns that row's _ID, so a value means the id
            // exists; no row, or a null cursor, makes the Single fail with AppException.
            resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                "${ContactsContract.Contacts._ID} = ?",
                arrayOf(dataId),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                } else {
                    null
                }
            } ?: throw AppException()
        }


    override fun checkContactWithId(contactId: String): Single<String> =
        Single.fromCallable {
            // Same lookup as getContactIdWithDataId, but getColumnIndex returns -1 instead of
            // throwing when the column is absent. A null cursor, an empty result or a missing
            // column all reach the AppException below, after use has closed the cursor.
            resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                "${ContactsContract.Contacts._ID} = ?",
                arrayOf(contactId),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                    if (index >= 0) {
                        return@fromCallable cursor.getString(index)
                    }
                }
            }
            throw AppException("Unknown contact")
        }

    @WorkerThread
    override fun setRingtone(contactId: String, ringtone: RingtoneLocalMelody): Completable {
        // A melody without a URI fails at once, before any provider work; otherwise the update
        // waits until subscription.
        val ringtoneUri = ringtone.ringtoneUri
            ?: return Completable.error(AppException())

        return Completable.fromRunnable {
            val ops = ArrayList<ContentProviderOperation>()
            // One update of the Contacts row whose _ID matches, storing the URI string; the update
            // count is not checked, so an id that matches no row still completes. Exceptions from
            // applyBatch become errors of the Completable.
            ops.add(
                ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI)
                    .withSelection(
                        ContactsContract.Contacts._ID + " = ?",
                        arrayOf(
                            contactId
                        )
                    )
                    .withValue(CUSTOM_RING_TONE, ringtoneUri.toString())
                    .build()
            )
            resolver.applyBatch(ContactsContract.AUTHORITY, ops)
        }
    }

    override fun getCustomRingtonesPaths(): Observable<String> =
        Observable.create { emitter ->
            try {
                // Emits each non-empty custom_ringtone value, one per contact, so a URI shared by
                // several contacts is emitted once for each of them. The query runs again on each
                // subscription, and any exception goes to onError instead of being thrown.
                resolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    "$CUSTOM_RING_TONE IS NOT NULL ",
                    null,
                    null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // A missing column gives -1, and the row is then skipped instead of
                        // failing.
                        val index = cursor.getColumnIndex(CUSTOM_RING_TONE)
                        if (index >= 0) {
                            val uriPath: String? = cursor.getString(index)
                            // IS NOT NULL in the query already drops nulls, but an empty string
                            // can still be stored, so it is filtered here.
                            if (uriPath.isNullOrEmpty().not()) {
                                emitter.onNext(uriPath!!)
                            }
                        }
                    }
                }
                emitter.onComplete()
            } catch (throwable: Throwable) {
                emitter.onError(throwable)
            }
        }
}
