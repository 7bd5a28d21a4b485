/*
 * Draws a divider after each item of a linear RecyclerView list, using either the caller's
 * Drawable or the theme's android:listDivider. getItemOffsets reserves a gap on the trailing side
 * of every child, the bottom for vertical lists and the right for horizontal ones. onDraw then
 * paints the divider into that gap, inset along the cross axis by the two padding sizes. The
 * constructor rejects any orientation or LastShow value it does not know, so the draw code only
 * ever sees the declared constants.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * 使用 RecyclerView 自帶 LinearLayoutManager
 */
public class RecyclerView_Decoration_LinearLayoutManager extends RecyclerView.ItemDecoration {

    /**
     * Index 0 of the TypedArray obtained with this array is the listDivider drawable.
     */
    public static final int[] ATRRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * The constructor throws IllegalArgumentException for any orientation other than these two
     * values.
     */
    public static final int VERTICAL_LIST = 1;
    public static final int HORIZONTAL_LIST = 0;

    /**
     * With LAST_NOT_SHOW the list's last item gets no divider.
     */
    public static final int LAST_SHOW = 0;
    public static final int LAST_NOT_SHOW = 1;

    /**
     * Passing 0 for a padding argument starts or ends the divider exactly at the parent's padding
     * edge.
     */
    public static final int NOT_PADDING = 0;

    /**
     * Inset at the start of the cross axis: from the left for vertical lists and from the top for
     * horizontal ones.
     */
    private int LeftTop_padding_size = 0;
    /**
     * Inset at the end of the cross axis: from the right for vertical lists and from the bottom
     * for horizontal ones.
     */
    private int RightBottom_padding_size = 0;
    private int mDivider_padding_type = 0;

    /**
     * Holds LAST_SHOW or LAST_NOT_SHOW as validated by the constructor.
     */
    private int lastline = 0;

    /**
     * 列表方向
     */
    private int mOrientation;
    /**
     * 分隔线
     */
    private Drawable mDivider;

    /**
     * 創建一個分隔區域的
     * @param divider 分隔符Drawable 如果为null，将会使用默认drawable
     * @param orientation 列表的方向
     * @param LastShow 是否分割線顯示在最下方
     */
    public RecyclerView_Decoration_LinearLayoutManager(Context context, Drawable divider, int orientation, int LeftTop_padding, int RightBottom_padding, int LastShow) {
        if (divider != null)
            mDivider = divider;
        else {
            // The theme lookup runs only when no divider is passed in; recycle() returns the
            // TypedArray once the drawable has been read.
            final TypedArray a = context.obtainStyledAttributes(ATRRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }

        LeftTop_padding_size = LeftTop_padding;
        RightBottom_padding_size = RightBottom_padding;
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
        // Anything other than LAST_SHOW or LAST_NOT_SHOW is rejected.
        if (LastShow != LAST_SHOW && LastShow != LAST_NOT_SHOW) {
            throw new IllegalArgumentException("invalid LastShow");
        }
        lastline = LastShow;
    }

    //<editor-fold desc="Vertical和Horizontal调换">
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved for every item, including the last; lastline only affects drawing.
        if (mOrientation == VERTICAL_LIST) {
            // For example, a divider 2 px high adds a 2 px gap below each row.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawHorizontalLine(c, parent, state);//故此处是横线分割！
        } else {
            drawVerticalLine(c, parent, state);
        }

    }

    public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With LAST_NOT_SHOW only the child showing the adapter's last item is skipped, not the last
        // on-screen child while more items are scrolled off.
        int childCount = parent.getChildCount();
        // For example, with width 1080, no parent padding, LeftTop 48 and RightBottom 16, the line
        // runs from x=48 to x=1064.
        final int left = parent.getPaddingLeft() + LeftTop_padding_size;
        final int right = parent.getWidth() - parent.getPaddingRight() - RightBottom_padding_size;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // state.getItemCount() - 1 is the adapter's last index, so the test matches only when
            // that item is actually on screen.
            if (lastline == LAST_NOT_SHOW && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, which is the gap that
            // getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Horizontal的分割线
     */
    public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // For horizontal lists, the padding sizes inset the line from the top and bottom instead.
        final int top = parent.getPaddingTop() + LeftTop_padding_size;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - RightBottom_padding_size;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Uses the same last-item rule as drawHorizontalLine.
            if (lastline == LAST_NOT_SHOW && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just right of the child's right margin and is as wide as the divider's
            // intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
    //</editor-fold>
}
