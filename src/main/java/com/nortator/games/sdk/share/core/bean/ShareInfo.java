/*
 * Mutable holder for one share request, filled in through setters. Which fields matter depends on
 * shareContentType, as the class comment lists. Nothing is checked or defaulted: unset ints read
 * 0, strings null and flags false.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * What to share. shareContentType: 2 image (imagePath or imageUrl), 3 web page (url),
 * 4 mini program (userName and path).
 */
public class ShareInfo {
    /**
     * Reads 0 until it is set, which is not one of the listed types.
     */
    private int shareContentType;
    private String url;
    private String title;
    private String text;
    /**
     * For type 2, imageUrl and imagePath can both be set at once; this class does not choose
     * between them.
     */
    private String imageUrl;
    private String imagePath;
    private int miniProgramType;
    private String userName;
    private String path;
    private boolean withShareTicket;

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }
}
