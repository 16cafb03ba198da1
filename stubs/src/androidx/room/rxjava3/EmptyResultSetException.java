// Stand-in for androidx.room:room-rxjava3 (not served by any registry): the error a Single query
// gives when no row matches.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
