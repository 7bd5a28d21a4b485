/*
 * Callbacks through which the home page receives what is loaded for it: weather, air quality,
 * marquee, bulletins, category tab titles, the attention list and a route to open. HomePresenter
 * posts them to the main thread and makes them only while a view is attached.
 */
package maxwin.com.busapp.activity.home;

import java.util.List;

import bus.estimate.model.CityBusEstimate;

import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherData;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** What HomePresenter shows on the home page. */
public interface HomeView {
    void openRouteEstimate(FavoriteStop favoriteStop, BusRoute route);

    /**
     * Called once the favourite stops have been read again, so a refresh started then sees the new
     * list.
     */
    void startRefreshTimer();

    void showWeather(WeatherData data);

    void showRoutes(List<CityBusEstimate> cityBusEstimates);

    void showAttentionList(List<AttentionItem> items);

    void showAqi(String aqi);

    void showMarquee(List<MarqueeItem> marquees);

    void updateTabTitles(List<CategoryEntity> categories);

    void showBulletins(List<Announcement> bulletins);
}
