package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Abstract base for R.layout.fragment_menu: the category list, the item list and the search view,
 * with the MenuInteractor as its variable. A subclass supplies the view lookups and setPresenter.
 */
public abstract class MenuFragmentBinding extends ViewDataBinding {
    @NonNull
    public final StickyListHeadersListView lvCategories;
    @NonNull
    public final ListView lvMenuItems;
    @NonNull
    public final SearchView svMenu;

    /**
     * Stays null until the subclass's setPresenter stores a value.
     */
    @Nullable
    protected MenuInteractor presenter;

    protected MenuFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  StickyListHeadersListView lvCategories, ListView lvMenuItems, SearchView svMenu) {
        super(bindingComponent, root, localFieldCount);
        this.lvCategories = lvCategories;
        this.lvMenuItems = lvMenuItems;
        this.svMenu = svMenu;
    }

    public abstract void setPresenter(@Nullable MenuInteractor presenter);

    @Nullable
    public MenuInteractor getPresenter() {
        return presenter;
    }
}
