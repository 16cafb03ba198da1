/*
 * Enum with two constants, CANCEL and RECORDED, carrying no further data or behavior.
 */
package tele2.goodok.ru.ui.activity.recordugc

enum class State {
    CANCEL, RECORDED
}
