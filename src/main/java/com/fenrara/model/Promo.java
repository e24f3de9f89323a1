/*
 * Immutable promotion row made of seven texts. The constructor sets them once, each has its own
 * getter, and no value is derived.
 */
package com.fenrara.model;

/**
 * One promotion row. date is the row's own date text, headerDate and year fill the sticky header,
 * and the first character of headerKey groups rows under one header.
 */
public class Promo {

    private String title;
    private String description;
    private String imageUrl;
    private String date;
    private String headerDate;
    private String year;
    private String headerKey;

    /**
     * The argument order is title, description and imageUrl, then the four date-related texts:
     * date, headerDate, year and headerKey. None of them is parsed or checked here.
     */
    public Promo(String title, String description, String imageUrl, String date, String headerDate, String year, String headerKey) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.date = date;
        this.headerDate = headerDate;
        this.year = year;
        this.headerKey = headerKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getHeaderDate() {
        return headerDate;
    }

    public String getYear() {
        return year;
    }

    /**
     * The whole key is returned. Taking its first character for grouping is left to whoever reads
     * the row.
     */
    public String getHeaderKey() {
        return headerKey;
    }
}
