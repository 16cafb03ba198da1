/*
 * Calls RbtNetworkDatasource as a signed-in number against the stub server. Each test checks both
 * the error the app raises and the state the server keeps. It signs in with a token the server
 * issued and seeds the server where needed. Then it compares the AppException message with the
 * server's melodies or playlist.
 */
package tele2.goodok.ru.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.rxjava3.core.Completable;

import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.domain.exception.AppException;

/**
 * The server's answers that the purchase and playlist jobs rest on, as the app's datasource reads them.
 */
public class ServerRulesTest extends AppTestBase {

    private static final int MMPID = 5001;

    /**
     * Fails the test unless the call ends in an AppException; the expected messages include their
     * double quotes.
     */
    private static String errorOf(Completable call) {
        Throwable error = call.materialize().blockingGet().getError();
        assertTrue(String.valueOf(error), error instanceof AppException);
        return ((AppException) error).getAppMessage();
    }

    @Test
    public void purchaseWithoutMoneyFailsWithNoMoney() {
        signIn(MSISDN);
        server.setBalance(MSISDN, 0);
        RbtNetworkDatasource rbt = get(RbtNetworkDatasource.class);

        assertEquals("\"NO_MONEY\"", errorOf(rbt.buyRbtMelody(MSISDN, MMPID, true)));
        assertTrue(server.melodies(MSISDN).isEmpty());
    }

    @Test
    public void secondPurchaseOfAMelodyIsAlreadyPresent() {
        signIn(MSISDN);
        RbtNetworkDatasource rbt = get(RbtNetworkDatasource.class);
        // blockingAwait throws if this first purchase fails, so the second call is the only one
        // that may be refused.
        rbt.buyRbtMelody(MSISDN, MMPID, true).blockingAwait();

        assertEquals("\"ALREADY_PRESENT\"", errorOf(rbt.buyRbtMelody(MSISDN, MMPID, true)));
        assertEquals(1, server.melodies(MSISDN).size());
    }

    @Test
    public void lastMelodyOfAPlaylistStaysIn() {
        signIn(MSISDN);
        RbtNetworkDatasource rbt = get(RbtNetworkDatasource.class);
        rbt.buyRbtMelody(MSISDN, MMPID, true).blockingAwait();
        long platformId = server.playlist(MSISDN, false).get(0);

        assertEquals("\"LAST_MELODY_IN_PLAYLIST\"",
                errorOf(rbt.deleteMelodyFromRbtPlaylist(MSISDN, platformId)));
        assertEquals(1, server.playlist(MSISDN, false).size());
    }
}
