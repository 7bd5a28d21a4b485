/*
 * Binds the route search fragment's views into its fields and wires the fragment's handlers to its
 * keys; unbind reverses every step. The constructor binds a single time per instance, and a second
 * unbind throws. The fourteen keypad views are kept in a parallel array so that unbind can detach
 * each listener by index. btn_back appears both among the keys and as backView, so the same view
 * carries a click and a long-click listener.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * Connects the route search's list, keypad and no-match view to the layout: every key calls
 * keyboardClicked, a long press on the back key btnBackLongClick, the switch keyboardSwitch.
 */
public class RouteSearchFragment_ViewBinding implements Unbinder {
  /**
   * Every id gets the same click handler, so keyboardClicked has to tell the keys apart by the
   * view it receives.
   */
  private static final int[] KEY_IDS = {R.id.btnGreen, R.id.btnYellow, R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
      R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn_back, R.id.btn_all};

  private RouteSearchFragment target;

  private View keyboardSwitchView;
  /**
   * Index i holds the view of KEY_IDS[i].
   */
  private final View[] keyViews = new View[KEY_IDS.length];
  private View backView;

  public RouteSearchFragment_ViewBinding(final RouteSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.route_search_fragment_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.keyboardView = Utils.findRequiredView(source, R.id.route_search_fragment_keyboard, "field 'keyboardView'");
    target.nonMatchView = Utils.findRequiredView(source, R.id.route_search_fragment_nonMatch, "field 'nonMatchView'");

    // findRequiredView throws, quoting this description, when the layout lacks the id.
    View keyboardSwitch = Utils.findRequiredView(source, R.id.route_search_fragment_keyboardSwitch, "field 'keyboardViewSwitch' and method 'keyboardSwitch'");
    target.keyboardViewSwitch = Utils.castView(keyboardSwitch, R.id.route_search_fragment_keyboardSwitch, "field 'keyboardViewSwitch'", ImageButton.class);
    keyboardSwitchView = keyboardSwitch;
    // ButterKnife's debouncing listener ignores a second click that comes before the main thread's
    // next pass, so a quick double tap calls keyboardSwitch once.
    keyboardSwitch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.keyboardSwitch();
      }
    });

    for (int i = 0; i < KEY_IDS.length; i++) {
      keyViews[i] = Utils.findRequiredView(source, KEY_IDS[i], "method 'keyboardClicked'");
      keyViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.keyboardClicked(v);
        }
      });
    }
    // The same view as KEY_IDS' btn_back entry; btnBackLongClick's return value decides whether
    // the long press is consumed and the ordinary click suppressed.
    backView = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBackLongClick'");
    backView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.btnBackLongClick();
      }
    });

    // A plain string rather than a view, so unbind leaves it as it is.
    target.title = source.getContext().getResources().getString(R.string.routeSearch_action_bar_title);
  }

  @Override
  public void unbind() {
    RouteSearchFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching views it already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.keyboardView = null;
    target.keyboardViewSwitch = null;
    target.nonMatchView = null;

    // Detaching the listeners drops their references to the fragment along with the views.
    keyboardSwitchView.setOnClickListener(null);
    keyboardSwitchView = null;
    for (int i = 0; i < keyViews.length; i++) {
      keyViews[i].setOnClickListener(null);
      keyViews[i] = null;
    }
    backView.setOnLongClickListener(null);
    backView = null;
  }
}
