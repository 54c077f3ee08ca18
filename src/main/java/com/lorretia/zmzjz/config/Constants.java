package com.lorretia.zmzjz.config;

/**
 * App-wide constants and settings.
 */
public class Constants {

    /**
     * Default server address. The system property api.base.url overrides it (see getBaseUrl).
     */
    public static final String BASE_URL = "http://localhost:8080/";

    /**
     * Token sent by a logged-out user.
     */
    public static final String TOKEN = "";

    /**
     * Privacy policy page, served beside the API.
     */
    public static final String USER_PRIVACY_DETAIL_URL = getBaseUrl() + "privacy.html";

    /**
     * User agreement page, served beside the privacy policy.
     */
    public static final String USER_AGREEMENT_URL = getBaseUrl() + "agreement.html";

    /**
     * Photo size chosen by the size picker; the defaults are the one-inch photo.
     */
    public static int Select_Size_width = 295;
    public static int Select_Size_height = 413;
    public static String Select_Size_Name = "一寸";

    public static String getBaseUrl() {
        return System.getProperty("api.base.url", BASE_URL);
    }
}
