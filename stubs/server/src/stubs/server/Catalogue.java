/*
 * Stand-in for the content catalogue behind the app's servers (content API, gudok-of-the-day
 * categories, regions, default statuses): read from stubs/server/catalogue.json.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalogue {

    static final class Genre { int idTag; String title; }
    static final class Artist { int id; String title; }
    static final class Melody {
        int mmpid; int id; long platformId; String rbtCode; String title; int artist;
        List<Integer> tags; String price; int priceCategory; double prolongation; int likes;
        List<Integer> typeSizes;
    }
    static final class Banner { int idBanner; int idBannerType; String url; boolean active; }
    static final class Category { long id; String title; String price; List<Integer> melodies; }
    static final class Region {
        String title; String code; String dailyFee; String platform; Map<String, Boolean> service;
        boolean has(String service) { return Boolean.TRUE.equals(this.service.get(service)); }
    }
    static final class DefaultStatus { long id; String title; int imageId; String sms; int ringerModeId; }
    static final class NightGudok { String code; long id; String title; String price; String fromTime; String toTime; }
    static final class Tariff { double startBalance; double gudokPlus; double radio; }
    static final class Seed { String msisdn; String region; List<String> services; List<Integer> melodies; }

    List<Genre> genres;
    List<Artist> artists;
    List<Melody> melodies;
    List<Banner> banners;
    List<Category> gudokDayCategories;
    List<Region> regions;
    List<DefaultStatus> defaultStatuses;
    NightGudok nightGudok;
    Tariff tariff;
    List<Seed> subscribers;

    /** -Dstub.catalogue=<file>, else stubs/server/catalogue.json from the working directory or its parent. */
    static Catalogue load() throws IOException {
        String property = System.getProperty("stub.catalogue");
        List<Path> candidates = property != null ? List.of(Path.of(property))
                : List.of(Path.of("stubs/server/catalogue.json"), Path.of("../stubs/server/catalogue.json"));
        for (Path path : candidates) {
            if (Files.isRegularFile(path)) {
                try (Reader reader = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(reader, Catalogue.class);
                }
            }
        }
        throw new IOException("catalogue.json not found (set -Dstub.catalogue=<file>): " + candidates);
    }

    Melody melodyByMmpid(long mmpid) {
        return melodies.stream().filter(m -> m.mmpid == mmpid).findFirst().orElse(null);
    }

    Melody melodyById(long id) {
        return melodies.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    Melody melodyByPlatformId(long platformId) {
        return melodies.stream().filter(m -> m.platformId == platformId).findFirst().orElse(null);
    }

    Artist artist(long id) {
        return artists.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    Category category(long id) {
        return gudokDayCategories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    Region region(String code) {
        return regions.stream().filter(r -> r.code.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    List<Melody> melodiesOf(int artistId) {
        List<Melody> result = new ArrayList<>();
        for (Melody melody : melodies) if (melody.artist == artistId) result.add(melody);
        return result;
    }

    /** Roubles of a price name such as TELE2_RU_12_RUB; FREE and NOT_DEF cost nothing. */
    static double roubles(String priceName) {
        Matcher matcher = Pattern.compile("_(\\d+)_RUB$").matcher(priceName == null ? "" : priceName);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    /** The daily fee as the app reads it: the number before the first space, ',' as '.'. */
    static double dailyFee(Region region) {
        String fee = region.dailyFee;
        return Double.parseDouble(fee.substring(0, fee.indexOf(' ')).replace(',', '.'));
    }

    // --- JSON shapes the app's entities read ---

    Map<String, Object> artistJson(Artist artist) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", artist.id);
        json.put("title", artist.title);
        return json;
    }

    /** MelodyMarketplace, with the nested melody that Parser.parseMelody reads. */
    Map<String, Object> marketplaceJson(Melody m) {
        Map<String, Object> melody = new LinkedHashMap<>();
        melody.put("id", m.id);
        melody.put("title", m.title);
        melody.put("description", "");
        melody.put("primaryArtist", artistJson(artist(m.artist)));
        melody.put("active", true);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("idMelodyMarketplace", m.mmpid);
        json.put("idMelody", m.id);
        json.put("idMarketplace", 5);
        json.put("idPriceCategory", m.priceCategory);
        json.put("rbtCode", m.rbtCode);
        json.put("idFromRbt", m.platformId);
        json.put("idFromPlatform1", String.valueOf(m.platformId));
        json.put("melody", melody);
        json.put("complexPriceCategory", Map.of("priceProlongation", m.prolongation));
        for (String flag : List.of("activeRealtone", "activeWeb", "activeWap", "activeIvr", "activeSms", "activeUssd")) {
            json.put(flag, true);
        }
        json.put("activeGift", false);
        return json;
    }

    /** MelodyRbt: platform id, content-base id (mmpid), artist and title. */
    Map<String, Object> melodyRbtJson(Melody m) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", m.platformId);
        json.put("idContentBase", m.mmpid);
        json.put("artist", artist(m.artist).title);
        json.put("title", m.title);
        return json;
    }
}
