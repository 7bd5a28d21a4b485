/*
 * Fills a provider row holder's title and telephone fields with the views that have the platform
 * two-line ids text1 and text2, and nulls both fields on unbind; a second unbind throws
 * IllegalStateException.
 */
package maxwin.com.busapp.activity.fare;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProviderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProviderAdapter.ViewHolder holder;

  @UiThread
  public ProviderAdapter$ViewHolder_ViewBinding(ProviderAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
    holder.telephone = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'telephone'", TextView.class);
  }

  @Override
  public void unbind() {
    ProviderAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.telephone = null;
  }
}
