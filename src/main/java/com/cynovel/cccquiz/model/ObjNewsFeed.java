/*
 * Mutable holder for one feed item's four text fields; setters fill it and getters read it back.
 */
package com.cynovel.cccquiz.model;

/**
 * One item of an RSS news feed: title, description, link and publish date.
 */
public class ObjNewsFeed {
    /**
     * Each field starts as an empty string, so a getter returns "" rather than null for any field
     * that was never set.
     */
    private String title = "";
    private String descr = "";
    private String link = "";
    private String pubDate = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
