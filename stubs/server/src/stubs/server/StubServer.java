/*
 * Working stand-in for the servers the app talks to, which can't be had here: the RBT, radio,
 * statuses and token APIs (http on 127.0.0.1:80: auth-api.example, token-api.example), the
 * content API and media hosts and the OpenID sign-in provider (https on 127.0.0.1:443:
 * content-api.example, content.example, melody-content.example, sso.operator.example).
 * Requests are routed by their Host header; the JVM running the app points those hosts at
 * 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts.
 *
 * TLS key store (PKCS12, password changeit), made at build time:
 *   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12
 *     -keystore stub-keystore.p12 -storepass changeit -dname CN=stub
 *     -ext SAN=dns:content-api.example,dns:content.example,dns:melody-content.example,dns:sso.operator.example
 * The server reads it from -Dstub.keystore=<file> (else from -Djavax.net.ssl.trustStore, as the
 * same file also serves clients as trust store: -Djavax.net.ssl.trustStore=<file>
 * -Djavax.net.ssl.trustStorePassword=changeit). Catalogue: -Dstub.catalogue=<file>, else
 * stubs/server/catalogue.json from the working directory or its parent.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Services a subscriber can have switched on. */
    public enum Service { GUDOK, REVERSE, GUDOK_PLUS, RADIO }

    private interface Handler {
        void handle(Call call) throws IOException;
    }

    private final State state;
    private final RbtService rbt;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Handler> httpHosts;
    private final Map<String, Handler> httpsHosts;

    private StubServer(Catalogue catalogue, SSLContext ssl) throws IOException {
        state = new State(catalogue);
        state.seed();
        rbt = new RbtService(state);
        StatusesService statuses = new StatusesService(state);
        ContentService content = new ContentService(catalogue);
        OpenIdStandIn openId = new OpenIdStandIn(state);
        Handler media = call -> {
            if (!content.media(call)) throw new Call.ApiError(404, "NOT_FOUND");
        };
        httpHosts = Map.of(
                "auth-api.example", call -> {
                    if (call.startsWith("status-api")) statuses.handle(call);
                    else rbt.handle(call);
                },
                "token-api.example", statuses::handleToken);
        httpsHosts = Map.of(
                "content-api.example", content::handle,
                "content.example", media,
                "melody-content.example", media,
                "sso.operator.example", openId::handle);
        // Listens where the hosts file (-Djdk.net.hosts.file) points the app's hosts: 127.0.0.1 in stubs/server/hosts
        InetAddress loopback = InetAddress.getByName("auth-api.example");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", exchange -> dispatch(exchange, httpHosts));
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> dispatch(exchange, httpsHosts));
        https.setExecutor(executor);
    }

    /** Starts a fresh instance on 127.0.0.1:80 and :443 (see the class comment for its system properties). */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(Catalogue.load(), sslContext());
        server.http.start();
        server.https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange, Map<String, Handler> hosts) {
        try {
            Call call = new Call(exchange);
            try {
                Handler handler = hosts.get(call.host);
                if (handler == null) throw new Call.ApiError(404, "NOT_FOUND");
                synchronized (state) {
                    handler.handle(call);
                }
            } catch (Call.ApiError e) {
                call.send(e.status, "application/json; charset=utf-8", Call.GSON.toJson(e.code).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                call.send(500, "text/plain; charset=utf-8", "not_def_error".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static SSLContext sslContext() throws IOException {
        String file = System.getProperty("stub.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (file == null) throw new IOException("set -Dstub.keystore=<PKCS12 key store> (see StubServer)");
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        try (InputStream in = Files.newInputStream(Path.of(file))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // --- for tests and the start command ---

    /**
     * Plays the browser's part of sign-in: opens the app's authorization request URI for the
     * given number and returns where the sign-in page sends the browser back to (the app's
     * redirect URI with code and state).
     */
    public String signIn(String authorizationRequestUri, String msisdn) throws IOException {
        URL url = new URL(authorizationRequestUri + "&login=" + URLEncoder.encode(msisdn, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            if (connection.getResponseCode() != 302) throw new IOException("sign-in page answered " + connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** An access token of the number, as the token endpoint would issue it. */
    public String issueAccessToken(String msisdn) {
        synchronized (state) {
            return state.issueAccessToken(msisdn);
        }
    }

    public double balance(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).balance;
        }
    }

    public void setBalance(String msisdn, double roubles) {
        synchronized (state) {
            state.subscriber(msisdn).balance = roubles;
        }
    }

    public boolean isActive(String msisdn, Service service) {
        synchronized (state) {
            State.Subscriber s = state.subscriber(msisdn);
            return switch (service) {
                case GUDOK -> s.gudok;
                case REVERSE -> s.reverse;
                case GUDOK_PLUS -> s.gudokPlus;
                case RADIO -> s.radio;
            };
        }
    }

    public void setActive(String msisdn, Service service, boolean active) {
        synchronized (state) {
            State.Subscriber s = state.subscriber(msisdn);
            switch (service) {
                case GUDOK -> s.gudok = active;
                case REVERSE -> s.reverse = active;
                case GUDOK_PLUS -> s.gudokPlus = active;
                case RADIO -> s.radio = active;
            }
        }
    }

    /** Region code (catalogue regions, e.g. MO, SP, NS) of the subscriber. */
    public void setRegion(String msisdn, String regionCode) {
        synchronized (state) {
            if (state.catalogue.region(regionCode) == null) throw new IllegalArgumentException(regionCode);
            state.subscriber(msisdn).region = regionCode;
        }
    }

    /** Platform ids of the subscriber's melodies (bought, uploaded, gudok of the day, night gudok). */
    public List<Long> melodies(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).melodies.stream().map(m -> m.id).toList();
        }
    }

    /** The subscriber's uploaded own melodies (UGC) by title (the latest of a title): the bytes of the uploaded file. */
    public Map<String, byte[]> uploads(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).melodies.stream().filter(m -> "UGC".equals(m.type))
                    .collect(Collectors.toMap(m -> m.title, m -> state.audio.get(m.id).data, (first, last) -> last));
        }
    }

    /** The subscriber's play rules as the rules API lists them (idContent, contacts, weekdays, dates and times). */
    public List<Map<String, Object>> rules(String msisdn) {
        synchronized (state) {
            State.Subscriber s = state.subscriber(msisdn);
            return s.rules.stream().map(rule -> rbt.ruleJson(s, rule)).toList();
        }
    }

    /** Title by number of the contacts in the subscriber's contact group. */
    public Map<String, String> contacts(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).contacts.stream().collect(Collectors.toMap(c -> c.msisdn, c -> c.title));
        }
    }

    /** Content-base ids (mmpid) of the ringtone statistics the subscriber's app sent, in order. */
    public List<Long> ringtoneOrders(String msisdn) {
        synchronized (state) {
            return List.copyOf(state.subscriber(msisdn).ringtoneOrders);
        }
    }

    /** Platform ids in the gudok playlist, or with reverse the reverse-gudok playlist. */
    public List<Long> playlist(String msisdn, boolean reverse) {
        synchronized (state) {
            return state.subscriber(msisdn).melodies.stream()
                    .filter(m -> reverse ? m.activeReverse : m.activeRbt).map(m -> m.id).toList();
        }
    }

    /** How long a status sent with async=true stays in processing before it is listed (default 3 s). */
    public void setStatusProcessingMillis(long millis) {
        synchronized (state) {
            state.statusProcessingMillis = millis;
        }
    }

    /** Titles of the subscriber's statuses (also those still in processing), in the server's order. */
    public List<String> statuses(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).statuses.stream().map(s -> s.title).toList();
        }
    }

    /** Adds a processed status of the subscriber (ringer mode id 0..3, image id 1..18) with a short melody. */
    public void addStatus(String msisdn, String title, int imageId, int ringerModeId) {
        synchronized (state) {
            State.Status status = new State.Status();
            status.id = state.nextId();
            status.title = title; status.imageId = imageId; status.ringerModeId = ringerModeId; status.sms = "";
            status.melodyId = state.storeAudio(msisdn, title, "mp3", "audio/mpeg", Media.silentMp3());
            state.subscriber(msisdn).statuses.add(status);
        }
    }

    /** Title of the subscriber's active status, or null when none is active. */
    public String activeStatus(String msisdn) {
        synchronized (state) {
            State.Subscriber s = state.subscriber(msisdn);
            State.Status status = s.status(s.activeStatusId);
            return status == null ? null : status.title;
        }
    }

    /** Voice of the default statuses (status-API langId: 1 male, 2 female). */
    public int statusVoice(String msisdn) {
        synchronized (state) {
            return state.subscriber(msisdn).langId;
        }
    }

    /** Feedback messages received, each with msisdn, email, complaint, info and files (the attached files' bytes). */
    public List<Map<String, Object>> feedback() {
        synchronized (state) {
            return List.copyOf(state.feedback);
        }
    }

    /** Start command: runs until the JVM is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
        Thread.currentThread().join();
    }
}
