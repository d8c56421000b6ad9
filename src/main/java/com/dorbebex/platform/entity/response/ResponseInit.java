/*
 * Parsed form of the platform's init answer, read through getters. Service gives the service host,
 * the monitor and the auth, notice, payment and server-list URLs; UpdateInfo gives the update
 * type, file, address and version. The dynamic settings stay a JSONObject and are handed out as
 * text.
 */
package com.dorbebex.platform.entity.response;

import com.dorbebex.common.parser.IJsonParse;

import org.json.JSONObject;

/**
 * The init answer: service hosts, update info (null when none), abtest and dynamic settings.
 */
public class ResponseInit {

    private Service service;
    private UpdateInfo update;
    private String abtest;
    private JSONObject dynamic;

    public Service getService() {
        return service;
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public String getAbtest() {
        return abtest;
    }

    /**
     * Returns the JSON text of the dynamic object, or null when the answer had none.
     */
    public String getDynamic() {
        return dynamic == null ? null : dynamic.toString();
    }

    /**
     * Each field is a single string; the getters expose the snake_case fields under camelCase
     * names.
     */
    public static class Service implements IJsonParse {

        private String service;
        private String auth_url;
        private String notice_url;
        private String payment_url;
        private String monitor;
        private String server_list_url;

        public String getService() {
            return service;
        }

        public String getAuthUrl() {
            return auth_url;
        }

        public String getNoticeUrl() {
            return notice_url;
        }

        public String getPaymentUrl() {
            return payment_url;
        }

        public String getMonitor() {
            return monitor;
        }

        public String getServerListUrl() {
            return server_list_url;
        }
    }

    /**
     * type 0 = dynamic resources, 1 = apk download, 2 = open the store.
     */
    public static class UpdateInfo implements IJsonParse {

        /**
         * An int field defaults to 0 when it is never set, and 0 reads as dynamic resources.
         */
        private int type;
        private String file;
        private String address;
        private String version;

        public int getType() {
            return type;
        }

        public String getFile() {
            return file;
        }

        public String getAddress() {
            return address;
        }

        public String getVersion() {
            return version;
        }
    }
}
