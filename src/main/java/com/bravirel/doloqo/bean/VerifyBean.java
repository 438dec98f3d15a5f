package com.bravirel.doloqo.bean;

/**
 * Result of sending the SMS code: the token the login call sends back with the code.
 */
public class VerifyBean {
    private String token;

    public String getToken() {
        return token;
    }
}
