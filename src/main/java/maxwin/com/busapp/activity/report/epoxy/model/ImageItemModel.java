package maxwin.com.busapp.activity.report.epoxy.model;

import android.view.View;
import android.view.ViewParent;

import java.util.Objects;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;

/**
 * The image cell of the report's photos as a model (what epoxy would generate from ImagesModel):
 * the layout report_image_item and the setters of ImagesModel's fields.
 */
public class ImageItemModel extends ImagesModel {
    @Override
    protected int getDefaultLayout() {
        return R.layout.report_image_item;
    }

    @Override
    protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ImageItemModel position(Integer position) {
        this.position = position;
        return this;
    }

    public void setItemClickListener(BaseListAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /** Cells of one id differ when their photo or position does, so that epoxy binds them again. */
    @Override
    public boolean equals(Object o) {
        // A photo that moved (new position) or was replaced (new path) counts as a change. Two
        // null paths compare equal.
        return super.equals(o) && Objects.equals(imagePath, ((ImageItemModel) o).imagePath)
                && Objects.equals(position, ((ImageItemModel) o).position);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal models keep equal hashes.
        return Objects.hash(super.hashCode(), imagePath, position);
    }
}
