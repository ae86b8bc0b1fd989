/*
 * Describes one achievement with names, three image paths, two int counters and a gain date. It
 * also carries a Gson adapter that maps that date to and from epoch milliseconds. Because of the
 * field annotation, Gson reads and writes gainDate through MillisDateAdapter, while every other
 * field uses Gson's defaults. On reading, the adapter turns non-positive or unparsable values into
 * null.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * A user achievement (medal). gainDate is null while not yet gained; progress = conclude/condition.
 */
public class AchievementInfo implements Serializable {

    private String id;
    private String name;
    private String description;
    private String imgPath;
    private String imgPathAsh;
    private String imgPathBright;
    private int condition;
    private int conclude;
    /**
     * With this annotation, Gson skips its default Date handling for this field. The value must
     * then be epoch milliseconds.
     */
    @JsonAdapter(MillisDateAdapter.class)
    private Date gainDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImgPath() { return imgPath; }
    public void setImgPath(String imgPath) { this.imgPath = imgPath; }
    public String getImgPathAsh() { return imgPathAsh; }
    public void setImgPathAsh(String imgPathAsh) { this.imgPathAsh = imgPathAsh; }
    public String getImgPathBright() { return imgPathBright; }
    public void setImgPathBright(String imgPathBright) { this.imgPathBright = imgPathBright; }
    public int getCondition() { return condition; }
    public void setCondition(int condition) { this.condition = condition; }
    public int getConclude() { return conclude; }
    public void setConclude(int conclude) { this.conclude = conclude; }
    public Date getGainDate() { return gainDate; }
    public void setGainDate(Date gainDate) { this.gainDate = gainDate; }

    /** Reads a date sent as epoch milliseconds (number or numeric string); writes milliseconds. */
    public static class MillisDateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // A null date is written as JSON null, so a missing gain date round-trips to null.
            if (value == null) {
                out.nullValue();
            } else {
                // Writes the raw millisecond count as a JSON number. A date at or before the epoch
                // writes 0 or less, which read turns back into null.
                out.value(value.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextString also accepts a numeric token and returns its text, so both 42 and "42"
            // arrive here as the string 42. A boolean, array or object token makes it throw, and
            // the exception leaves the adapter.
            String text = in.nextString();
            if (text == null || text.isEmpty()) {
                return null;
            }
            try {
                // Trimming lets " 42 " parse as 42, giving a Date 42 ms after the epoch. A
                // fractional or exponent form such as 1.5E3 fails parseLong and lands in the catch
                // below.
                long ms = Long.parseLong(text.trim());
                return ms <= 0 ? null : new Date(ms);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
