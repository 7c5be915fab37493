/*
 * Binds one cart row to a MenuItemViewModel. Seven observables on the item drive the veg icon,
 * price, quantity, title, added state, icon image and status tint, and four click listeners send
 * button taps back to the item. Each observable has a local field slot from 0 to 6 and its own
 * dirty bit from 0x1 to 0x40; a new item sets 0x80 and invalidateAll sets 0x100. executeBindings
 * rereads only the observables whose own bit, the item bit or the invalidate bit is set. Clicks
 * reach onItemClick, which calls quantity or remove methods on whatever item is bound at that
 * moment.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

public class CartItemBinding extends CartItemBaseBinding implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-change bits, guarded by synchronizing on this; zero means the views already match
     * the bound item.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * The four listeners are created once in the constructor and attached to views only on a
     * full-invalidate pass.
     */
    @Nullable
    private final View.OnClickListener decreaseClickListener;
    @Nullable
    private final View.OnClickListener increaseClickListener;
    @Nullable
    private final View.OnClickListener addClickListener;
    @Nullable
    private final View.OnClickListener removeClickListener;

    static {
        sIncludes = null;

        // Slots 11 to 18 hold views that have ids but no binding expressions; mapBindings fills
        // them by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlRoot, 11);
        sViewsWithIds.put(R.id.llLeftPanel, 12);
        sViewsWithIds.put(R.id.llRightPanel, 13);
        sViewsWithIds.put(R.id.tvSize, 14);
        sViewsWithIds.put(R.id.ivTopping, 15);
        sViewsWithIds.put(R.id.llCustomization, 16);
        sViewsWithIds.put(R.id.llCustomizationHolder, 17);
        sViewsWithIds.put(R.id.rlWrapper, 18);
    }

    public CartItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array has 19 slots: 0 is the root, slots 1 to 10 are the bound views whose tags the
        // constructor clears, and 11 to 18 come from sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, sIncludes, sViewsWithIds));
    }

    private CartItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The local field count of 7 matches the seven observable slots registered in
        // executeBindings.
        super(bindingComponent, view, 7, (AppCompatImageView) bindings[9], (AppCompatImageView) bindings[10], (LinearLayout) bindings[6], (LinearLayout) bindings[8], (ImageView) bindings[1], (ImageView) bindings[15], (LinearLayout) bindings[16], (LinearLayout) bindings[17], (LinearLayout) bindings[12], (LinearLayout) bindings[13], (LinearLayout) bindings[5], (RelativeLayout) bindings[11], (RelativeLayout) bindings[18], (TextView) bindings[4], (CustomTextView) bindings[2], (CustomTextView) bindings[3], (CustomTextView) bindings[7], (CustomTextView) bindings[14]);
        this.mDirtyFlags = -1L;

        super.ivRemove.setTag(null);
        super.ivStatus.setTag(null);
        super.llDecrease.setTag(null);
        super.llIncrease.setTag(null);
        super.ivIcon.setTag(null);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        super.llQuantity.setTag(null);
        super.tvAdd.setTag(null);
        super.tvTitle.setTag(null);
        super.tvPrice.setTag(null);
        super.tvQuantity.setTag(null);

        setRootTag(view);

        // The indexes match the onItemClick cases: 1 add, 2 decrease, 3 increase, 4 remove. Cases
        // 1 and 3 both increase the quantity.
        decreaseClickListener = new IndexedClickListener(this, 2);
        increaseClickListener = new IndexedClickListener(this, 3);
        addClickListener = new IndexedClickListener(this, 1);
        removeClickListener = new IndexedClickListener(this, 4);

        // Runs after the listener fields are assigned, so the first bind attaches the finished
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // bit 0x100 also triggers the one-time click listener setup
            this.mDirtyFlags = 256L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 9 routes to setItem; other ids return false, so the caller knows the variable is not
        // part of this layout.
        if (9 == variableId) {
            setItem((MenuItemViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setItem(@Nullable MenuItemViewModel item) {
        // The item is stored before bit 0x80 is set, so the rebind requested here reads the new
        // item.
        this.item = item;
        synchronized(this) {
            this.mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField) object, fieldId);
            case 2 :
                return onChangeSubtitle((ObservableField) object, fieldId);
            case 3 :
                return onChangePrice((ObservableField) object, fieldId);
            case 4 :
                return onChangeChecked((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeQuantity((ObservableField) object, fieldId);
            case 6 :
                return onChangeCount((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemEnabled(ObservableBoolean ObservableBoolean, int fieldId) {
        // fieldId 0 is the id for a change of the observable's value, and other ids are ignored;
        // each handler below follows the same pattern with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrice(ObservableField<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChecked(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeQuantity(ObservableField<Integer> ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(ObservableField<Integer> ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String itemTitleGet = null;
        boolean itemAdded = false;
        int itemIconResGet = 0;
        String itemQuantityGet = null;
        boolean itemIsBucket = false;
        int itemStatusColorGet = 0;
        boolean itemIsVeg = false;
        String itemPriceTextGet = null;
        boolean itemAddedGetBoolean = false;
        synchronized(this) {
            // Copying and clearing under the lock means changes made during binding schedule
            // another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MenuItemViewModel item = this.item;
        // 511 covers bits 0x1 to 0x100. Each mask below adds 0x80 and 0x100 (384) to one
        // observable's bit; for example, 386 is 0x2 plus 384, so the price is reread only when the
        // price, the item or everything changed.
        if ((dirtyFlags & 511L) != 0L) {
            if ((dirtyFlags & 385L) != 0L) {
                // Registering on each pass moves the listener to the current item's observable; a
                // null item registers nothing and leaves the default value.
                ObservableBoolean itemIsVeg1 = item != null ? item.isVeg() : null;
                updateRegistration(0, itemIsVeg1);
                itemIsVeg = itemIsVeg1 != null ? itemIsVeg1.get() : false;
            }
            if ((dirtyFlags & 386L) != 0L) {
                ObservableField<String> itemPriceText = item != null ? item.getPriceText() : null;
                updateRegistration(1, itemPriceText);
                itemPriceTextGet = itemPriceText != null ? itemPriceText.get() : null;
            }
            if ((dirtyFlags & 388L) != 0L) {
                ObservableField<String> itemQuantity = item != null ? item.getQuantity() : null;
                updateRegistration(2, itemQuantity);
                itemQuantityGet = itemQuantity != null ? itemQuantity.get() : null;
            }
            if ((dirtyFlags & 384L) != 0L) {
                // isBucket is a plain value, not an observable, so only a new item or a full
                // invalidate (mask 384) rereads it.
                itemIsBucket = item != null ? item.isBucket() : false;
            }
            if ((dirtyFlags & 392L) != 0L) {
                ObservableField<String> itemTitle = item != null ? item.getTitle() : null;
                updateRegistration(3, itemTitle);
                itemTitleGet = itemTitle != null ? itemTitle.get() : null;
            }
            if ((dirtyFlags & 400L) != 0L) {
                ObservableBoolean itemAdded1 = item != null ? item.isAdded() : null;
                updateRegistration(4, itemAdded1);
                itemAdded = itemAdded1 != null ? itemAdded1.get() : false;
                itemAddedGetBoolean = !itemAdded;
            }
            if ((dirtyFlags & 416L) != 0L) {
                ObservableField<Integer> itemIconRes = item != null ? item.getIconRes() : null;
                updateRegistration(5, itemIconRes);
                Integer itemIconResGetInteger1 = itemIconRes != null ? itemIconRes.get() : null;
                // A null icon resource unboxes to 0; the status colour below is handled the same
                // way.
                itemIconResGet = ViewDataBinding.safeUnbox(itemIconResGetInteger1);
            }
            if ((dirtyFlags & 448L) != 0L) {
                ObservableField<Integer> itemStatusColor = item != null ? item.getStatusColor() : null;
                updateRegistration(6, itemStatusColor);
                Integer itemStatusColorGetInteger = itemStatusColor != null ? itemStatusColor.get() : null;
                itemStatusColorGet = ViewDataBinding.safeUnbox(itemStatusColorGetInteger);
            }
        }
        if ((dirtyFlags & 384L) != 0L) {
            ViewUtils.setVisibleOrGone((View) super.ivRemove, itemIsBucket);
        }
        // setItem never sets 0x100, so the listeners stay attached across item changes and read
        // the current item when clicked.
        if ((dirtyFlags & 256L) != 0L) {
            super.ivRemove.setOnClickListener(removeClickListener);
            super.llDecrease.setOnClickListener(decreaseClickListener);
            super.llIncrease.setOnClickListener(increaseClickListener);
            super.tvAdd.setOnClickListener(addClickListener);
        }
        if ((dirtyFlags & 448L) != 0L) {
            ViewUtils.tintImage(super.ivStatus, itemStatusColorGet);
        }
        if ((dirtyFlags & 385L) != 0L) {
            // ivIcon takes its visibility from the veg flag and its image from the icon resource;
            // the two are updated separately under different masks.
            ViewUtils.setVisibleOrGone((View) super.ivIcon, itemIsVeg);
        }
        if ((dirtyFlags & 416L) != 0L) {
            ViewUtils.setImageResource(super.ivIcon, itemIconResGet);
        }
        if ((dirtyFlags & 400L) != 0L) {
            // Exactly one of the quantity controls and the add button is shown: added true shows
            // llQuantity and hides tvAdd, added false does the reverse.
            ViewUtils.setVisibleOrGone(super.llQuantity, itemAdded);
            ViewUtils.setVisibleOrGone(super.tvAdd, itemAddedGetBoolean);
        }
        if ((dirtyFlags & 392L) != 0L) {
            TextViewBindingAdapter.setText(super.tvTitle, itemTitleGet);
        }
        if ((dirtyFlags & 386L) != 0L) {
            TextViewBindingAdapter.setText(super.tvPrice, itemPriceTextGet);
        }
        if ((dirtyFlags & 388L) != 0L) {
            TextViewBindingAdapter.setText(super.tvQuantity, itemQuantityGet);
        }
    }

    @Override
    public final void onItemClick(int clickItemId, View adapterView) {
        // The item is read at click time, so listeners created once serve every item bound later;
        // with no item bound, each case does nothing.
        MenuItemViewModel mLastAdapterChild = this.item;
        int itemClickListenerMLastAdapterChildNull = 0;
        switch (clickItemId) {
            case 1 :
                itemClickListenerMLastAdapterChildNull = mLastAdapterChild == null ? 0 : 1;
                if (itemClickListenerMLastAdapterChildNull != 0) {
                    mLastAdapterChild.increaseQuantity();
                }
                break;
            case 2 :
                itemClickListenerMLastAdapterChildNull = mLastAdapterChild == null ? 0 : 1;
                if (itemClickListenerMLastAdapterChildNull != 0) {
                    mLastAdapterChild.decreaseQuantity();
                }
                break;
            case 3 :
                itemClickListenerMLastAdapterChildNull = mLastAdapterChild == null ? 0 : 1;
                if (itemClickListenerMLastAdapterChildNull != 0) {
                    mLastAdapterChild.increaseQuantity();
                }
                break;
            case 4 :
                itemClickListenerMLastAdapterChildNull = mLastAdapterChild == null ? 0 : 1;
                if (itemClickListenerMLastAdapterChildNull != 0) {
                    mLastAdapterChild.confirmRemove();
                }
                break;
        }
    }
}
