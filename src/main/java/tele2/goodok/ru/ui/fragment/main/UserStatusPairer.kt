/*
 * RxJava BiFunction that packs two Boolean values into one Pair, keeping the first argument first
 * and the second second.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.BiFunction

internal
object UserStatusPairer
    : BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> {
    override fun apply(first: Boolean, second: Boolean):
            Pair<Boolean, Boolean> {
        return Pair(first, second)
    }
}
