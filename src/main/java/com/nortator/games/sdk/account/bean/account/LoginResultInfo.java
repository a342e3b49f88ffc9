/*
 * Carries the outcome of a sign-in as values set once in the constructor: the result code, login
 * type, verification token, a second code and a message. There are getters and no setters, so an
 * instance never changes after it is handed to OnLoginCallback.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * The result of a sign-in; resultCode 0 is a success.
 */
public class LoginResultInfo {
    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
