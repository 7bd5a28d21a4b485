package tms.tw.publictransit.TaichungCityBus.util.itemtouch;

/** A list whose rows can be dragged to another place (and swiped away). */
public interface ItemTouchAdapter {
    /**
     * Called for each step of a drag with adapter positions; the result tells whether the row
     * moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
