/*
 * Dagger component built from AppModule and FavoriteCategoryEditModule; inject fills the category
 * edit activity's injected fields, such as its CategoryPresenter and FavoriteCategoryEditAdapter.
 */
package maxwin.com.busapp.activity.favoriteStop.di.component;

import dagger.Component;

import maxwin.com.busapp.activity.favoriteStop.FavoriteCategoryEditActivity;
import maxwin.com.busapp.activity.favoriteStop.di.module.FavoriteCategoryEditModule;
import tms.tw.publictransit.TaichungCityBus.di.module.AppModule;

/** Gives the category editor its presenter and adapter. */
@Component(modules = {AppModule.class, FavoriteCategoryEditModule.class})
public interface FavoriteCategoryEditComponent {
    void inject(FavoriteCategoryEditActivity activity);
}
