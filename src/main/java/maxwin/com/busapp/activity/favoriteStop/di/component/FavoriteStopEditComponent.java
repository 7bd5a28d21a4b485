/*
 * Dagger component built from AppModule and FavoriteStopEditModule; inject fills the stop edit
 * activity's injected fields, such as its StopPresenter and FavoriteStopEditAdapter.
 */
package maxwin.com.busapp.activity.favoriteStop.di.component;

import dagger.Component;

import maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity;
import maxwin.com.busapp.activity.favoriteStop.di.module.FavoriteStopEditModule;
import tms.tw.publictransit.TaichungCityBus.di.module.AppModule;

/** Gives the stop edit screen its presenter and adapter. */
@Component(modules = {AppModule.class, FavoriteStopEditModule.class})
public interface FavoriteStopEditComponent {
    void inject(FavoriteStopEditActivity activity);
}
