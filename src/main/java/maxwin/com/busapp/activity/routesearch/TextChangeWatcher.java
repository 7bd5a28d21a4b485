package maxwin.com.busapp.activity.routesearch;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every change of a field's text, and, apart from that, each new query: the trimmed text
 * when it is not empty and differs from the last query.
 */
public class TextChangeWatcher implements TextWatcher {
    public interface TextChangeCallback {
        void onTextChanged(String s);

        void onQueryChanged(String query);
    }

    private final TextChangeCallback callback;
    private String query = "";

    public TextChangeWatcher(TextChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        callback.onTextChanged(text);
        String q = text.trim();
        // For example, typing "12" and then "12 " reports the query once.
        if (!q.isEmpty() && !q.equals(query)) callback.onQueryChanged(q);
        // The last query is kept even when it is empty, so "12", then "", then "12" reports 12
        // twice.
        query = q;
    }
}
