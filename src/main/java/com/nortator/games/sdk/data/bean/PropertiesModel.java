package com.nortator.games.sdk.data.bean;

/**
 * Properties sent with every later analytics event.
 */
public class PropertiesModel {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
