/*
 * Gives formatted string and plural resources by resource id.
 */
package tele2.goodok.ru.data.device

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

interface ResourcesRepository {

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String

    fun getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any?): String
}
