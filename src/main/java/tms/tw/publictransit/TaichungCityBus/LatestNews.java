/*
 * Shows the latest-news screen: it loads saved news entries (maps keyed by "No", "Title",
 * "StartDate" and "ReadStatus") from savedata under "LatestNews" and lists them in a RecyclerView
 * beneath a top bar. The activity and its LatestNewsRecyclerAdapter share one list instance, so
 * marking an entry read here shows up in the rows after notifyDataSetChanged. A row tap reaches
 * onSelect, which sets that entry's "ReadStatus" to "1", saves the list again and recomputes the
 * "isAllRead" flag that savedata stores as "0" or "1".
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestNews extends MainModule implements LatestNewsRecyclerAdapter.OnItemEffectListener {

    private RecyclerView_EmptyView recyclerView;
    private LatestNewsRecyclerAdapter recyclerAdapter;
    private LinearLayout linearLayout;
    private TextView TitleTv;
    private View mEmptyView;
    ArrayList<HashMap<String, String>> bLatestNews = new ArrayList<>();
    int readpush;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);

        // The empty default list is kept unless saved news exists, so the adapter always receives
        // a list object to wrap.
        if (!savedata.getArrayList("LatestNews").isEmpty())
            bLatestNews = savedata.getArrayList("LatestNews");

        AppKPI("5");
        CreateWidget();
    }

    private void CreateWidget(){
        //----<取得螢幕的Size>----//
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm=new DisplayMetrics();
        display.getMetrics(dm);
        int iLayoutHeight = dm.heightPixels;

        //------<設定TopView>------//
        RelativeLayout TopView = (RelativeLayout) RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout TopViewlayout = (RelativeLayout) findViewById(R.id.TopLayout);
        // The top bar takes 9% of the screen height in pixels; a 1920 px screen gives (int) 172.8
        // = 172 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (iLayoutHeight * 0.09));
        TopViewlayout.addView(TopView, lp);

        //------<設定ContentView>------//
        LinearLayout ContentView = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_latest_news, null);
        RelativeLayout Contentlayout = (RelativeLayout) findViewById(R.id.ContentLayout);
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Contentlayout.addView(ContentView,lpc);

        TitleTv = (TextView)TopView.findViewById(R.id.TitleTv);
        TitleTv.setText(getResources().getString(R.string.latest_news_title));
        ((ImageView) findViewById(R.id.menu)).setOnClickListener(this);
        SetNavMenu();

        recyclerView = (RecyclerView_EmptyView) ContentView.findViewById(R.id.recyclerView);
        linearLayout = (LinearLayout) ContentView.findViewById(R.id.LinearLayout);
        mEmptyView = ContentView.findViewById(R.id.empty_iv);

        // UpDataView uses recyclerView, linearLayout and mEmptyView, so it has to run after the
        // three lookups above.
        UpDataView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.menu:
                switchDrawer();
                break;
        }
    }

    private void UpDataView(){
        // The adapter keeps a reference to bLatestNews itself, uses vHeight_011 as each row's
        // pixel height and reports taps back to this activity.
        recyclerAdapter = new LatestNewsRecyclerAdapter(bLatestNews,vHeight_011,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setEmptyView(mEmptyView);
        recyclerAdapter.notifyDataSetChanged();
        recyclerView.addItemDecoration(new RecyclerView_Decoration_LinearLayoutManager(this, getResources().getDrawable(R.drawable.recycler_divider),
                LinearLayoutManager.VERTICAL,(int)getResources().getDimension(R.dimen.Padding05),(int)getResources().getDimension(R.dimen.Padding05),RecyclerView_Decoration_LinearLayoutManager.LAST_SHOW));
        linearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelect(String NoStr) {
        // Every entry whose "No" matches is marked read, and the whole list is saved again after
        // each match.
        for(int i=0;i<bLatestNews.size();i++){
            if(NoStr.equals(bLatestNews.get(i).get("No"))){
                bLatestNews.get(i).put("ReadStatus","1");
                savedata.putArrayList("LatestNews",bLatestNews);
            }
        }

        // Read entries are counted from the start of the list, and the first unread one stops the
        // loop, sets the flag to "0" and zeroes readpush. Every entry needs a "ReadStatus" value
        // here, or equals throws. With three entries all read and readpush at 0, the count climbs
        // to 3.
        for(int i=0;i<bLatestNews.size();i++){
            if(bLatestNews.get(i).get("ReadStatus").equals("0")){
                Log.e("isAllRead","push 0");
                savedata.putString("isAllRead","0");
                readpush = 0;
                break;
            }
            Log.e("readpush","readpush ++ ");
            readpush++;
        }

        // "isAllRead" becomes "1" only when the count equals the list size.
        if(readpush==bLatestNews.size())
            savedata.putString("isAllRead","1");

        // Rebinding the rows repaints the tapped entry's background as read.
        recyclerAdapter.notifyDataSetChanged();
        linearLayout.setVisibility(View.VISIBLE);
    }
}
