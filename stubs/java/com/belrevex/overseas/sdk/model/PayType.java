package com.belrevex.overseas.sdk.model;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk): the kind of item paid for. */
public enum PayType {
    INAPP(1), SUBS(2);

    private final int type;

    PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
