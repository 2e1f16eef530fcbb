/*
 * Holds one post's data as a serializable bean with five int fields and fourteen String fields.
 * Each field has a plain getter and setter that stores or returns the value with no checks. Every
 * String field starts as an empty string, so a new instance returns "" rather than null until a
 * setter stores null.
 */
package com.cynovel.cccquiz.model;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, since all are primitives or Strings and none is
 * transient.
 */
public class ObjPosts implements Serializable {
    /**
     * Has no initializer, so it is 0 until setId is called, the same start value as catId.
     */
    private int id;

    private int catId = 0;
    /**
     * Starts at -1, the only int field with a non-zero default, so a fresh object reports -1 here
     * and 0 from getId, getCatId, getHits and getFeatured.
     */
    private int adminId = -1;

    /**
     * Starting each String at "" means concatenation or length checks on a fresh object see empty
     * text, not null. The setters do not guard against null, so a null passed in is returned as
     * is.
     */
    private String postType = "";
    private String postCat = "";
    private String postAdmin = "";
    private String postAdminPic = "";
    private String postTitle = "";
    private String postDescr = "";
    private String postIcoUrl = "";
    private String postImgUrl = "";
    private String postLink1 = "";
    private String postLink2 = "";
    private String postLinkLabel1 = "";
    private String postLinkLabel2 = "";
    private String postAddDate = "";
    private int hits = 0;

    private String tag = "";
    /**
     * Kept as an int, not a boolean, so any integer can be stored; nothing here restricts it to 0
     * or 1.
     */
    private int featured = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescr() {
        return postDescr;
    }

    public void setPostDescr(String postDescr) {
        this.postDescr = postDescr;
    }

    public String getPostIcoUrl() {
        return postIcoUrl;
    }

    public void setPostIcoUrl(String postIcoUrl) {
        this.postIcoUrl = postIcoUrl;
    }

    public String getPostImgUrl() {
        return postImgUrl;
    }

    public void setPostImgUrl(String postImgUrl) {
        this.postImgUrl = postImgUrl;
    }

    public String getPostLink1() {
        return postLink1;
    }

    public void setPostLink1(String postLink1) {
        this.postLink1 = postLink1;
    }

    public String getPostLink2() {
        return postLink2;
    }

    public void setPostLink2(String postLink2) {
        this.postLink2 = postLink2;
    }

    public String getPostAddDate() {
        return postAddDate;
    }

    public void setPostAddDate(String postAddDate) {
        this.postAddDate = postAddDate;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostCat() {
        return postCat;
    }

    public void setPostCat(String postCat) {
        this.postCat = postCat;
    }

    public String getPostLinkLabel1() {
        return postLinkLabel1;
    }

    public void setPostLinkLabel1(String postLinkLabel1) {
        this.postLinkLabel1 = postLinkLabel1;
    }

    public String getPostLinkLabel2() {
        return postLinkLabel2;
    }

    public void setPostLinkLabel2(String postLinkLabel2) {
        this.postLinkLabel2 = postLinkLabel2;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public String getPostAdmin() {
        return postAdmin;
    }

    public void setPostAdmin(String postAdmin) {
        this.postAdmin = postAdmin;
    }

    public String getPostAdminPic(){
        return postAdminPic;
    }

    public void setPostAdminPic(String postAdminPic) {
        this.postAdminPic = postAdminPic;
    }
}
