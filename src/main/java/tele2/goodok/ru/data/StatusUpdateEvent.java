/*
 * An empty object with no fields; its type is all it carries.
 */
package tele2.goodok.ru.data;

/**
 *
 * Обновление статусов
 *
 */
public class StatusUpdateEvent {

    public StatusUpdateEvent() {
    }
}
