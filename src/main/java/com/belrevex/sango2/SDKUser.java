package com.belrevex.sango2;

/**
 * The signed-in account as native reads it: SDKHelper.onLoginSuccess() copies each field from the
 * SDK's User.
 */
public class SDKUser {
    public String uid;
    public String channel;
    public String channelUid;
    public String loginChannel;
    public String access_token;
    public String username;
    public String expires_in;
    public String recovery_code;
    public String recovery_id;
    public String device_id;
    public String email;
}
