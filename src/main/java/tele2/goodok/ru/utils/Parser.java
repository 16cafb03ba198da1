/*
 * Converts JSON, given as text or as a Gson tree, into the app's entity objects, and pulls values
 * out of banner URLs and a session token string. The String overloads parse text into a tree and
 * hand it to the matching JsonObject overload. The list variants walk an array and call the
 * generic parse on each element. That generic parse builds a Gson with custom readers: JSON null
 * or an empty string becomes -1 for Integer and Long, and null for StatusImage. A
 * JsonSyntaxException is caught and printed, so callers get null or a shorter list instead of an
 * exception.
 */
package tele2.goodok.ru.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.StatusImage;
import tele2.goodok.ru.data.entity.banner.Banner;
import tele2.goodok.ru.data.entity.melody.Melody;

public class Parser {
    /**
     * A null string returns null. Malformed JSON is printed and also yields null.
     */
    public static final Melody parseMelody(final String json) {
        if (json == null)
            return null;

        Melody melody = null;
        try {
            melody = Parser.parseMelody(new JsonParser().parse(json).getAsJsonObject());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return melody;
    }

    public static final Melody parseMelody(JsonObject jsonObject)   {

        Melody melody = null;

        try {

            // Accepts both a wrapped form {"melody": {...}} and a bare melody object. The id
            // checks below still look at the outer object, not at the unwrapped one.
            JsonObject melodyJSONObject = jsonObject.has("melody") ? jsonObject.get("melody").getAsJsonObject() : jsonObject;
            // Uses a plain Gson without the custom Integer and Long readers. An empty string in a
            // numeric field therefore raises JsonSyntaxException, which is caught below, and the
            // method returns null.
            melody = new GsonBuilder().serializeNulls().create().fromJson(melodyJSONObject, Melody.class);

            // The numeric ids are only read here; their values are not stored in the melody
            if (jsonObject.getAsJsonPrimitive("idMelodyMarketplace") != null && jsonObject.getAsJsonPrimitive("idMelodyMarketplace").isNumber())
                jsonObject.getAsJsonPrimitive("idMelodyMarketplace").getAsInt();

            if (jsonObject.getAsJsonPrimitive("rbtCode") != null && jsonObject.getAsJsonPrimitive("rbtCode").isNumber())
                jsonObject.getAsJsonPrimitive("rbtCode").getAsInt();

            if (jsonObject.getAsJsonPrimitive("idFromPlatform1") != null && jsonObject.getAsJsonPrimitive("idFromPlatform1").isNumber())
                jsonObject.getAsJsonPrimitive("idFromPlatform1").getAsInt();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return melody;
    }

    /**
     * Expects an object whose "list" member is an array of category objects.
     */
    public static final ArrayList<Category> parseGudokOfDay(final String json) {
        ArrayList<Category> list = new ArrayList<Category>();
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
            for (JsonElement element : jsonArray) {
                Category category = parseCategory(element.getAsJsonObject());
                // Unlike parseList, a null from parseCategory is still added, so the result has
                // one entry per array element.
                list.add(category);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static final Category parseCategory(final JsonObject jsonObject) {
        Category category = null;
        try {
            // Default Gson mapping with no custom adapters. A syntax error gives null instead of
            // throwing.
            category = new GsonBuilder().serializeNulls().create().fromJson(jsonObject, Category.class);

        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
        return category;
    }

    /**
     * The top-level JSON must be an array, and each element is expected to be an object.
     */
    public static <T> ArrayList<T> parseList(final String json, Class<T> clas) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T item = parse(element.getAsJsonObject(), clas);
                // Elements that fail to map are dropped, so the result can be shorter than the
                // input array.
                if (item != null)
                    list.add(item);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> ArrayList<T> parseList(final JsonObject json, Class<T> clas) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            // Reads the array from the "list" member of the given object.
            JsonArray jsonArray = json.getAsJsonArray("list");
            for (JsonElement element : jsonArray) {
                T item = parse(element.getAsJsonObject(), clas);
                if (item != null)
                    list.add(item);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * A null array yields an empty list. A NullPointerException is also caught here and printed.
     */
    public static <T> ArrayList<T> parseList(final JsonArray json, Class<T> clas) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            JsonArray jsonArray = json;
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    T item = parse(element.getAsJsonObject(), clas);
                    if (item != null)
                        list.add(item);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return list;
    }


    public static <T> T parse(final String json, Class<T> clas) {
        T item = null;
        try{
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            // Delegates to the JsonObject overload, so the same custom readers apply.
            item = Parser.parse(jsonObject, clas);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static <T> T parse(final JsonObject json, Class<T> clas) {
        T item = null;
        try {

            // A new Gson is built on every call. The readers apply to fields whose declared type
            // is Integer, Long or StatusImage.
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(Integer.class, new IntegerReader())
                    .registerTypeAdapter(Long.class, new LongReader())
                    .registerTypeAdapter(StatusImage.class, new StatusImageReader())
                    .create();

            item = gson.fromJson(json, clas);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return item;

    }

    /**
     * Returns the number between the first and second slash, or -1 for a null, empty or
     * one-character URL. For example, "/12/34" gives substring(1, 3) = "12", so the result is 12.
     * "/12" has no second slash, so everything after the first slash is used, also giving 12.
     */
    public static int parseScreenId(final Banner banner)   {
        int result = -1;
        String temp = banner.getUrl();
        if (!TextUtils.isNullOrEmpty(temp) && temp.length() > 1) {
            Integer screenId = (temp.indexOf('/', 1) != -1) ? Integer.valueOf(temp.substring(temp.indexOf('/') + 1, temp.indexOf('/', 1))) : Integer.valueOf(temp.substring(temp.indexOf('/') + 1));
            if (screenId != null)
                result = screenId.intValue();
        }

        return result;
    }

    public static long parseBannerID(final Banner banner)   {
        String temp = banner.getUrl();
        // Parses the text after the slash that follows index 0. For example, "/12/34" gives "34",
        // so the result is 34.
        return Long.valueOf(!TextUtils.isNullOrEmpty(temp) && temp.length() > 3 ? temp.substring(temp.indexOf('/', 1) + 1) : "");
    }


    public static String parseBannerNumber(final Banner banner)   {
        String result = "";
        String temp = banner.getUrl();
        if (!TextUtils.isNullOrEmpty(temp) && temp.length() > 3) {
            // If there is no slash after index 0, indexOf returns -1 and substring(0) returns the
            // whole URL. For example, "abcd" gives "abcd".
            result = temp.substring(temp.indexOf('/',1)+1);
        }

        return result;
    }

    /**
     * Returns the same text as parseBannerNumber: everything after the slash that follows index 0,
     * or "" for a URL of three characters or fewer.
     */
    public static String parseBannerAddress(final Banner banner)   {
        String result = "";
        String temp = banner.getUrl();
        if (!TextUtils.isNullOrEmpty(temp) && temp.length() > 3) {
            result = temp.substring(temp.indexOf('/',1)+1);
        }

        return result;
    }

    /**
     * Returns SESSION_ID from the token JSON as a string. It returns "" if the input is empty, the
     * key is absent, or its value is JSON null.
     */
    public static String parseStatusToken(final String tokenStr)   {
        String sessionHash = "";

        if (!TextUtils.isNullOrEmpty(tokenStr)) {
            try {
                JsonObject root = new JsonParser().parse(tokenStr).getAsJsonObject();
                JsonElement element = root.get("SESSION_ID");
                if (element != null && !element.isJsonNull())
                    sessionHash = element.getAsString();
            } catch (JsonSyntaxException exception)  {
                // A syntax error here is reported to Crashlytics instead of printed, and the
                // result stays "".
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

        }

        return sessionHash;
    }

    /**
     * nextString accepts both JSON numbers and strings, so 5 and "5" both read as 5. JSON null and
     * "" read as -1 instead of null.
     */
    public static class IntegerReader extends TypeAdapter<Integer> {

        @Override
        public Integer read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return new Integer(-1);
            }
            String stringValue = reader.nextString();
            if(stringValue == null || stringValue.isEmpty())
                return new Integer(-1);

            Integer value = Integer.parseInt(stringValue);
            return new Integer(value);
        }

        @Override
        public void write(JsonWriter writer, Integer value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            String intString = "" + value;
            // Writes the value as a JSON string, e.g. 7 becomes "7", which read accepts again.
            writer.value(intString);
        }
    }

    /**
     * Same rules as IntegerReader but for Long: null or "" become -1L, and numbers may arrive
     * quoted or unquoted.
     */
    public static class LongReader extends  TypeAdapter<Long> {

        @Override
        public Long read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return Long.valueOf(-1L);
            }
            String stringValue = reader.nextString();
            if(stringValue == null || stringValue.isEmpty())
                return Long.valueOf(-1L);

            return Long.parseLong(stringValue);
        }

        @Override
        public void write(JsonWriter writer, Long value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            String intString = "" + value;
            writer.value(intString);
        }
    }

    /**
     * The image arrives as a numeric id, quoted or not, and is mapped through StatusImage.fromId.
     * Null or "" give null.
     */
    public static class StatusImageReader extends  TypeAdapter<StatusImage> {

        @Override
        public StatusImage read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            String stringValue = reader.nextString();
            if(stringValue == null || stringValue.isEmpty())
                return null;
            return StatusImage.fromId(Integer.parseInt(stringValue));
        }

        @Override
        public void write(JsonWriter writer, StatusImage value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            // Writes the id back as a string, matching the form read accepts.
            writer.value("" + value.getId());
        }
    }
}
