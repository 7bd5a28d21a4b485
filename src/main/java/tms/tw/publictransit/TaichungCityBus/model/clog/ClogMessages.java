package tms.tw.publictransit.TaichungCityBus.model.clog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus information messages as ClogMessageDialogFragment reads them: the reply of the older
 * marquee request (request 2, [{"ID","Content"}]). A Reply holds its rows; a Row holds its
 * message; a Message has its key (ID), its text (Content) and the request it came from.
 */
public final class ClogMessages {
    private ClogMessages() {
    }

    public static final class Reply {
        private final List<Row> rows;

        public Reply(List<Row> rows) {
            this.rows = rows;
        }

        /** The rows of a reply whose keys are not in read. */
        public static Reply unread(JSONArray reply, List<String> read) {
            // Entries that are not objects are skipped. A missing ID reads as "", so such a row is
            // kept unless "" is in read.
            List<Row> rows = new ArrayList<>();
            for (int i = 0; i < reply.length(); i++) {
                JSONObject row = reply.optJSONObject(i);
                if (row != null && !read.contains(row.optString("ID"))) rows.add(new Row(new Message(row.optString("ID"), row.optString("Content"))));
            }
            return new Reply(rows);
        }

        public List<Row> rows() { return rows; }
    }

    public static final class Row {
        private final Message message;

        public Row(Message message) {
            this.message = message;
        }

        public Message message() { return message; }
    }

    public static final class Message {
        private final String key, text;

        public Message(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public String key() { return key; }

        public String text() { return text; }

        /**
         * Always "marquee", the only request these messages are read from.
         */
        public String source() { return "marquee"; }
    }
}
