/*
 * Connects the bulletins dialog's layout to the dialog, filling its title TextView and the
 * container that receives the announcement texts. unbind() clears both once.
 */
package maxwin.com.busapp.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class BulletinsDialog_ViewBinding implements Unbinder {
    private BulletinsDialog target;

    public BulletinsDialog_ViewBinding(BulletinsDialog target, View view) {
        this.target = target;

        // Both lookups fail if the layout lacks the id or holds another widget type.
        target.title = Utils.findRequiredViewAsType(view, R.id.bulletins_title, "field 'title'", TextView.class);
        target.container = Utils.findRequiredViewAsType(view, R.id.bulletins_content_container, "field 'container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BulletinsDialog target = this.target;
        // Second unbind throws; the dialog calls it once from onDestroyView().
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target first means a repeated call fails at the check above.
        this.target = null;

        target.title = null;
        target.container = null;
    }
}
