/*
 * Implements FollowMemberDao against a Room database, mapping FollowMember objects to rows of the
 * FollowMember table. Each object pairs an int tagId with a ucId string. The constructor builds
 * insert, delete and update adapters once, and each write method runs its adapter inside its own
 * transaction on the shared RoomDatabase. Each read binds a pooled RoomSQLiteQuery and maps the
 * cursor rows, then closes the cursor and releases the query. Because tagId is a primitive, it is
 * bound as a number and never as NULL.
 */
package com.cydetec.sdk.chatui.component.contacts.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.chatui.component.contacts.db.table.FollowMember;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FollowMemberDao_Impl implements FollowMemberDao {
    /**
     * Database that every adapter and query in this class runs on, set once in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Writes rows with INSERT OR REPLACE, so a constraint conflict replaces the existing row
     * instead of throwing.
     */
    private final EntityInsertionAdapter<FollowMember> __insertionAdapterOfFollowMember;

    /**
     * Removes rows that match both the tagId and the ucId of the given member.
     */
    private final EntityDeletionOrUpdateAdapter<FollowMember> __deletionAdapterOfFollowMember;

    private final EntityDeletionOrUpdateAdapter<FollowMember> __updateAdapterOfFollowMember;

    public FollowMemberDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFollowMember = new EntityInsertionAdapter<FollowMember>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FollowMember` (`tagId`,`ucId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowMember value) {
                // The int tagId widens to long for bindLong and needs no null case, while a null
                // ucId becomes SQL NULL.
                stmt.bindLong(1, value.getTagId());
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
            }
        };
        this.__deletionAdapterOfFollowMember = new EntityDeletionOrUpdateAdapter<FollowMember>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FollowMember` WHERE `tagId` = ? AND `ucId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowMember value) {
                stmt.bindLong(1, value.getTagId());
                // With a null ucId the WHERE clause compares against NULL, which is never true, so
                // that member deletes no row.
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
            }
        };
        this.__updateAdapterOfFollowMember = new EntityDeletionOrUpdateAdapter<FollowMember>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw, leaving the caller's transaction
                // unmarked so endTransaction rolls back every member of the batch.
                return "UPDATE OR ABORT `FollowMember` SET `tagId` = ?,`ucId` = ? WHERE `tagId` = ? AND `ucId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FollowMember value) {
                stmt.bindLong(1, value.getTagId());
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
                // Parameters 3 and 4 repeat the values of 1 and 2, so the row is found by the
                // member's current tagId and ucId and written back with the same values; an
                // existing row's tagId or ucId cannot be changed this way.
                stmt.bindLong(3, value.getTagId());
                if (value.getUcId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUcId());
                }
            }
        };
    }

    @Override
    public Long insert(FollowMember member) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the written row as a Long; setTransactionSuccessful runs only
            // if the insert did not throw, and otherwise endTransaction rolls back.
            long _result = __insertionAdapterOfFollowMember.insertAndReturnId(member);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long[] insert(FollowMember... members) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one id per member in argument order, all within one transaction, so a
            // failing member undoes the members inserted before it.
            Long[] _result = __insertionAdapterOfFollowMember.insertAndReturnIdsArrayBox(members);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(List<FollowMember> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // List form of the varargs insert, returning the ids in list order.
            List<Long> _result = __insertionAdapterOfFollowMember.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(FollowMember... members) {
        __db.assertNotSuspendingTransaction();
        // Total of rows removed, summed by handleMultiple over one DELETE per member; passing four
        // members of which only one exists gives 1.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfFollowMember.handleMultiple(members);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(List<FollowMember> list) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // List form of the delete above.
            _total +=__deletionAdapterOfFollowMember.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(FollowMember... members) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Counts the rows matched; since the values written equal the values matched, the
            // total is the number of given members present in the table.
            _total +=__updateAdapterOfFollowMember.handleMultiple(members);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(List<FollowMember> list) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // List form of the update above.
            _total +=__updateAdapterOfFollowMember.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<FollowMember> getMembersByTagId(int tagId) {
        final String _sql = "select * from FollowMember where tagId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // tagId is bound as a number at index 1, with no null case for the primitive.
        _statement.bindLong(_argIndex, tagId);
        __db.assertNotSuspendingTransaction();
        // Asks for no copy of the cursor and passes no cancellation signal; the cursor stays open
        // until the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once; a missing column throws instead of
            // reading the wrong field.
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final List<FollowMember> _result = new ArrayList<FollowMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FollowMember _item;
                _item = new FollowMember();
                final int _tmpTagId;
                // getInt returns 0 for a NULL column value.
                _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
                _item.setTagId(_tmpTagId);
                final String _tmpUcId;
                _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
                _item.setUcId(_tmpUcId);
                _result.add(_item);
            }
            // Returns an empty list, never null, when no row has this tag.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FollowMember> getMembersByUcId(String ucId) {
        final String _sql = "select * from FollowMember where ucId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null ucId binds NULL, which matches no row, so the result is an empty list.
        if (ucId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ucId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final List<FollowMember> _result = new ArrayList<FollowMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FollowMember _item;
                _item = new FollowMember();
                final int _tmpTagId;
                _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
                _item.setTagId(_tmpTagId);
                final String _tmpUcId;
                _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
                _item.setUcId(_tmpUcId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FollowMember getFollowMember(int tagId, String ucId) {
        final String _sql = "select * from FollowMember where tagId = ? and ucId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // tagId takes index 1 and ucId takes index 2, in the order of the placeholders in the SQL.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tagId);
        _argIndex = 2;
        if (ucId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ucId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final FollowMember _result;
            // Only the first matching row is mapped; with no match, including when ucId is null,
            // the method returns null.
            if(_cursor.moveToFirst()) {
                _result = new FollowMember();
                final int _tmpTagId;
                _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
                _result.setTagId(_tmpTagId);
                final String _tmpUcId;
                _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
                _result.setUcId(_tmpUcId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
