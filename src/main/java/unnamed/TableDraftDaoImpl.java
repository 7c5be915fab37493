/*
 * Stores table drafts and their menu items in a Room database and reads them back. Two insertion
 * adapters write rows with INSERT OR REPLACE, each inside its own transaction, and a shared
 * prepared statement deletes the drafts of a table. The read methods return RxJava Singles whose
 * query runs again on each subscription. getDraftIdByTableId yields the id column of table_drafts,
 * which is the value getDraftItems matches against the draft_id column of item, so a caller can
 * chain the two. The bind order in the item adapter and the column reads in getDraftItems describe
 * the same 34 columns and must change together.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratarel.menu.model.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Silences the unchecked warnings raised by the raw Callable instances handed to
 * Single.fromCallable in the two query methods.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class TableDraftDaoImpl implements TableDraftsDao {
    // Supplies transactions for the writes and runs the cursor queries for the reads.
    private final RoomDatabase __db;
    // Writes TableDraft rows for insertTableDraft and returns the row id of each insert.
    private final EntityInsertionAdapter<TableDraft> __insertAdapterOfTableDraft;

    // Writes MenuItem rows into the item table for insertMenuItem.
    private final EntityInsertionAdapter<MenuItem> __insertAdapterOfMenuItem;

    // Holds the delete-by-table statement. Each deleteByTableId call acquires it and hands it back
    // when done.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    // Only builds the adapters and the delete statement; no SQL runs until one of the DAO methods
    // is called.
    public TableDraftDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfTableDraft = new EntityInsertionAdapter<TableDraft>(__db) {
            @Override
            public String createQuery() {
                // nullif binds a draft id of 0 as NULL instead of 0, so 0 means no id yet. A
                // non-zero id such as 7 is written as 7 and, under OR REPLACE, overwrites any row
                // it conflicts with.
                return "INSERT OR REPLACE INTO `table_drafts`(`id`,`table_id`,`items_count`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TableDraft entity) {
                // Placeholders are filled in the column order of the query: 1 id, 2 table_id, 3
                // items_count. All three are bound without null checks.
                statement.bindLong(1, entity.getDraftId());
                statement.bindLong(2, entity.getTableId());
                statement.bindLong(3, entity.getItemsCount());
            }
        };
        this.__insertAdapterOfMenuItem = new EntityInsertionAdapter<MenuItem>(__db) {
            @Override
            public String createQuery() {
                // Thirty-four columns and thirty-four placeholders. Placeholder n is filled by
                // bind index n below, from 1 for id to 34 for machine_id. Unlike the draft insert,
                // id is not wrapped in nullif, so an id of 0 is stored as 0 and a null id is bound
                // as NULL.
                return "INSERT OR REPLACE INTO `item`(`id`,`menu_category_id`,`title`,`description`,`price`,`category`,`small_price`,`medium_price`,`large_price`,`status`,`sort_order`,`item_added`,`item_quantity`,`toppings`,`item_size`,`topping_ids`,`topping_values`,`final_price`,`item_parcel_price`,`item_parcel_value`,`item_parcel_unit`,`short_title`,`display_title`,`veg`,`take_away`,`comments`,`custom_is_parcel`,`custom_parcel_value`,`custom_parcel_price`,`categoryTitleDisplay`,`draft_id`,`item_unit_price`,`size_name`,`machine_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MenuItem entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // The cast unboxes the Integer and bindLong widens it, so an id of 12 is
                    // stored as the integer 12.
                    statement.bindLong(1, (int) entity.getId());
                }
                if (entity.getMenu_category_id() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, (int) entity.getMenu_category_id());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                if (entity.getPrice() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, (double) entity.getPrice());
                }
                if (entity.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCategory());
                }
                if (entity.getSmall_price() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, (double) entity.getSmall_price());
                }
                if (entity.getMedium_price() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, (double) entity.getMedium_price());
                }
                if (entity.getLarge_price() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, (double) entity.getLarge_price());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, (int) entity.getStatus());
                }
                if (entity.getSortOrder() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, (int) entity.getSortOrder());
                }
                if (entity.getItem_added() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (int) entity.getItem_added());
                }
                if (entity.getItem_quantity() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (int) entity.getItem_quantity());
                }
                // The toppings column takes the Integer returned by getTopping and is bound as an
                // integer, not text.
                if (entity.getTopping() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, (int) entity.getTopping());
                }
                if (entity.getItem_size() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, (int) entity.getItem_size());
                }
                if (entity.getTopping_ids() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getTopping_ids());
                }
                if (entity.getTopping_values() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getTopping_values());
                }
                if (entity.getFinal_price() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindDouble(18, (double) entity.getFinal_price());
                }
                if (entity.getItem_parcel_price() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindDouble(19, (double) entity.getItem_parcel_price());
                }
                if (entity.getItem_parcel_value() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getItem_parcel_value());
                }
                if (entity.getItem_parcel_unit() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getItem_parcel_unit());
                }
                if (entity.getShort_title() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getShort_title());
                }
                if (entity.getDisplay_title() == null) {
                    statement.bindNull(23);
                } else {
                    // display_title is bound as an integer, and queryDraftItems reads it back with
                    // getInt.
                    statement.bindLong(23, (int) entity.getDisplay_title());
                }
                if (entity.getVeg() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, (int) entity.getVeg());
                }
                if (entity.getTakeAway() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, (int) entity.getTakeAway());
                }
                if (entity.getComments() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getComments());
                }
                // booleans are stored as 0/1
                final int _tmp = entity.getCustom_is_parcel() ? 1 : 0;
                // queryDraftItems reads this column back as true for any non-zero value, so 1
                // becomes true and 0 becomes false.
                statement.bindLong(27, _tmp);
                if (entity.getCustom_parcel_value() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getCustom_parcel_value());
                }
                if (entity.getCustom_parcel_price() == null) {
                    statement.bindNull(29);
                } else {
                    // Unlike the other price columns, which are bound as doubles,
                    // custom_parcel_price is bound as text.
                    statement.bindString(29, entity.getCustom_parcel_price());
                }
                if (entity.getCategoryTitleDisplay() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getCategoryTitleDisplay());
                }
                // draft_id is a primitive, so it is always written. An item whose draft was never
                // set is stored with draft_id 0. getDraftItems finds items through this
                // column.
                statement.bindLong(31, entity.getDraftId());
                // item_unit_price is bound without a null check, so the getter's value is always
                // written.
                statement.bindDouble(32, entity.getItemUnitPrice());
                if (entity.getSizeName() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getSizeName());
                }
                if (entity.getMachineId() == null) {
                    statement.bindNull(34);
                } else {
                    // machine_id is the last placeholder, index 34, matching the last column named
                    // in the query.
                    statement.bindString(34, entity.getMachineId());
                }
            }
        };
        // The statement is acquired and released around each delete instead of being compiled per
        // call.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches every draft row with the given table id. Zero matching rows is not an
                // error, and several rows are all removed.
                final String _query = "delete from table_drafts where table_id = ?";
                return _query;
            }
        };
    }

    // Returns the row id reported for the inserted or replacing row. For a draft with id 0, that
    // id is the one chosen by the database.
    @Override
    public long insertTableDraft(final TableDraft tableDraft) {
        __db.beginTransaction();
        try {
            final long result = __insertAdapterOfTableDraft.insertAndReturnId(tableDraft);
            // Without this call, endTransaction in the finally block rolls the insert back. If
            // insertAndReturnId throws, the call is skipped and the insert is discarded.
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern as insertTableDraft. The returned row id reflects the item's own id
    // when it is non-null.
    @Override
    public long insertMenuItem(final MenuItem item) {
        __db.beginTransaction();
        try {
            final long result = __insertAdapterOfMenuItem.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    // The statement is acquired before the transaction opens and released only after it closes.
    // The finally block hands it back even when the delete throws.
    @Override
    public void deleteByTableId(final int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The int table id is widened to long for the single placeholder.
            _stmt.bindLong(_argIndex, id);
            // The count of deleted rows is discarded, so a caller cannot tell whether any draft
            // existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    // The table id is bound when this method is called, but the query runs only when the Single is
    // subscribed, on the subscribing thread. The Single emits the id or fails with
    // EmptyResultSetException. If several drafts share a table id, only the first row the cursor
    // returns is used, and without ORDER BY that row is not fixed.
    @Override
    public Single<Long> getDraftIdByTableId(final int id) {
        final String _sql = "select id from table_drafts where table_id = ?";
        // Takes a query from Room's pool sized for one bound argument, the table id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Single.fromCallable(new Callable() {
            public Long queryDraftId() {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Long _result;
                    // moveToFirst returns false when no row matches, and that case falls through
                    // to the empty-result error below.
                    if (_cursor.moveToFirst()) {
                        final Long _tmp;
                        // A row whose id is NULL is handled the same way as no row at all.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // Single cannot emit null, so a missing id is turned into an error carrying
                    // the SQL text.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The statement is kept so that each subscription to the returned Single can
                    // run the query again. It is released once this Callable is finalized.
                }
            }

            @Override
            public Object call() {
                return queryDraftId();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Emits every item whose draft_id equals draftId, in cursor order. No row is not an error and
    // yields an empty list. For example, getDraftItems(0) returns the items stored without a
    // draft. As with getDraftIdByTableId, the argument is bound now and the query runs per
    // subscription.
    @Override
    public Single<List<MenuItem>> getDraftItems(final long draftId) {
        final String _sql = "select * from item where draft_id = ?";
        // Takes a pooled query for one argument, the draft id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, draftId);
        return Single.fromCallable(new Callable() {
            public List<MenuItem> queryDraftItems() {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up once by name before the row loop.
                    // getColumnIndexOrThrow throws for a missing column, which makes the Single
                    // fail instead of returning items.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMenuCategoryId = _cursor.getColumnIndexOrThrow("menu_category_id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfSmallPrice = _cursor.getColumnIndexOrThrow("small_price");
                    final int _cursorIndexOfMediumPrice = _cursor.getColumnIndexOrThrow("medium_price");
                    final int _cursorIndexOfLargePrice = _cursor.getColumnIndexOrThrow("large_price");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("sort_order");
                    final int _cursorIndexOfItemAdded = _cursor.getColumnIndexOrThrow("item_added");
                    final int _cursorIndexOfItemQuantity = _cursor.getColumnIndexOrThrow("item_quantity");
                    final int _cursorIndexOfToppings = _cursor.getColumnIndexOrThrow("toppings");
                    final int _cursorIndexOfItemSize = _cursor.getColumnIndexOrThrow("item_size");
                    final int _cursorIndexOfToppingIds = _cursor.getColumnIndexOrThrow("topping_ids");
                    final int _cursorIndexOfToppingValues = _cursor.getColumnIndexOrThrow("topping_values");
                    final int _cursorIndexOfFinalPrice = _cursor.getColumnIndexOrThrow("final_price");
                    final int _cursorIndexOfItemParcelPrice = _cursor.getColumnIndexOrThrow("item_parcel_price");
                    final int _cursorIndexOfItemParcelValue = _cursor.getColumnIndexOrThrow("item_parcel_value");
                    final int _cursorIndexOfItemParcelUnit = _cursor.getColumnIndexOrThrow("item_parcel_unit");
                    final int _cursorIndexOfShortTitle = _cursor.getColumnIndexOrThrow("short_title");
                    final int _cursorIndexOfDisplayTitle = _cursor.getColumnIndexOrThrow("display_title");
                    final int _cursorIndexOfVeg = _cursor.getColumnIndexOrThrow("veg");
                    final int _cursorIndexOfTakeAway = _cursor.getColumnIndexOrThrow("take_away");
                    final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
                    final int _cursorIndexOfCustomIsParcel = _cursor.getColumnIndexOrThrow("custom_is_parcel");
                    final int _cursorIndexOfCustomParcelValue = _cursor.getColumnIndexOrThrow("custom_parcel_value");
                    final int _cursorIndexOfCustomParcelPrice = _cursor.getColumnIndexOrThrow("custom_parcel_price");
                    final int _cursorIndexOfCategoryTitleDisplay = _cursor.getColumnIndexOrThrow("categoryTitleDisplay");
                    final int _cursorIndexOfDraftId = _cursor.getColumnIndexOrThrow("draft_id");
                    final int _cursorIndexOfItemUnitPrice = _cursor.getColumnIndexOrThrow("item_unit_price");
                    final int _cursorIndexOfSizeName = _cursor.getColumnIndexOrThrow("size_name");
                    final int _cursorIndexOfMachineId = _cursor.getColumnIndexOrThrow("machine_id");
                    // getCount pre-sizes the list to the number of matching rows.
                    final List<MenuItem> _result = new ArrayList<MenuItem>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and ends the loop after the last.
                    while (_cursor.moveToNext()) {
                        final MenuItem _item;
                        _item = new MenuItem();
                        final Integer _tmpId;
                        // Wrapper fields are checked with isNull first, so a NULL column stays
                        // null on the item instead of becoming a number.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Integer _tmpMenu_category_id;
                        if (_cursor.isNull(_cursorIndexOfMenuCategoryId)) {
                            _tmpMenu_category_id = null;
                        } else {
                            _tmpMenu_category_id = _cursor.getInt(_cursorIndexOfMenuCategoryId);
                        }
                        _item.setMenu_category_id(_tmpMenu_category_id);
                        final String _tmpTitle;
                        // String columns need no isNull check because getString returns null for a
                        // NULL value.
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final Double _tmpPrice;
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _tmpPrice = null;
                        } else {
                            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        }
                        _item.setPrice(_tmpPrice);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        _item.setCategory(_tmpCategory);
                        final Double _tmpSmall_price;
                        if (_cursor.isNull(_cursorIndexOfSmallPrice)) {
                            _tmpSmall_price = null;
                        } else {
                            _tmpSmall_price = _cursor.getDouble(_cursorIndexOfSmallPrice);
                        }
                        _item.setSmall_price(_tmpSmall_price);
                        final Double _tmpMedium_price;
                        if (_cursor.isNull(_cursorIndexOfMediumPrice)) {
                            _tmpMedium_price = null;
                        } else {
                            _tmpMedium_price = _cursor.getDouble(_cursorIndexOfMediumPrice);
                        }
                        _item.setMedium_price(_tmpMedium_price);
                        final Double _tmpLarge_price;
                        if (_cursor.isNull(_cursorIndexOfLargePrice)) {
                            _tmpLarge_price = null;
                        } else {
                            _tmpLarge_price = _cursor.getDouble(_cursorIndexOfLargePrice);
                        }
                        _item.setLarge_price(_tmpLarge_price);
                        final Integer _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        }
                        _item.setStatus(_tmpStatus);
                        final Integer _tmpSortOrder;
                        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                            _tmpSortOrder = null;
                        } else {
                            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        }
                        _item.setSortOrder(_tmpSortOrder);
                        final Integer _tmpItem_added;
                        if (_cursor.isNull(_cursorIndexOfItemAdded)) {
                            _tmpItem_added = null;
                        } else {
                            _tmpItem_added = _cursor.getInt(_cursorIndexOfItemAdded);
                        }
                        _item.setItem_added(_tmpItem_added);
                        final Integer _tmpItem_quantity;
                        if (_cursor.isNull(_cursorIndexOfItemQuantity)) {
                            _tmpItem_quantity = null;
                        } else {
                            _tmpItem_quantity = _cursor.getInt(_cursorIndexOfItemQuantity);
                        }
                        _item.setItem_quantity(_tmpItem_quantity);
                        final Integer _tmpTopping;
                        // The toppings column is read back into setTopping, mirroring the bind
                        // step that wrote it from getTopping.
                        if (_cursor.isNull(_cursorIndexOfToppings)) {
                            _tmpTopping = null;
                        } else {
                            _tmpTopping = _cursor.getInt(_cursorIndexOfToppings);
                        }
                        _item.setTopping(_tmpTopping);
                        final Integer _tmpItem_size;
                        if (_cursor.isNull(_cursorIndexOfItemSize)) {
                            _tmpItem_size = null;
                        } else {
                            _tmpItem_size = _cursor.getInt(_cursorIndexOfItemSize);
                        }
                        _item.setItem_size(_tmpItem_size);
                        final String _tmpTopping_ids;
                        _tmpTopping_ids = _cursor.getString(_cursorIndexOfToppingIds);
                        _item.setTopping_ids(_tmpTopping_ids);
                        final String _tmpTopping_values;
                        _tmpTopping_values = _cursor.getString(_cursorIndexOfToppingValues);
                        _item.setTopping_values(_tmpTopping_values);
                        final Double _tmpFinal_price;
                        if (_cursor.isNull(_cursorIndexOfFinalPrice)) {
                            _tmpFinal_price = null;
                        } else {
                            _tmpFinal_price = _cursor.getDouble(_cursorIndexOfFinalPrice);
                        }
                        _item.setFinal_price(_tmpFinal_price);
                        final Double _tmpItem_parcel_price;
                        if (_cursor.isNull(_cursorIndexOfItemParcelPrice)) {
                            _tmpItem_parcel_price = null;
                        } else {
                            _tmpItem_parcel_price = _cursor.getDouble(_cursorIndexOfItemParcelPrice);
                        }
                        _item.setItem_parcel_price(_tmpItem_parcel_price);
                        final String _tmpItem_parcel_value;
                        _tmpItem_parcel_value = _cursor.getString(_cursorIndexOfItemParcelValue);
                        _item.setItem_parcel_value(_tmpItem_parcel_value);
                        final String _tmpItem_parcel_unit;
                        _tmpItem_parcel_unit = _cursor.getString(_cursorIndexOfItemParcelUnit);
                        _item.setItem_parcel_unit(_tmpItem_parcel_unit);
                        final String _tmpShort_title;
                        _tmpShort_title = _cursor.getString(_cursorIndexOfShortTitle);
                        _item.setShort_title(_tmpShort_title);
                        final Integer _tmpDisplay_title;
                        if (_cursor.isNull(_cursorIndexOfDisplayTitle)) {
                            _tmpDisplay_title = null;
                        } else {
                            _tmpDisplay_title = _cursor.getInt(_cursorIndexOfDisplayTitle);
                        }
                        _item.setDisplay_title(_tmpDisplay_title);
                        final Integer _tmpVeg;
                        if (_cursor.isNull(_cursorIndexOfVeg)) {
                            _tmpVeg = null;
                        } else {
                            _tmpVeg = _cursor.getInt(_cursorIndexOfVeg);
                        }
                        _item.setVeg(_tmpVeg);
                        final Integer _tmpTakeAway;
                        if (_cursor.isNull(_cursorIndexOfTakeAway)) {
                            _tmpTakeAway = null;
                        } else {
                            _tmpTakeAway = _cursor.getInt(_cursorIndexOfTakeAway);
                        }
                        _item.setTakeAway(_tmpTakeAway);
                        final String _tmpComments;
                        _tmpComments = _cursor.getString(_cursorIndexOfComments);
                        _item.setComments(_tmpComments);
                        final boolean _tmpCustom_is_parcel;
                        final int _tmp;
                        // custom_is_parcel is read without a null check, and 0 becomes false while
                        // 1 becomes true.
                        _tmp = _cursor.getInt(_cursorIndexOfCustomIsParcel);
                        _tmpCustom_is_parcel = _tmp != 0;
                        _item.setCustom_is_parcel(_tmpCustom_is_parcel);
                        final String _tmpCustom_parcel_value;
                        _tmpCustom_parcel_value = _cursor.getString(_cursorIndexOfCustomParcelValue);
                        _item.setCustom_parcel_value(_tmpCustom_parcel_value);
                        final String _tmpCustom_parcel_price;
                        // Read as a string, matching the bindString used when the item was
                        // written.
                        _tmpCustom_parcel_price = _cursor.getString(_cursorIndexOfCustomParcelPrice);
                        _item.setCustom_parcel_price(_tmpCustom_parcel_price);
                        final String _tmpCategoryTitleDisplay;
                        _tmpCategoryTitleDisplay = _cursor.getString(_cursorIndexOfCategoryTitleDisplay);
                        _item.setCategoryTitleDisplay(_tmpCategoryTitleDisplay);
                        final long _tmpDraftId;
                        // draft_id is read into a primitive long; it is the value the query
                        // filtered on, so it equals draftId for every returned item.
                        _tmpDraftId = _cursor.getLong(_cursorIndexOfDraftId);
                        _item.setDraftId(_tmpDraftId);
                        final double _tmpItemUnitPrice;
                        // item_unit_price is read into a primitive double with no null check,
                        // mirroring the unconditional bind on insert.
                        _tmpItemUnitPrice = _cursor.getDouble(_cursorIndexOfItemUnitPrice);
                        _item.setItemUnitPrice(_tmpItemUnitPrice);
                        final String _tmpSizeName;
                        _tmpSizeName = _cursor.getString(_cursorIndexOfSizeName);
                        _item.setSizeName(_tmpSizeName);
                        final String _tmpMachineId;
                        _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
                        _item.setMachineId(_tmpMachineId);
                        // Each row becomes a new MenuItem instance; rows with the same id are not
                        // merged.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if a column lookup or row read throws. The
                    // statement is kept for the next run, as in queryDraftId.
                    _cursor.close();
                }
            }

            @Override
            public Object call() {
                return queryDraftItems();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
