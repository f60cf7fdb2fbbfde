/*
 * Serializes objects to JSON and parses JSON back with one Gson instance, working either on
 * strings or through a Writer or Reader. Its only custom rule is for java.util.Date: dates are
 * written as text in MobileEventConstants.JSON_DATE_FORMAT in UTC and parsed the same way, and a
 * JSON null maps to and from a null Date.
 */
package com.ralnoro.mkt.mobile.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts the SDK's objects to and from JSON (Gson). Dates are written in
 * {@link MobileEventConstants#JSON_DATE_FORMAT}, in UTC. Parse errors are thrown as JsonSyntaxException.
 */
public class JsonHandler {

    /**
     * Gson instances can be shared across threads, so one is built per handler and reused by all
     * four methods.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtcDateAdapter()).create();

    //region To JSON
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public void toJson(Object object, Writer writer) {
        gson.toJson(object, writer);
    }
    //endregion

    //region From JSON
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(Reader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }
    //endregion

    private static class UtcDateAdapter extends TypeAdapter<Date> {

        /**
         * A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
         * not thread-safe. Locale.US keeps month names and digits independent of the device
         * locale, and UTC stops the device time zone from shifting dates.
         */
        private static SimpleDateFormat format() {
            SimpleDateFormat format = new SimpleDateFormat(MobileEventConstants.JSON_DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(format().format(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            try {
                // Text that does not fit the pattern is rethrown as JsonSyntaxException, the same
                // type Gson throws for malformed JSON, so callers handle one exception type.
                return format().parse(text);
            } catch (ParseException e) {
                throw new JsonSyntaxException("Invalid date " + text, e);
            }
        }
    }
}
