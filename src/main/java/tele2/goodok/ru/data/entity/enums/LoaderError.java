/*
 * Two loader error kinds whose toString yields lowercase names such as "tech_error".
 */
package tele2.goodok.ru.data.entity.enums;

public enum  LoaderError {
    TECH_ERROR, EMPTY;
    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
