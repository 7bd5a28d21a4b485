/*
 * Epoxy model for one grid tile, showing either a stored image with a remove control or, when no
 * path is set, an add button. bind picks the mode from imagePath. A remove tap reports the tile's
 * position through itemClickListener, so whoever supplies that listener decides what removal does.
 */
package maxwin.com.busapp.activity.report.epoxy.model;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;

public abstract class ImagesModel extends EpoxyModelWithHolder<ImagesModel.Holder> {

    View.OnClickListener addClickListener;
    BaseListAdapter.ItemClickListener itemClickListener;
    String imagePath;
    Integer position;

    /**
     * position is unboxed here, so it has to be set on any tile whose remove control can be
     * tapped.
     */
    private void onRemoveClick(View v) {
        this.itemClickListener.onItemClick(v, position);
    }

    @Override
    public void bind(Holder holder) {
        super.bind(holder);
        if (imagePath == null) {
            holder.remove.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.ic_add_black_24dp);
            holder.image.setOnClickListener(addClickListener);
        } else {
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setOnClickListener((v) -> this.onRemoveClick(v));
            // Clearing the image click stops a recycled holder that last showed the add tile from
            // still opening the picker.
            holder.image.setOnClickListener(null);
            // Loads the file from disk, scaled to the view's size and centre-cropped.
            RequestCreator rb = Picasso.get().load(new File(imagePath));
            rb.fit();
            rb.centerCrop();
            rb.into(holder.image);
        }
    }

    static class Holder extends EpoxyHolder {
        @BindView(R.id.image_content)
        ImageView image;
        @BindView(R.id.image_remove)
        ImageView remove;

        @Override
        protected void bindView(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
