/*
 * Holds one account record. The ids and the password are fixed at construction, while the nickname
 * and avatar URL can be changed through their setters. The password is stored, but no accessor
 * here returns it.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * One account record that the game keeps and syncs to the sign-in module.
 */
public class AccountInfo {
    private final String refid;
    private final String password;
    private final String userid;
    private String nickname;
    private String avatarurl;

    public AccountInfo(String refid, String password, String userid, String nickname, String avatarurl) {
        this.refid = refid;
        this.password = password;
        this.userid = userid;
        this.nickname = nickname;
        this.avatarurl = avatarurl;
    }

    public String getRefid() {
        return refid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
