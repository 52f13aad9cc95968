/*
 * Builds one shared SQLite dictionary database from bundled assets and runs caller work against it
 * off the main thread. getInstance hands out a single helper, and withDatabase queues each block
 * on one background thread, where getWritableDatabase opens the file. On the first open,
 * SQLiteOpenHelper calls onCreate, which runs the schema script statement by statement and then
 * bulk-inserts every table's rows, all read through readAsset. Blocks run one at a time, in the
 * order they were submitted.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The dictionary database (ZDICTENTRY, ZDICTKEYWORD, ZDICTMEANING). It is built on first use from
 * assets/dictionary: schema.sql, then one tab-separated file per table whose first line names
 * the columns; an empty field is NULL.
 */
public final class DictionaryDatabase extends SQLiteOpenHelper {
    /**
     * Tables load in this order, so every row of an earlier table is inserted before any row of a
     * later one.
     */
    private static final String[] TABLES = {"ZDICTENTRY", "ZDICTKEYWORD", "ZDICTMEANING"};

    private static DictionaryDatabase instance;

    private final Context context;
    /**
     * One worker thread serialises every withDatabase block, and the first block's
     * getWritableDatabase runs onCreate on this thread rather than the caller's.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DictionaryDatabase(Context context) {
        super(context, "Dictionary.db", null, 1);
        this.context = context;
    }

    public static synchronized DictionaryDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds an Activity.
            instance = new DictionaryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** Runs block with the open database on the dictionary's own background thread. */
    public void withDatabase(Consumer<SQLiteDatabase> block) {
        executor.execute(() -> block.accept(getWritableDatabase()));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Splitting on every ';' requires that no statement contain a semicolon inside a
            // literal or body, and the blank piece after the last ';' is skipped below.
            for (String statement : readAsset("dictionary/schema.sql").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            for (String table : TABLES) {
                // readAsset ends every line with '\n', including files written with CRLF, and
                // split drops trailing empty strings, so a final newline adds no row.
                String[] lines = readAsset("dictionary/" + table + ".tsv").split("\n");
                // Limit -1 keeps trailing empty fields, so "a\tb\t" yields three fields and the
                // third becomes NULL.
                String[] columns = lines[0].split("\t", -1);
                for (int i = 1; i < lines.length; i++) {
                    if (lines[i].isEmpty()) {
                        continue;
                    }
                    String[] fields = lines[i].split("\t", -1);
                    ContentValues values = new ContentValues();
                    for (int c = 0; c < columns.length; c++) {
                        // Missing trailing fields become NULL, and fields beyond the header are
                        // ignored; every value goes in as a string.
                        values.put(columns[c], c < fields.length && !fields[c].isEmpty() ? fields[c] : null);
                    }
                    // A row that violates a constraint throws here and aborts the whole build.
                    db.insertOrThrow(table, null, values);
                }
            }
        } catch (IOException e) {
            // onCreate cannot declare IOException, so a missing asset surfaces as an unchecked
            // failure.
            throw new IllegalStateException("Dictionary data missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readAsset(String name) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}
