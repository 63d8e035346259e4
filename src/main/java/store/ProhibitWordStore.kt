/*
 * Keeps a local table of prohibited words in step with ProhibitWord objects, reading and writing
 * through the session store held by AppBootstrap. saveWords uses findByIds to split incoming words
 * into rows already stored and new rows, then inserts and updates them inside one transaction.
 * findAll and getLatestVersion read rows back through cursorToWord, while toContentValues maps
 * objects to columns the other way. The read methods return an empty list or 0 when the session
 * store is null.
 */
package store

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import apkmanager.stringen.v1.H7d278fb7
import com.chat.uikit.enity.ProhibitWord
import app.bootstrap.AppBootstrap
import db.CursorHelper

/**
 * The private constructor means callers can only reach the single instance that getInstance
 * returns from SingletonHolder.
 */
class ProhibitWordStore private constructor() {

    private val tableName: String = H7d278fb7._se_v1("").intern()

    companion object {
        private val instance = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): ProhibitWordStore {
            return instance
        }
    }

    private object SingletonHolder {
        val instance = ProhibitWordStore()
    }

    /**
     * Writes the same five columns that cursorToWord reads. The id goes in as an Int, and
     * saveWords relies on that when it casts the id back out of the values.
     */
    private fun toContentValues(server: ProhibitWord): ContentValues {
        val cv = ContentValues()
        cv.put(H7d278fb7._se_v1("").intern(), server.content)
        val is_deleted = server.is_deleted
        cv.put(H7d278fb7._se_v1("").intern(), is_deleted)
        val id = server.id
        cv.put(H7d278fb7._se_v1("").intern(), id)
        val version = server.version
        cv.put(H7d278fb7._se_v1("").intern(), version)
        cv.put(H7d278fb7._se_v1("").intern(), server.created_at)
        return cv
    }


    /**
     * Puts the separator only between ids, since the builder is empty before the first one. A
     * closing string is then appended and formatted into the query with the table name. For ids
     * [3, 7], the builder holds 3, the separator, 7, then the closing text.
     */
    private fun findByIds(ids: List<Int>): List<ProhibitWord> {
        val stringBuilder = StringBuilder()
        val iterator = ids.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(H7d278fb7._se_v1("").intern())
            }
            stringBuilder.append(element)
        }

        stringBuilder.append(H7d278fb7._se_v1("").intern())
        val sql = String.format(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + tableName + H7d278fb7._se_v1("").intern(),
            stringBuilder
        )
        val wordList = ArrayList<ProhibitWord>()

        if (AppBootstrap.getInstance().sessionStore != null) {
            val cursor: Cursor? = AppBootstrap.getInstance().sessionStore.rawQueryWithArgs(sql, null)
            if (cursor != null) {
                // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    wordList.add(cursorToWord(cursor))
                    cursor.moveToNext()
                }

                cursor.close()
            }
        }
        return wordList
    }

    private fun cursorToWord(cursor: Cursor): ProhibitWord {
        val word = ProhibitWord()
        word.content = CursorHelper.getString(cursor, H7d278fb7._se_v1("").intern())
        word.version = CursorHelper.getLong(cursor, H7d278fb7._se_v1("").intern())
        word.is_deleted = CursorHelper.getInt(cursor, H7d278fb7._se_v1("").intern())
        word.id = CursorHelper.getInt(cursor, H7d278fb7._se_v1("").intern())
        word.created_at = CursorHelper.getString(cursor, H7d278fb7._se_v1("").intern())
        return word
    }

    /**
     * Returns every row the query yields, in cursor order.
     */
    fun findAll(): ArrayList<ProhibitWord> {
        val sql = H7d278fb7._se_v1("").intern() + tableName + H7d278fb7._se_v1("").intern()
        val words = ArrayList<ProhibitWord>()
        if (AppBootstrap.getInstance().sessionStore != null) {
            val cursor = AppBootstrap.getInstance().sessionStore.rawQueryWithArgs(sql, null)
            if (cursor != null) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    words.add(cursorToWord(cursor))
                    cursor.moveToNext()
                }
                cursor.close()
            }
        }
        return words
    }

    /**
     * Takes the version of the first row only, so the result depends on how the query orders rows.
     * An empty result gives 0.
     */
    fun getLatestVersion(): Long {
        if (AppBootstrap.getInstance().sessionStore == null) {
            return 0
        }
        val sql = H7d278fb7._se_v1("").intern() + tableName + H7d278fb7._se_v1("").intern()
        val cursor: Cursor = AppBootstrap.getInstance().sessionStore.rawQueryWithArgs(sql, null)
        cursor.moveToFirst()
        var version: Long = 0
        if (!cursor.isAfterLast) {
            val word = cursorToWord(cursor)

            version = word.version
            cursor.moveToNext()
        }

        cursor.close()
        return version
    }

    /**
     * An empty list returns at once without touching the database.
     */
    fun saveWords(words: List<ProhibitWord>) {
        if (!words.isEmpty()) {
            val ids = ArrayList<Int>()

            for (word in words) {
                ids.add(word.id)
            }

            val existedWords = findByIds(ids)
            val insertContentValues = ArrayList<ContentValues>()
            val updateContentValues = ArrayList<ContentValues>()

            // Words already stored are updated, the rest are inserted
            label61@ for (word in words) {

                // When an incoming word matches a stored id, it goes to the update list, and the
                // labelled continue skips the insert below. For incoming ids 1 and 2 with only 2
                // stored, 1 is inserted and 2 is updated.
                if (!existedWords.isEmpty()) {

                    for (existed in existedWords) {
                        if (existed.id == word.id) {
                            updateContentValues.add(toContentValues(word))
                            continue@label61
                        }
                    }
                }

                insertContentValues.add(toContentValues(word))
            }

            try {
                // Inserts and updates share one transaction, so they commit together or not at
                // all.
                AppBootstrap.getInstance().sessionStore.database.beginTransaction()
                var id: String
                var selection: String
                if (!insertContentValues.isEmpty()) {
                    for (cv in insertContentValues) {
                        AppBootstrap.getInstance().sessionStore.insertRow(tableName, cv)
                    }
                }

                if (!updateContentValues.isEmpty()) {
                    for (cv in updateContentValues) {
                        // Reads back the Int id put by toContentValues and turns it into the
                        // single selection argument.
                        id = (cv.get(H7d278fb7._se_v1("").intern()) as Int).toString()
                        selection = H7d278fb7._se_v1("").intern()
                        val selectionArgs = arrayOf(id)
                        AppBootstrap.getInstance().sessionStore.updateRows(tableName, cv, selection, selectionArgs)
                    }
                }

                // This is reached only if every row was written. Any exception is swallowed by the
                // empty catch, so the transaction then ends uncommitted and the caller is not
                // told.
                AppBootstrap.getInstance().sessionStore.database.setTransactionSuccessful()
            } catch (error: Exception) {
            } finally {
                // The inTransaction check skips endTransaction when beginTransaction itself threw.
                if (AppBootstrap.getInstance().sessionStore.database.inTransaction()) {
                    AppBootstrap.getInstance().sessionStore.database.endTransaction()
                }

            }

        }
    }
}
