/*
 * Binds HomePageFragment to its layout: the constructor looks up each required view by id, stores
 * it in the fragment's fields, attaches debounced click listeners that call the fragment's click
 * methods, and loads the default category array. unbind reverses this by nulling the fragment
 * fields, detaching every listener and dropping the held views. A second unbind throws, because
 * target is set to null on the first one.
 */
package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private HomePageFragment target;

  /**
   * Click-only views are kept so that unbind can remove their listeners.
   */
  private View moreButtonView;
  private View logoView;
  private View nearStopsView;
  private View fareView;
  private View newsView;
  private View metroView;
  private View routeSearchView;
  private View navigationView;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the text names
    // the field in the error message.
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_textView_temperature, "field 'tvTemperature'", TextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_textView_weather, "field 'tvWeather'", TextView.class);
    target.tvRain = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_textView_rain, "field 'tvRain'", TextView.class);
    target.tvAQI = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_textView_AQI, "field 'tvAQI'", TextView.class);
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_imageView_weather, "field 'ivWeather'", ImageView.class);
    target.spRouteSearchOption = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_spinner_searchOption, "field 'spRouteSearchOption'", Spinner.class);
    target.etSearchBar = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_editText_searchBar, "field 'etSearchBar'", AutoCompleteTextView.class);
    target.pbSearchStatus = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_progressBar_search_status, "field 'pbSearchStatus'", ProgressBar.class);
    target.tvMarquee = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_textView_marquee, "field 'tvMarquee'", MarqueeTextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_imageView_banner, "field 'banner'", ImageView.class);
    target.attentionList = Utils.findRequiredViewAsType(source, R.id.homepage_fragment_recyclerView_attention, "field 'attentionList'", RecyclerView.class);

    // The more button is both a field and a click target, so it is found untyped first and then
    // cast for the field.
    View moreButton = Utils.findRequiredView(source, R.id.homepage_fragment_button_more, "field 'btMore' and method 'transactionToFavorite'");
    target.btMore = Utils.castView(moreButton, R.id.homepage_fragment_button_more, "field 'btMore'", Button.class);

    moreButtonView = moreButton;
    // Debounced listener, so a quick double tap triggers one navigation instead of two.
    moreButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToFavorite();
      }
    });
    // The logo and the views below are click targets only and have no matching field in the
    // fragment.
    logoView = Utils.findRequiredView(source, R.id.homepage_fragment_imageView_logo, "method 'popLogoDescription'");
    logoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.popLogoDescription();
      }
    });
    nearStopsView = Utils.findRequiredView(source, R.id.homepage_fragment_nearStops, "method 'transactionToNearestStop'");
    nearStopsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToNearestStop();
      }
    });
    fareView = Utils.findRequiredView(source, R.id.homepage_fragment_fare, "method 'transactionToFare'");
    fareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToFare();
      }
    });
    newsView = Utils.findRequiredView(source, R.id.homepage_fragment_news, "method 'transactionToNews'");
    newsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToNews();
      }
    });
    metroView = Utils.findRequiredView(source, R.id.homepage_fragment_metro, "method 'transactionToMetro'");
    metroView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToMetro();
      }
    });
    routeSearchView = Utils.findRequiredView(source, R.id.homepage_fragment_button_routeSearch, "method 'transactionToRouteSearch'");
    routeSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transactionToRouteSearch();
      }
    });
    navigationView = Utils.findRequiredView(source, R.id.homepage_fragment_button_navigation, "method 'navigation'");
    navigationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigation();
      }
    });


    // The category array is read through the source view's context resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.defaultFavoriteCategory = res.getStringArray(R.array.default_favorite_category);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // Reading and clearing target first makes a repeated unbind fail instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTemperature = null;
    target.tvWeather = null;
    target.tvRain = null;
    target.tvAQI = null;
    target.ivWeather = null;
    target.spRouteSearchOption = null;
    target.etSearchBar = null;
    target.pbSearchStatus = null;
    target.tvMarquee = null;
    target.tabLayout = null;
    target.banner = null;
    target.attentionList = null;
    target.btMore = null;

    // Listeners are removed so the views no longer hold references to the fragment.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    nearStopsView.setOnClickListener(null);
    nearStopsView = null;
    fareView.setOnClickListener(null);
    fareView = null;
    newsView.setOnClickListener(null);
    newsView = null;
    metroView.setOnClickListener(null);
    metroView = null;
    routeSearchView.setOnClickListener(null);
    routeSearchView = null;
    navigationView.setOnClickListener(null);
    navigationView = null;
  }
}
