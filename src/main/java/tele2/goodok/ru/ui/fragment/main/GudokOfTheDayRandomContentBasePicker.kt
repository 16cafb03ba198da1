package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.utils.CommonUtils

internal object GudokOfTheDayRandomContentBasePicker :
    Function<ArrayList<MelodyRbt>, Int> {
    override fun apply(it: ArrayList<MelodyRbt>): Int {
        // Up to five random picks for a melody with a positive midContentBase
        for (attempt in 1 until 6) {
            // Picks may repeat, so a list holding positive values can still miss all five times.
            val mcb = CommonUtils.randomFromList(it)!!.midContentBase
            if (mcb > 0) return mcb
        }
        // -1 means no positive pick, and it fails the it > 0 test in the next filter.
        return -1
    }
}
