/*
 * Keeps the eleven account fields exactly as the constructor gets them, with no checks, so a null
 * or empty value passes unchanged to its getter.
 */
package com.belrevex.overseas.sdk.model;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk): a signed-in account. */
public class User {
    private final String uid;
    private final String channel;
    private final String channelUid;
    private final String loginChannel;
    private final String access_token;
    private final String username;
    private final String expires_in;
    private final String recovery_code;
    private final String recovery_id;
    private final String device_id;
    private final String email;

    public User(String uid, String channel, String channelUid, String loginChannel,
            String access_token, String username, String expires_in, String recovery_code,
            String recovery_id, String device_id, String email) {
        this.uid = uid;
        this.channel = channel;
        this.channelUid = channelUid;
        this.loginChannel = loginChannel;
        this.access_token = access_token;
        this.username = username;
        this.expires_in = expires_in;
        this.recovery_code = recovery_code;
        this.recovery_id = recovery_id;
        this.device_id = device_id;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUsername() {
        return username;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getRecovery_code() {
        return recovery_code;
    }

    public String getRecovery_id() {
        return recovery_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }
}
