/*
 * Defines a shared constant whose value keeps its surrounding double-quote characters.
 */
@file:JvmName("MelodyRuleUtilKt")

package tele2.goodok.ru.ui.util

const val LAST_MELODY_IN_PLAYLIST = "\"LAST_MELODY_IN_PLAYLIST\""
