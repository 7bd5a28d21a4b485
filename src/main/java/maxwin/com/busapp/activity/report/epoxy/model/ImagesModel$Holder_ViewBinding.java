/*
 * Binds an ImagesModel.Holder to its item view. The constructor looks up the content and remove
 * image views by id and fails if either is missing; unbind clears them again. unbind may run only
 * once, since a second call throws IllegalStateException.
 */
package maxwin.com.busapp.activity.report.epoxy.model;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class ImagesModel$Holder_ViewBinding implements Unbinder {
    private ImagesModel.Holder target;

    public ImagesModel$Holder_ViewBinding(ImagesModel.Holder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'image'", ImageView.class);
        target.remove = Utils.findRequiredViewAsType(source, R.id.image_remove, "field 'remove'", ImageView.class);
    }

    @Override
    public void unbind() {
        ImagesModel.Holder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;
        target.remove = null;
    }
}
