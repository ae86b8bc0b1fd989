/*
 * Extends PromoItem with an int temperature, a time as a long, a type string and a list of short
 * news items, each with an id, a title and a source.
 */
package com.dalvetor.project.model.entity;

import java.util.List;

/**
 * Weather block of the home page (/weather/getWeather): temperature, day and a few news items.
 */
public class Weather extends PromoItem {

    private int temp;
    private long theTime;
    private String type;
    /**
     * The list stays null until set. Its accessors keep the lower-case v of the field name, as in
     * getvInformationList, so a caller must use that exact spelling.
     */
    private List<WeatherInformation> vInformationList;

    public int getTemp() { return temp; }
    public void setTemp(int temp) { this.temp = temp; }
    public long getTheTime() { return theTime; }
    public void setTheTime(long theTime) { this.theTime = theTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public List<WeatherInformation> getvInformationList() { return vInformationList; }
    public void setvInformationList(List<WeatherInformation> list) { this.vInformationList = list; }

    public static class WeatherInformation {
        private String id;
        private String title;
        private String source;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSource() { return source; }
        public void setSource(String source) { this.source = source; }
    }
}
