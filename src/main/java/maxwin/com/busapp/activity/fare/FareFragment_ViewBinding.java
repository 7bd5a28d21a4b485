/*
 * Connects FareFragment to its layout through ButterKnife: looks up each view by id, casts it into
 * the matching field, and loads the color and strings into their fields. The four text fields send
 * touches to onTouchAutoCompleteTextView, and the query button sends clicks to onClickQuery.
 * unbind reverses this by nulling the fields and removing the listeners, and it may run only once
 * per binding.
 */
package maxwin.com.busapp.activity.fare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FareFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the fragment's fields; set to null by the first unbind.
   */
  private FareFragment target;

  /**
   * Views with listeners are kept so unbind can remove those listeners later.
   */
  private View routeTouchView;
  private View directionTouchView;
  private View fromStationTouchView;
  private View toStationTouchView;
  private View queryClickView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public FareFragment_ViewBinding(final FareFragment target, View source) {
    this.target = target;

    View view;
    // A missing id fails with an error that quotes this description; castView also checks that the
    // view has the expected type.
    view = Utils.findRequiredView(source, R.id.fare_fragment_textView_route, "field 'tvRoute' and method 'onTouchAutoCompleteTextView'");
    target.tvRoute = Utils.castView(view, R.id.fare_fragment_textView_route, "field 'tvRoute'", AutoCompleteTextView.class);
    routeTouchView = view;
    // All four touch listeners call the same fragment method, which tells the fields apart by view
    // id.
    view.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchAutoCompleteTextView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_fragment_spinner_station_direction, "field 'spStationDirection' and method 'onTouchAutoCompleteTextView'");
    target.spStationDirection = Utils.castView(view, R.id.fare_fragment_spinner_station_direction, "field 'spStationDirection'", AutoCompleteTextView.class);
    directionTouchView = view;
    view.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchAutoCompleteTextView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_fragment_textView_station_from, "field 'tvStationFrom' and method 'onTouchAutoCompleteTextView'");
    target.tvStationFrom = Utils.castView(view, R.id.fare_fragment_textView_station_from, "field 'tvStationFrom'", FareStationAutoCompleteTextView.class);
    fromStationTouchView = view;
    view.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchAutoCompleteTextView(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fare_fragment_textView_station_to, "field 'tvStationTo' and method 'onTouchAutoCompleteTextView'");
    target.tvStationTo = Utils.castView(view, R.id.fare_fragment_textView_station_to, "field 'tvStationTo'", FareStationAutoCompleteTextView.class);
    toStationTouchView = view;
    view.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchAutoCompleteTextView(p0, p1);
      }
    });
    // Views without listeners are looked up and cast in a single call and need no field of their
    // own here.
    target.svFareResultBack = Utils.findRequiredViewAsType(source, R.id.fare_fragment_scrollView, "field 'svFareResultBack'", ScrollView.class);
    target.tvFull = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_full, "field 'tvFull'", TextView.class);
    target.tvReduced = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_reduced, "field 'tvReduced'", TextView.class);
    target.tvCityEFull = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_city_efull, "field 'tvCityEFull'", TextView.class);
    target.tvCityEReduced = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_city_ereduced, "field 'tvCityEReduced'", TextView.class);
    target.tvEFull = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_efull, "field 'tvEFull'", TextView.class);
    target.tvEReduced = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_ereduced, "field 'tvEReduced'", TextView.class);
    target.rvProvider = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_recycleView_provider, "field 'rvProvider'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fare_fragment_button_query, "field 'btQuery' and method 'onClickQuery'");
    target.btQuery = Utils.castView(view, R.id.fare_fragment_button_query, "field 'btQuery'", Button.class);
    queryClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts only one fare query.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuery();
      }
    });
    target.tvSubETitle = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_subtitle, "field 'tvSubETitle'", TextView.class);
    target.tvCitySubETitle = Utils.findRequiredViewAsType(source, R.id.fare_fragment_result_textView_city_subtitle, "field 'tvCitySubETitle'", TextView.class);
    target.layoutHint = Utils.findRequiredViewAsType(source, R.id.fare_fragment_hint, "field 'layoutHint'", LinearLayout.class);
    // The color and strings are read once, when binding happens, and are not refreshed later.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat resolves the color against the context's theme on every API level.
    target.colorSecondary = ContextCompat.getColor(context, R.color.colorSecondary);
    target.title = res.getString(R.string.fare_action_bar_title);
    target.full = res.getString(R.string.full_dollar);
    target.reduced = res.getString(R.string.reduced_dollar);
    target.dollar = res.getString(R.string.dollar);
    target.eCashHint = res.getString(R.string.ecash_hint);
  }

  @Override
  public void unbind() {
    FareFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoute = null;
    target.spStationDirection = null;
    target.tvStationFrom = null;
    target.tvStationTo = null;
    target.svFareResultBack = null;
    target.tvFull = null;
    target.tvReduced = null;
    target.tvCityEFull = null;
    target.tvCityEReduced = null;
    target.tvEFull = null;
    target.tvEReduced = null;
    target.rvProvider = null;
    target.btQuery = null;
    target.tvSubETitle = null;
    target.tvCitySubETitle = null;
    target.layoutHint = null;

    // Listeners are removed so the views stop referring to the fragment after unbind.
    routeTouchView.setOnTouchListener(null);
    routeTouchView = null;
    directionTouchView.setOnTouchListener(null);
    directionTouchView = null;
    fromStationTouchView.setOnTouchListener(null);
    fromStationTouchView = null;
    toStationTouchView.setOnTouchListener(null);
    toStationTouchView = null;
    queryClickView.setOnClickListener(null);
    queryClickView = null;
  }
}
