/*
 * A single-line TextView that scrolls its text horizontally with a linear Scroller and stays
 * invisible until the first scroll starts. startScroll sets the direction and the ms-per-pixel
 * speed, then calls resumeScroll. That builds a new Scroller and starts a pass whose distance and
 * duration come from calculateMoveDistance. pauseScroll records the current x and marks is_paused,
 * so the next resume covers only the remaining distance. computeScroll starts a new pass from the
 * right edge whenever a pass finishes while not paused.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
	Context context;
	Scroller scroller;
	TextView tv_messageview = (TextView) findViewById(R.id.MarqueeTv);

	private boolean paused = true;
	private boolean start_for_right = true;
	private boolean is_paused = false;
	private int distance = 0;
	private int duration = 0;
	private int start_x = 0;
	private int velocity = 0;

	private String message = "";
	
	public MarqueeTextView(Context context) {
	    super(context);
	    this.context = context;
	    setSingleLine();
	    setEllipsize(null);
	    setHorizontallyScrolling(true);
	    setVisibility(View.INVISIBLE);
	 }
	 
	public MarqueeTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    setSingleLine();
	    setEllipsize(null);
	    setHorizontallyScrolling(true);
		setVisibility(View.INVISIBLE);
	 }
	 
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    setSingleLine();
	    setEllipsize(null);
	    setHorizontallyScrolling(true);
		setVisibility(View.INVISIBLE);
	 }
	
	/**	 
	 * 開始Scroll
	 * @param start_for_right 是否從頭開始跑
	 * @param velocity 字移動一個Pixel要花的ms數
	 */
	public void startScroll(boolean start_for_right,int velocity) {
		this.start_for_right = start_for_right;
		this.velocity = velocity;
		this.paused = true;
		
	    // A scroll x of minus the view width places the text just past the right edge; 0 starts it
	    // at the left edge.
	    this.start_x = this.start_for_right ? -getWidth():0;
	    resumeScroll();
	 }
	
	/**
	 * 重新開始執行跑馬燈
	 */
	public void resumeScroll() {
		// Resume does nothing while already running, and startScroll sets paused to true first so
		// its call always goes through.
		if( !this.paused ) return;		
		scroller = new Scroller(this.context, new LinearInterpolator());
		setScroller(scroller);
		/*所有設定後才執行*/
		this.paused = false;
		this.setVisibility(View.VISIBLE);
	    invalidate();
	    // Arguments are evaluated left to right, so duration is read after calculateMoveDistance
	    // has updated it. A 300 px text in a 400 px view, entering from the right at 10 ms per
	    // pixel, moves 700 px over 7000 ms.
	    scroller.startScroll(this.start_x, 0, this.calculateMoveDistance(), 0, duration);
	}
	
	/**
	 * 計算跑動距離
	 * @return 距離
	 */
	private int calculateMoveDistance() {
		Rect bounds = new Rect();
		// The cast assumes the view holds a plain String rather than styled text.
		String s = (String) getText();
		getPaint().getTextBounds(s, 0, s.length(), bounds);
		int text_width = bounds.width();

	    if( this.is_paused) {
	    	this.is_paused = false;
			// After a pause the pass ends at the text's end: paused at x = 100 with 300 px of
			// text, 200 px remain.
			distance = text_width-this.start_x;
		} else {
			distance = this.start_for_right ? text_width+getWidth():text_width;
		}
	    
	    /*更新duration 總移動時間*/
	    this.duration = this.velocity*distance;
	    return distance;
	}
	
	/**
	 * 暫停跑馬燈
	 */
	public void pauseScroll() {
		if( this.scroller == null) return;		
		if( this.paused ) return;
		this.paused = true;
	    this.is_paused = true;
	    // The current x is saved before the animation is aborted, so it can serve as the next
	    // start point.
	    this.start_x = this.scroller.getCurrX();
	    this.scroller.abortAnimation(); 
	}	
 
	@Override
	public void computeScroll() {    		
		super.computeScroll(); 
		if( this.scroller == null ) return;
		/*執行完重跑*/
		if( this.scroller.isFinished() && !this.paused) this.startScroll(true,this.velocity);
	}

	/**
	 * 重新顯示訊息
	 * @param MarinesSchedule 訊息
	 * @param DirectForward 是否從頭開始跑
	 * @param mili 字移動一個Pixel要花的ms數
	 */
	public void setData(String MarinesSchedule, boolean DirectForward,int mili) {
		message = MarinesSchedule;

		tv_messageview.setText(message);
		startScroll(DirectForward, mili);
	}
}
