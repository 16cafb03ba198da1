/*
 * Mutable holder of authorization fields, all public, with no behavior.
 */
package tele2.goodok.ru.data.entity;

public class AuthState {
    public String msisdn;
    public int gudokDayID;
    public boolean isNeedGudok;
    public boolean isNeedGudokDay;
    public int authState;
    public int errorCode;
    public int fromSreen;
}
