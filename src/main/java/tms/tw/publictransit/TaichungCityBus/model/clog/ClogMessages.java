package tms.tw.publictransit.TaichungCityBus.model.clog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus information messages as ClogMessageDialogFragment reads them (it names them d.a.m): the
 * reply of the older marquee request (request 2, [{"ID","Content"}]). c is a reply and a() its rows;
 * f is a row and b() its message; e is a message: b() its key (ID), d() its text (Content), a() the
 * request it came from.
 */
public final class ClogMessages {
    private ClogMessages() {
    }

    public static final class c {
        private final List<f> rows;

        public c(List<f> rows) {
            this.rows = rows;
        }

        /** The rows of a reply whose keys are not in read. */
        public static c unread(JSONArray reply, List<String> read) {
            List<f> rows = new ArrayList<>();
            for (int i = 0; i < reply.length(); i++) {
                JSONObject row = reply.optJSONObject(i);
                if (row != null && !read.contains(row.optString("ID"))) rows.add(new f(new e(row.optString("ID"), row.optString("Content"))));
            }
            return new c(rows);
        }

        public List<f> a() { return rows; }
    }

    public static final class f {
        private final e message;

        public f(e message) {
            this.message = message;
        }

        public e b() { return message; }
    }

    public static final class e {
        private final String key, text;

        public e(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public String b() { return key; }

        public String d() { return text; }

        public String a() { return "marquee"; }
    }
}
