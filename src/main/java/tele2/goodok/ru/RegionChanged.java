package tele2.goodok.ru;

/**
 * EventBus event: the subscriber's region was loaded anew.
 */
public class RegionChanged {
}
