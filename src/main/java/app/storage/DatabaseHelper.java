/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper. onCreate
 * builds the favorites table and then replays onUpgrade from version 1, so a fresh install and an
 * upgraded install reach the target schema through the same numbered steps. onUpgrade walks each
 * version after the stored one up to the target and hands each to a statement or a private helper.
 * Most multi-statement helpers wrap their work in a transaction, so a step commits or rolls back
 * as a unit. Several helpers rebuild a table by renaming it, creating the new shape, copying rows
 * across and dropping the renamed copy. Later steps rely on tables that earlier steps created, so
 * the step order must stay as it is.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import org.pridara.duchinese.BuildToggles;
import app.study.StudyItem;

public final class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Target schema version handed to the superclass; onCreate reuses it as the upper bound when
   * replaying the upgrade steps.
   */
  private final int version;

  public static final Companion companion = new Companion();
  /**
   * Statement for the unique (type, identifier) index on saves, run by rebuildSavesTable after it
   * recreates the table; createCoursesAndSaves writes the same statement out inline.
   */
  private static final String savesTypeIndexSql;

  static {
    savesTypeIndexSql = "CREATE UNIQUE INDEX ix_saves_type_and_identifier ON saves (type,identifier)";
  }

  public DatabaseHelper(Context context, int version) {
     super(context, "DuChinese.db", null, version);
    this.version = version;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
      // Only favorites is created here; every other table and later favorites columns such as
      // author come from the replay, e.g. with version 12 it runs steps 2 through 12.
      db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, title TEXT NOT NULL, color INTEGER, large_image_url TEXT, level TEXT, note TEXT, is_locked BOOLEAN, synopsis TEXT, crd_url TEXT, crd_fingerprint TEXT, audio_url TEXT, audio_fingerprint TEXT, blog_url TEXT, favorited_at TIMESTAMP NOT NULL, is_download BOOLEAN NOT NULL DEFAULT 0, course_identifier TEXT DEFAULT NULL)");
      // Passing 1 as the old version makes the loop start at step 2, and
      // upgradeFavoritesAndCourses then sees oldVersion 1 and skips its favorites rebuild, since
      // this table already has is_download.
      this.onUpgrade(db, 1, this.version);
   }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Apply every schema step from oldVersion + 1 up to newVersion in order.
    int version = oldVersion + 1;
    // If the stored version is already at or above the target, no step runs. Example: oldVersion 5
    // and newVersion 8 run steps 6, 7 and 8, then return once version equals 8.
    if(version <= newVersion) {
         while(true) {
            // Versions without a case, such as a target above 12, pass through the switch with no
            // work while the loop still advances to newVersion.
            switch(version) {
            case 2:
               db.execSQL("ALTER TABLE favorites ADD COLUMN author TEXT;");
               break;
            case 3:
               db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, saved_at TIMESTAMP NOT NULL, simplified_hanzi TEXT NOT NULL, traditional_hanzi TEXT NOT NULL, pinyin TEXT, pinyin_no_tonemarks TEXT, pinyin_sort TEXT, meaning TEXT, hsk_level TINYINT, document_identifier TEXT, document_title TEXT, sentence_sc TEXT, sentence_tc TEXT, sentence_pinyin TEXT, sentence_translation TEXT, due_at TIMESTAMP, success_count SMALLINT NOT NULL DEFAULT 0, failure_count SMALLINT NOT NULL DEFAULT 0, easiness FLOAT NOT NULL DEFAULT 2.5, score INTEGER NOT NULL DEFAULT 100)");
               break;
            case 4:
               this.addSyncColumnsAndReadDocuments(db);
               break;
            case 5:
               db.execSQL("ALTER TABLE favorites ADD COLUMN thumb_image_url TEXT;");
               break;
            case 6:
               // Helpers given oldVersion use the version the database had before this whole run,
               // not the current step, to tell a table from an earlier install apart from one an
               // earlier step of this loop just built.
               this.createCoursesAndSaves(db, oldVersion);
               break;
            case 7:
               this.rebuildSavesTable(db, oldVersion);
               break;
            case 8:
               this.addWordsStudiedAt(db);
               break;
            case 9:
               this.upgradeFavoritesAndCourses(db, oldVersion);
               break;
            case 10:
               this.createRatingsTable(db);
               break;
            case 11:
               this.convertTimestampsToMillis(db);
               break;
            case 12:
               this.rebuildWordsTable(db);
            }

            if(version == newVersion) {
               return;
            }

            ++version;
         }
      }

   }

  private final void rebuildWordsTable(SQLiteDatabase db) {
      // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // step back.
      db.beginTransaction();

      try {
         // Under option C the rows are kept: renaming words to words_temp frees the name for the
         // new table, and the copy maps old columns onto new ones, e.g. traditional_hanzi to text,
         // pinyin to transliteration, hsk_level to level and sentence_tc to sentence.
         if(BuildToggles.isOptionC()) {
            String oldTable = "words";
            String newTable = "words_temp";
            StringBuilder alterStmt = new StringBuilder();
            db.execSQL(alterStmt.append("ALTER TABLE ").append(oldTable).append(" RENAME TO ").append(newTable).toString());
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, text TEXT NOT NULL, uuid TEXT, saved_at TIMESTAMP NOT NULL, transliteration TEXT, translit_romanized TEXT, translit_sort TEXT, meaning TEXT, level TINYINT, document_identifier TEXT, document_title TEXT, sentence TEXT, sentence_translit TEXT, sentence_meaning TEXT, due_at TIMESTAMP, success_count SMALLINT NOT NULL DEFAULT 0, failure_count SMALLINT NOT NULL DEFAULT 0, easiness FLOAT NOT NULL DEFAULT 2.5, score INTEGER NOT NULL DEFAULT 100, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0, studied_at TIMESTAMP, sentence_sc TEXT, simplified_hanzi TEXT, accent TEXT, sentence_furigana TEXT, dictionary_id TEXT, furigana TEXT, sentence_romaji TEXT )");
            // Columns left out of the list, such as accent, furigana and dictionary_id, are null
            // in copied rows, while _id and uuid keep their old values.
            db.execSQL("INSERT INTO words (_id,text,uuid,saved_at,transliteration,translit_romanized,translit_sort,meaning,level,document_identifier,document_title,sentence,sentence_translit,sentence_meaning,due_at,success_count,failure_count,easiness,score,is_deleted,needs_sync,changed_at,studied_at,sentence_sc,simplified_hanzi) SELECT _id,traditional_hanzi,uuid,saved_at,pinyin,pinyin_no_tonemarks,pinyin_sort,meaning,hsk_level,document_identifier,document_title,sentence_tc,sentence_pinyin,sentence_translation,due_at,success_count,failure_count,easiness,score,is_deleted,needs_sync,changed_at,studied_at,sentence_sc,simplified_hanzi FROM " + newTable);
            // The temp table is dropped before createWordsIndexes because a renamed table keeps
            // its indexes under their old names; until the drop, IF NOT EXISTS would find names
            // such as ix_words_uuid taken and skip them on the new table.
            db.execSQL("DROP TABLE " + newTable);
            this.createWordsIndexes(db);
            // Option B declares these two columns in its CREATE TABLE; appending them here gives
            // both branches the same set of columns, in a different order.
            db.execSQL("ALTER TABLE words ADD COLUMN sentence_idx TEXT;");
            db.execSQL("ALTER TABLE words ADD COLUMN sentence_pinyined_string TEXT;");
         } else if(BuildToggles.isOptionB()) {
            // Under option B the old table and all its rows are dropped and the new shape starts
            // empty; the drop also removes its indexes, so they are recreated below.
            db.execSQL("DROP TABLE words");
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, text TEXT NOT NULL, uuid TEXT, saved_at TIMESTAMP NOT NULL, transliteration TEXT, translit_romanized TEXT, translit_sort TEXT, meaning TEXT, level TINYINT, document_identifier TEXT, document_title TEXT, sentence TEXT, sentence_translit TEXT, sentence_meaning TEXT, due_at TIMESTAMP, success_count SMALLINT NOT NULL DEFAULT 0, failure_count SMALLINT NOT NULL DEFAULT 0, easiness FLOAT NOT NULL DEFAULT 2.5, score INTEGER NOT NULL DEFAULT 100, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0, studied_at TIMESTAMP, sentence_idx TEXT, accent TEXT, sentence_furigana TEXT, dictionary_id TEXT, furigana TEXT, sentence_romaji TEXT, sentence_sc TEXT, simplified_hanzi TEXT, sentence_pinyined_string TEXT)");
            db.execSQL("CREATE UNIQUE INDEX ix_words_uuid ON words (uuid);");
            db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_saved_at ON words (saved_at)");
            db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_due_at ON words (due_at)");
         }

         // Runs after either branch; IF NOT EXISTS lets it follow createWordsIndexes, which
         // already builds this index under option C.
         db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_text ON words (text)");
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

  private final void convertTimestampsToMillis(SQLiteDatabase db) {
      // Multiplies each stored timestamp by 1000, e.g. 90 becomes 90000; null values such as an
      // unset due_at stay null because null times 1000 is null in SQL.
      db.beginTransaction();

      try {
         // SQLite identifiers are case-insensitive, so IS_DELETED and DUE_AT name the is_deleted
         // and due_at columns.
         db.execSQL("CREATE INDEX IF NOT EXISTS asidx_is_deleted ON words (IS_DELETED);");
         db.execSQL("CREATE INDEX IF NOT EXISTS idx_due_words ON words (IS_DELETED, DUE_AT);");
         // Relies on read_documents from step 4, saves from step 6 and ratings from step 10, so
         // this step must stay after them; running it again would multiply the values a second
         // time.
         db.execSQL("UPDATE read_documents SET read_at = read_at * 1000");
         db.execSQL("UPDATE read_documents SET changed_at = changed_at * 1000");
         db.execSQL("UPDATE saves SET favorited_at = favorited_at * 1000");
         db.execSQL("UPDATE saves SET changed_at = changed_at * 1000");
         db.execSQL("UPDATE words SET saved_at = saved_at * 1000");
         db.execSQL("UPDATE words SET changed_at = changed_at * 1000");
         db.execSQL("UPDATE words SET studied_at = studied_at * 1000");
         db.execSQL("UPDATE words SET due_at = due_at * 1000");
         db.execSQL("UPDATE ratings SET rated_at = rated_at * 1000");
         db.execSQL("UPDATE ratings SET changed_at = changed_at * 1000");
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

  private final void addSyncColumnsAndReadDocuments(SQLiteDatabase db) {
      db.beginTransaction();

      try {
         // Existing rows take the defaults: not deleted, needing sync, changed_at 0. uuid has no
         // default, so the loop below fills it row by row.
         db.execSQL("ALTER TABLE words ADD COLUMN is_deleted BOOLEAN NOT NULL DEFAULT 0;");
         db.execSQL("ALTER TABLE words ADD COLUMN needs_sync BOOLEAN NOT NULL DEFAULT 1;");
         db.execSQL("ALTER TABLE words ADD COLUMN changed_at TIMESTAMP NOT NULL DEFAULT 0;");
         db.execSQL("ALTER TABLE words ADD COLUMN uuid TEXT;");
         Cursor c = db.query("words", new String[]{"_id"}, null, null, null, null, null);

         // Give every existing word its own uuid.
         try {
         while(c.moveToNext()) {
            int itemId = c.getInt(0);
            String[] whereArgs = new String[]{String.valueOf(itemId)};
            ContentValues values = new ContentValues();
            values.put("uuid", StudyItem.COMPANION.newUuid());
            db.update("words", values, "_id = ?", whereArgs);
         }
         } finally {
            // Closing in finally releases the cursor even when an update throws, before the outer
            // finally ends the transaction.
            c.close();
         }

         // Built only after the loop, so it covers the filled-in values; newUuid must return
         // distinct values or this statement fails on duplicates.
         db.execSQL("CREATE UNIQUE INDEX ix_words_uuid ON words (uuid);");
         db.execSQL("CREATE TABLE read_documents (_id INTEGER PRIMARY KEY, identifier TEXT UNIQUE NOT NULL, read_at TIMESTAMP NOT NULL, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0);");
         db.execSQL("ALTER TABLE favorites ADD COLUMN published_at TIMESTAMP DEFAULT NULL;");
         // SQLite only allows adding a NOT NULL column that has a non-null default, which the
         // empty-string default provides.
         db.execSQL("ALTER TABLE favorites ADD COLUMN tag_list TEXT NOT NULL DEFAULT \'\';");
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

  private final void createRatingsTable(SQLiteDatabase db) {
     // Runs without its own transaction. The unique (type, identifier) index allows one rating row
     // per item.
     db.execSQL("CREATE TABLE ratings (_id INTEGER PRIMARY KEY, type TEXT NOT NULL, identifier TEXT NOT NULL, rating INTEGER NOT NULL, rated_at TIMESTAMP NOT NULL, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0)");
     db.execSQL("CREATE UNIQUE INDEX ix_ratings_type_and_identifier ON ratings (type,identifier)");
     db.execSQL("CREATE INDEX IF NOT EXISTS ix_ratings_needs_sync ON ratings (needs_sync)");
  }

  private final void upgradeFavoritesAndCourses(SQLiteDatabase db, int oldVersion) {
      db.beginTransaction();

      try {
         // Existing saves rows get is_download 0. The replacement index adds is_download, so one
         // item can hold a saved row and a downloaded row, e.g. ('lesson', 'a', 0) and ('lesson',
         // 'a', 1).
         db.execSQL("ALTER TABLE saves ADD COLUMN is_download BOOLEAN NOT NULL DEFAULT 0;");
         db.execSQL("DROP INDEX ix_saves_type_and_identifier");
         db.execSQL("CREATE UNIQUE INDEX ix_saves_type_and_identifier_and_is_download ON saves (type,identifier,is_download)");
         // With oldVersion below 6, step 6 has just created courses with is_download already
         // present. The copy omits _id and is_download, so rows get new ids and is_download 0.
         if(oldVersion >= 6) {
           String oldTable = "courses";
           String newTable = "upgradeV9course";
           StringBuilder alterStmt = new StringBuilder();
            db.execSQL(alterStmt.append("ALTER TABLE ").append(oldTable).append(" RENAME TO ").append(newTable).toString());
            db.execSQL("CREATE TABLE courses (_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, title TEXT NOT NULL, description TEXT, large_image_url TEXT, medium_image_url TEXT, levels TEXT, lessons_path TEXT, lesson_count INTEGER, placeholder_count INTEGER, is_download BOOLEAN NOT NULL DEFAULT 0)");
            db.execSQL("INSERT INTO courses(identifier,title,description,large_image_url,medium_image_url,levels,lessons_path,lesson_count,placeholder_count) SELECT identifier,title,description,large_image_url,medium_image_url,levels,lessons_path,lesson_count,placeholder_count FROM " + newTable);
            db.execSQL("DROP TABLE " + newTable);
         }

         db.execSQL("CREATE UNIQUE INDEX ix_courses_identifier_and_is_download ON courses (identifier,is_download)");
         // The four ALTER statements repeat the columns that steps 2, 4 and 5 added, so the INSERT
         // can carry them across; _id, is_download and course_identifier are not copied and take
         // new ids, 0 and null.
         if(oldVersion > 1) {
           String oldTable = "favorites";
           String newTable = "upgradeV9lessons";
           StringBuilder alterStmt = new StringBuilder();
            db.execSQL(alterStmt.append("ALTER TABLE ").append(oldTable).append(" RENAME TO ").append(newTable).toString());
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, title TEXT NOT NULL, color INTEGER, large_image_url TEXT, level TEXT, note TEXT, is_locked BOOLEAN, synopsis TEXT, crd_url TEXT, crd_fingerprint TEXT, audio_url TEXT, audio_fingerprint TEXT, blog_url TEXT, favorited_at TIMESTAMP NOT NULL, is_download BOOLEAN NOT NULL DEFAULT 0, course_identifier TEXT DEFAULT NULL)");
            db.execSQL("ALTER TABLE favorites ADD COLUMN author TEXT;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN thumb_image_url TEXT;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN published_at TIMESTAMP DEFAULT NULL;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN tag_list TEXT NOT NULL DEFAULT \'\';");
            db.execSQL("INSERT INTO favorites(identifier,title,color,large_image_url,thumb_image_url,level,note,is_locked,synopsis,author,crd_url,crd_fingerprint,audio_url,audio_fingerprint,blog_url,tag_list,published_at,favorited_at)SELECT identifier,title,color,large_image_url,thumb_image_url,level,note,is_locked,synopsis,author,crd_url,crd_fingerprint,audio_url,audio_fingerprint,blog_url,tag_list,published_at,favorited_at FROM " + newTable);
            db.execSQL("DROP TABLE " + newTable);
         }

         // Runs on every path, after any rebuild, so the index lands on the final favorites table.
         db.execSQL("CREATE UNIQUE INDEX ix_favorites_identifier_and_is_download ON favorites (identifier,is_download)");
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

  private final void addWordsStudiedAt(SQLiteDatabase db) {
      // Existing rows get a null studied_at since no default is given.
      db.execSQL("ALTER TABLE words ADD COLUMN studied_at TIMESTAMP");
   }

  private final void rebuildSavesTable(SQLiteDatabase db, int oldVersion) {
     // With oldVersion below 6, step 6 ran earlier in this same loop and already built saves in
     // exactly this shape, so there is nothing to rebuild.
     if(oldVersion < 6) {
         return;
      } else {
         db.beginTransaction();

         try {
           String oldTable = "saves";
           String newTable = "upgradeV7fav";
           StringBuilder alterStmt = new StringBuilder();
           db.execSQL(alterStmt.append("ALTER TABLE ").append(oldTable).append(" RENAME TO ").append(newTable).toString());
           db.execSQL("CREATE TABLE saves (_id INTEGER PRIMARY KEY, type TEXT NOT NULL, identifier TEXT NOT NULL, favorited_at TIMESTAMP NOT NULL, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0)");
            // Rows are copied without _id, so they receive new ids; the double-quoted "type" is
            // read by SQLite as the column name.
            db.execSQL("INSERT INTO saves(identifier,type,favorited_at,is_deleted,needs_sync,changed_at) SELECT identifier,\"type\",favorited_at,is_deleted,needs_sync,changed_at FROM " + newTable);
            db.execSQL("DROP TABLE " + newTable);
            // Both indexes follow the drop: the renamed table took the old index names with it,
            // and a plain CREATE INDEX fails while a name is still taken.
            db.execSQL("CREATE INDEX ix_saves_favorited_at ON saves (favorited_at)");
            db.execSQL(savesTypeIndexSql);
            db.setTransactionSuccessful();
         } finally {
            db.endTransaction();
         }

      }
   }

  private final void createCoursesAndSaves(SQLiteDatabase db, int oldVersion) {
      db.beginTransaction();

      try {
         // IF NOT EXISTS keeps these from failing when an index of that name already exists.
         db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_saved_at ON words (saved_at)");
         db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_traditional_hanzi ON words (traditional_hanzi)");
         db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_due_at ON words (due_at)");
         db.execSQL("CREATE TABLE courses (_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, title TEXT NOT NULL, description TEXT, large_image_url TEXT, medium_image_url TEXT, levels TEXT, lessons_path TEXT, lesson_count INTEGER, placeholder_count INTEGER, is_download BOOLEAN NOT NULL DEFAULT 0)");
         db.execSQL("CREATE TABLE saves (_id INTEGER PRIMARY KEY, type TEXT NOT NULL, identifier TEXT NOT NULL, favorited_at TIMESTAMP NOT NULL, is_deleted BOOLEAN NOT NULL DEFAULT 0, needs_sync BOOLEAN NOT NULL DEFAULT 1, changed_at TIMESTAMP NOT NULL DEFAULT 0)");
         db.execSQL("CREATE INDEX ix_saves_favorited_at ON saves (favorited_at)");
         db.execSQL("CREATE UNIQUE INDEX ix_saves_type_and_identifier ON saves (type,identifier)");
         // Both branches copy the same rows and give them type "lesson". On both paths,
         // is_deleted, needs_sync and changed_at are 0, 1 and 0.
         if(oldVersion >= 4) {
            // The unique (type, identifier) index requires favorites identifiers to be distinct,
            // or this copy fails and the step rolls back.
            db.execSQL("INSERT INTO saves(identifier,type,favorited_at,is_deleted,needs_sync,changed_at) SELECT identifier,'lesson',favorited_at,0,1,0 FROM favorites");
         } else {
            db.execSQL("INSERT INTO saves(identifier,type,favorited_at) SELECT identifier,'lesson',favorited_at FROM favorites");
         }

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

  private final void createWordsIndexes(SQLiteDatabase db) {
      // Each statement uses IF NOT EXISTS, so only missing indexes are created. It opens no
      // transaction of its own and runs inside the caller's.
      db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_saved_at ON words (saved_at)");
      db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_due_at ON words (due_at)");
      db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ix_words_uuid ON words (uuid)");
      db.execSQL("CREATE INDEX IF NOT EXISTS ix_words_text ON words (text)");
      db.execSQL("CREATE INDEX IF NOT EXISTS asidx_is_deleted ON words (IS_DELETED);");
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_due_words ON words (IS_DELETED, DUE_AT);");
   }

  public static final class Companion {
    private Companion() {
         super();
      }
   }
}
