/*
 * Provides the screen for assigning stops chosen elsewhere to favorite categories, with the same
 * add-category box as the category editor. onCreate injects the presenter and adapter, decodes the
 * stops from the "selected" intent extra, sets up the list, and attaches the presenter. onResume
 * asks the presenter to load, and results come back through showCategories into the adapter.
 * confirm sends the decoded stops, all adapter data and the categories picked in the adapter to
 * the presenter.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import maxwin.com.busapp.activity.favoriteStop.di.component.DaggerFavoriteStopEditComponent;
import maxwin.com.busapp.activity.favoriteStop.di.component.FavoriteStopEditComponent;
import maxwin.com.busapp.activity.favoriteStop.di.module.FavoriteStopEditModule;
import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.di.module.AppModule;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;

public class FavoriteStopEditActivity
        extends BaseActivity
        implements TextWatcher, StopView {

    @BindView(R.id.favorite_category_edit_rootView)
    View rootView;
    @BindView(R.id.favorite_category_edit_recycleView)
    RecyclerView list;
    @BindString(R.string.favorite_action_bar_stopsGiveCategory_title)
    String title;
    @BindView(R.id.favorite_category_edit_imageButton_add)
    ImageButton btn_add;
    @BindView(R.id.favorite_category_edit_editText_category)
    EditText et_category;

    @javax.inject.Inject StopPresenter presenter;

    @javax.inject.Inject FavoriteStopEditAdapter adapter;

    private List<FavoriteStop> selectedStops;

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_category_edit;
    }

    /**
     * The order is one past the adapter's current maximum, so a maximum of 2 gives the new
     * category order 3 and places it last.
     */
    public void addCategory(String category) {
        CategoryEntity item = new CategoryEntity();
        item.setOrder(adapter.getMaxOrder() + 1);
        item.setName(category);
        adapter.addCategory(item);
    }

    /**
     * Empty input is ignored. The button is hidden here because clearing the field triggers
     * onTextChanged with empty text, which changes nothing.
     */
    @OnClick
    public void add() {
        String category = et_category.getText().toString();
        if (category.isEmpty()) {
            return;
        }
        addCategory(category);
        et_category.setText("");
        btn_add.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showCategories(List<CategoryEntity> categories) {
        adapter.updateCategories(categories);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @OnClick
    public void confirm() {
        // The stops are the ones decoded in onCreate; the other two arguments are read from the
        // adapter at click time.
        presenter.save(selectedStops, adapter.getAllData(), adapter.getSelectedCategories());
    }

    @OnClick
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FavoriteStopEditActivity.ComponentHolder.getComponent().inject(this);
        setupActionBar(title);
        setupUI(rootView);

        // The stops arrive as a JSON string. The anonymous TypeToken subclass gives Gson the
        // generic List<FavoriteStop> type, which a class literal cannot express. Gson returns null
        // for empty input, so an absent value leaves selectedStops null.
        String json = getIntent().getExtras().getString("selected", "");

        selectedStops = new Gson().fromJson(json, new TypeToken<List<FavoriteStop>>() {
        }.getType());

        et_category.addTextChangedListener(this);

        et_category.setFilters(new InputFilter[]{InputFilterUtil.textFilter, InputFilterUtil.lengthFilter(20)}); // 設定 20 個字數限制

        // Unlike the category editor, no ItemTouchHelper is attached, so rows here cannot be
        // dragged.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Attaching comes after the adapter is set on the list, so showCategories has somewhere to
        // put its results.
        presenter.attachView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on each resume. Categories the presenter reports replace the adapter's list
        // through updateCategories.
        presenter.load();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text returns without changing the add button's visibility.
        if (s.length() <= 0) {
            return;
        }

        if (adapter.containsName(s.toString())) {
            btn_add.setVisibility(View.INVISIBLE);
        } else {
            btn_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The component is built once, when the holder class is first used, and is shared by every
     * instance of this screen.
     */
    public static class ComponentHolder {
        private static FavoriteStopEditComponent component;

        static {
            DaggerFavoriteStopEditComponent.Builder builder = DaggerFavoriteStopEditComponent.builder();
            builder.appModule(new AppModule());
            builder.favoriteStopEditModule(new FavoriteStopEditModule());
            component = builder.build();
        }

        public static FavoriteStopEditComponent getComponent() {
            return component;
        }
    }

}
