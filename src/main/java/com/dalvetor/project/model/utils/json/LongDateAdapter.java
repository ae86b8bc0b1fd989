/*
 * Gson adapter that maps Date to and from epoch milliseconds and accepts a JSON number, a numeric
 * string or null.
 */
package com.dalvetor.project.model.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Reads a Date from epoch milliseconds (number or numeric string); writes it back as millis.
 */
public class LongDateAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getTime());
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // A JSON null must be consumed with nextNull before returning, or the reader stays
        // positioned on it.
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return new Date(in.nextLong());
        }
        // Other tokens are read as strings, so "1000" or " 1000 " becomes one second after the
        // epoch.
        String text = in.nextString();
        try {
            return new Date(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            // Non-numeric text yields null instead of failing the whole parse.
            return null;
        }
    }
}
