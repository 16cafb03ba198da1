/*
 * Stand-in for the content API (https://content-api.example: artists, melodies, banners, image
 * paths) and the static media hosts (demo MP3s on content-api.example, content.example and
 * melody-content.example; images on content-api.example), answering from the catalogue.
 */
package stubs.server;

import stubs.server.Call.ApiError;
import stubs.server.Catalogue.Artist;
import stubs.server.Catalogue.Melody;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContentService {

    private static final String BASIC_AUTH = "Basic " + Base64.getEncoder()
            .encodeToString("CONTENT_API_USER:CONTENT_API_PASSWORD".getBytes(StandardCharsets.UTF_8));
    private static final Pattern IMAGE = Pattern.compile("(\\d+)_(\\d+)\\.jpg");

    private final Catalogue catalogue;
    private final Map<String, byte[]> images = new HashMap<>();

    ContentService(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    static void requireBasicAuth(Call c) {
        if (!BASIC_AUTH.equals(c.header("Authorization"))) throw new ApiError(401, "ACCESS_DENIED");
    }

    /** Demo MP3s and images: any of the content hosts, no authorization. */
    boolean media(Call c) throws IOException {
        if (!c.method.equals("GET")) return false;
        if (c.startsWith("melody", "demo_mp3") && c.path.length == 3 && c.seg(2).endsWith(".mp3")) {
            Melody m = catalogue.melodyById(Call.number(c.seg(2).replace(".mp3", "")));
            if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
            c.send(200, "audio/mpeg", Media.silentMp3());
            return true;
        }
        if (!c.startsWith("image") || c.path.length < 3) return false;
        String name = c.seg(c.path.length - 1);
        Matcher matcher = IMAGE.matcher(name);
        boolean sized = matcher.matches();
        long id = sized ? Long.parseLong(matcher.group(1)) : Call.number(name.replace(".jpg", ""));
        int size = sized ? Integer.parseInt(matcher.group(2)) : 0;
        int width, height;
        if (c.is("GET", "/image/melody/*") && sized && catalogue.melodyById(id) != null && size <= 600) {
            width = height = size;
        } else if (c.is("GET", "/image/artist/*") && sized && catalogue.artist(id) != null && size <= 600) {
            width = height = size;
        } else if (c.is("GET", "/image/typesize/*") && sized && catalogue.melodyById(id) != null) {
            width = 720; height = 360;
        } else if (c.is("GET", "/image/web/RU/*") && catalogue.banners.stream().anyMatch(b -> b.idBanner == id)) {
            width = 720; height = 240;
        } else {
            throw new ApiError(404, "NOT_FOUND");
        }
        byte[] image = images.computeIfAbsent(String.join("/", c.path), key -> Media.jpeg(id, width, height));
        c.send(200, "image/jpeg", image);
        return true;
    }

    /** content-api.example */
    void handle(Call c) throws IOException {
        if (media(c)) return;
        requireBasicAuth(c);
        if (c.is("GET", "/social/findArtistsByMarkeplaceAndTagAndMMPCount")) {
            int tag = (int) Call.number(c.query("idTag"));
            long minCount = Call.number(c.query("melodiesCount"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Artist artist : catalogue.artists) {
                List<Melody> tagged = catalogue.melodiesOf(artist.id).stream().filter(m -> m.tags.contains(tag)).toList();
                if (tagged.size() >= minCount && !tagged.isEmpty()) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("bannerPath", "/image/artist/" + artist.id + "_300.jpg");
                    json.put("melodiesCount", catalogue.melodiesOf(artist.id).size());
                    json.put("likesCount", likes(artist));
                    json.put("artist", catalogue.artistJson(artist));
                    list.add(json);
                }
            }
            Comparator<Map<String, Object>> byLikes = Comparator.comparingInt(json -> (Integer) json.get("likesCount"));
            list.sort("true".equals(c.query("sortAsc")) ? byLikes : byLikes.reversed());
            c.json(page(list, 0, c.query("limit")));
        } else if (c.is("GET", "/cmnsold/getArtistBannerPath")) {
            Artist artist = artist(c.query("idArtist"));
            c.text("/image/artist/" + artist.id + "_" + bannerSize(c.query("bannerSize")) + ".jpg");
        } else if (c.is("GET", "/cmnsold/getArtistById")) {
            c.json(catalogue.artistJson(artist(c.query("idArtist"))));
        } else if (c.is("GET", "/marketplace/5/artistinfo/*") && c.seg(3).startsWith("title~")) {
            String title = c.seg(3).substring("title~".length()).toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Artist artist : catalogue.artists) {
                if (!artist.title.toLowerCase(Locale.ROOT).contains(title)) continue;
                List<Melody> melodies = catalogue.melodiesOf(artist.id);
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("artist", catalogue.artistJson(artist));
                json.put("bannerPath", "/image/artist/" + artist.id + "_300.jpg");
                json.put("melodiesCount", melodies.size());
                json.put("likesCount", likes(artist));
                json.put("tagsCount", melodies.stream().flatMap(m -> m.tags.stream()).distinct().count());
                list.add(json);
            }
            c.json(page(list, offset(c.query("startFrom")), c.query("count")));
        } else if (c.is("GET", "/banner/getBannersBySite")) {
            boolean activeOnly = "true".equals(c.query("activity"));
            c.json("TELE2_RF_RBT_APPS".equals(c.query("site"))
                    ? catalogue.banners.stream().filter(b -> b.active || !activeOnly).toList() : List.of());
        } else if (c.is("GET", "/social/listMarketplaceMelodiesSortedByLike")) {
            String tag = c.query("idTagFilter");
            long threshold = c.query("likeThreshold") == null ? 0 : Call.number(c.query("likeThreshold"));
            List<Melody> list = melodies(m -> (tag == null || m.tags.contains((int) Call.number(tag))) && m.likes >= threshold);
            Comparator<Melody> byLikes = Comparator.comparingInt(m -> m.likes);
            list.sort("true".equals(c.query("sortAsc")) ? byLikes : byLikes.reversed());
            c.json(marketplace(page(list, offset(c.query("offset")), c.query("limit"))));
        } else if (c.is("GET", "/marketplace/5/getMelodiesByArtist")) {
            int artist = (int) Call.number(c.query("artistId"));
            c.json(marketplace(page(melodies(m -> m.artist == artist), offset(c.query("startFrom")), c.query("count"))));
        } else if (c.is("GET", "/marketplace/5/findMelodiesByTag")) {
            int tag = (int) Call.number(c.query("idTag"));
            List<Melody> list = melodies(m -> m.tags.contains(tag));
            sort(list, c.query("sortCol"));
            c.json(marketplace(page(list, offset(c.query("startFrom")), c.query("count"))));
        } else if (c.is("GET", "/marketplace/5/getMelodiesByTitle")) {
            String title = String.valueOf(c.query("melodyTitle")).toLowerCase(Locale.ROOT);
            List<Melody> list = melodies(m -> m.title.toLowerCase(Locale.ROOT).contains(title));
            c.json(marketplace(page(list, offset(c.query("startFrom")), c.query("count"))));
        } else if (c.is("GET", "/marketplace/5/getMelodiesByTypeSize")) {
            int typeSize = (int) Call.number(c.query("idTypeSize"));
            c.json(marketplace(melodies(m -> m.typeSizes.contains(typeSize))));
        } else if (c.is("GET", "/cm/melodyMarketplace/*")) {
            c.json(catalogue.marketplaceJson(melodyByMmpid(c.seg(2))));
        } else if (c.is("GET", "/cmnsold/getMelodyMarketplaceById")) {
            c.json(catalogue.marketplaceJson(melodyByMmpid(c.query("idMelodyMarketplace"))));
        } else if (c.is("GET", "/filelocation/ensureMelodyBannerPath")) {
            Melody m = catalogue.melodyById(Call.number(c.query("idMelody")));
            if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
            c.text("/image/melody/" + m.id + "_" + bannerSize(c.query("bannerSize")) + ".jpg");
        } else if (c.is("GET", "/filelocation/getTypesizeBanner")) {
            Melody m = catalogue.melodyById(Call.number(c.query("melodyId")));
            int typeSize = (int) Call.number(c.query("typesizeId"));
            if (m == null || !m.typeSizes.contains(typeSize)) throw new ApiError(404, "MELODY_NOT_FOUND");
            c.text("/image/typesize/" + m.id + "_" + typeSize + ".jpg");
        } else {
            throw new ApiError(404, "NOT_FOUND");
        }
    }

    private Artist artist(String id) {
        Artist artist = catalogue.artist(Call.number(id));
        if (artist == null) throw new ApiError(404, "ARTIST_NOT_FOUND");
        return artist;
    }

    private Melody melodyByMmpid(String mmpid) {
        Melody m = catalogue.melodyByMmpid(Call.number(mmpid));
        if (m == null) throw new ApiError(404, "MELODY_NOT_FOUND");
        return m;
    }

    private int likes(Artist artist) {
        return catalogue.melodiesOf(artist.id).stream().mapToInt(m -> m.likes).sum();
    }

    private List<Melody> melodies(Predicate<Melody> filter) {
        return new ArrayList<>(catalogue.melodies.stream().filter(filter).toList());
    }

    private List<Map<String, Object>> marketplace(List<Melody> melodies) {
        return melodies.stream().map(catalogue::marketplaceJson).toList();
    }

    /** sortCol as the app sends it: id_melody, melody.title, primaryArtist.title, id_mmp, LIKE or RANDOM. */
    private void sort(List<Melody> list, String column) {
        if (column == null) return;
        switch (column.toLowerCase(Locale.ROOT)) {
            case "id_melody" -> list.sort(Comparator.comparingInt(m -> m.id));
            case "melody.title" -> list.sort(Comparator.comparing(m -> m.title));
            case "primaryartist.title" -> list.sort(Comparator.comparing(m -> catalogue.artist(m.artist).title));
            case "id_mmp" -> list.sort(Comparator.comparingInt(m -> m.mmpid));
            case "like" -> list.sort(Comparator.comparingInt((Melody m) -> m.likes).reversed());
            case "random" -> Collections.shuffle(list);
            default -> throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        }
    }

    private static int offset(String value) {
        return value == null ? 0 : (int) Call.number(value);
    }

    private static <T> List<T> page(List<T> list, int from, String count) {
        int start = Math.min(Math.max(from, 0), list.size());
        int end = count == null ? list.size() : (int) Math.min(list.size(), start + Math.max(Call.number(count), 0));
        return list.subList(start, end);
    }

    /** SIZE_300x300 gives 300. */
    private static int bannerSize(String value) {
        Matcher matcher = Pattern.compile("SIZE_(\\d+)x\\d+").matcher(value == null ? "" : value);
        if (!matcher.matches()) throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        return Integer.parseInt(matcher.group(1));
    }
}
