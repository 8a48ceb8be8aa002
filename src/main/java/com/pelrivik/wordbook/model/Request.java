package com.pelrivik.wordbook.model;

/**
 * Bodies the app sends to its server, written out as JSON with these field names.
 */
public class Request {

    /**
     * The daily app-info call: the installed version name and the app's server name.
     */
    public static class AppInfo {
        public String app_version;
        public String app_name;
    }

    /**
     * Registers a push token (fcm) with the device language.
     */
    public static class FCMRegister {
        public String app_name;
        public String fcm;
        public String language;
    }
}
