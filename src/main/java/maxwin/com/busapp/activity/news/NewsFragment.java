/*
 * Shows the news list stored under NEWS at once, then asks the server for the latest list. The
 * answer is rebuilt row by row, and each item keeps the read state of the stored item with the
 * same "No"; new items start unread. That list replaces the stored one, is saved and redrawn.
 * Selecting an item marks it read and saves again. Both paths go through save(), which also
 * rewrites "isAllRead".
 */
package maxwin.com.busapp.activity.news;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import tms.tw.publictransit.TaichungCityBus.ApiConnectInterFace;
import tms.tw.publictransit.TaichungCityBus.ApiConnectModule;
import tms.tw.publictransit.TaichungCityBus.ApiResponseData;
import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.LatestNewsRecyclerAdapter;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.RecyclerView_EmptyView;
import tms.tw.publictransit.TaichungCityBus.SharedPreferencesMethod;

/**
 * The latest news, as the LatestNews screen shows it (its layout, rows and links): the
 * stored list at once, then the news request's answer with the read state kept per item; opening
 * an item marks it read, and "isAllRead" (the home screen's badge) follows.
 */
public class NewsFragment extends BaseFragment implements LatestNewsRecyclerAdapter.OnItemEffectListener, ApiConnectInterFace {
    private static final String NEWS = "LatestNews";

    private final ArrayList<HashMap<String, String>> news = new ArrayList<>();
    private SharedPreferencesMethod savedata;
    private LatestNewsRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ctl_latest_news;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.latest_news_title));
        savedata = new SharedPreferencesMethod(requireContext());
        news.clear();
        news.addAll(savedata.getArrayList(NEWS));
        RecyclerView_EmptyView list = view.findViewById(R.id.recyclerView);
        // Each row's height is 11% of the screen height: 2000 px gives 220.
        adapter = new LatestNewsRecyclerAdapter(news, (int) (getResources().getDisplayMetrics().heightPixels * 0.11), this);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(R.id.empty_iv));
        view.findViewById(R.id.LinearLayout).setVisibility(View.VISIBLE);
        new ApiConnectModule(requireContext()).ConnectGet(ApiConnectModule.Msg_LatestNews, String.format(MainModule.LatestNewsUrlFromJNI()),
                ApiConnectModule.Not_Cookie, ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, this, false);
    }

    @Override
    public void ApiConnectFinish(int what, ApiResponseData answer) {
        // A failed request leaves the stored list on screen unchanged.
        if (adapter == null || !answer.Response_Status.equals(ApiConnectModule.Msg_SUCCESS)) return;
        try {
            // The answer is built in a separate list, so a JSONException partway through returns
            // before `news` is touched, and the stored list stays as it was.
            ArrayList<HashMap<String, String>> fresh = new ArrayList<>();
            JSONArray rows = answer.Response_J;
            for (int i = 0; i < rows.length(); i++) {
                // getJSONObject and getString throw for a missing row or field, so one bad row
                // drops the whole update.
                JSONObject row = rows.getJSONObject(i);
                HashMap<String, String> item = new HashMap<>();
                item.put("No", row.getString("No"));
                item.put("Title", row.getString("Title").trim());
                item.put("StartDate", row.getString("StartDate"));
                item.put("ReadStatus", "0");
                // When several stored items share a "No", the last one's read state wins.
                for (HashMap<String, String> old : news) {
                    if (old.get("No").equals(item.get("No"))) item.put("ReadStatus", old.get("ReadStatus"));
                }
                fresh.add(item);
            }
            // Items no longer in the answer are removed here, and their read state is lost with
            // them.
            news.clear();
            news.addAll(fresh);
            save();
        } catch (JSONException e) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void ApiConnectMain(int what, ApiResponseData answer) {
    }

    @Override
    public void onSelect(String no) {
        for (HashMap<String, String> item : news) {
            // Every item with this "No" is marked, not just the first.
            if (no.equals(item.get("No"))) item.put("ReadStatus", "1");
        }
        save();
        adapter.notifyDataSetChanged();
    }

    private void save() {
        savedata.putArrayList(NEWS, news);
        boolean allRead = true;
        // Any state other than "0" counts as read. An empty list counts as all read and stores
        // "1".
        for (HashMap<String, String> item : news) allRead &= !item.get("ReadStatus").equals("0");
        savedata.putString("isAllRead", allRead ? "1" : "0");
    }
}
