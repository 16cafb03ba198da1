// Stand-in for com.daimajia.swipe:library (not served by any registry): the item-manager modes.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        /** Any number of rows may be open. */
        Multiple,
        /** Opening a row closes the other rows. */
        Single
    }
}
