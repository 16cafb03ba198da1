/*
 * Stand-in for the RBT API (http://auth-api.example/rbt-tools/mobile/..., /ugcweb/...), the radio
 * API (http://auth-api.example/weather-api/mobile/...) and the audio those APIs point to
 * (/ugc/<id>.<ext>): a subscriber's services, melodies, playlists, rules, contacts, uploads,
 * feedback and region, kept in State.
 */
package stubs.server;

import stubs.server.Call.ApiError;
import stubs.server.State.Contact;
import stubs.server.State.OwnedMelody;
import stubs.server.State.Rule;
import stubs.server.State.Subscriber;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class RbtService {

    static final String READ_DATE_FORMAT = "MMM dd, yyyy hh:mm:ss aa";
    static final String WRITE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final State state;
    private final Catalogue catalogue;

    RbtService(State state) {
        this.state = state;
        this.catalogue = state.catalogue;
    }

    void handle(Call c) throws IOException {
        if (c.startsWith("ugc") && c.path.length == 2) {
            audio(c);
        } else if (c.startsWith("weather-api", "mobile")) {
            radio(c);
        } else if (c.is("POST", "/ugcweb/mobile/uploadM4AUGC")) {
            upload(c);
        } else if (c.startsWith("rbt-tools", "mobile")) {
            rbt(c);
        } else {
            throw new ApiError(404, "NOT_FOUND");
        }
    }

    private void rbt(Call c) throws IOException {
        String base = "/rbt-tools/mobile";
        if (c.is("GET", base + "/sso/v2/verify")) {
            String msisdn = caller(c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sub", UUID.nameUUIDFromBytes(msisdn.getBytes(StandardCharsets.UTF_8)).toString());
            info.put("msisdn", msisdn);
            c.json(info);
        } else if (c.is("GET", base + "/subscribers/*/state")) {
            caller(c);
            Subscriber s = state.subscribers.get(c.seg(3));
            c.quoted(s != null && (c.reverseSource() ? s.reverse : s.gudok) ? "ACTIVE" : "INACTIVE");
        } else if (c.is("POST", base + "/subscribers/*/state/active")) {
            activate(c, own(c, c.seg(3)));
        } else if (c.is("GET", base + "/subscribers/*/gudokplus/state")) {
            c.quoted(own(c, c.seg(3)).gudokPlus ? "ACTIVE" : "INACTIVE");
        } else if (c.is("POST", base + "/subscribers/*/gudokplus/state/active")) {
            Subscriber s = own(c, c.seg(3));
            if (!region(s).has("activeGPlus")) throw new ApiError(409, "REGION_NOT_SUPPORTED");
            if (!s.gudokPlus) {
                charge(s, catalogue.tariff.gudokPlus);
                s.gudokPlus = true;
            }
            c.quoted("SUCCESS");
        } else if (c.is("GET", base + "/subscribers/*/platform")) {
            c.quoted(region(own(c, c.seg(3))).platform);
        } else if (c.is("GET", base + "/gudokday/categories/*/active/true")) {
            gudokDayCategories(c, c.seg(4));
        } else if (c.is("PUT", base + "/subscribers/*/gudokday")) {
            subscribeGudokDay(c, own(c, c.seg(3)));
        } else if (c.is("GET", base + "/subscribers/*/melodies")) {
            List<Object> list = new ArrayList<>();
            for (OwnedMelody m : own(c, c.seg(3)).melodies) list.add(m.json());
            c.json(Map.of("list", list));
        } else if (c.is("GET", base + "/subscribers/*/melodies/forcopy")) {
            caller(c);
            Subscriber other = state.subscribers.get(c.seg(3));
            List<Object> list = new ArrayList<>();
            if (other != null) {
                for (OwnedMelody m : other.melodies) {
                    if (m.availableForCopy && m.activeRbt && catalogue.melodyByMmpid(m.idContentBase) != null) list.add(m.json());
                }
            }
            c.json(Map.of("list", list));
        } else if (c.is("GET", base + "/subscribers/*/melodies/profile/count")) {
            c.text(String.valueOf(own(c, c.seg(3)).melodies.size()));
        } else if (c.is("PUT", base + "/subscribers/*/melodies/content_id")) {
            buy(c, own(c, c.seg(3)));
        } else if (c.is("PUT", base + "/subscribers/*/melodies/order")) {
            Subscriber s = own(c, c.seg(3));
            long mmpid = Call.number(c.form("content_base_mel_id"));
            if (catalogue.melodyByMmpid(mmpid) == null) throw new ApiError(404, "MELODY_NOT_FOUND");
            s.ringtoneOrders.add(mmpid);
            c.quoted("SUCCESS");
        } else if (c.is("DELETE", base + "/subscribers/*/melodies/*")) {
            deleteMelody(c, own(c, c.seg(3)), Call.number(c.seg(5)));
        } else if (c.is("GET", base + "/subscribers/*/melodies/2/*/demo")) {
            c.quoted(demoUrl(own(c, c.seg(3)), Call.number(c.seg(6))));
        } else if (c.is("PUT", base + "/subscribers/*/playlits/melodies")) {
            addToPlaylist(c, own(c, c.seg(3)), Call.number(c.form("plat_mel_id")), c.reverseSource());
        } else if (c.is("DELETE", base + "/subscribers/*/playlits/melodies/*")) {
            removeFromPlaylist(c, own(c, c.seg(3)), Call.number(c.seg(6)), c.reverseSource());
        } else if (c.is("GET", base + "/toplist/list/melody/*")) {
            melodyInfo(c, Call.number(c.seg(5)));
        } else if (c.is("GET", base + "/subscribers/*/region")) {
            if (!State.isMsisdn(c.seg(3))) throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
            Subscriber s = state.subscribers.get(c.seg(3));
            c.json(s != null ? region(s) : catalogue.regions.get(0));
        } else if (c.is("GET", base + "/regions/geoip/ip")) {
            c.json(catalogue.regions.get(0));
        } else if (c.is("GET", base + "/regions/*")) {
            Catalogue.Region region = catalogue.region(c.seg(3));
            if (region == null) throw new ApiError(404, "REGION_NOT_FOUND");
            c.json(region);
        } else if (c.is("GET", base + "/subscribers/*/playrules")) {
            Subscriber s = own(c, c.seg(3));
            List<Object> list = new ArrayList<>();
            for (Rule rule : s.rules) list.add(ruleJson(s, rule));
            c.json(Map.of("list", list));
        } else if (c.is("PUT", base + "/playrules/*/updaterule")) {
            updateRule(c, own(c, c.seg(3)));
        } else if (c.is("DELETE", base + "/subscribers/*/playrules/*")) {
            Subscriber s = own(c, c.seg(3));
            int id = (int) Call.number(c.seg(5));
            if (!s.rules.removeIf(r -> r.id == id)) throw new ApiError(404, "RULE_NOT_FOUND");
            c.quoted("SUCCESS");
        } else if (c.is("GET", base + "/subscribers/*/playrules/groups")) {
            List<Object> contacts = new ArrayList<>();
            for (Contact contact : own(c, c.seg(3)).contacts) contacts.add(contactJson(contact));
            c.json(Map.of("list", List.of(Map.of("id", 0, "contacts", contacts))));
        } else if (c.is("PUT", base + "/subscribers/*/playrules/groups/0/contacts")) {
            addContact(c, own(c, c.seg(3)));
        } else if (c.is("DELETE", base + "/subscribers/*/playrules/groups/0/contacts/*")) {
            Subscriber s = own(c, c.seg(3));
            int id = (int) Call.number(c.seg(8));
            if (!s.contacts.removeIf(contact -> contact.id == id)) throw new ApiError(404, "CONTACT_NOT_FOUND");
            for (Rule rule : s.rules) rule.contactIds.remove(Integer.valueOf(id));
            c.quoted("SUCCESS");
        } else if (c.is("PUT", base + "/playrules/*/special/*")) {
            nightGudok(c, own(c, c.seg(3)));
        } else if (c.is("POST", base + "/feedback/*/helpdesk/email")) {
            feedback(c, c.seg(3));
        } else {
            throw new ApiError(404, "NOT_FOUND");
        }
    }

    // --- access ---

    /** The number the request's access token (header tele2-token) was issued for. */
    private String caller(Call c) {
        String msisdn = state.msisdnOfTokenHeader(c.header("tele2-token"));
        if (msisdn == null) throw new ApiError(401, "ACCESS_DENIED");
        return msisdn;
    }

    /** The subscriber of the number in the path, if the access token is that subscriber's. */
    private Subscriber own(Call c, String number) {
        if (!caller(c).equals(number)) throw new ApiError(403, "ACCESS_DENIED");
        return state.subscriber(number);
    }

    private Catalogue.Region region(Subscriber s) {
        return catalogue.region(s.region);
    }

    private static void charge(Subscriber s, double roubles) {
        if (s.balance < roubles) throw new ApiError(402, "NO_MONEY");
        s.balance -= roubles;
    }

    // --- services ---

    private void activate(Call c, Subscriber s) throws IOException {
        boolean reverse = c.reverseSource();
        if (reverse && !region(s).has("activeRevers2")) throw new ApiError(409, "REGION_NOT_SUPPORTED");
        if (!(reverse ? s.reverse : s.gudok)) {
            charge(s, Catalogue.dailyFee(region(s)));
            if (reverse) s.reverse = true;
            else s.gudok = true;
        }
        c.quoted("SUCCESS");
    }

    private void gudokDayCategories(Call c, String platform) throws IOException {
        List<Object> list = new ArrayList<>();
        if (catalogue.regions.stream().anyMatch(r -> r.platform.equals(platform))) {
            for (Catalogue.Category category : catalogue.gudokDayCategories) {
                List<Object> melodies = new ArrayList<>();
                for (int mmpid : category.melodies) melodies.add(catalogue.melodyRbtJson(catalogue.melodyByMmpid(mmpid)));
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", category.id);
                json.put("title", category.title);
                json.put("isBanner", false);
                json.put("melodies", melodies);
                list.add(json);
            }
        }
        c.json(Map.of("list", list));
    }

    private void subscribeGudokDay(Call c, Subscriber s) throws IOException {
        Catalogue.Category category = catalogue.category(Call.number(c.form("gudoc_day_category_id")));
        if (category == null) throw new ApiError(404, "NOT_FOUND");
        boolean reverse = c.reverseSource();
        if (!region(s).has("activeGDay") || reverse && !region(s).has("activeRevers2")) {
            throw new ApiError(409, "REGION_NOT_SUPPORTED");
        }
        if (s.melodies.stream().anyMatch(m -> "GUDOK_DAY".equals(m.type) && m.id == category.id)) {
            throw new ApiError(409, "ALREADY_PRESENT");
        }
        if (s.melodies.size() >= State.MAX_MELODIES) throw new ApiError(409, "TOO_MUCH_MELODIES");
        // the subscription switches on the service it belongs to and charges its fee with the category's price
        boolean serviceOff = !(reverse ? s.reverse : s.gudok);
        charge(s, Catalogue.roubles(category.price) + (serviceOff ? Catalogue.dailyFee(region(s)) : 0));
        if (reverse) s.reverse = true;
        else s.gudok = true;
        OwnedMelody melody = new OwnedMelody();
        melody.id = category.id;
        melody.title = category.title;
        melody.type = "GUDOK_DAY";
        melody.price = category.price;
        melody.purchaseDate = State.today();
        putInPlaylist(s, melody, reverse);
        s.melodies.add(melody);
        c.quoted("SUCCESS");
    }

    private void nightGudok(Call c, Subscriber s) throws IOException {
        Catalogue.NightGudok night = catalogue.nightGudok;
        if (!"buy".equals(c.seg(5))) throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        if (!night.code.equals(c.form("plat_mel_id"))) throw new ApiError(404, "MELODY_NOT_FOUND");
        if (!region(s).has("activeGNight")) throw new ApiError(409, "REGION_NOT_SUPPORTED");
        boolean owned = s.melody(night.id) != null;
        if (!owned) {
            if (s.melodies.size() >= State.MAX_MELODIES) throw new ApiError(409, "TOO_MUCH_MELODIES");
            charge(s, Catalogue.roubles(night.price));
            OwnedMelody melody = new OwnedMelody();
            melody.id = night.id;
            melody.code = night.code;
            melody.title = night.title;
            melody.type = "COMMERCIAL";
            melody.price = night.price;
            melody.purchaseDate = State.today();
            putInPlaylist(s, melody, false);
            s.melodies.add(melody);
        }
        if (s.rules.stream().noneMatch(r -> r.idContent == night.id)) {
            Rule rule = new Rule();
            rule.id = state.nextId();
            rule.idContent = night.id;
            rule.days = new ArrayList<>(List.of(0, 0, 0, 0, 0, 0, 0));
            rule.fromTime = night.fromTime;
            rule.toTime = night.toTime;
            s.rules.add(rule);
        }
        c.quoted(owned ? "ALREADY_PRESENT" : "SUCCESS");
    }

    // --- melodies and playlists ---

    private void buy(Call c, Subscriber s) throws IOException {
        Catalogue.Melody m = catalogue.melodyByMmpid(Call.number(c.form("content_base_mel_id")));
        if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        if (s.melodyByContentBase(m.mmpid) != null || s.melody(m.platformId) != null) throw new ApiError(409, "ALREADY_PRESENT");
        if (s.melodies.size() >= State.MAX_MELODIES) throw new ApiError(409, "TOO_MUCH_MELODIES");
        charge(s, Catalogue.roubles(m.price));
        OwnedMelody melody = state.commercial(m);
        putInPlaylist(s, melody, c.reverseSource());
        s.melodies.add(melody);
        c.quoted("SUCCESS");
    }

    /** A new melody goes into the playlist while that has room. */
    private static void putInPlaylist(Subscriber s, OwnedMelody melody, boolean reverse) {
        boolean room = s.playlistSize(reverse) < State.MAX_PLAYLIST;
        if (reverse) melody.activeReverse = room;
        else melody.activeRbt = room;
    }

    /**
     * The melody by platform id, else by content-base id (mmpid), which some screens send in its
     * place; with Gudok Plus active, a catalogue melody not yet owned is added by its platform id.
     */
    private OwnedMelody resolve(Subscriber s, long id, boolean addFromCatalogue) {
        OwnedMelody melody = s.melody(id);
        if (melody == null) melody = s.melodyByContentBase(id);
        if (melody == null && addFromCatalogue && s.gudokPlus && catalogue.melodyByPlatformId(id) != null) {
            if (s.melodies.size() >= State.MAX_MELODIES) throw new ApiError(409, "TOO_MUCH_MELODIES");
            melody = state.commercial(catalogue.melodyByPlatformId(id));
            melody.price = "FREE";
            s.melodies.add(melody);
        }
        if (melody == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        return melody;
    }

    private void addToPlaylist(Call c, Subscriber s, long id, boolean reverse) throws IOException {
        OwnedMelody melody = resolve(s, id, true);
        if (!(reverse ? melody.activeReverse : melody.activeRbt)) {
            if (s.playlistSize(reverse) >= State.MAX_PLAYLIST) throw new ApiError(409, "TOO_MUCH_MELODIES");
            if (reverse) melody.activeReverse = true;
            else melody.activeRbt = true;
        }
        c.quoted("SUCCESS");
    }

    private void removeFromPlaylist(Call c, Subscriber s, long id, boolean reverse) throws IOException {
        OwnedMelody melody = resolve(s, id, false);
        if (reverse ? melody.activeReverse : melody.activeRbt) {
            if (s.playlistSize(reverse) == 1) throw new ApiError(409, "LAST_MELODY_IN_PLAYLIST");
            if (reverse) melody.activeReverse = false;
            else melody.activeRbt = false;
        }
        c.quoted("SUCCESS");
    }

    private void deleteMelody(Call c, Subscriber s, long id) throws IOException {
        OwnedMelody melody = s.melody(id);
        if (melody == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        if (melody.activeRbt && s.playlistSize(false) == 1 || melody.activeReverse && s.playlistSize(true) == 1) {
            throw new ApiError(409, "LAST_MELODY_IN_PLAYLIST");
        }
        s.melodies.remove(melody);
        s.rules.removeIf(r -> r.idContent == id);
        if ("UGC".equals(melody.type)) state.audio.remove(id);
        c.quoted("SUCCESS");
    }

    /** Where a subscriber's own (uploaded or status) melody, a gudok of the day or a catalogue melody plays from. */
    private String demoUrl(Subscriber s, long id) {
        State.Audio audio = state.audio.get(id);
        if (audio != null && (audio.owner == null || audio.owner.equals(s.msisdn))) {
            return "http://auth-api.example/ugc/" + audio.id + "." + audio.ext;
        }
        OwnedMelody owned = s.melody(id);
        if (owned != null && "GUDOK_DAY".equals(owned.type)) {
            Catalogue.Melody first = catalogue.melodyByMmpid(catalogue.category(id).melodies.get(0));
            return "https://melody-content.example/melody/demo_mp3/" + first.id + ".mp3";
        }
        Catalogue.Melody m = catalogue.melodyByPlatformId(id);
        if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        return "https://melody-content.example/melody/demo_mp3/" + m.id + ".mp3";
    }

    private void melodyInfo(Call c, long id) throws IOException {
        State.Audio audio = state.audio.get(id);
        if (audio != null) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", audio.id);
            json.put("idContentBase", 0);
            json.put("artist", "");
            json.put("title", audio.title);
            c.json(json);
            return;
        }
        Catalogue.Melody m = catalogue.melodyByPlatformId(id);
        if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        c.json(catalogue.melodyRbtJson(m));
    }

    private void audio(Call c) throws IOException {
        String name = c.seg(1);
        int dot = name.lastIndexOf('.');
        State.Audio audio = dot < 0 ? null : state.audio.get(Call.number(name.substring(0, dot)));
        if (audio == null || !c.method.equals("GET")) throw new ApiError(404, "NOT_FOUND");
        c.send(200, audio.contentType, audio.data);
    }

    private void upload(Call c) throws IOException {
        String msisdn = c.partText("msisdn");
        Subscriber s = own(c, msisdn == null ? "" : msisdn.trim());
        String title = c.partText("title");
        Call.Part file = c.part("fileData");
        double start, duration;
        try {
            start = Double.parseDouble(c.partText("start"));
            duration = Double.parseDouble(c.partText("duration"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
        if (title == null || title.isBlank() || file == null || file.data.length == 0 || start < 0 || duration <= 0) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
        long ugc = s.melodies.stream().filter(m -> "UGC".equals(m.type)).count();
        if (ugc >= State.MAX_UGC || s.melodies.size() >= State.MAX_MELODIES) throw new ApiError(409, "TOO_MUCH_MELODIES");
        String filename = file.filename == null ? "" : file.filename;
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "m4a";
        String type = file.contentType == null || file.contentType.endsWith("*") ? "audio/mp4" : file.contentType;
        OwnedMelody melody = new OwnedMelody();
        melody.id = state.storeAudio(s.msisdn, title, ext, type, file.data);
        melody.title = title;
        melody.type = "UGC";
        melody.price = "FREE";
        melody.purchaseDate = State.today();
        putInPlaylist(s, melody, false);
        s.melodies.add(melody);
        c.text("SUCCESS");
    }

    // --- rules and contacts ---

    private Map<String, Object> contactJson(Contact contact) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", contact.id);
        json.put("msisdn", contact.msisdn);
        json.put("title", contact.title);
        return json;
    }

    Map<String, Object> ruleJson(Subscriber s, Rule rule) {
        List<Object> contacts = new ArrayList<>();
        for (int id : rule.contactIds) if (s.contact(id) != null) contacts.add(contactJson(s.contact(id)));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", rule.id);
        json.put("group_id", 0);
        json.put("idContent", rule.idContent);
        json.put("contacts", contacts);
        json.put("groups", List.of());
        json.put("weekdays", Map.of("days", rule.days));
        json.put("fromDate", rule.fromDate);
        json.put("toDate", rule.toDate);
        json.put("fromTime", rule.fromTime);
        json.put("toTime", rule.toTime);
        return json;
    }

    /**
     * Creates or replaces a rule: the one whose id came as group_id, else the one of the same
     * melody. A field left out clears the value; an empty one keeps it.
     */
    private void updateRule(Call c, Subscriber s) throws IOException {
        long content = Call.number(c.form("plat_mel_id"));
        if (s.melody(content) == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        String groupId = c.form("group_id");
        Rule rule = groupId == null ? null
                : s.rules.stream().filter(r -> r.id == Call.number(groupId)).findFirst().orElse(null);
        if (rule == null) rule = s.rules.stream().filter(r -> r.idContent == content).findFirst().orElse(null);
        List<Integer> contacts = intList(c.form("users"));
        List<Integer> days = intList(c.form("days"));
        if (days.size() > 7 || days.stream().anyMatch(d -> d != 0 && d != 1)
                || contacts.stream().anyMatch(id -> s.contact(id) == null)) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
        String fromDate = date(c.form("from_date")), toDate = date(c.form("to_date"));
        String fromTime = date(c.form("from_time")), toTime = date(c.form("to_time"));
        if (rule == null) {
            rule = new Rule();
            rule.id = state.nextId();
            s.rules.add(rule);
        }
        rule.idContent = content;
        rule.contactIds = contacts;
        rule.days = days;
        rule.fromDate = "".equals(c.form("from_date")) ? rule.fromDate : fromDate;
        rule.toDate = "".equals(c.form("to_date")) ? rule.toDate : toDate;
        rule.fromTime = "".equals(c.form("from_time")) ? rule.fromTime : fromTime;
        rule.toTime = "".equals(c.form("to_time")) ? rule.toTime : toTime;
        c.quoted("SUCCESS");
    }

    /** "[1, 0, 1]" as a list; missing or "[]" gives an empty list. */
    private static List<Integer> intList(String value) {
        List<Integer> list = new ArrayList<>();
        if (value == null) return list;
        String inner = value.trim().replaceAll("^\\[|]$", "").trim();
        if (inner.isEmpty()) return list;
        for (String item : inner.split(",")) list.add((int) Call.number(item));
        return list;
    }

    /** A rule date or time sent in the write format (or echoed in the read format), kept in the read format. */
    private static String date(String value) {
        if (value == null || value.isBlank()) return null;
        SimpleDateFormat read = new SimpleDateFormat(READ_DATE_FORMAT, Locale.ENGLISH);
        read.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        for (String pattern : List.of(WRITE_DATE_FORMAT, READ_DATE_FORMAT)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT+3"));
            format.setLenient(false);
            try {
                return read.format(format.parse(value.trim()));
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
    }

    private void addContact(Call c, Subscriber s) throws IOException {
        String title = c.form("title");
        String pattern = c.form("pattern") == null ? "" : c.form("pattern").trim();
        if (title == null || title.isBlank() || !pattern.matches("\\+?\\d{3,15}")) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
        if (s.contacts.stream().anyMatch(contact -> contact.msisdn.equals(pattern))) throw new ApiError(409, "ALREADY_PRESENT");
        Contact contact = new Contact();
        contact.id = state.nextId();
        contact.msisdn = pattern;
        contact.title = title.trim();
        s.contacts.add(contact);
        c.quoted("SUCCESS");
    }

    // --- feedback and radio ---

    private void feedback(Call c, String msisdn) throws IOException {
        String email = c.partText("email");
        String complaint = c.partText("complaint");
        if (!msisdn.matches("\\d{11}") || email == null || !email.contains("@") || complaint == null) {
            throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
        List<byte[]> files = new ArrayList<>();
        for (Call.Part part : c.parts()) if (part.name.equals("file")) files.add(part.data);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("msisdn", msisdn);
        entry.put("email", email);
        entry.put("complaint", complaint);
        entry.put("info", c.partText("info"));
        entry.put("files", files);
        state.feedback.add(entry);
        c.text("OK");
    }

    private void radio(Call c) throws IOException {
        ContentService.requireBasicAuth(c);
        if (c.is("GET", "/weather-api/mobile/user_service_state_comm")) {
            c.quoted(own(c, String.valueOf(c.query("msisdn"))).radio ? "ACTIVE" : "INACTIVE");
        } else if (c.is("POST", "/weather-api/mobile/subscribe_comm")) {
            Subscriber s = own(c, String.valueOf(c.form("msisdn")));
            if (s.radio) {
                c.quoted("ALREADY_SUBSCRIBED");
                return;
            }
            charge(s, catalogue.tariff.radio);
            s.radio = true;
            c.quoted("SUCCESS");
        } else {
            throw new ApiError(404, "NOT_FOUND");
        }
    }
}
