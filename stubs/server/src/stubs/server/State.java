/*
 * In-memory state of the stand-in servers (subscribers, their services, melodies, playlists,
 * rules, contacts, statuses; access tokens, status-API sessions, uploaded audio, feedback).
 * Fresh per StubServer instance; every request runs while holding this object's lock.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class State {

    static final int MAX_MELODIES = 50;
    static final int MAX_PLAYLIST = 10;
    static final int MAX_UGC = 10;
    static final int MAX_USER_STATUSES = 10;

    static final class OwnedMelody {
        long id; String code = ""; String title; String artist = ""; String type; String price;
        String purchaseDate; long idContentBase; boolean activeRbt; boolean activeReverse; boolean availableForCopy;

        Map<String, Object> json() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("code", code);
            json.put("title", title);
            json.put("artist", artist);
            json.put("type", type);
            json.put("price", price);
            json.put("purchaseDate", purchaseDate);
            json.put("idContentBase", idContentBase);
            json.put("activeRbt", activeRbt);
            json.put("activeReverce", activeReverse);
            json.put("availableForCopy", availableForCopy);
            return json;
        }
    }

    static final class Contact { int id; String msisdn; String title; }

    static final class Rule {
        int id; long idContent; List<Integer> contactIds = new ArrayList<>(); List<Integer> days = new ArrayList<>();
        String fromDate; String toDate; String fromTime; String toTime;
    }

    static final class Status {
        long id; String title; int imageId; String sms; boolean smsActive; boolean isDefault; int ringerModeId;
        long melodyId; long readyAt;

        Map<String, Object> json(boolean active) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("title", title);
            json.put("imageId", imageId);
            json.put("sms", sms);
            json.put("isSmsActive", smsActive);
            json.put("isDefault", isDefault);
            json.put("ringerModeId", ringerModeId);
            json.put("isActive", active);
            return json;
        }
    }

    /** Audio served at http://auth-api.example/ugc/<id>.<ext>: uploads and status melodies. */
    static final class Audio { long id; String owner; String title; String ext; String contentType; byte[] data; }

    static final class Subscriber {
        final String msisdn;
        double balance;
        boolean gudok, reverse, gudokPlus, radio;
        String region;
        int langId = 2;
        long activeStatusId = -1;
        final List<OwnedMelody> melodies = new ArrayList<>();
        final List<Rule> rules = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<Status> statuses = new ArrayList<>();
        final List<Long> ringtoneOrders = new ArrayList<>();

        Subscriber(String msisdn) { this.msisdn = msisdn; }

        OwnedMelody melody(long id) {
            return melodies.stream().filter(m -> m.id == id).findFirst().orElse(null);
        }

        OwnedMelody melodyByContentBase(long mmpid) {
            return melodies.stream().filter(m -> m.idContentBase == mmpid && m.idContentBase != 0).findFirst().orElse(null);
        }

        long playlistSize(boolean reverse) {
            return melodies.stream().filter(m -> reverse ? m.activeReverse : m.activeRbt).count();
        }

        Status status(long id) {
            return statuses.stream().filter(s -> s.id == id).findFirst().orElse(null);
        }

        Contact contact(int id) {
            return contacts.stream().filter(c -> c.id == id).findFirst().orElse(null);
        }
    }

    final Catalogue catalogue;
    final Map<String, Subscriber> subscribers = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<Long, Audio> audio = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    long statusProcessingMillis = 3000;
    private int nextId = 100;
    private long nextAudioId = 900001;

    private final Map<Long, Long> defaultStatusMelodies = new HashMap<>();

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (Catalogue.DefaultStatus d : catalogue.defaultStatuses) {
            defaultStatusMelodies.put(d.id, storeAudio(null, d.title, "mp3", "audio/mpeg", Media.silentMp3()));
        }
    }

    int nextId() { return nextId++; }

    long nextAudioId() { return nextAudioId++; }

    /** The subscriber of a number, created with the starting balance and region on first use. */
    Subscriber subscriber(String msisdn) {
        return subscribers.computeIfAbsent(msisdn, number -> {
            Subscriber subscriber = new Subscriber(number);
            subscriber.balance = catalogue.tariff.startBalance;
            subscriber.region = catalogue.regions.get(0).code;
            subscriber.statuses.addAll(defaultStatuses());
            return subscriber;
        });
    }

    /** The catalogue's default statuses, each with its shared melody. */
    List<Status> defaultStatuses() {
        List<Status> list = new ArrayList<>();
        for (Catalogue.DefaultStatus d : catalogue.defaultStatuses) {
            Status status = new Status();
            status.id = d.id; status.title = d.title; status.imageId = d.imageId; status.sms = d.sms;
            status.ringerModeId = d.ringerModeId; status.isDefault = true;
            status.melodyId = defaultStatusMelodies.get(d.id);
            list.add(status);
        }
        return list;
    }

    long storeAudio(String owner, String title, String ext, String contentType, byte[] data) {
        Audio a = new Audio();
        a.id = nextAudioId(); a.owner = owner; a.title = title; a.ext = ext; a.contentType = contentType; a.data = data;
        audio.put(a.id, a);
        return a.id;
    }

    /** The subscriber number an access token was issued for, from a "tele2-token: <type> <token>" value. */
    String msisdnOfTokenHeader(String header) {
        if (header == null) return null;
        String token = header.trim();
        int space = token.lastIndexOf(' ');
        return accessTokens.get(space < 0 ? token : token.substring(space + 1));
    }

    String issueAccessToken(String msisdn) {
        subscriber(msisdn);
        String token = "at-" + UUID.randomUUID();
        accessTokens.put(token, msisdn);
        return token;
    }

    /** A number as the app keeps it: 11 digits starting with 7. */
    static boolean isMsisdn(String value) {
        return value != null && value.matches("7\\d{10}");
    }

    static String today() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        return format.format(new Date());
    }

    /** Puts the seeded subscribers of the catalogue in place. */
    void seed() {
        for (Catalogue.Seed seed : catalogue.subscribers) {
            Subscriber subscriber = subscriber(seed.msisdn);
            subscriber.region = seed.region;
            subscriber.gudok = seed.services.contains("GUDOK");
            subscriber.reverse = seed.services.contains("REVERSE");
            subscriber.gudokPlus = seed.services.contains("GUDOK_PLUS");
            subscriber.radio = seed.services.contains("RADIO");
            for (int mmpid : seed.melodies) {
                OwnedMelody melody = commercial(catalogue.melodyByMmpid(mmpid));
                melody.activeRbt = subscriber.gudok && subscriber.playlistSize(false) < MAX_PLAYLIST;
                subscriber.melodies.add(melody);
            }
        }
    }

    /** A catalogue melody as it stands in a subscriber's list once bought. */
    OwnedMelody commercial(Catalogue.Melody m) {
        OwnedMelody melody = new OwnedMelody();
        melody.id = m.platformId;
        melody.code = m.rbtCode;
        melody.title = m.title;
        melody.artist = catalogue.artist(m.artist).title;
        melody.type = "COMMERCIAL";
        melody.price = m.price;
        melody.purchaseDate = today();
        melody.idContentBase = m.mmpid;
        melody.availableForCopy = m.priceCategory != 95;
        return melody;
    }
}
