/*
 * Feeds fixed JSON strings and HTTP error responses to the app's Parser and to UtilKt.requireBody.
 * It checks the values and error codes they yield, and runs under Robolectric's runner.
 */
package tele2.goodok.ru.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.banner.Banner;
import tele2.goodok.ru.data.network.retrofit.UtilKt;
import tele2.goodok.ru.domain.exception.AppException;

/**
 * The server's response formats as the app's parsers read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void bannerUrlNamesScreenAndPayload() {
        Banner banner = Parser.parse("{\"idBanner\":1,\"idBannerType\":1,\"url\":\"/2/5001\",\"active\":true}", Banner.class);

        // The URL "/2/5001" yields screen id 2 from its first segment. Its second segment, 5001,
        // is read both as a long id and as the string number.
        assertEquals(2, Parser.parseScreenId(banner));
        assertEquals(5001L, Parser.parseBannerID(banner));
        assertEquals("5001", Parser.parseBannerNumber(banner));
    }

    @Test
    public void gudokOfDayCategoriesCarryTheirMelodies() {
        List<Category> categories = Parser.parseGudokOfDay("{\"list\":[{\"id\":11,\"title\":\"Весна\",\"melodies\":"
                + "[{\"id\":700001,\"idContentBase\":5001,\"artist\":\"Северный ветер\",\"title\":\"Утренний свет\"}]}]}");

        assertEquals(1, categories.size());
        assertEquals(11L, categories.get(0).getId());
        // The nested melody's idContentBase (5001) is what `getMidContentBase` returns.
        assertEquals(5001, categories.get(0).getMelodies().get(0).getMidContentBase());
    }

    @Test
    public void statusSessionTokenIsEmptyWhenMissingOrMalformed() {
        assertEquals("abc", Parser.parseStatusToken("{\"SESSION_ID\":\"abc\"}"));
        // A null token and text that is not JSON both give an empty string rather than an
        // exception.
        assertEquals("", Parser.parseStatusToken("{\"SESSION_ID\":null}"));
        assertEquals("", Parser.parseStatusToken("{not json"));
    }

    @Test
    public void errorAnswersBecomeTheirQuotedCode() {
        // Whatever the status, the body is upper-cased and wrapped in one pair of quotes. Quotes
        // already present are not doubled, and a blank body gives "undefined".
        assertEquals("\"ACCESS_DENIED\"", errorOf(400, "access_denied"));
        assertEquals("\"NO_MONEY\"", errorOf(402, "\"no_money\""));
        assertEquals("undefined", errorOf(500, "  "));
    }

    /**
     * Builds a Retrofit error response with a plain-text body. `requireBody` must throw an
     * AppException, and the cast fails on any other exception type. Returning normally ends in an
     * AssertionError.
     */
    private static String errorOf(int code, String body) {
        Response<String> response = Response.error(code, ResponseBody.create(body, MediaType.get("text/plain")));
        try {
            UtilKt.requireBody(response);
        } catch (Exception e) {
            return ((AppException) e).getAppMessage();
        }
        throw new AssertionError("no error");
    }
}
