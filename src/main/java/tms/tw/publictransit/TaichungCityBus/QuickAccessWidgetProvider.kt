/*
 * Links the three buttons of the quick-access home-screen widget to deep links for bus routes,
 * favorites and the fabPress page. On each update, the provider builds the same RemoteViews for
 * every widget id it receives. It then attaches one PendingIntent per button and pushes the views
 * to the widget manager, keeping no state between updates.
 */
package tms.tw.publictransit.TaichungCityBus

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

class QuickAccessWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_quick_access)

            // Set up click listeners for each button
            val busIntent = Intent(Intent.ACTION_VIEW, Uri.parse("taichunggogov://general/busTab?page=busRoutes"))
            // The activity is started from the home screen, outside any task of the app, so it is
            // launched in a new task.
            busIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Each button has its own request code (0, 1 and 2). FLAG_UPDATE_CURRENT refreshes a
            // matching pending intent, and FLAG_IMMUTABLE stops the launcher from altering it.
            val busPendingIntent = PendingIntent.getActivity(context, 0, busIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.btn_bus, busPendingIntent)

            val favoritesIntent = Intent(Intent.ACTION_VIEW, Uri.parse("taichunggogov://general/busTab?page=favorites"))
            favoritesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val favoritesPendingIntent = PendingIntent.getActivity(context, 1, favoritesIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.btn_favorites, favoritesPendingIntent)

            val qrIntent = Intent(Intent.ACTION_VIEW, Uri.parse("taichunggogov://general?page=fabPress"))
            qrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val qrPendingIntent = PendingIntent.getActivity(context, 2, qrIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.btn_qrcode, qrPendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
