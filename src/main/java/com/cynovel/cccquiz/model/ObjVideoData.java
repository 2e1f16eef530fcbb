/*
 * Holds a video's name, description, size text and URL. Each has a getter and a setter that
 * returns this, so values can be set in one chained call such as new
 * ObjVideoData().setVidName(n).setVidUrl(u).
 */
package com.cynovel.cccquiz.model;

import java.io.Serializable;

public class ObjVideoData implements Serializable {
    /**
     * Unlike ObjPosts, these start as null until set.
     */
    private String vidName, vidDescription, vidSize, vidUrl;
    private int mapLastLoadPrefId, vidDefaultImageResourceId;

    public String getVidUrl() {
        return vidUrl;
    }

    public ObjVideoData setVidUrl(String vidUrl) {
        this.vidUrl = vidUrl;
        return this;
    }

    public String getVidName() {
        return vidName;
    }

    public ObjVideoData setVidName(String vidName) {
        this.vidName = vidName;
        return this;
    }

    public String getVidDescription() {
        return vidDescription;
    }

    public ObjVideoData setVidDescription(String vidDescription) {
        this.vidDescription = vidDescription;
        return this;
    }

    public String getVidSize() {
        return vidSize;
    }

    public ObjVideoData setVidSize(String vidSize) {
        this.vidSize = vidSize;
        return this;
    }
}
