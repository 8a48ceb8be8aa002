package com.pelrivik.wordbook.model;

/**
 * Server answers, read from JSON with these field names. Every answer carries a result whose code
 * 0 (Definition.ERR_SUCCESS) means success.
 */
public class Response {

    public static class Result {
        public int code;
        public String msg;
    }

    public static class RFCMRegister {
        Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class RAppInfo {
        Result result;
        Param param;

        public Result getResult() {
            return result;
        }

        public Param getParam() {
            return param;
        }

        /**
         * latest_version is empty, never null, when no update is announced; notice_enable 1 shows
         * notice_msg.
         */
        public static class Param {
            int ad_enable;
            String latest_version;
            String update_msg;
            String update_url;
            int notice_enable;
            String notice_msg;

            public int getAd_enable() {
                return ad_enable;
            }

            public String getLatest_version() {
                return latest_version;
            }

            public String getUpdate_msg() {
                return update_msg;
            }

            public String getUpdate_url() {
                return update_url;
            }

            public int getNotice_enable() {
                return notice_enable;
            }

            public String getNotice_msg() {
                return notice_msg;
            }
        }
    }
}
