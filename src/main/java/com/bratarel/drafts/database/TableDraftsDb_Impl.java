/*
 * Builds the SQLite database that stores table drafts and their items through Android Room.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates and drops the two tables, turns on
 * foreign-key enforcement on each open, and checks after a migration that the file's schema
 * matches the expected one. The delegate and its identity hash are passed to the configured
 * SupportSQLiteOpenHelper factory, which opens the file under the configured name. The
 * invalidation tracker watches both tables, and tableDraftsDao hands out a single DAO per database
 * instance, built on first call.
 */
package com.bratarel.drafts.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import unnamed.TableDraftDaoImpl;
import unnamed.TableDraftsDao;
import android.arch.persistence.room.util.TableInfo;

public class TableDraftsDb_Impl extends TableDraftsDb {
  /**
   * Volatile so that the unlocked read in tableDraftsDao sees a fully built DAO once another thread
   * has assigned it.
   */
  private volatile TableDraftsDao draftDao;

  /**
   * Room calls this while building the database; the returned helper serves every connection, and
   * the RoomOpenHelper installed as its callback handles creation, version changes and the
   * identity-hash check on open.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3: opening a file written at a lower version makes RoomOpenHelper apply
    // migrations up to 3, or use dropAllTables and createAllTables when destructive fallback is
    // allowed and no migration path exists.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted draft, so draft ids only
        // ever grow.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_drafts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `table_id` INTEGER NOT NULL, `items_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER, `menu_category_id` INTEGER, `title` TEXT, `description` TEXT, `price` REAL, `category` TEXT, `small_price` REAL, `medium_price` REAL, `large_price` REAL, `status` INTEGER, `sort_order` INTEGER, `item_added` INTEGER, `item_quantity` INTEGER, `toppings` INTEGER, `item_size` INTEGER, `topping_ids` TEXT, `topping_values` TEXT, `final_price` REAL, `item_parcel_price` REAL, `item_parcel_value` TEXT, `item_parcel_unit` TEXT, `short_title` TEXT, `display_title` INTEGER, `veg` INTEGER, `take_away` INTEGER, `comments` TEXT NOT NULL, `custom_is_parcel` INTEGER NOT NULL, `custom_parcel_value` TEXT NOT NULL, `custom_parcel_price` TEXT NOT NULL, `categoryTitleDisplay` TEXT NOT NULL, `draft_id` INTEGER NOT NULL, `item_unit_price` REAL NOT NULL, `size_name` TEXT, `machine_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`draft_id`) REFERENCES `table_drafts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on draft_id, used when looking up a draft's items and when the cascade
        // searches for child rows.
        _db.execSQL("CREATE  INDEX `idx` ON `item` (`draft_id`)");
        // room_master_table holds one row under key 42 with the schema identity hash; on each open
        // RoomOpenHelper compares it with the hash passed after the delegate and refuses to open
        // on a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"04e8dfb80f35311c82224d43d9658c00\")");
      }

      // Drops only the entity tables and leaves room_master_table in place; createAllTables then
      // overwrites its single row through INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_drafts`");
        _db.execSQL("DROP TABLE IF EXISTS `item`");
      }

      // Runs once, right after createAllTables on a new file; the null check covers a database
      // built without any RoomDatabase.Callback.
      @Override
      public void onCreate(SupportSQLiteDatabase arg0) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(arg0);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so that Room calls made from the callbacks below already reach this
        // connection.
        mDatabase = _db;
        // foreign_keys is a per-connection SQLite setting that starts off, so it is set on every
        // open; without it the CASCADE on item.draft_id would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up invalidation tracking on this connection before user callbacks get to run
        // queries on it.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations: rebuilds the expected description of each table and compares it
      // with what TableInfo.read finds in the file; any difference in columns, types, nullability,
      // primary-key position, foreign keys or indices throws IllegalStateException with both
      // descriptions, and the open fails.
      @Override
      public void validateMigration(SupportSQLiteDatabase arg0) {
        final HashMap<String, TableInfo.Column> _columnsTableDrafts = new HashMap<String, TableInfo.Column>(3);
        // The boolean is NOT NULL and the last argument is the column's 1-based position in the
        // primary key, 0 for columns outside it.
        _columnsTableDrafts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableDrafts.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 0));
        _columnsTableDrafts.put("items_count", new TableInfo.Column("items_count", "INTEGER", true, 0));
        // table_drafts declares no foreign keys or indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableDrafts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableDrafts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableDrafts = new TableInfo("table_drafts", _columnsTableDrafts, _foreignKeysTableDrafts, _indicesTableDrafts);
        final TableInfo _existingTableDrafts = TableInfo.read(arg0, "table_drafts");
        if (! _infoTableDrafts.equals(_existingTableDrafts)) {
          throw new IllegalStateException("Migration didn't properly handle table_drafts(com.bratarel.drafts.model.TableDraft).\n"
                  + " Expected:\n" + _infoTableDrafts + "\n"
                  + " Found:\n" + _existingTableDrafts);
        }
        // 34 entries, one per column in the CREATE statement; the map is keyed by name, so column
        // order in the file does not affect the check.
        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(34);
        // Nullable with primary-key position 1, matching the nullable INTEGER PRIMARY KEY declared
        // for item.id.
        _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsItem.put("menu_category_id", new TableInfo.Column("menu_category_id", "INTEGER", false, 0));
        _columnsItem.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsItem.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsItem.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsItem.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsItem.put("small_price", new TableInfo.Column("small_price", "REAL", false, 0));
        _columnsItem.put("medium_price", new TableInfo.Column("medium_price", "REAL", false, 0));
        _columnsItem.put("large_price", new TableInfo.Column("large_price", "REAL", false, 0));
        _columnsItem.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsItem.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", false, 0));
        _columnsItem.put("item_added", new TableInfo.Column("item_added", "INTEGER", false, 0));
        _columnsItem.put("item_quantity", new TableInfo.Column("item_quantity", "INTEGER", false, 0));
        _columnsItem.put("toppings", new TableInfo.Column("toppings", "INTEGER", false, 0));
        _columnsItem.put("item_size", new TableInfo.Column("item_size", "INTEGER", false, 0));
        _columnsItem.put("topping_ids", new TableInfo.Column("topping_ids", "TEXT", false, 0));
        _columnsItem.put("topping_values", new TableInfo.Column("topping_values", "TEXT", false, 0));
        _columnsItem.put("final_price", new TableInfo.Column("final_price", "REAL", false, 0));
        _columnsItem.put("item_parcel_price", new TableInfo.Column("item_parcel_price", "REAL", false, 0));
        _columnsItem.put("item_parcel_value", new TableInfo.Column("item_parcel_value", "TEXT", false, 0));
        _columnsItem.put("item_parcel_unit", new TableInfo.Column("item_parcel_unit", "TEXT", false, 0));
        _columnsItem.put("short_title", new TableInfo.Column("short_title", "TEXT", false, 0));
        _columnsItem.put("display_title", new TableInfo.Column("display_title", "INTEGER", false, 0));
        _columnsItem.put("veg", new TableInfo.Column("veg", "INTEGER", false, 0));
        _columnsItem.put("take_away", new TableInfo.Column("take_away", "INTEGER", false, 0));
        // From comments down to item_unit_price the columns are NOT NULL, so a migration must give
        // existing rows non-null values for them.
        _columnsItem.put("comments", new TableInfo.Column("comments", "TEXT", true, 0));
        _columnsItem.put("custom_is_parcel", new TableInfo.Column("custom_is_parcel", "INTEGER", true, 0));
        _columnsItem.put("custom_parcel_value", new TableInfo.Column("custom_parcel_value", "TEXT", true, 0));
        _columnsItem.put("custom_parcel_price", new TableInfo.Column("custom_parcel_price", "TEXT", true, 0));
        _columnsItem.put("categoryTitleDisplay", new TableInfo.Column("categoryTitleDisplay", "TEXT", true, 0));
        _columnsItem.put("draft_id", new TableInfo.Column("draft_id", "INTEGER", true, 0));
        _columnsItem.put("item_unit_price", new TableInfo.Column("item_unit_price", "REAL", true, 0));
        _columnsItem.put("size_name", new TableInfo.Column("size_name", "TEXT", false, 0));
        _columnsItem.put("machine_id", new TableInfo.Column("machine_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then the
        // child and parent column lists: item.draft_id refers to table_drafts.id.
        _foreignKeysItem.add(new TableInfo.ForeignKey("table_drafts", "CASCADE", "NO ACTION",Arrays.asList("draft_id"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(1);
        // Expects the non-unique index idx on draft_id exactly as createAllTables makes it.
        _indicesItem.add(new TableInfo.Index("idx", false, Arrays.asList("draft_id")));
        final TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
        final TableInfo _existingItem = TableInfo.read(arg0, "item");
        if (! _infoItem.equals(_existingItem)) {
          throw new IllegalStateException("Migration didn't properly handle item(com.bratarel.menu.model.MenuItem).\n"
                  + " Expected:\n" + _infoItem + "\n"
                  + " Found:\n" + _existingItem);
        }
      }
    }, "04e8dfb80f35311c82224d43d9658c00");
    // The RoomOpenHelper becomes the SQLite callback, so its create, upgrade and open handling
    // runs inside the factory's helper; a null configuration name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    // The factory comes from the builder configuration, which decides the concrete SQLite
    // implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both tables are registered so observers of queries on either one are told after writes to
    // it.
    return new InvalidationTracker(this, "table_drafts","item");
  }

  /**
   * Double-checked locking: once the DAO exists the unlocked read returns it, and the second check
   * under the lock keeps two racing threads from each building one.
   */
  @Override
  public TableDraftsDao tableDraftsDao() {
    if (draftDao != null) {
      return draftDao;
    } else {
      synchronized(this) {
        if(draftDao == null) {
          draftDao = new TableDraftDaoImpl(this);
        }
        return draftDao;
      }
    }
  }
}
