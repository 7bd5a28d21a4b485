/*
 * Shows a dialog listing bus information messages and records them as read in preferences. Callers
 * go through newInstance or createFragment, which store each unseen message key with a timestamp
 * under "ReadClogMessage", copy the messages into the fragment and show it. build then inflates
 * the layout, binds views and adds one text line per distinct key. The instance is retained across
 * configuration changes, so the message list, held only in a field, survives; onDestroy tells
 * RouteEstimateActivity the dialog is done.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import com.avast.android.dialogs.core.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.clog.ClogMessage;
import tms.tw.publictransit.TaichungCityBus.model.clog.ClogMessages;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

public class ClogMessageDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    public static String TAG = "ClogMessageDialogFragment";

    @BindView(R.id.contentview)
    public LinearLayout contentview;

    @BindColor(R.color.colorAccent)
    int contentTextColor;

    @BindColor(R.color.Gray_9)
    int titleColor;
    @BindColor(R.color.Red)
    int titleTextColor;


    private Unbinder unbinder;

    /**
     * Filled by createFragment before show; it lives only in memory, not in the fragment's
     * arguments.
     */
    private final List<ClogMessage> messages = new ArrayList<>();

    public interface DismissListener {
        void onDialogFinished();
    }

    private void bindContentView(View v) {
        contentview = v.findViewById(R.id.contentview);
    }

    private void renderMessages() {
        // Deduplicates by key: Set.add returns false for a key already seen, so for keys A, B, A
        // only the first A and B get a line.
        Set<String> titles = new HashSet<String>();

        for (ClogMessage m : messages) {
            if (!titles.add(m.key())) continue;

            TextView t = new TextView(getContext());
            t.setTextSize(16f);
            t.setTextColor(contentTextColor);
            // The trailing newline leaves a blank line between messages.
            t.setText(m.text() + "\n");

            contentview.addView(t);
        }
    }

    public static ClogMessageDialogFragment newInstance(DismissListener l, FragmentActivity ctx, ClogMessages.Reply result) {
        // Converts each reply row's message into a ClogMessage with the same key, text and source.
        List<ClogMessage> messages = result.rows().stream()
                .map(ClogMessages.Row::message)
                .map(message -> new ClogMessage(message.key(), message.text(), message.source()))
                .collect(Collectors.toList());
        return createFragment(l, ctx, messages);
    }

    /**
     * Messages are stored as read before the dialog is shown; the activity is told when the
     * dialog is closed (onDestroy).
     */
    public static ClogMessageDialogFragment createFragment(DismissListener l, FragmentActivity ctx, List<ClogMessage> messages) {
        // record the shown messages as read in ReadClogMessage
        saveMessages(ctx, messages);

        ClogMessageDialogFragment f = new ClogMessageDialogFragment();
        f.messages.clear();
        f.messages.addAll(messages);
        f.show(ctx.getSupportFragmentManager(), TAG);
        return f;
    }

    private static void saveMessages(Context ctx, List<ClogMessage> messages) {
        // The read log is stored as JSON; when Gson yields null, a new ReadLog is started.
        String json = PrefsUtil.getString("ReadClogMessage", ctx);

        Gson gson = new Gson();
        ReadClogData.ReadLog readLog = gson.fromJson(json, ReadClogData.ReadLog.class);
        if (readLog == null) readLog = new ReadClogData.ReadLog();
        ArrayList<String> keys = new ArrayList<>();
        if (readLog != null && readLog.keys() != null) keys = readLog.keys();
        for (ClogMessage cm : messages) {
            // Keys already in the log are skipped, so showing a message again adds no entry; the
            // log is rewritten after each new entry.
            if (keys.contains(cm.key())) continue;
            readLog.entries.add(new ReadClogData.ReadItem(new Date(), cm.key()));
            PrefsUtil.putString("ReadClogMessage", gson.toJson(readLog), ctx);
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("公車資訊");

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.clog_message_dialog, null);
        // Binds the annotated fields and the cancel click on the inflated view; the returned
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, contentView);
        bindContentView(contentView);
        // Must follow the binding, which supplies contentview and the text colour.
        renderMessages();

        builder.setView(contentView);

        return builder;
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the messages field across configuration changes, since
        // nothing restores it from saved state.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The title view comes from the base dialog layout, so it is styled only after super has
        // built it.
        TextView title = v.findViewById(R.id.sdl_title);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(titleColor);
        title.setTextSize(20.f);

        return v;
    }

    /**
     * Because the instance is retained, this runs when the dialog is finally destroyed, not on a
     * configuration change. The host must be a RouteEstimateActivity for the cast to succeed.
     */
    @Override
    public void onDestroy() {
        ((RouteEstimateActivity) getActivity()).onDialogFinished();
        unbinder.unbind();
        super.onDestroy();
    }
}
