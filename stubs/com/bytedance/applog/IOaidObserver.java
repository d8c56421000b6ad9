// Stand-in for ByteDance AppLog (com.bytedance.applog.IOaidObserver): told the device's OAID.
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Oaid{id=" + id + "}";
        }
    }
}
