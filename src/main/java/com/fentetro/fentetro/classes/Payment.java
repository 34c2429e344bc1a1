package com.fentetro.fentetro.classes;

/**
 * One saved payment method of the gateway's vault, read by Gson from the "vault" array. The field
 * names are the keys of each vault entry.
 */
public class Payment {

    private String token;
    private String gw;
    private String name;
    private String number;
    private String expire;
    private String url;

    public String getToken() {
        return token;
    }

    public String getGw() {
        return gw;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getExpire() {
        return expire;
    }

    public String getUrl() {
        return url;
    }
}
