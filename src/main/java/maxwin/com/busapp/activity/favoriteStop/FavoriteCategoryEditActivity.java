/*
 * Provides the screen where the user adds, renames, removes and reorders favorite categories, then
 * saves them. onCreate gets the presenter and adapter from the shared component, sets up the input
 * box and the drag-enabled list, and attaches itself to the presenter. onResume asks the presenter
 * to load; results arrive through showCategories and replace the adapter's items. While the user
 * types, the add button shows only for names the adapter does not already hold. confirm passes the
 * adapter's full, changed and deleted lists to the presenter, and onDestroy detaches the
 * presenter.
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import maxwin.com.busapp.activity.favoriteStop.di.component.DaggerFavoriteCategoryEditComponent;
import maxwin.com.busapp.activity.favoriteStop.di.component.FavoriteCategoryEditComponent;
import maxwin.com.busapp.activity.favoriteStop.di.module.FavoriteCategoryEditModule;
import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.di.module.AppModule;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;
import tms.tw.publictransit.TaichungCityBus.util.itemtouch.ItemTouchCallback;

public class FavoriteCategoryEditActivity
        extends BaseActivity
        implements TextWatcher, CategoryView {

    @BindView(R.id.favorite_category_edit_rootView)
    View rootView;
    @BindView(R.id.favorite_category_edit_recycleView)
    RecyclerView list;
    @BindView(R.id.favorite_category_edit_editText_category)
    EditText etCategory;
    @BindView(R.id.favorite_category_edit_imageButton_add)
    ImageButton btAdd;
    @BindString(R.string.favorite_action_bar_categoryEdit_title)
    String title;

    @javax.inject.Inject CategoryPresenter presenter;

    @javax.inject.Inject FavoriteCategoryEditAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_category_edit;
    }

    /**
     * Empty input is ignored. Clearing the field afterwards fires onTextChanged with empty text,
     * which returns early without touching the button, so the button is hidden here explicitly.
     */
    @OnClick
    public void add() {
        String name = etCategory.getText().toString();
        if (name.isEmpty()) {
            return;
        }
        addCategory(name);
        etCategory.setText("");
        btAdd.setVisibility(View.INVISIBLE);
        hideKeyboard();
    }

    /**
     * The new entity's order is one past the adapter's current maximum, so it sorts last: with a
     * maximum of 4 it gets 5. Its id is not set here.
     */
    private void addCategory(String name) {
        CategoryEntity item = new CategoryEntity();
        item.setOrder(adapter.getMaxOrder() + 1);
        item.setName(name);
        adapter.addItem(item);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showCategories(List<CategoryEntity> items) {
        adapter.replaceItems(items);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * All three lists come from the adapter at the moment of the click. Edits still open in a row
     * editor count only if they were confirmed with that row's OK button.
     */
    @OnClick
    public void confirm() {
        presenter.save(adapter.getAllData(), adapter.getChangedData(), adapter.getDeletedItems());
    }

    @OnClick
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills presenter and adapter, and the lines below depend on them; running them
        // first would hit null fields.
        ComponentHolder.getComponent().inject(this);
        setupActionBar(title);
        setupUI(rootView);

        etCategory.addTextChangedListener(this);

        etCategory.setFilters(new InputFilter[]{InputFilterUtil.textFilter, InputFilterUtil.lengthFilter(20)}); // 設定 20 個字數限制

        // Passing the default names to the adapter marks rows with a matching name as preset.
        // Preset rows are drawn without edit and remove buttons.
        String[] defaultCategories = getResources().getStringArray(R.array.default_favorite_category);

        adapter.setDefaultCategories(defaultCategories);

        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The helper is also handed to the adapter so that touching a row's handle can start a
        // drag through it.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(list);
        adapter.setItemTouchHelper(itemTouchHelper);

        // Attaching comes last, so the list and adapter are ready before the presenter can call
        // showCategories.
        presenter.attachView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Existing entries are cleared before delegating to the base class.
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
        // Loading runs on every resume, not only once. If the presenter answers through
        // showCategories, the list is rebuilt and any unsaved edits are dropped.
        presenter.load();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text leaves the button as it is; add() hides the button itself after clearing the
        // field.
        if (s.length() <= 0) {
            return;
        }

        // A name already held by the adapter hides the add button, so duplicates cannot be added
        // from here.
        if (adapter.containsName(s.toString())) {
            btAdd.setVisibility(View.INVISIBLE);
        } else {
            btAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The component is built once, in the static initializer, and every instance of the activity
     * is injected from it.
     */
    public static class ComponentHolder {
        private static FavoriteCategoryEditComponent component;

        static {
            DaggerFavoriteCategoryEditComponent.Builder builder = DaggerFavoriteCategoryEditComponent.builder();
            builder.appModule(new AppModule());
            builder.favoriteCategoryEditModule(new FavoriteCategoryEditModule());
            component = builder.build();
        }

        public static FavoriteCategoryEditComponent getComponent() {
            return component;
        }
    }

}
