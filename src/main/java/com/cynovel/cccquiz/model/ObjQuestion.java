/*
 * Plain mutable record of one quiz question, with a numeric id and string fields for the question
 * text, options A to D, the answer and the tags; each field is filled through its setter.
 */
package com.cynovel.cccquiz.model;

/**
 * One question filled from the server: the text, four options, the answer and its tags.
 */
public class ObjQuestion {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    /**
     * Every text field defaults to an empty string, so a question built from partial server data
     * still yields non-null strings for the fields never set, unless a setter was given null.
     */
    private String que = "";
    private String optA = "";
    private String optB = "";
    private String optC = "";
    private String optD = "";
    private String ans = "";
    private String tags = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    public String getOptA() {
        return optA;
    }

    public void setOptA(String optA) {
        this.optA = optA;
    }

    public String getOptB() {
        return optB;
    }

    public void setOptB(String optB) {
        this.optB = optB;
    }

    public String getOptC() {
        return optC;
    }

    public void setOptC(String optC) {
        this.optC = optC;
    }

    public String getOptD() {
        return optD;
    }

    public void setOptD(String optD) {
        this.optD = optD;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
