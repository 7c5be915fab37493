/*
 * Keeps a restaurant's menu, configuration, machines, staff, rights and reason lists in one
 * on-device SQLite file, served through a process-wide singleton helper. Public methods return
 * RxJava Observable or Single sources whose queries run only when subscribed, on whatever thread
 * the subscriber uses. Each query method of the outer class wraps its work in openDb and closeDb,
 * which share a counter and a static SQLiteDatabase handle so that the connection closes only when
 * the last active wrapper ends. The nested table classes hold column names, CREATE statements,
 * insert-or-replace writers and column-adding upgrade probes. Their static methods read and write
 * that same static handle directly, so a caller must already have opened it. onCreate builds all
 * thirteen tables, while onUpgrade either adds newer tables and columns in place or drops and
 * rebuilds everything.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bratarel.menu.model.Category;
import com.bratarel.menu.model.MenuCategoryLang;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.menu.model.MenuItemLang;
import com.bratarel.menu.model.ToppingLang;
import com.bratarel.models.Machine;
import com.bratarel.models.MenuCategory;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.ParcelOptions;
import com.bratarel.models.RestConfig;
import com.bratarel.models.RestDetails;
import com.bratarel.models.StaffUser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MachineRepository extends SQLiteOpenHelper {

  private static final String TAG = "akh";
  /**
   * Set once by getInstance under the class lock and never cleared, so every caller shares one
   * helper for the life of the process.
   */
  private static MachineRepository instance;
  /**
   * Static, so the nested table classes can reach the connection without an instance. It is null
   * before the first openDb and again after the closeDb that brings the counter to zero, and the
   * nested table methods dereference it without checking.
   */
  private static SQLiteDatabase database;
  /**
   * Number of openDb calls not yet matched by closeDb. Only the synchronized openDb and closeDb
   * change it, and its value decides when the shared handle is fetched and when it is closed.
   */
  private int openCount = 0;
  /**
   * Supplies the language code that the localized category and item queries place inside their
   * LEFT JOIN conditions.
   */
  private LanguageManager languageProvider;

  private MachineRepository(Context context) {
    // The version number passed here is what SQLiteOpenHelper compares with the version stored in
    // the file. A file created at a lower version makes the platform call onUpgrade with both
    // numbers the next time a connection is requested.
    super(context, "mcook.db", null, 17);
    Log.d(TAG, "DbManager constructor");
    // getLanguage() is called again by each localized query rather than cached here. The
    // application context is used so the singleton keeps no shorter-lived context.
    languageProvider = new LanguageManager((Application) context.getApplicationContext());
  }

  /**
   * Returns a method reference rather than a result, so that the query runs when the Observable is
   * subscribed and not when getCategories is called.
   */
  private Callable<List<Category>> categoriesTask() {
    return this::queryCategories;
  }

  /**
   * Returns active categories (status 1) in ascending sort_order, each with its base title and,
   * when one exists, the title for the current language. An empty table gives an empty list rather
   * than an error.
   */
  private List queryCategories() {
    openDb();
    List<Category> mCategoryList = new ArrayList();

    // The language test sits in the ON clause rather than in WHERE, so a category with no
    // translation still appears with a null title_locale instead of being dropped. For example,
    // category 4 with translations only in another language comes back with title_locale null. The
    // unqualified status and sort_order names resolve to menu_category because the language table
    // has no such columns.
    String selectCategorySql = "SELECT mc.*, mcl." + MenuCategoryLanguageTable.titleColumn + " as " + "title_locale"
        +" FROM "
        + "menu_category" + " mc "
        + "LEFT JOIN "
        + "menu_category_language" + " mcl "
        + "ON (mcl."+ MenuCategoryLanguageTable.categoryIdColumn
        + " = mc." + MenuCategoryTable.idColumn + " AND "
        + "mcl." + MenuCategoryLanguageTable.languageColumn + " = '"+ languageProvider.getLanguage().getValue() + "')"
        + " WHERE " + MenuCategoryTable.statusColumn
        + "=1 ORDER BY " + MenuCategoryTable.sortOrderColumn + " ASC";
    Log.e("TAG", "Keri => " + selectCategorySql);
    Cursor cursor = database.rawQuery(selectCategorySql, null);
    // moveToFirst returns false for an empty result, which skips the loop and leaves the list
    // empty.
    if (cursor.moveToFirst()) {
      do {
        Category category = new Category();
        category.setId(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.idColumn)));
        category.setTitle(cursor.getString(cursor.getColumnIndex(MenuCategoryTable.titleColumn)));
        // Read through the alias set in the SELECT, because the language table's title column is
        // renamed so it does not clash with the category's own title.
        category.setTitleLocale(cursor.getString(cursor.getColumnIndex("title_locale")));
        category.setDescription(cursor.getString(cursor.getColumnIndex(MenuCategoryTable.descriptionColumn)));
        category.set_veg(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.isVegColumn)));
        category.setStatus(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.statusColumn)));
        category.setSort_order(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.sortOrderColumn)));
        category.setShort_title(cursor.getString(cursor.getColumnIndex(MenuCategoryTable.shortTitleColumn)));
        category.setDisplay_title(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.displayTitleColumn)));
        category.setGroupTitle(cursor.getString(cursor.getColumnIndex(MenuCategoryTable.groupTitleColumn)));
        category.setGroupOrder(cursor.getInt(cursor.getColumnIndex(MenuCategoryTable.groupOrderColumn)));

        mCategoryList.add(category);
      } while (cursor.moveToNext());
    }

    // The cursor is closed before closeDb, so it is finished with the connection before that call
    // might close it.
    cursor.close();
    closeDb();
    return mCategoryList;
  }

  /**
   * fromCallable emits the single list and then completes. An exception thrown while querying
   * reaches the subscriber as onError.
   */
  public Observable<List<Category>> getCategories() {
    return Observable.fromCallable(categoriesTask());
  }

  /**
   * Nothing touches the database until subscription. Each subscriber triggers its own query
   * through loadMachine.
   */
  public Observable<Machine> getMachine(String restaurantId) {
    return Observable.create(emitter -> loadMachine(restaurantId, emitter));
  }

  /**
   * Looks up one active machine row by id and emits it, or emits an error when no active row has
   * that id.
   */
  private void loadMachine(String restaurantId, ObservableEmitter emitter) {
    openDb();
    // selectSql ends with "id = ", so appending a placeholder binds restaurantId as the value
    // compared with the machine id column. Only rows with status 1 can match.
    String selectSql = RestaurantMachineTable.selectSql + "?";
    Cursor cursor = database.rawQuery(selectSql, new String[]{restaurantId});
    Machine restaurantMachine = null;
    // Only the first row is read. The id column is UNIQUE, so at most one row can match.
    if (cursor.moveToFirst()) {
      restaurantMachine = new Machine();
      restaurantMachine.setId(cursor.getInt(cursor.getColumnIndex(RestaurantMachineTable.idColumn)));
      restaurantMachine.setUserId(cursor.getString(cursor.getColumnIndex(RestaurantMachineTable.userIdColumn)));
      restaurantMachine.setData(cursor.getString(cursor.getColumnIndex(RestaurantMachineTable.dataColumn)));
      restaurantMachine.setType(cursor.getString(cursor.getColumnIndex(RestaurantMachineTable.typeColumn)));
      restaurantMachine.setStatus(cursor.getInt(cursor.getColumnIndex(RestaurantMachineTable.statusColumn)));
      restaurantMachine.setKotJson(cursor.getString(cursor.getColumnIndex(RestaurantMachineTable.kotJsonColumn)));
      restaurantMachine.setBillJson(cursor.getString(cursor.getColumnIndex(RestaurantMachineTable.billJsonColumn)));
    }

    // The database work is finished before anything is emitted, so the subscriber's callbacks run
    // after the open/close pair has ended.
    cursor.close();
    closeDb();

    // When the subscriber has already disposed, nothing is emitted. Otherwise exactly one terminal
    // path runs: a machine followed by completion, or a "not found" error.
    if (!emitter.isDisposed()) {
      if (restaurantMachine != null) {
        emitter.onNext(restaurantMachine);
        emitter.onComplete();
      } else
        emitter.onError(new Throwable("Machine not found in db!"));
    }
  }

  /**
   * entityId may be null. When it is given, it adds that entity's surcharge to the prices of the
   * item's priced options through getToppingsWithPrice.
   */
  public Observable<MenuItem> getItem(int itemId, @Nullable String entityId) {
    return Observable.create(emitter -> loadItem(itemId, entityId, emitter));
  }

  /**
   * Loads one item by id with its untranslated title only (no language join here), then picks its
   * default priced option as the size and unit price.
   */
  private void loadItem(int itemId, String entityId, ObservableEmitter emitter) {
    openDb();
    // The integer id is appended directly to the statement, which ends with "id = ".
    String selectSql = MenuCategoryItemTable.selectByIdSql + itemId;
    Cursor cursor = database.rawQuery(selectSql, null);
    MenuItem menuItem = null;
    if (cursor.moveToFirst()) {
      menuItem = new MenuItem();
      int mId = cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.idColumn));
      menuItem.setId(mId);
      menuItem.setMenu_category_id(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.menuCategoryIdColumn)));
      menuItem.setTitle(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.titleColumn)));
      menuItem.setDescription(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.descriptionColumn)));
      menuItem.setPrice(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.priceColumn)));
      menuItem.setCategory(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.categoryColumn)));
      menuItem.setSmall_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.smallPriceColumn)));
      menuItem.setMedium_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.mediumPriceColumn)));
      menuItem.setLarge_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.largePriceColumn)));
      menuItem.setStatus(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.statusColumn)));
      menuItem.setSortOrder(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.sortOrderColumn)));
      menuItem.setItem_added(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isItemAddedColumn)));
      menuItem.setItem_quantity(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.itemQuantityColumn)));
      menuItem.setTopping(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isToppingColumn)));
      menuItem.setItem_size(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.itemSizeColumn)));
      menuItem.setItem_parcel_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.parcelPriceColumn)));
      menuItem.setItem_parcel_value(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.parcelValueColumn)));
      menuItem.setItem_parcel_unit(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.parcelUnitColumn)));
      menuItem.setShort_title(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.shortTitleColumn)));
      menuItem.setDisplay_title(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.displayTitleColumn)));
      menuItem.setVeg(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isVegColumn)));

      // Runs while this method's open/close pair is still open, which the static helper needs
      // because it uses the shared handle without opening it.
      List <MenuTopping> toppings = MenuToppingsTable.getToppingsWithPrice(mId, entityId);
      Double mPrice = 0D;
      Integer sId = null;
      // With no priced options, item_size keeps the column value and the unit price is never set.
      // With options but none marked default, the unit price becomes 0 and item_size is unchanged.
      // For example, options (id 11, default 0, 40.0) and (id 12, default 1, 55.0) give item_size
      // 12 and unit price 55.0, already including any entity surcharge.
      if (toppings != null && toppings.size() > 0) {
        for (MenuTopping topping : toppings) {
          if (topping.getIs_default() == 1) {
            mPrice = topping.getPrice();
            sId = topping.getId();
            break;
          }
        }
        if (sId != null)
          menuItem.setItem_size(sId);
        menuItem.setItemUnitPrice(mPrice);
      }
    }
    cursor.close();
    closeDb();

    // onComplete follows either branch. After onError the create emitter ignores it, so the
    // subscriber sees exactly one terminal event.
    if (!emitter.isDisposed()) {
      if (menuItem != null)
        emitter.onNext(menuItem);
      else
        emitter.onError(new Throwable("Item not found in db!"));
      emitter.onComplete();
    }
  }

  /**
   * The pattern is built when the method is called, and the query runs later on subscription. An
   * empty key splits into one empty piece, which gives the pattern "%". Together with the other
   * two LIKE terms, that matches every active item that has a title.
   */
  public Single<Cursor> searchItems(String key) {
    // Each character of the key becomes a word prefix in one LIKE pattern, e.g. "ab" -> "a% b%"
    String[] array = key.split("(?!^)");
    StringBuilder keyMod = new StringBuilder("");
    for(int i=0;i<array.length;i++) {
      String s = "";
      if(i != 0)
        s = " ";
      // Doubling each single quote keeps it inside the SQL literal. For example, the key "a'b"
      // becomes "a% ''% b%".
      s += array[i].replace("'", "''") + "%";
      keyMod.append(s);
    }

    String whereString = "";
    if(!keyMod.toString().isEmpty()) {
      whereString = " LIKE '" + keyMod.toString() + "'";
    }
    String likeClause = whereString;

    // The lambda captures likeClause rather than whereString because whereString is reassigned
    // above, so it is not effectively final and Java will not let the lambda capture it.
    return Single.create(emitter -> queryItemsLike(likeClause, key, emitter));
  }

  /**
   * Matches active items whose title fits the word-prefix pattern, ends with the key, or contains
   * it anywhere, and joins each item to its category to read that category's title as cat_title.
   * The item id is also selected as _id, the column name Android's CursorAdapter requires.
   */
  private void queryItemsLike(String whereString, String key, SingleEmitter emitter) {
    openDb();
    // The raw key is escaped separately, because the two suffix and substring LIKE terms use the
    // whole key rather than the per-character pattern.
    String safeKey = key.replace("'", "''");
    String selectSql = "SELECT menu_category_item.id as _id, menu_category_item.*, menu_category.title as cat_title FROM menu_category_item,menu_category WHERE (menu_category_item."
        + MenuCategoryItemTable.titleColumn + whereString + " OR menu_category_item.title LIKE '%"+safeKey + "' OR menu_category_item.title LIKE '%" +safeKey+"%') AND menu_category_item.menu_category_id = menu_category.id AND menu_category_item." + MenuCategoryItemTable.statusColumn + "=1";
    Cursor cursor = database.rawQuery(selectSql, null);
    // getCount runs the query so that an empty result can be told apart here. On success the open
    // cursor goes to the subscriber, who then owns it and must close it. On an empty result it is
    // closed here before the error.
    if (cursor.getCount() > 0) {
      emitter.onSuccess(cursor);
    } else {
      cursor.close();
      emitter.onError(new Throwable("No items found"));
    }
    closeDb();
  }

  /**
   * Captures both arguments, so the query runs with them only at subscription time.
   */
  private Callable<List<MenuItem>> itemsTask(int categoryId, String entityId) {
    return () -> queryItems(categoryId, entityId);
  }

  /**
   * Returns the active items of one category, ordered by sort_order and then title. Each item
   * carries its translated title, its price (plus the entity surcharge when entityId is given),
   * and, when it has priced options, its default size and unit price.
   */
  private List queryItems(int categoryId, String entityId) {
    openDb();

    List<MenuItem> mItemsList = new ArrayList();

    // As with categories, the language condition sits in the join so that untranslated items keep
    // a null title_locale. categoryId is appended as an integer.
    String selectItemsSql = "SELECT mi.*, mil."
        + MenuItemLanguageTable.titleColumn + " as "
        + "title_locale" +" FROM "
        + "menu_category_item" + " mi "
        + "LEFT JOIN "
        + "menu_item_language" + " mil "
        + "ON (mil."+ MenuItemLanguageTable.menuItemIdColumn
        + " = mi." + MenuCategoryItemTable.idColumn + " AND "
        + "mil." + MenuItemLanguageTable.languageColumn
        + " = '"+ languageProvider.getLanguage().getValue() + "')"
        + " WHERE mi."
        + MenuCategoryItemTable.menuCategoryIdColumn
        + "=" + categoryId + " AND " + MenuCategoryItemTable.statusColumn + "=1"
        + " ORDER BY " + MenuCategoryItemTable.sortOrderColumn + " ASC, " + MenuCategoryItemTable.titleColumn;

    Cursor cursor = database.rawQuery(selectItemsSql, null);
    if (cursor.moveToFirst()) {
      do {
        MenuItem menuItem = new MenuItem();

        Double mPrice = 0D;
        int mId = cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.idColumn));
        // Starts from the stored base price. The next block may add a per-entity surcharge to it.
        mPrice = cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.priceColumn));
        List <MenuTopping> toppings = null;
        Integer sId = null;
        String sizeName = null;
        // getToppingPrice returns the is_t_v 5 row's price for this item and entity, or 0 when
        // there is none. For example, a base price of 100.0 with a surcharge row of 10.0 stores
        // 110.0 as the item price.
        if (entityId != null) {
          Double parcelAmount = MenuToppingsTable.getToppingPrice(mId, entityId);
          mPrice = mPrice + parcelAmount;
        }
        menuItem.setId(mId);
        menuItem.setMenu_category_id(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.menuCategoryIdColumn)));
        menuItem.setTitle(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.titleColumn)));
        menuItem.setTitleLocale(cursor.getString(cursor.getColumnIndex("title_locale")));
        menuItem.setDescription(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.descriptionColumn)));
        menuItem.setPrice(mPrice);
        menuItem.setCategory(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.categoryColumn)));
        menuItem.setSmall_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.smallPriceColumn)));
        menuItem.setMedium_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.mediumPriceColumn)));
        menuItem.setLarge_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.largePriceColumn)));
        menuItem.setStatus(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.statusColumn)));
        menuItem.setSortOrder(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.sortOrderColumn)));
        menuItem.setItem_added(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isItemAddedColumn)));
        menuItem.setItem_quantity(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.itemQuantityColumn)));
        menuItem.setTopping(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isToppingColumn)));
        menuItem.setItem_size(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.itemSizeColumn)));
        menuItem.setItem_parcel_price(cursor.getDouble(cursor.getColumnIndex(MenuCategoryItemTable.parcelPriceColumn)));
        menuItem.setItem_parcel_value(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.parcelValueColumn)));
        menuItem.setItem_parcel_unit(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.parcelUnitColumn)));
        menuItem.setShort_title(cursor.getString(cursor.getColumnIndex(MenuCategoryItemTable.shortTitleColumn)));
        menuItem.setDisplay_title(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.displayTitleColumn)));
        menuItem.setVeg(cursor.getInt(cursor.getColumnIndex(MenuCategoryItemTable.isVegColumn)));
        // Read by literal name because the item table class defines no constant for this column.
        menuItem.setMachineId(cursor.getString(cursor.getColumnIndex("machine_id")));

        // The item is added before its option fields are set. The later setters change the same
        // object, so the list still sees them.
        mItemsList.add(menuItem);
        // Each returned option price already includes the entity surcharge when entityId is
        // non-null, so the unit price below includes it as well.
        toppings = MenuToppingsTable.getToppingsWithPrice(mId, entityId);
        // Reset so that the adjusted item price is not reused as the unit price when no option is
        // marked default. In that case the unit price becomes 0.
        mPrice = 0D;
        if (toppings != null && toppings.size() > 0) {
          for (MenuTopping topping : toppings) {
            if (topping.getIs_default() == 1) {
              mPrice = topping.getPrice();
              sId = topping.getId();
              // The size label prefers the option's kot_abbreviation and falls back to its title
              // when the abbreviation is null or empty. An option with abbreviation "L" and title
              // "Large" gives "L"; with an empty abbreviation it gives "Large".
              sizeName = topping.getKatAbbreviation();
              if(TextUtils.isEmpty(sizeName))
                sizeName = topping.getTitle();
              break;
            }
          }
          if (sId != null) {
            menuItem.setItem_size(sId);
            menuItem.setSizeName(sizeName);
          }
          menuItem.setItemUnitPrice(mPrice);
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
    closeDb();
    return mItemsList;
  }

  /**
   * Emits one list per subscription and then completes. An empty category gives an empty list, not
   * an error.
   */
  public Observable<List<MenuItem>> getItems(int categoryId, String entityId) {
    return Observable.fromCallable(itemsTask(categoryId, entityId));
  }

  /**
   * Returns the active reasons whose related_type equals the given type's value, in ascending
   * sort_order. The value is placed in quotes after the prefix, which ends with "= ".
   */
  private List<Reason> queryReasons(ReasonType reason) {
    openDb();
    String whereQuery = ReasonsTable.selectByRelatedTypeSql + "'" + reason.getValue() + "' AND " + ReasonsTable.statusColumn + "=1"
        + " ORDER BY " + ReasonsTable.sortOrderColumn + " ASC";
    Log.e("TAG", "Query -> " + whereQuery);
    Cursor cursor = database.rawQuery(whereQuery, null);
    List<Reason> mReasonList = new ArrayList<>();
    if (cursor.moveToFirst()) {
      do {
        Reason reasonData = new Reason();
        reasonData.setId(cursor.getInt(cursor.getColumnIndex(ReasonsTable.idColumn)));
        reasonData.setUserId(cursor.getInt(cursor.getColumnIndex(ReasonsTable.userIdColumn)));
        // The stored related_type text is what fills relatedId, matching how ReasonsTable.insert
        // writes relatedId into that column.
        reasonData.setRelatedId(cursor.getString(cursor.getColumnIndex(ReasonsTable.relatedTypeColumn)));
        reasonData.setTitle(cursor.getString(cursor.getColumnIndex(ReasonsTable.titleColumn)));
        reasonData.setSortOrder(cursor.getInt(cursor.getColumnIndex(ReasonsTable.sortOrderColumn)));
        reasonData.setStatus(cursor.getInt(cursor.getColumnIndex(ReasonsTable.statusColumn)));
        mReasonList.add(reasonData);
      } while (cursor.moveToNext());
    }

    cursor.close();
    closeDb();
    return mReasonList;
  }

  /**
   * Runs the query on subscription. An exception thrown inside the create lambda is delivered as
   * onError, and an empty result still succeeds with an empty list.
   */
  public Single<List<Reason>> getReasons(ReasonType reason) {
    return Single.create(emitter -> loadReasons(reason, emitter));
  }

  private void loadReasons(ReasonType reason, SingleEmitter emitter) {
    emitter.onSuccess(queryReasons(reason));
  }

  private Boolean checkStaff(String pin, String _id) {
    return queryStaff(pin, _id);
  }

  /**
   * Emits true when an active staff row has this PIN. When _id is given, that row must also have
   * this id.
   */
  public Single<Boolean> hasStaff(String pin, @Nullable String _id) {
    return Single.fromCallable(() -> checkStaff(pin, _id));
  }

  /**
   * Uses bound arguments through SQLiteDatabase.query and reads only whether any row exists. The
   * status column name comes from ReasonsTable, whose constant holds the same "status" text as the
   * staff table's own.
   */
  private boolean queryStaff(String pin, @Nullable String _id) {
    openDb();
    String[] arguments;
    String whereValues;
    String[] fields = {StaffsTable.idColumn};
    if (_id == null) {
      // The argument array must follow the placeholders in order: PIN, then the status value 1,
      // then the id only in the three-placeholder form.
      arguments = new String[]{pin, "1"};
      whereValues = StaffsTable.pinNoColumn + "=?" + " AND " + ReasonsTable.statusColumn + "=?";
    } else {
      arguments = new String[]{pin, "1", _id};
      whereValues = StaffsTable.pinNoColumn + "=?" + " AND " + ReasonsTable.statusColumn + "=?" + " AND " + StaffsTable.idColumn + "=?";
    }
    Cursor cursor = database.query("staffs", fields, whereValues, arguments, null, null, null);
    // moveToFirst is true exactly when at least one row matched. Which row it is, or how many
    // matched, does not matter here.
    boolean success = cursor.moveToFirst();
    cursor.close();
    closeDb();
    return success;
  }

  private Boolean checkRightForUser(int id, String shortCode) {
    return queryRightForUser(id, shortCode);
  }

  /**
   * Emits true only when the named right is granted to this user. An unknown short code or user
   * yields false rather than an error.
   */
  public Single<Boolean> hasRightForUser(int id, String shortCode) {
    return Single.fromCallable(() -> checkRightForUser(id, shortCode));
  }

  private Boolean checkRight(String shortCode) {
    return queryRight(shortCode);
  }

  /**
   * Same test as hasRightForUser but not limited to one user.
   */
  public Single<Boolean> hasRight(String shortCode) {
    return Single.fromCallable(() -> checkRight(shortCode));
  }

  /**
   * Joins rights to rights_type through related_id and the type id, binds the short code and
   * appends the integer user id. Only the first matching row is read. Its value must be exactly
   * the text "1" for the result to be true, so "0", " 1", null or no row at all all give false.
   */
  private boolean queryRightForUser(int id, String shortCode) {
    openDb();
    String query = "SELECT rights." + RightsTable.valueColumn + ", rights_type." + RightsTypeTable.shortCodeColumn
        + " FROM rights, rights_type"
        + " WHERE rights_type." + RightsTypeTable.shortCodeColumn + " = ?"
        + " AND rights." + RightsTable.relatedIdColumn + " = rights_type." + RightsTypeTable.idColumn
        + " AND rights." + RightsTable.userIdColumn + " = " + id;

    boolean right = false;
    Cursor cursor = database.rawQuery(query, new String[]{shortCode});
    if (cursor.moveToFirst()) {
      String rightStr = cursor.getString(cursor.getColumnIndex(RightsTable.valueColumn));
      if (rightStr != null && rightStr.equals("1")) {
        right = true;
      }
    }
    cursor.close();
    closeDb();
    return right;
  }

  /**
   * Without a user filter, every user's grant for this short code can match. Only the first row
   * decides, and the query has no ORDER BY, so it does not fix which row that is.
   */
  private boolean queryRight(String shortCode) {
    openDb();
    String query = "SELECT rights." + RightsTable.valueColumn + ", rights_type." + RightsTypeTable.shortCodeColumn
        + " FROM rights, rights_type"
        + " WHERE rights_type." + RightsTypeTable.shortCodeColumn + " = ?"
        + " AND rights." + RightsTable.relatedIdColumn + " = rights_type." + RightsTypeTable.idColumn;

    boolean right = false;
    Cursor cursor = database.rawQuery(query, new String[]{shortCode});
    if (cursor.moveToFirst()) {
      String rightStr = cursor.getString(cursor.getColumnIndex(RightsTable.valueColumn));
      if (rightStr != null && rightStr.equals("1")) {
        right = true;
      }
    }
    cursor.close();
    closeDb();
    return right;
  }

  /**
   * Synchronized so that two threads cannot each build a helper. The context matters only on the
   * first call; later calls return the existing instance whatever they pass.
   */
  public static synchronized MachineRepository getInstance(Context ctx) {
    Log.d(TAG, "getInstance");
    if (instance == null) {
      instance = new MachineRepository(ctx);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    Log.d(TAG, "onCreate");
    // createTables uses only IF NOT EXISTS statements, so on a brand-new file this simply builds
    // the full current schema.
    createTables(database);
  }

  /**
   * The choice depends only on new_version. With the constructor passing 17, upgrades take the
   * first branch. That branch is repeatable: each add-column helper alters its table only when a
   * probe SELECT fails, and each CREATE uses IF NOT EXISTS, so any older schema is brought forward
   * in one pass without per-version steps.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
    Log.d(TAG, "onUpgrade");
    if (new_version > 5) {
      RestConfigTable.addServerIpColumn(database);
      RestConfigTable.addKotPrintCategoryColumn(database);
      RestConfigTable.addBillImageColumn(database);
      RestConfigTable.addPatternColumns(database);
      RestConfigTable.addSsidColumn(database);
      RestConfigTable.addAppIpSetColumn(database);
      MenuCategoryItemTable.addSortOrderColumn(database);
      MenuCategoryItemTable.addVegColumn(database);
      Log.e(TAG, "UPDATE DATABASE");
      // restaurant_machine is created here, before its JSON columns are probed further down. On a
      // table just created with the full schema those probes succeed and no ALTER runs.
      database.execSQL(RestaurantMachineTable.createTableSql);
      MenuCategoryItemTable.addMachineIdColumn(database);
      MenuToppingsTable.addSortOrderColumn(database);
      MenuToppingsTable.addKotAbbreviationColumn(database);
      database.execSQL(ReasonsTable.createTableSql);
      MenuCategoryTable.addGroupTitleColumn(database);
      MenuCategoryTable.addGroupOrderColumn(database);
      RestaurantMachineTable.addKotJsonColumn(database);
      RestaurantMachineTable.addBillJsonColumn(database);
      database.execSQL(StaffsTable.createTableSql);
      database.execSQL(RightsTypeTable.createTableSql);
      database.execSQL(RightsTable.createTableSql);
      database.execSQL(MenuItemLanguageTable.createTableSql);
      database.execSQL(MenuCategoryLanguageTable.createTableSql);
      database.execSQL(ToppingLanguageTable.createTableSql);
      MenuToppingsTable.addExtraColumn(database);
      MenuToppingsTable.addEntityIdColumn(database);
      MenuToppingsTable.addUnitQuantityColumn(database);
    } else {
      // Dropping and recreating discards every stored row, leaving an empty current schema.
      clearTables(database);
    }
  }

  /**
   * Increments first, then fetches a connection when there is no handle, the handle is closed, or
   * this is the only open caller. Nested calls reuse the handle: the count goes 0 to 1 and
   * fetches, then 1 to 2 without fetching again. getWritableDatabase returns the helper's existing
   * connection when one is still open.
   */
  public synchronized void openDb() {
    Log.d(TAG, "openDb " + (openCount));
    openCount++;
    if (database == null || !database.isOpen() || openCount == 1) {
      Log.d(TAG, "openDb inside " + openCount);
      database = getWritableDatabase();
    }
  }

  /**
   * Only the call that brings the count to zero closes and nulls the shared handle. With two
   * nested pairs, the first close goes from 2 to 1 and keeps the connection; the second goes from
   * 1 to 0 and closes it.
   */
  public synchronized void closeDb() {
    Log.d(TAG, "closeDb " + openCount);
    openCount--;
    if(database !=null)
      Log.d(TAG, "is db open " + database.isOpen() + " " + openCount);
    if (database != null && database.isOpen() && openCount == 0) {
      Log.d(TAG, "closeDb inside " + openCount);
      database.close();
      database = null;
    }
  }

  /**
   * Every statement is CREATE TABLE IF NOT EXISTS, so running this on a file that already has some
   * tables creates only the missing ones and leaves existing rows alone.
   */
  public void createTables(SQLiteDatabase database) {
    Log.d(TAG, "createDb");
    database.execSQL(RestDetailsTable.createTableSql);
    database.execSQL(RestConfigTable.createTableSql);
    database.execSQL(MenuCategoryTable.createTableSql);
    database.execSQL(MenuCategoryItemTable.createTableSql);
    database.execSQL(MenuToppingsTable.createTableSql);
    database.execSQL(RestaurantMachineTable.createTableSql);
    database.execSQL(ReasonsTable.createTableSql);
    database.execSQL(StaffsTable.createTableSql);
    database.execSQL(RightsTypeTable.createTableSql);
    database.execSQL(RightsTable.createTableSql);
    database.execSQL(MenuItemLanguageTable.createTableSql);
    database.execSQL(MenuCategoryLanguageTable.createTableSql);
    database.execSQL(ToppingLanguageTable.createTableSql);

  }

  /**
   * A null argument falls back to the static handle, which must then be open. The thirteen drops
   * match the thirteen creates in createTables, so the result is a full, empty schema.
   */
  public void clearTables(SQLiteDatabase database) {
    Log.d(TAG, "clearDb");
    if (database == null) {
      database = MachineRepository.database;
    }
    database.execSQL("DROP TABLE IF EXISTS rest_details");
    database.execSQL("DROP TABLE IF EXISTS rest_config");
    database.execSQL("DROP TABLE IF EXISTS menu_category");
    database.execSQL("DROP TABLE IF EXISTS menu_category_item");
    database.execSQL("DROP TABLE IF EXISTS menu_toppings");
    database.execSQL("DROP TABLE IF EXISTS restaurant_machine");
    database.execSQL("DROP TABLE IF EXISTS reasons");
    database.execSQL("DROP TABLE IF EXISTS staffs");
    database.execSQL("DROP TABLE IF EXISTS rights_type");
    database.execSQL("DROP TABLE IF EXISTS rights");
    database.execSQL("DROP TABLE IF EXISTS menu_item_language");
    database.execSQL("DROP TABLE IF EXISTS menu_category_language");
    database.execSQL("DROP TABLE IF EXISTS toppings_language");
    createTables(database);
  }

  /**
   * Works on the static handle only. If the handle is null or a statement fails, the exception is
   * printed and swallowed, leaving whichever tables were already dropped at that point.
   */
  public void resetDb() {
    Log.d(TAG, "reset_db");
    try {
      database.execSQL("DROP TABLE IF EXISTS rest_details");
      database.execSQL("DROP TABLE IF EXISTS rest_config");
      database.execSQL("DROP TABLE IF EXISTS menu_category");
      database.execSQL("DROP TABLE IF EXISTS menu_category_item");
      database.execSQL("DROP TABLE IF EXISTS menu_toppings");
      database.execSQL("DROP TABLE IF EXISTS restaurant_machine");
      database.execSQL("DROP TABLE IF EXISTS reasons");
      database.execSQL("DROP TABLE IF EXISTS staffs");
      database.execSQL("DROP TABLE IF EXISTS rights_type");
      database.execSQL("DROP TABLE IF EXISTS rights");
      database.execSQL("DROP TABLE IF EXISTS menu_item_language");
      database.execSQL("DROP TABLE IF EXISTS menu_category_language");
      database.execSQL("DROP TABLE IF EXISTS toppings_language");
      createTables(database);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The UNIQUE id is what makes the REPLACE conflict policy in insert overwrite an earlier
   * translation row with the same id instead of adding a second one.
   */
  public static class ToppingLanguageTable {
    static String idColumn = "id";
    static String userIdColumn = "user_id";
    static String toppingIdColumn = "topping_id";
    static String languageColumn = "language";
    static String titleColumn = "title";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS toppings_language ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + toppingIdColumn + " INTEGER" + ", "
        + languageColumn + " TEXT" + ", "
        + titleColumn + " TEXT" + " )";

    public static long insert(ToppingLang lang) {

      ContentValues values = new ContentValues();

      values.put(idColumn, lang.getId());
      values.put(userIdColumn, lang.getUserId());
      values.put(toppingIdColumn, lang.getToppingId());
      values.put(languageColumn, lang.getLanguage());
      values.put(titleColumn, lang.getTitle());

      // With CONFLICT_REPLACE, SQLite deletes the row that clashes on the UNIQUE id and inserts
      // the new one. The platform returns the new row id, or -1 on failure. The static handle must
      // already be open.
      long id = database.insertWithOnConflict("toppings_language", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }
  }

  /**
   * Category translations read by queryCategories, joined on category_id and language.
   */
  public static class MenuCategoryLanguageTable {
    static String idColumn = "id";
    static String userIdColumn = "user_id";
    static String categoryIdColumn = "category_id";
    static String languageColumn = "language";
    static String titleColumn = "title";
    static String shortTitleColumn = "short_title";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS menu_category_language ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + categoryIdColumn + " INTEGER" + ", "
        + languageColumn + " TEXT" + ", "
        + titleColumn + " TEXT" + ", "
        + shortTitleColumn + " TEXT" + " )";

    /**
     * Replaces any earlier translation row with the same id. The title written here is what
     * queryCategories returns as title_locale.
     */
    public static long insert(MenuCategoryLang lang) {

      ContentValues values = new ContentValues();

      values.put(idColumn, lang.getId());
      values.put(userIdColumn, lang.getUserId());
      values.put(categoryIdColumn, lang.getCategoryId());
      values.put(languageColumn, lang.getLanguage());
      values.put(titleColumn, lang.getTitle());
      values.put(shortTitleColumn, lang.getShortTitle());

      long id = database.insertWithOnConflict("menu_category_language", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }
  }

  /**
   * Item translations read by queryItems, joined on menu_item_id and language.
   */
  public static class MenuItemLanguageTable {
    static String idColumn = "id";
    static String userIdColumn = "user_id";
    static String menuItemIdColumn = "menu_item_id";
    static String languageColumn = "language";
    static String titleColumn = "title";
    static String shortTitleColumn = "short_title";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS menu_item_language ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + menuItemIdColumn + " INTEGER" + ", "
        + languageColumn + " TEXT" + ", "
        + titleColumn + " TEXT" + ", "
        + shortTitleColumn + " TEXT" + " )";

    /**
     * Replaces an earlier row with the same id. The stored title becomes the item's title_locale
     * in queryItems.
     */
    public static long insert(MenuItemLang lang) {

      ContentValues values = new ContentValues();

      values.put(idColumn, lang.getId());
      values.put(userIdColumn, lang.getUserId());
      values.put(menuItemIdColumn, lang.getMenuItemId());
      values.put(languageColumn, lang.getLanguage());
      values.put(titleColumn, lang.getTitle());
      values.put(shortTitleColumn, lang.getShortTitle());

      long id = database.insertWithOnConflict("menu_item_language", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }
  }

  /**
   * Grants joined to rights_type through related_id. value is TEXT, and the right queries treat
   * only the exact text "1" as granted.
   */
  public static class RightsTable {

    static String idColumn = "id";
    static String userIdColumn = "user_id";
    static String relatedIdColumn = "related_id";
    static String typeColumn = "type";
    static String valueColumn = "value";

    static final String createTableSql = "CREATE TABLE IF NOT EXISTS rights ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + relatedIdColumn + " INTEGER" + ", "
        + typeColumn + " INTEGER" + ", "
        + valueColumn + " TEXT" + " )";

    /**
     * Replaces an earlier row with the same id, so an updated grant overwrites the old one rather
     * than adding a second row for the same id.
     */
    public static long insert(Rights rights) {

      ContentValues values = new ContentValues();

      values.put(idColumn, rights.getId());
      values.put(userIdColumn, rights.getUserId());
      values.put(relatedIdColumn, rights.getRelatedId());
      values.put(typeColumn, rights.getType());
      values.put(valueColumn, rights.getValue());

      long id = database.insertWithOnConflict("rights", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }

  }

  /**
   * Right definitions looked up by short_code. Their id is what rights.related_id points to.
   */
  public static class RightsTypeTable {

    static String idColumn = "id";
    static String parentIdColumn = "parent_id";
    static String nameColumn = "name";
    static String shortCodeColumn = "short_code";
    static String attributesColumn = "attributes";
    static String typeColumn = "type";
    static String actionTypeColumn = "action_type";
    static String statusColumn = "status";

    static final String createTableSql = "CREATE TABLE IF NOT EXISTS rights_type ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + parentIdColumn + " INTEGER" + ", "
        + nameColumn + " TEXT" + ", "
        + shortCodeColumn + " TEXT" + ", "
        + attributesColumn + " TEXT" + ", "
        + typeColumn + " INTEGER" + ", "
        + actionTypeColumn + " INTEGER" + ", "
        + statusColumn + " INTEGER" + " )";

    /**
     * Logs each inserted short code with its row id at error level. Replacing a row with the same
     * id keeps the join target for existing grants stable.
     */
    public static long insert(RightsType rightsType) {

      ContentValues values = new ContentValues();

      values.put(idColumn, rightsType.getId());
      values.put(parentIdColumn, rightsType.getParentId());
      values.put(nameColumn, rightsType.getName());
      values.put(shortCodeColumn, rightsType.getShortCode());
      values.put(attributesColumn, rightsType.getAttributes());
      values.put(typeColumn, rightsType.getType());
      values.put(actionTypeColumn, rightsType.getActionType());
      values.put(statusColumn, rightsType.getStatus());

      long id = database.insertWithOnConflict("rights_type", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.e("TAG", "****** Inserted " + rightsType.getShortCode() + " with id " + id);
      return id;

    }

  }

  /**
   * PINs are stored as TEXT and matched by exact equality in queryStaff.
   */
  public static class StaffsTable {

    static String idColumn = "id";
    static String userIdColumn = "user_id";
    static String restaurantIdColumn = "restaurant_id";
    static String nameColumn = "name";
    static String pinNoColumn = "pin_no";
    static String statusColumn = "status";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS staffs ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + restaurantIdColumn + " INTEGER" + ", "
        + nameColumn + " TEXT" + ", "
        + pinNoColumn + " TEXT" + ", "
        + statusColumn + " INTEGER" + " )";

    public static long insert(StaffUser staff) {

      ContentValues values = new ContentValues();

      // The id, user, restaurant and status fields arrive as strings and are parsed here. A
      // non-numeric or null value throws NumberFormatException before anything is written.
      values.put(idColumn, Integer.parseInt(staff.getId()));
      values.put(userIdColumn, Integer.valueOf(staff.getUserId()));
      values.put(restaurantIdColumn, Integer.valueOf(staff.getRestaurantId()));
      values.put(nameColumn, staff.getName());
      // Kept as text, so a PIN such as "0042" keeps its leading zeros and must be entered exactly
      // that way to match.
      values.put(pinNoColumn, staff.getPinNo());
      values.put(statusColumn, Integer.valueOf(staff.getStatus()));

      long id = database.insertWithOnConflict("staffs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }

  }

  /**
   * Reason rows grouped by related_type text and read by queryReasons.
   */
  public static class ReasonsTable {

    public static String idColumn = "id";
    public static String userIdColumn = "user_id";
    public static String relatedTypeColumn = "related_type";
    public static String titleColumn = "title";
    public static String sortOrderColumn = "sort_order";
    public static String statusColumn = "status";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS reasons ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER" + ", "
        + relatedTypeColumn + " TEXT" + ", "
        + sortOrderColumn + " INTEGER" + ", "
        + titleColumn + " TEXT" + ", "
        + statusColumn + " INTEGER" + " )";

    /**
     * Ends with "= ", so the caller must append a complete SQL literal, quotes included.
     */
    public static final String selectByRelatedTypeSql
        = "SELECT * FROM reasons WHERE " + relatedTypeColumn + " = ";

    public static long insert(Reason reason) {

      ContentValues values = new ContentValues();

      values.put(idColumn, reason.getId());
      values.put(userIdColumn, reason.getUserId());
      // The object's relatedId is stored in the related_type column. queryReasons reads it back
      // the same way.
      values.put(relatedTypeColumn, reason.getRelatedId());
      values.put(sortOrderColumn, reason.getSortOrder());
      values.put(titleColumn, reason.getTitle());
      values.put(statusColumn, reason.getStatus());

      long id = database.insertWithOnConflict("reasons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }

  }

  /**
   * One table holds several kinds of rows, told apart by is_t_v. Value 1 is read by getToppings, 2
   * by getDefaultToppings, 3 by getToppingsWithPrice, 4 by getParcelOptions, and 5 holds the
   * per-item, per-entity amounts read by getToppingPrice. None of these methods opens the
   * database, so all need the shared handle to be open already.
   */
  public static class MenuToppingsTable {

    public static String idColumn = "id";
    public static String menuItemIdColumn = "menu_item_id";
    public static String titleColumn = "title";
    public static String priceColumn = "price";
    public static String statusColumn = "status";
    public static String isDefaultColumn = "is_default";

    /**
     * price has INTEGER affinity, but SQLite keeps a value such as 55.5 as REAL because it cannot
     * be converted to an integer without loss, so the getDouble reads return it intact.
     */
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS menu_toppings ("
        + idColumn + " INTEGER " + " UNIQUE" + ", "
        + menuItemIdColumn + " INTEGER" + ", "
        + titleColumn + " TEXT" + ", "
        + priceColumn + " INTEGER" + ", "
        + isDefaultColumn + " INTEGER" + ", "
        + "user_id INTEGER" + ", "
        + statusColumn + " INTEGER" + ", "
        + "created_by TEXT" + ", "
        + " created_date TEXT" + ", "
        + " updated_by TEXT" + ", "
        + " updated_date TEXT" + ", "
        + " kot_abbreviation TEXT DEFAULT NULL" + ", "
        + " sort_order INTEGER" + ", "
        + " is_t_v INTEGER DEFAULT 0, "
        + "extra" + " TEXT DEFAULT NULL, "
        + "entity_id" + " INTEGER, "
        + "unit_quantity" + " INTEGER"
        + " )";

    /**
     * Ends with "= ", so callers append an integer item id and then their extra conditions.
     */
    public static final String selectByMenuItemSql
        = "SELECT * FROM menu_toppings WHERE " + menuItemIdColumn + " = ";

    /**
     * Every column, including is_t_v, entity_id and unit_quantity, comes from the object. A row
     * with an existing id is replaced whole, which also changes its kind when is_t_v differs.
     */
    public static long insert(MenuTopping menuTopping) {
      ContentValues values = new ContentValues();
      values.put(idColumn, menuTopping.getId());
      values.put(menuItemIdColumn, menuTopping.getMenu_item_id());
      values.put(titleColumn, menuTopping.getTitle());
      values.put(priceColumn, menuTopping.getPrice());
      values.put(statusColumn, menuTopping.getStatus());
      values.put("created_by", menuTopping.getCreated_by());
      values.put("created_date", menuTopping.getCreated_date());
      values.put("updated_by", menuTopping.getUpdated_by());
      values.put("updated_date", menuTopping.getUpdated_date());
      values.put(isDefaultColumn, menuTopping.getIs_default());
      values.put("user_id", menuTopping.getUser_id());
      values.put("is_t_v", menuTopping.getIs_t_v());
      values.put("kot_abbreviation", menuTopping.getKatAbbreviation());
      values.put("sort_order", menuTopping.getSortOrder());
      values.put("extra", menuTopping.getExtra());
      values.put("entity_id", menuTopping.getEntityId());
      values.put("unit_quantity", menuTopping.getUnitQuantity());

      long id = database.insertWithOnConflict("menu_toppings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.d(TAG, "insertMenuToppngs" + id + " values: " + values.toString());
      return id;
    }

    /**
     * Active is_t_v 1 rows for one item, ordered by title. An item with none gives an empty list.
     */
    public static ArrayList<MenuTopping> getToppings(int menuItemId) {
      ArrayList<MenuTopping> toppings = new ArrayList<>();
      String query = selectByMenuItemSql + menuItemId + " AND " + statusColumn + "=1 AND is_t_v=1 ORDER BY " + titleColumn;
      Cursor cursor = database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        do {
          // The arguments must follow the MenuTopping constructor's parameter order. The extra,
          // entity_id and unit_quantity columns are not read for this kind of row.
          MenuTopping topping = new MenuTopping(
              cursor.getString(cursor.getColumnIndex("created_date")),
              cursor.getString(cursor.getColumnIndex("created_by")),
              cursor.getInt(cursor.getColumnIndex(idColumn)),
              cursor.getInt(cursor.getColumnIndex(menuItemIdColumn)),
              cursor.getString(cursor.getColumnIndex(titleColumn)),
              cursor.getString(cursor.getColumnIndex("updated_date")),
              cursor.getDouble(cursor.getColumnIndex(priceColumn)),
              cursor.getInt(cursor.getColumnIndex(statusColumn)),
              cursor.getString(cursor.getColumnIndex("updated_by")),
              cursor.getInt(cursor.getColumnIndex(isDefaultColumn)),
              cursor.getInt(cursor.getColumnIndex("user_id")),
              cursor.getInt(cursor.getColumnIndex("is_t_v")),
              cursor.getString(cursor.getColumnIndex("kot_abbreviation")),
              cursor.getInt(cursor.getColumnIndex("sort_order"))
          );
          toppings.add(topping);
        } while (cursor.moveToNext());
      }
      cursor.close();
      return toppings;
    }

    /**
     * Same mapping as getToppings but for active is_t_v 2 rows, ordered by title.
     */
    public static ArrayList<MenuTopping> getDefaultToppings(int menuItemId) {
      ArrayList<MenuTopping> toppings = new ArrayList<>();
      String query = selectByMenuItemSql + menuItemId + " AND " + statusColumn + "=1 AND is_t_v=2 ORDER BY " + titleColumn;
      Cursor cursor = database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        do {
          MenuTopping topping = new MenuTopping(
              cursor.getString(cursor.getColumnIndex("created_date")),
              cursor.getString(cursor.getColumnIndex("created_by")),
              cursor.getInt(cursor.getColumnIndex(idColumn)),
              cursor.getInt(cursor.getColumnIndex(menuItemIdColumn)),
              cursor.getString(cursor.getColumnIndex(titleColumn)),
              cursor.getString(cursor.getColumnIndex("updated_date")),
              cursor.getDouble(cursor.getColumnIndex(priceColumn)),
              cursor.getInt(cursor.getColumnIndex(statusColumn)),
              cursor.getString(cursor.getColumnIndex("updated_by")),
              cursor.getInt(cursor.getColumnIndex(isDefaultColumn)),
              cursor.getInt(cursor.getColumnIndex("user_id")),
              cursor.getInt(cursor.getColumnIndex("is_t_v")),
              cursor.getString(cursor.getColumnIndex("kot_abbreviation")),
              cursor.getInt(cursor.getColumnIndex("sort_order"))
          );
          toppings.add(topping);
        } while (cursor.moveToNext());
      }
      cursor.close();
      return toppings;
    }

    /**
     * Active is_t_v 3 rows ordered by sort_order. When entityId is non-null, each price has that
     * item's entity surcharge added.
     */
    public static ArrayList<MenuTopping> getToppingsWithPrice(int menuItemId, String entityId) {
      ArrayList<MenuTopping> toppings = new ArrayList<>();
      String query = selectByMenuItemSql + menuItemId + " AND " + statusColumn + "=1 AND is_t_v=3 ORDER BY sort_order ASC";
      Cursor cursor = database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        do {
          Double mPrice = cursor.getDouble(cursor.getColumnIndex(priceColumn));
          if (entityId != null) {
            // Runs a second query on the same connection while this cursor is still open. The
            // surcharge depends only on the item and entity, so every row gets the same addition.
            // For example, option prices 40.0 and 55.0 with a surcharge of 5.0 become 45.0 and
            // 60.0.
            Double parcelAmount = getToppingPrice(menuItemId, entityId);
            mPrice = mPrice + parcelAmount;
          }

          MenuTopping topping = new MenuTopping(
              cursor.getString(cursor.getColumnIndex("created_date")),
              cursor.getString(cursor.getColumnIndex("created_by")),
              cursor.getInt(cursor.getColumnIndex(idColumn)),
              cursor.getInt(cursor.getColumnIndex(menuItemIdColumn)),
              cursor.getString(cursor.getColumnIndex(titleColumn)),
              cursor.getString(cursor.getColumnIndex("updated_date")),
              mPrice,
              cursor.getInt(cursor.getColumnIndex(statusColumn)),
              cursor.getString(cursor.getColumnIndex("updated_by")),
              cursor.getInt(cursor.getColumnIndex(isDefaultColumn)),
              cursor.getInt(cursor.getColumnIndex("user_id")),
              cursor.getInt(cursor.getColumnIndex("is_t_v")),
              cursor.getString(cursor.getColumnIndex("kot_abbreviation")),
              cursor.getInt(cursor.getColumnIndex("sort_order"))
          );
          toppings.add(topping);
        } while (cursor.moveToNext());
      }
      cursor.close();
      return toppings;
    }

    /**
     * Active is_t_v 4 rows ordered by sort_order, mapped to ParcelOptions. Each option's entityId
     * comes from the extra column, not from entity_id.
     */
    public static ArrayList<ParcelOptions> getParcelOptions(int menuItemId) {
      ArrayList<ParcelOptions> parcels = new ArrayList<>();
      String query = selectByMenuItemSql + menuItemId + " AND " + statusColumn + "=1 AND is_t_v=4 ORDER BY sort_order ASC";
      Cursor cursor = database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        do {
          double price = cursor.getDouble(cursor.getColumnIndex(priceColumn));
          String title = cursor.getString(cursor.getColumnIndex(titleColumn));
          String entityId = cursor.getString(cursor.getColumnIndex("extra"));
          int unitQuantity = cursor.getInt(cursor.getColumnIndex("unit_quantity"));
          int toppingId = cursor.getInt(cursor.getColumnIndex(idColumn));
          String group = null;
          boolean isUnit = false;
          // A unit_quantity of 0 marks the option as a unit, and its own title becomes its group.
          // For example, title "Box" with unit_quantity 0 gives group "Box" and isUnit true, while
          // unit_quantity 2 leaves the group null and isUnit false.
          if(unitQuantity == 0) {
            group = title;
            isUnit = true;
          }
          // The second and fourth constructor arguments are fixed at 0 and false for every option
          // built here.
          ParcelOptions parcelOptions = new ParcelOptions(
              title,
              0,
              price,
              false,
              group,
              isUnit,
              entityId,
              unitQuantity,
              toppingId
          );
          parcels.add(parcelOptions);
        } while (cursor.moveToNext());
      }
      cursor.close();
      return parcels;
    }


    /**
     * A null entity returns 0.00 without querying. Otherwise it returns the first is_t_v 5 row's
     * price for the item and entity, or 0.00 when there is none.
     */
    public static Double getToppingPrice(int menuItemId, String entityId) {
      Double price = 0.00;
      if (entityId == null) {
        return price;
      }
      String query = "SELECT " + priceColumn + " FROM menu_toppings WHERE is_t_v = 5 AND " + menuItemIdColumn + " = " + menuItemId + " AND entity_id = ?";
      // entity_id has INTEGER affinity, and SQLite applies numeric affinity to a bound text value
      // compared with it, so the string "7" matches a stored 7.
      Cursor cursor = database.rawQuery(query, new String[]{entityId});
      if (cursor.moveToFirst()) {
        price = cursor.getDouble(cursor.getColumnIndex(priceColumn));
      }
      cursor.close();
      return price;
    }

    /**
     * Probes for the column with a SELECT. Only when that throws SQLiteException, meaning the
     * column is missing, does it run the ALTER, so repeat calls do nothing. A null argument falls
     * back to the static handle.
     */
    public static void addSortOrderColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT sort_order from menu_toppings", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_toppings ADD COLUMN sort_order INTEGER";
        database.execSQL(sql);
      }
    }

    public static void addKotAbbreviationColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT kot_abbreviation from menu_toppings", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        // The default NULL matches the column definition in createTableSql, so upgraded and fresh
        // tables treat rows that lack the value the same way.
        String sql = "ALTER TABLE menu_toppings ADD COLUMN kot_abbreviation TEXT DEFAULT NULL";
        database.execSQL(sql);
      }
    }

    public static void addExtraColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT extra from menu_toppings", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_toppings ADD COLUMN extra TEXT DEFAULT NULL";
        database.execSQL(sql);
      }
    }

    public static void addEntityIdColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT entity_id from menu_toppings", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_toppings ADD COLUMN entity_id INTEGER";
        // Declared INTEGER, the same as in createTableSql, so the affinity rule used by
        // getToppingPrice's comparison holds on upgraded tables too.
        database.execSQL(sql);
      }
    }

    public static void addUnitQuantityColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT unit_quantity from menu_toppings", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_toppings ADD COLUMN unit_quantity INTEGER";
        database.execSQL(sql);
      }
    }

  }

  /**
   * One row per machine. loadMachine reads only rows with status 1.
   */
  public static class RestaurantMachineTable {

    public static String idColumn = "id";
    public static String userIdColumn = "user_id";
    public static String dataColumn = "data";
    public static String typeColumn = "type";
    public static String statusColumn = "status";
    public static String kotJsonColumn = "kot_json_app";
    public static String billJsonColumn = "bill_json_app";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS restaurant_machine ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " TEXT" + ", "
        + dataColumn + " TEXT" + ", "
        + typeColumn + " TEXT" + ", "
        + kotJsonColumn + " TEXT" + ", "
        + billJsonColumn + " TEXT" + ", "
        + statusColumn + " INTEGER" + " )";

    /**
     * Active rows only, and it ends with "id = " so the caller appends a placeholder or a value.
     */
    public static final String selectSql
        = "SELECT * FROM restaurant_machine WHERE " + statusColumn + " = 1 AND " + idColumn + " = ";

    /**
     * Replaces an existing machine with the same id, including its JSON columns, which are
     * overwritten by whatever the object holds, even null.
     */
    public static long insert(Machine restaurantMachine) {

      ContentValues values = new ContentValues();

      values.put(idColumn, restaurantMachine.getId());
      values.put(userIdColumn, restaurantMachine.getUserId());
      values.put(dataColumn, restaurantMachine.getData());
      values.put(typeColumn, restaurantMachine.getType());
      values.put(statusColumn, restaurantMachine.getStatus());
      values.put(kotJsonColumn, restaurantMachine.getKotJson());
      values.put(billJsonColumn, restaurantMachine.getBillJson());

      long id = database.insertWithOnConflict("restaurant_machine", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return id;

    }

    /**
     * Same probe-then-alter pattern as the other column helpers. After onUpgrade has created
     * restaurant_machine with the full schema, the probe succeeds.
     */
    public static void addKotJsonColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + kotJsonColumn + " from restaurant_machine", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE restaurant_machine ADD COLUMN " + kotJsonColumn + " TEXT";
        database.execSQL(sql);
      }
    }

    public static void addBillJsonColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + billJsonColumn + " from restaurant_machine", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE restaurant_machine ADD COLUMN " + billJsonColumn + " TEXT";
        database.execSQL(sql);
      }
    }
  }

  /**
   * Items read by loadItem, queryItems and queryItemsLike.
   */
  public static class MenuCategoryItemTable {

    public static String idColumn = "id";
    public static String menuCategoryIdColumn = "menu_category_id";
    public static String titleColumn = "title";
    public static String descriptionColumn = "description";
    public static String priceColumn = "price";
    public static String categoryColumn = "category";
    public static String smallPriceColumn = "small_price";
    public static String mediumPriceColumn = "medium_price";
    public static String largePriceColumn = "large_price";
    public static String statusColumn = "status";
    public static String sortOrderColumn = "sort_order";
    public static String isItemAddedColumn = "is_item_added";
    public static String itemQuantityColumn = "item_quantity";
    public static String itemSizeColumn = "item_size";
    public static String isToppingColumn = "is_topping";
    public static String parcelPriceColumn = "parcel_price";
    public static String parcelValueColumn = "parcel_value";
    public static String parcelUnitColumn = "parcel_unit";
    public static String shortTitleColumn = "short_title";
    public static String displayTitleColumn = "display_title";
    public static String isVegColumn = "is_veg";

    /**
     * machine_id is named literally here and in queryItems and addMachineIdColumn, so a rename has
     * to change all three places.
     */
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS menu_category_item ("
        + idColumn + " INTEGER " + " UNIQUE" + ", "
        + menuCategoryIdColumn + " INTEGER" + ", "
        + titleColumn + " TEXT" + ", "
        + descriptionColumn + " TEXT" + ", "
        + priceColumn + " INTEGER" + ", "
        + categoryColumn + " TEXT" + ", "
        + isVegColumn + " INTEGER DEFAULT 1, "
        + smallPriceColumn + " INTEGER" + ", "
        + mediumPriceColumn + " INTEGER" + ", "
        + largePriceColumn + " INTEGER" + ", "
        + statusColumn + " INTEGER" + ", "
        + sortOrderColumn + " INTEGER" + ", "
        + isItemAddedColumn + " INTEGER DEFAULT 0, "
        + itemQuantityColumn + " INTEGER DEFAULT 0, "
        + itemSizeColumn + " INTEGER DEFAULT 0, "
        + isToppingColumn + " INTEGER DEFAULT 0, "
        + parcelPriceColumn + " REAL DEFAULT 0, "
        + parcelValueColumn + " TEXT, "
        + parcelUnitColumn + " TEXT, "
        + shortTitleColumn + " TEXT, "
        + "machine_id TEXT, "
        + displayTitleColumn + " INTEGER"
        + " )";

    /**
     * Ends with "= " and expects an integer category id to be appended.
     */
    public static final String selectByCategorySql
        = "SELECT * FROM menu_category_item WHERE " + menuCategoryIdColumn + " = ";

    /**
     * Ends with "= ". loadItem appends the integer item id.
     */
    public static final String selectByIdSql
        = "SELECT * FROM menu_category_item WHERE " + idColumn + " = ";

    /**
     * Replaces any row with the same id. is_item_added and item_quantity are always reset to 0,
     * and item_size comes from the category text rather than from the object's size.
     */
    public static long insert(MenuItem menuItem) {

      ContentValues values = new ContentValues();
      values.put(idColumn, menuItem.getId());
      values.put(menuCategoryIdColumn, menuItem.getMenu_category_id());
      values.put(titleColumn, menuItem.getTitle());
      values.put(descriptionColumn, menuItem.getDescription());
      values.put(priceColumn, menuItem.getPrice());

      // A blank or whitespace-only category is rewritten to "0" on the caller's object itself, not
      // only in the stored row.
      if (menuItem.getCategory().trim().equals("")) {
        menuItem.setCategory("0");
      }

      values.put(categoryColumn, menuItem.getCategory());
      values.put(smallPriceColumn, menuItem.getSmall_price());
      values.put(mediumPriceColumn, menuItem.getMedium_price());
      values.put(largePriceColumn, menuItem.getLarge_price());
      values.put(statusColumn, menuItem.getStatus());
      values.put(sortOrderColumn, menuItem.getSortOrder());
      values.put(isItemAddedColumn, 0);
      values.put(itemQuantityColumn, 0);
      values.put(isToppingColumn, menuItem.getTopping());
      values.put(parcelPriceColumn, menuItem.getItem_parcel_price());
      values.put(parcelValueColumn, menuItem.getItem_parcel_value());
      values.put(parcelUnitColumn, menuItem.getItem_parcel_unit());
      values.put(shortTitleColumn, menuItem.getShort_title());
      values.put(displayTitleColumn, menuItem.getDisplay_title());
      values.put(isVegColumn, menuItem.getVeg());
      values.put("machine_id", menuItem.getMachineId());

      // item_size is taken from the first comma-separated piece of the category. For example,
      // "3,5" stores 3, and ",5" splits to an empty first piece that the next check turns into 0.
      String[] splitted = menuItem.getCategory().toString().split(",");

      if (splitted[0].equals(""))
        splitted[0] = "0";
      // A first piece that is not a whole number throws NumberFormatException, and the row is not
      // written.
      values.put(itemSizeColumn, Integer.parseInt(splitted[0]));

      long id = database.insertWithOnConflict("menu_category_item", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.d(TAG, "insertMenuItem" + id + " values: " + values.toString());

      return id;
    }

    /**
     * Adds sort_order to an older item table so that queryItems can order by it.
     */
    public static void addSortOrderColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + sortOrderColumn + " from menu_category_item", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_category_item ADD COLUMN " + sortOrderColumn + " INTEGER";
        database.execSQL(sql);
      }
    }

    /**
     * Uses default 1, the same as createTableSql, so rows in an upgraded table read as 1 until
     * they are rewritten.
     */
    public static void addVegColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + isVegColumn + " from menu_category_item", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_category_item ADD COLUMN " + isVegColumn + " INTEGER DEFAULT 1";
        database.execSQL(sql);
      }
    }

    /**
     * Both log lines are at error level, and the second appears only when the column was missing
     * and had to be added.
     */
    public static void addMachineIdColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      Log.e(TAG, "Add PrinterId if needed");
      try {
        database.rawQuery("SELECT machine_id from menu_category_item", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        Log.e(TAG, "ADDING PRINTER ID!!");
        String sql = "ALTER TABLE menu_category_item ADD COLUMN machine_id TEXT";
        database.execSQL(sql);
      }
    }
  }

  /**
   * Categories read by queryCategories. Only rows with status 1 are returned there.
   */
  public static class MenuCategoryTable {

    public static String idColumn = "id";
    public static String titleColumn = "title";
    public static String descriptionColumn = "description";
    public static String isVegColumn = "is_veg";
    public static String statusColumn = "status";
    public static String sortOrderColumn = "sort_order";
    public static String shortTitleColumn = "short_title";
    public static String displayTitleColumn = "display_title";
    public static String groupTitleColumn = "group_title";
    public static String groupOrderColumn = "group_order";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS menu_category ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + titleColumn + " TEXT" + ", "
        + descriptionColumn + " TEXT" + ", "
        + isVegColumn + " INTEGER" + ", "
        + statusColumn + " INTEGER" + ", "
        + sortOrderColumn + " INTEGER" + ", "
        + shortTitleColumn + " TEXT" + ", "
        + groupTitleColumn + " TEXT" + ", "
        + groupOrderColumn + " INTEGER" + ", "
        + displayTitleColumn + " INTEGER"
        + " )";

    /**
     * Active categories by ascending sort_order, with no language join.
     */
    public static final String selectActiveSql
        = "SELECT * FROM menu_category WHERE " + statusColumn + " = 1 ORDER BY " + sortOrderColumn + " ASC";

    /**
     * Replaces any row with the same id, overwriting the group fields that addGroupTitleColumn and
     * addGroupOrderColumn may have added to older tables.
     */
    public static long insert(MenuCategory menuCategory) {

      ContentValues values = new ContentValues();

      values.put(idColumn, menuCategory.getId());
      values.put(titleColumn, menuCategory.getTitle());
      values.put(descriptionColumn, menuCategory.getDescription());
      values.put(isVegColumn, menuCategory.getIs_veg());
      values.put(statusColumn, menuCategory.getStatus());
      values.put(sortOrderColumn, menuCategory.getSort_order());
      values.put(shortTitleColumn, menuCategory.getShort_title());
      values.put(displayTitleColumn, menuCategory.getDisplay_title());
      values.put(groupTitleColumn, menuCategory.getGroupTitle());
      values.put(groupOrderColumn, menuCategory.getGroupOrder());

      long id = database.insertWithOnConflict("menu_category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.d(TAG, "insertMenuCategory" + id + " values: " + values.toString());
      return id;
    }

    /**
     * Adds group_title to an older category table, which queryCategories reads for every row.
     */
    public static void addGroupTitleColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + groupTitleColumn + " from menu_category", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_category ADD COLUMN " + groupTitleColumn + " TEXT";
        database.execSQL(sql);
      }
    }

    public static void addGroupOrderColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + groupOrderColumn + " from menu_category", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE menu_category ADD COLUMN " + groupOrderColumn + " INTEGER";
        database.execSQL(sql);
      }
    }
  }

  /**
   * Holds the restaurant configuration row read by getRestConfig.
   */
  public static class RestConfigTable {

    public static String idColumn = "id";
    public static String userIdColumn = "user_id";
    public static String ipAddressColumn = "ip_address";
    public static String appIdColumn = "app_id";
    public static String appSecretColumn = "app_secret";
    public static String isWifiPrinterColumn = "is_wifi_printer";
    public static String printerWifiIpColumn = "printer_wifi_ip";
    public static String isBillingColumn = "is_billing";
    public static String billPrinterIpColumn = "bill_printer_ip";
    public static String taxStructureColumn = "tax_structure";
    public static String isBillCronColumn = "is_bill_cron";
    public static String noTablesColumn = "no_tables";
    public static String tinNoColumn = "tin_no";
    public static String isTableKotColumn = "is_table_kot";
    public static String isTakeawayKotColumn = "is_takeaway_kot";
    public static String serverIpColumn = "server_ip";
    public static String billImageColumn = "bill_image";
    public static String billPatternColumn = "bill_pattern";
    public static String kotPatternColumn = "kot_pattern";
    public static String kotPrintCategoryColumn = "kot_print_category";
    public static String ssidColumn = "ssid";
    public static String appIpSetColumn = "app_ip_set";

    /**
     * Both id and user_id are UNIQUE, so a REPLACE insert removes any existing row that clashes on
     * either column before adding the new one.
     */
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS rest_config ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER UNIQUE" + ", "
        + ipAddressColumn + " TEXT" + ", "
        + billImageColumn + " TEXT DEFAULT NULL" + ", "
        + appIdColumn + " TEXT" + ", "
        + appSecretColumn + " TEXT" + ", "
        + isWifiPrinterColumn + " INTEGER" + ", "
        + printerWifiIpColumn + " TEXT" + ", "
        + serverIpColumn + " TEXT" + ", "
        + isBillingColumn + " INTEGER" + ", "
        + billPrinterIpColumn + " TEXT" + ", "
        + taxStructureColumn + " TEXT" + ", "
        + isBillCronColumn + " INTEGER" + ", "
        + noTablesColumn + " INTEGER" + ", "
        + tinNoColumn + " TEXT,"
        + billPatternColumn + " TEXT DEFAULT NULL" + ", "
        + ssidColumn + " TEXT" + ", "
        + appIpSetColumn + " TEXT" + ", "
        + kotPatternColumn + " TEXT DEFAULT NULL" + ", "
        + isTableKotColumn + " INTEGER " + ", "
        + isTakeawayKotColumn + " INTEGER" + ", "
        + kotPrintCategoryColumn + " INTEGER DEFAULT 0"
        + " )";

    public static void addServerIpColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + serverIpColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + serverIpColumn + " TEXT";
        database.execSQL(sql);
      }
    }

    public static void addSsidColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + ssidColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + ssidColumn + " TEXT";
        database.execSQL(sql);
      }
    }

    /**
     * Each of the two pattern columns is probed and added on its own, so a table that already has
     * one of them still gains the other.
     */
    public static void addPatternColumns(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + billPatternColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + billPatternColumn + " TEXT DEFAULT NULL";
        database.execSQL(sql);
      }
      try {
        database.rawQuery("SELECT " + kotPatternColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + kotPatternColumn + " TEXT DEFAULT NULL";
        database.execSQL(sql);
      }
    }

    public static void addBillImageColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + billImageColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + billImageColumn + " TEXT DEFAULT NULL";
        database.execSQL(sql);
      }
    }

    public static void addAppIpSetColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + appIpSetColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        String sql = "ALTER TABLE rest_config ADD COLUMN " + appIpSetColumn + " TEXT";
        database.execSQL(sql);
      }
    }

    public static void addKotPrintCategoryColumn(SQLiteDatabase database) {
      if (database == null) {
        database = MachineRepository.database;
      }
      try {
        database.rawQuery("SELECT " + kotPrintCategoryColumn + " from rest_config", null).close();
      } catch (SQLiteException se) {
        se.printStackTrace();
        // Rows that existed before this ALTER read 1, while a freshly created table defaults this
        // column to 0.
        String sql = "ALTER TABLE rest_config ADD COLUMN " + kotPrintCategoryColumn + " INTEGER DEFAULT 1";
        database.execSQL(sql);
      }
    }

    /**
     * Writes every configuration column. A row clashing on id or user_id is replaced, and the
     * platform returns the new row id or -1 on failure.
     */
    public static long insert(RestConfig restConfig) {

      ContentValues values = new ContentValues();

      values.put(idColumn, restConfig.getId());
      values.put(userIdColumn, restConfig.getUser_id());
      values.put(ipAddressColumn, restConfig.getIp_address());
      values.put(appIdColumn, restConfig.getApp_id());
      values.put(appSecretColumn, restConfig.getApp_secret());
      values.put(isWifiPrinterColumn, restConfig.getIs_wifi_printer());
      values.put(printerWifiIpColumn, restConfig.getPrinter_wifi_ip());
      values.put(isBillingColumn, restConfig.getIs_billing());
      values.put(billPrinterIpColumn, restConfig.getBill_printer_ip());
      values.put(taxStructureColumn, restConfig.getTax_structure());
      values.put(isBillCronColumn, restConfig.getIs_bill_cron());
      values.put(noTablesColumn, restConfig.getNo_tables());
      values.put(tinNoColumn, restConfig.getTin_no());
      values.put(isTableKotColumn, restConfig.getIs_table_kot());
      values.put(isTakeawayKotColumn, restConfig.getIs_takeaway_kot());
      values.put(kotPrintCategoryColumn, restConfig.getKot_print_category());
      values.put(serverIpColumn, restConfig.getServer_ip());
      values.put(billImageColumn, restConfig.getBillImage());
      values.put(billPatternColumn, restConfig.getBillPattern());
      values.put(kotPatternColumn, restConfig.getKotPattern());
      values.put(ssidColumn, restConfig.getSsid());
      values.put(appIpSetColumn, restConfig.getAppIpSet());

      long id = database.insertWithOnConflict("rest_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.d(TAG, "insertRestConfig" + id + " ");
      return id;
    }

    /**
     * Never returns null. An empty table gives a RestConfig built with its no-argument
     * constructor, and with several rows the loop keeps overwriting, so the last row read wins.
     * The static handle must already be open.
     */
    public static RestConfig getRestConfig() {
      Log.d(TAG, "getRestConfig");
      RestConfig restconfig = new RestConfig();
      String query = "SELECT * FROM rest_config";
      Cursor cursor = database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        do {
          restconfig = new RestConfig(
              cursor.getInt(cursor.getColumnIndex(idColumn)),
              cursor.getInt(cursor.getColumnIndex(userIdColumn)),
              cursor.getString(cursor.getColumnIndex(ipAddressColumn)),
              cursor.getString(cursor.getColumnIndex(appIdColumn)),
              cursor.getString(cursor.getColumnIndex(appSecretColumn)),
              cursor.getInt(cursor.getColumnIndex(isWifiPrinterColumn)),
              cursor.getString(cursor.getColumnIndex(printerWifiIpColumn)),
              cursor.getInt(cursor.getColumnIndex(isBillingColumn)),
              cursor.getString(cursor.getColumnIndex(billPrinterIpColumn)),
              cursor.getString(cursor.getColumnIndex(taxStructureColumn)),
              cursor.getInt(cursor.getColumnIndex(isBillCronColumn)),
              cursor.getInt(cursor.getColumnIndex(noTablesColumn)),
              cursor.getString(cursor.getColumnIndex(tinNoColumn)),
              cursor.getInt(cursor.getColumnIndex(isTableKotColumn)),
              cursor.getInt(cursor.getColumnIndex(isTakeawayKotColumn)),
              cursor.getInt(cursor.getColumnIndex(kotPrintCategoryColumn)),
              cursor.getString(cursor.getColumnIndex(serverIpColumn)),
              cursor.getString(cursor.getColumnIndex(billImageColumn)),
              cursor.getString(cursor.getColumnIndex(billPatternColumn)),
              cursor.getString(cursor.getColumnIndex(kotPatternColumn)),
              cursor.getString(cursor.getColumnIndex(ssidColumn)),
              cursor.getString(cursor.getColumnIndex(appIpSetColumn))
          );
        } while (cursor.moveToNext());
      }
      cursor.close();
      Log.d(TAG, "mRestConfig: " + restconfig.toString());
      return restconfig;
    }
  }

  /**
   * Restaurant profile row. As with the configuration table, both id and user_id are UNIQUE.
   */
  public static class RestDetailsTable {

    public static String idColumn = "id";
    public static String userIdColumn = "user_id";
    public static String nameColumn = "name";
    public static String imageColumn = "image";
    public static String descriptionColumn = "description";
    public static String addLine1Column = "add_line1";
    public static String addLine2Column = "add_line2";
    public static String countryIdColumn = "country_id";
    public static String stateIdColumn = "state_id";
    public static String cityIdColumn = "city_id";
    public static String zipColumn = "zip";
    public static String telephoneColumn = "telephone";
    public static String mobileColumn = "mobile";
    public static String statusColumn = "status";

    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS rest_details ("
        + idColumn + " INTEGER UNIQUE" + ", "
        + userIdColumn + " INTEGER UNIQUE" + ", "
        + nameColumn + " TEXT" + ", "
        + imageColumn + " TEXT" + ", "
        + descriptionColumn + " TEXT" + ", "
        + addLine1Column + " TEXT" + ", "
        + addLine2Column + " TEXT" + ", "
        + countryIdColumn + " INTEGER" + ", "
        + stateIdColumn + " INTEGER" + ", "
        + cityIdColumn + " INTEGER" + ", "
        + zipColumn + " TEXT" + ", "
        + telephoneColumn + " TEXT" + ", "
        + mobileColumn + " TEXT" + ", "
        + statusColumn + " INTEGER" + " )";

    /**
     * A row that clashes on id or user_id is replaced by this one, and the platform returns the
     * new row id or -1 on failure.
     */
    public static long insert(RestDetails restDetails) {

      ContentValues values = new ContentValues();
      values.put(idColumn, restDetails.getId());
      values.put(userIdColumn, restDetails.getUser_id());
      values.put(nameColumn, restDetails.getName());
      values.put(imageColumn, restDetails.getImage());
      values.put(descriptionColumn, restDetails.getDescription());
      values.put(addLine1Column, restDetails.getAdd_line1());
      values.put(addLine2Column, restDetails.getAdd_line2());
      values.put(countryIdColumn, restDetails.getCountry_id());
      values.put(stateIdColumn, restDetails.getState_id());
      values.put(cityIdColumn, restDetails.getCity_id());
      values.put(zipColumn, restDetails.getZip());
      values.put(telephoneColumn, restDetails.getTelephone());
      values.put(mobileColumn, restDetails.getMobile());
      values.put(statusColumn, restDetails.getStatus());

      long id = database.insertWithOnConflict("rest_details", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      Log.d(TAG, "insertRestDetails" + id + " ");
      return id;
    }
  }
}
