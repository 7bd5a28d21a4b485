/*
 * Connects SplashActivity's two annotated fields to views in its layout. The constructor looks up
 * the tire ImageView and the percent TextView by id and assigns them to the activity. unbind()
 * clears both references and can be called only once.
 */
package tms.tw.publictransit.TaichungCityBus.golden;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the splash
    // layout must provide both views.
    target.progressTire = Utils.findRequiredViewAsType(source, R.id.iv_bus_progress_tire, "field 'progressTire'", ImageView.class);
    target.progressPercent = Utils.findRequiredViewAsType(source, R.id.tv_bus_progress_percent, "field 'progressPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call finds target already null and throws, which keeps unbinding one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressTire = null;
    target.progressPercent = null;
  }
}
