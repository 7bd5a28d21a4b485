/*
 * Lists the stops of one travel direction, taken from the static RealTimeRoute.RealtimeData by
 * matching each row's GoBack value to the goback argument. Bus-number badges are laid over rows
 * that carry a vehicle ID by adding image views to a FrameLayout. A pull-to-refresh asks the host
 * RealTimeRoute activity to update when its update_check flag is set. The activity's broadcast on
 * the fragment action then lets FinishReceiver refilter the data, refresh the adapter, and either
 * scroll to the target stop (first broadcast only) or redraw the badges. Badges are cleared
 * whenever scrolling starts and redrawn when it stops; the host must be a RealTimeRoute, and
 * goback must be set through setArguments before the view is built.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RealTimeRouteFragmant extends Fragment implements RealTimeRouteFragmantRecyclerAdapter.OnItemEffectListener {

    private RealTimeRouteFragmantRecyclerAdapter recyclerAdapter;
    private  SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView_EmptyView recyclerView;
    private FrameLayout mFrameLayout;
    private LinearLayoutManager linearLayoutManager;
    private String goback;
    private View mEmptyView;
    private FinishReceiver finishReceiver = null;
    /**
     * Receives a row's window coordinates; index 1, the y value, places each badge.
     */
    int viewPosition[] = new int[2];
    /**
     * Copied from the activity's vWidth and vHeight in setRecyclerView; all row and badge sizes
     * are fractions of these.
     */
    int Width=0;
    int Height=0;
    /**
     * Row that move() picks and that the second alignment pass in the scroll listener brings to
     * the top.
     */
    int mIndex=0;//NearStop position
    /**
     * move is set once the first broadcast has scrolled to the target. again_move marks a scroll
     * to a row below the visible area, which smoothScrollToPosition leaves at the bottom edge, so
     * one more pass aligns it to the top. hand_move is true while the list scrolls and stops the
     * receiver from drawing badges then.
     */
    private boolean move=false,again_move=false,hand_move=false;
    private ArrayList<HashMap<String, String>> mRealtimeData = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mImageData = new ArrayList<>();
    RealTimeRouteFragmantRecyclerAdapter.OnItemEffectListener onItemEffectListener;
    public RealTimeRouteFragmant() {
        // Required empty public constructor
    }
    @Override
    public void setArguments(Bundle args){
        super.setArguments(args);
        // Read here so goback is set before onCreateView filters the data.
        goback=args.getString("goback");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.ctl_real_time_route_listfragment, container, false);
        recyclerView =(RecyclerView_EmptyView) view.findViewById(R.id.recyclerView);
        mFrameLayout = (FrameLayout)view.findViewById(R.id.frameLayout);
        mEmptyView = view.findViewById(R.id.empty_iv);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the activity's update ends in a broadcast that stops the spinner, so when
                // update_check is false the spinner is stopped at once.
                if (((RealTimeRoute)getActivity()).update_check) {
                    ((RealTimeRoute)getActivity()).UpDateRealTimeData();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Registered on the activity once per instance and removed in onDestroy; only intents with
        // this exact action reach the receiver.
        if (finishReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "tms.tw.publictransit.TaichungCityBus.RealTime.Fragment");
            finishReceiver = new FinishReceiver();
            ((RealTimeRoute)getActivity()).registerReceiver(finishReceiver, filter);
        }
        onItemEffectListener=this;
        setRecyclerView();
        return view;
    }
    /**
     * Rebuilds the filtered list and a new adapter over it; rows whose GoBack differs from goback
     * are left out, and each row's GoBack must be non-null.
     */
    public void setRecyclerView(){
        if (mRealtimeData != null) {
            mRealtimeData.clear();
        }else {
            mRealtimeData = new ArrayList<>();
        }
        if (mImageData != null) {
            mImageData.clear();
        }else {
            mImageData = new ArrayList<>();
        }
        if(RealTimeRoute.RealtimeData!=null && RealTimeRoute.RealtimeData.size()>0){
            for(HashMap<String, String> temp: RealTimeRoute.RealtimeData){
                if(temp.get("GoBack").equals(goback)){
                    mRealtimeData.add(temp);
                }
            }
        }
        Width=((RealTimeRoute)getActivity()).vWidth;
        Height=((RealTimeRoute)getActivity()).vHeight;
        // Rows are 10.4% of the activity height, so a height of 1920 gives 199 px after
        // truncation.
        recyclerAdapter=new RealTimeRouteFragmantRecyclerAdapter(mRealtimeData,(int)(Height*0.104),onItemEffectListener);
        linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setEmptyView(mEmptyView);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // Badges sit at fixed positions in the overlay, so they are removed once the list starts
        // moving and rebuilt when it settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(!again_move){
                        UpdateBusNumberView();
                    }else {
                        // Second pass for a target that ended at the bottom. Posted so it runs
                        // after the settled layout, it turns mIndex into a child index (20 with
                        // first visible 15 gives child 5) and scrolls by that child's top to put
                        // it at the top. The idle state that follows has again_move false and
                        // draws the badges.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                View smoothScrollView;
                                int move_position = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                                // Skips the pass when the target is not among the current
                                // children.
                                if (move_position >= 0 && move_position < recyclerView.getChildCount()) {
                                    smoothScrollView = recyclerView.getChildAt(move_position);
                                    int top = smoothScrollView.getTop();
                                    recyclerView.smoothScrollBy(0, top);
                                }
                            }
                        });
                        again_move=false;
                    }
                    hand_move=false;
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hand_move=true;
                    mFrameLayout.removeAllViews();
                }else {
                    hand_move=true;
                    mFrameLayout.removeAllViews();
                }
            }
        });
    }
    /**
     * Picks the last row flagged as near stop, else the last favorite row, else row 0, since later
     * matches overwrite earlier ones in the loop; each row needs non-null NearStopStatus and
     * FavoriteStatus.
     */
    private void move() {
        int favorite_position=-1,near_stop_position=-1;
        for (int i=0; i<mRealtimeData.size(); i++){
            if(mRealtimeData.get(i).get("NearStopStatus").equals("1")){
                near_stop_position=i;
            }
            if(mRealtimeData.get(i).get("FavoriteStatus").equals("1")){
                favorite_position=i;
            }
        }
        if(near_stop_position>=0){
            mIndex=near_stop_position;
        }else if(favorite_position>=0){
            mIndex=favorite_position;
        }else {
            mIndex=0;
        }
        // Stops any fling so the visible range read in smoothMoveToPosition is not changing.
        recyclerView.stopScroll();
        smoothMoveToPosition(mIndex);
    }
    /**
     * Chooses the scroll by where the target lies relative to the visible range read now, each
     * after a 300 ms delay; the scroll's idle event then draws the badges through the listener.
     */
    private void smoothMoveToPosition(final int position) {
        final int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // Row 0 needs no scroll, so badges are drawn directly.
        if (position == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateBusNumberView();
                }
            },300);
        } else if (position <= firstItem) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            },300);
        } else if (position <= lastItem) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int top = recyclerView.getChildAt(position - firstItem).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            },300);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                    again_move=true;
                }
            },300);
        }
    }
    /**
     * Adds one badge per visible row with a non-empty CarID. Row 0's badge uses the downward
     * layout and sets layout_type, after which row 1 also uses it; other rows use the upward
     * layout with a larger upward offset.
     */
    private void UpdateBusNumberView() {
        LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int iFirstVisibleItem = linearManager.findFirstVisibleItemPosition() ;
        int iLastVisibleItem = linearManager.findLastVisibleItemPosition();
        // The check on the last visible index keeps get(i) inside the list; the first visible
        // index is -1 when nothing is laid out, hence the i >= 0 test.
        if(!mRealtimeData.isEmpty()&&iLastVisibleItem<mRealtimeData.size()) {
            boolean layout_type=false;
            for(int i=iFirstVisibleItem; i<=iLastVisibleItem; ++i) {
                if(i>=0 && !mRealtimeData.get(i).get("CarID").equals("")) {
                    if(getActivity()!=null){
                        ImageView busIcon = new ImageView(getActivity());
                        View itemView = linearManager.findViewByPosition(i);
                        itemView.getLocationInWindow(viewPosition);
                        // Badges are 25% of width by 8.3% of height, so 1080 by 1920 gives 270 by
                        // 159 px, and the left margin below is 1080 - 280 = 800.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Width * 0.25), (int) (Height * 0.083));
                        Bitmap bitmap=getLayoutBitmap(mRealtimeData.get(i).get("CarID"),mRealtimeData.get(i).get("CarType"),i,layout_type);
                        busIcon.setImageBitmap(bitmap);
                        params.leftMargin = Width - (int) (Width * 0.26);
                        if (i > 0) {
                            if(layout_type&&i==1){
                                // With 159 px badges, a downward badge sits 267 px (159 x 1.68)
                                // above the row's y and an upward one 453 px (159 x 2.85).
                                params.topMargin = viewPosition[1] - (int) (((int) (Height * 0.083))*1.68);
                            }else {
                                params.topMargin = viewPosition[1] - (int) ((int) (Height * 0.083)*2.85);
                            }
                        } else {
                            params.topMargin = viewPosition[1] - (int) ((int) (Height * 0.083)*1.68);
                            layout_type=true;
                        }
                        busIcon.setLayoutParams(params);
                        // Each call adds new views without removing old ones; the receiver and the
                        // scroll listener remove them.
                        mFrameLayout.addView(busIcon);
                    }
                }
            }
        }
    }
    /**
     * Renders a badge off-screen. It inflates the downward layout for row 0, or for row 1 when
     * down is true, and the upward layout otherwise. It then fills in the car ID and the drawable
     * named bus_ plus the car type, and measures, lays out and draws the view into its drawing
     * cache.
     */
    private Bitmap getLayoutBitmap(String carid,String cartype,int position,boolean down) {
        View view;
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        if(position!=0){
            if(down&&position==1) {
                view = inflater.inflate(R.layout.item_bus_number_down, null);
            }else {
                view = inflater.inflate(R.layout.item_bus_number_up, null);
            }
        }else {
            view = inflater.inflate(R.layout.item_bus_number_down, null);
        }
        TextView carId=(TextView)view.findViewById(R.id.carID_tv);
        ImageView carType=(ImageView)view.findViewById(R.id.carType_iv);
        carId.setText(carid);
        int Icon=getResources().getIdentifier("bus_"+cartype, "drawable", getActivity().getPackageName());
        carType.setImageResource(Icon);
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take its own content size; Width and Height are passed along
        // as sizes, not limits.
        view.measure(View.MeasureSpec.makeMeasureSpec(Width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(Height,
                        View.MeasureSpec.UNSPECIFIED));
        // Layout must run before the cache is built, or the view has no size to draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Forwards a tapped row and its favorite status to the activity's dialog with the Stopinfo
     * tag.
     */
    @Override
    public void onSelect(HashMap<Integer, Object> mParam,String FvStatus) {
        ((RealTimeRoute)getActivity()).showDialogItemFeatures(mParam,FvStatus,"Stopinfo");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here, such as a detached activity, is ignored.
        try {
            if (finishReceiver != null) {
                ((RealTimeRoute)getActivity()).unregisterReceiver(finishReceiver);
                finishReceiver = null;
            }
        } catch (Exception e) {
        }
    }
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh is done, so the spinner stops whether or not the data changed.
            swipeRefreshLayout.setRefreshing(false);
            if (mRealtimeData != null) {
                mRealtimeData.clear();
            }else {
                mRealtimeData = new ArrayList<>();
            }
            // Same filter as setRecyclerView, into the same list the adapter holds, so
            // notifyDataSetChanged shows it.
            if(RealTimeRoute.RealtimeData!=null && RealTimeRoute.RealtimeData.size()>0){
                for(HashMap<String, String> temp: RealTimeRoute.RealtimeData){
                    if(temp.get("GoBack").equals(goback)){
                        mRealtimeData.add(temp);
                    }
                }
            }
            recyclerAdapter.notifyDataSetChanged();
            // Only the first broadcast scrolls to the target. Later ones redraw badges unless the
            // user is scrolling, in which case the idle event redraws them.
            if(move){
                if (!hand_move) {
                    mFrameLayout.removeAllViews();
                    UpdateBusNumberView();
                }
            }else {
                move();
                move=true;
            }
        }
    }
}
