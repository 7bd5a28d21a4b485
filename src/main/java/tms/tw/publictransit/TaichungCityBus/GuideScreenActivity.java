/*
 * Shows a paged walkthrough of the images listed in a resource array, with one indicator radio
 * button per image and a finish button on the last page. onCreate binds the views, loads the
 * array, and builds the indicators before the pager, because the page callback toggles the radio
 * button at the selected position. The pager and the indicators drive each other: selecting a page
 * checks its button, and checking a button moves the pager. start records the first run and opens
 * NavActivity only on that first run.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GuideScreenActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.guide_screen_activity_button_finish)
    Button          btFinish;
    @BindView(R.id.guide_screen_activity_group)
    View            group;
    @BindView(R.id.guide_screen_activity_radioGroup)
    RadioGroup      radioGroup;
    @BindView(R.id.guide_screen_activity_viewPager)
    ViewPager2      viewPager;

    private Unbinder      unbinder;
    private TypedArray    guideImages;

    /**
     * Truncates toward zero; example: at density 2.75, 5 dp becomes 13 px.
     */
    private int dpToPx(int dp) {
        return (int)(dp * getResources().getDisplayMetrics().density);
    }

    private void setupIndicators() {
        int indicatorNums   = guideImages.length();
        int dpFactor        = dpToPx(5);

        for (int i = 0; i < indicatorNums; ++ i) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(R.drawable.guidesscreen_radiobutton_bg_selector);
            // Every button except the last gets 5 dp of left padding.
            if (i < indicatorNums - 1)
                radioButton.setPadding(dpFactor, 0, 0, 0);
            radioGroup.addView(radioButton, i);
        }

        // From here on, checking any button moves the pager through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void setupPager() {
        viewPager.setAdapter(
        new GuideAdapter(guideImages));
        viewPager.setCurrentItem(0);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Example with 4 images: positions 0 to 2 show the indicators, and position 3
                    // hides them and shows the finish button.
                    if (position < guideImages.length() - 1)
                        showIndicators();
                    else
                        showFinishButton();

                    ((RadioButton)radioGroup.getChildAt(position)).toggle();
                }
            });
    }

    private void showFinishButton() {
        group.setVisibility(View.GONE);
        btFinish.setVisibility(View.VISIBLE);
    }

    private void showIndicators() {
        group.setVisibility(View.VISIBLE);
        btFinish.setVisibility(View.GONE);
    }

    /**
     * Bound to the next button by the binding class; it does nothing on the last page.
     */
    @OnClick
    public void nextPage() {
        int index = viewPager.getCurrentItem();
        if (index < guideImages.length() - 1) {
            ++ index;
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Converts the checked id to a child index, since the buttons are created in code and get
        // their ids from the RadioGroup.
        int index = group.indexOfChild(
                    group.findViewById(checkedId));

        viewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidescreen_activity);

        unbinder = ButterKnife.bind(this);

        // Kept for the activity's whole life, because the adapter, the indicator count and the
        // page checks all read from it.
        guideImages = getResources().obtainTypedArray(R.array.guide_image_list);

        setupIndicators();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and removes their click listeners.
        unbinder.unbind();
    }

    @OnClick
    public void start() {
        // NavActivity opens only while "first_run" is unset, and that key is set afterwards, so
        // later runs only finish.
        String firstRun = tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil.getString("first_run", getApplication());
        if (firstRun.isEmpty()) {
            Intent intent = new Intent(this, NavActivity.class);
            startActivity(intent);

            tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil.putString("first_run", "y", getApplication());
        }
        finish();
    }

    class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ImageViewHolder> {

        private TypedArray  images;

        public GuideAdapter(TypedArray images) {
            super();
            this.images = images;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // getResourceId falls back to -1 when an entry is not a resource.
            RequestCreator creator = Picasso
                    .get()
                    .load(images.getResourceId(position, -1));
            creator.fit();
            creator.centerInside();
            creator.into(holder.imageView);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page fills the whole pager with match_parent in both directions, as ViewPager2
            // requires of its pages.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            return new ImageViewHolder(imageView);
        }

        @Override
        public int getItemCount() {
            // The page count equals the array length, which matches the number of indicators, so
            // the position cast in the page callback lines up with a button.
            return images.length();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            ImageViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}
