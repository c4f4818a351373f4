/*
 * Fixed server addresses, single sign-on parameters and client identifiers shared by request code.
 */
package com.syviza.sanhaopad.utils;

public class Constant {
    public static final String BASE_URL = "http://api.tutorpad.example/";

    /**
     * The base address followed by "v2.php?", so callers append query parameters straight after
     * it.
     */
    public static final String BASE_URL_V2 = BASE_URL + "v2.php?";


    /**
     * Its act value matches SSO_ACT. SSO_TOKEN_URL differs only by act=token.
     */
    public static final String SSO_URL = "http://sso.tutorpad.example/?act=apad_sign";//产品正式地址

    public static final String SSO_TOKEN_URL = "http://sso.tutorpad.example/?act=token";
    public static final String SSO_CHANNEL = "apad";

    public static final String CLIENT_TYPE = "10";

    public static final String HOST = "tutorpad";

    public static final String SSO_ACT = "apad_sign";
    public static final String CHANNEL_ID = "apad";
    public static final String CHANNEL_KEY = "YOUR_CHANNEL_KEY";

    public static final String USER_INFO = BASE_URL + "/user_info.json";
}
