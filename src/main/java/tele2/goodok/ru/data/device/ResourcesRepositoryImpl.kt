/*
 * Resolves string and plural resources through the held Context and passes the format arguments on
 * to the platform formatter unchanged; getQuantityString lets quantity pick the plural form for
 * the current locale.
 */
package tele2.goodok.ru.data.device

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class ResourcesRepositoryImpl(private val context: Context) : ResourcesRepository {

    override fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        context.getString(resId, *formatArgs)

    override fun getQuantityString(
        @PluralsRes resId: Int,
        quantity: Int,
        vararg formatArgs: Any?
    ): String {
        return context.resources.getQuantityString(resId, quantity, *formatArgs)
    }

}
