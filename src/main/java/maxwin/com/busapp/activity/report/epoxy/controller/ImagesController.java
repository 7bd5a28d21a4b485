/*
 * Builds the image grid from an ImagePaths value: one tile per stored path, then an add tile while
 * the count is below maxCount. Tapping a tile's remove control calls onItemClick here, which drops
 * that path and rebuilds. The add listener is read at build time, so one set after setData only
 * takes effect on the next rebuild.
 */
package maxwin.com.busapp.activity.report.epoxy.controller;

import android.view.View;

import com.airbnb.epoxy.TypedEpoxyController;

import java.util.List;

import maxwin.com.busapp.activity.report.ReportModels.ImagePaths;
import maxwin.com.busapp.activity.report.epoxy.model.ImageItemModel;

import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;

public class ImagesController extends TypedEpoxyController<ImagePaths> implements BaseListAdapter.ItemClickListener {

    private View.OnClickListener addImage;

    @Override
    protected void buildModels(ImagePaths imagePaths) {
        List<String> paths = imagePaths.getPaths();

        // add all current images
        for ( int i=0; i< paths.size(); i++) {
            ImageItemModel m= new ImageItemModel();
            m.id(i);
            m.position(i);
            m.setItemClickListener(this);
            m.setImagePath(paths.get(i));
            add(m);
        }

        // add add image
        if (paths.size() < imagePaths.maxCount) {
            ImageItemModel m = new ImageItemModel();
            m.id(paths.size());
            m.position(paths.size());
            m.setAddClickListener(addImage);
            add(m);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        ImagePaths ips = getCurrentData();
        ips.removePath(pos);
        setData(ips);
    }

    public void setAddImageListener(View.OnClickListener addImage) {
        this.addImage = addImage;
    }
}
