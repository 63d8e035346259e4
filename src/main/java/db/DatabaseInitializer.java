package db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Prepares a user's database when it is opened. The per-user tables' names and columns are
 * hidden strings in their DAOs, so no schema can be written for them here.
 */
public class DatabaseInitializer {
    private static final DatabaseInitializer INSTANCE = new DatabaseInitializer();

    private DatabaseInitializer() {
    }

    public static DatabaseInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(SQLiteDatabase database) {
    }
}
