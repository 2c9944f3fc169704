/*
 * Implements ContractGroupMemberDao against a Room database, mapping ContractGroupMember objects
 * to rows of the ContractGroupMember table. Each object carries a groupId string and a ucId
 * string. The constructor builds three statement adapters once, and they supply the SQL and
 * parameter binding for insert, delete and update. Every write method wraps its adapter call in
 * its own transaction on the shared RoomDatabase. Read methods instead acquire a pooled
 * RoomSQLiteQuery, bind their arguments and copy each cursor row into a new ContractGroupMember,
 * then close the cursor and release the query in a finally block.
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

import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroupMember;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ContractGroupMemberDao_Impl implements ContractGroupMemberDao {
    /**
     * Database used by all three adapters and every query in this class, set once in the
     * constructor.
     */
    private final RoomDatabase __db;

    /**
     * Writes one row per member with INSERT OR REPLACE, so an insert that hits a uniqueness
     * constraint replaces the conflicting row instead of throwing.
     */
    private final EntityInsertionAdapter<ContractGroupMember> __insertionAdapterOfContractGroupMember;

    /**
     * Deletes rows whose groupId and ucId both equal the member's values.
     */
    private final EntityDeletionOrUpdateAdapter<ContractGroupMember> __deletionAdapterOfContractGroupMember;

    /**
     * Update adapter; its bind method shows how the SET and WHERE values relate.
     */
    private final EntityDeletionOrUpdateAdapter<ContractGroupMember> __updateAdapterOfContractGroupMember;

    public ContractGroupMemberDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContractGroupMember = new EntityInsertionAdapter<ContractGroupMember>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ContractGroupMember` (`groupId`,`ucId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContractGroupMember value) {
                // Parameter 1 is groupId and parameter 2 is ucId, following the column order of
                // the INSERT; a null field is bound as SQL NULL instead of being passed to
                // bindString.
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGroupId());
                }
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
            }
        };
        this.__deletionAdapterOfContractGroupMember = new EntityDeletionOrUpdateAdapter<ContractGroupMember>(__db) {
            @Override
            public String createQuery() {
                // A null field binds NULL here, and `groupId = NULL` is never true in SQL, so a
                // member with a null groupId or ucId deletes nothing.
                return "DELETE FROM `ContractGroupMember` WHERE `groupId` = ? AND `ucId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContractGroupMember value) {
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGroupId());
                }
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
            }
        };
        this.__updateAdapterOfContractGroupMember = new EntityDeletionOrUpdateAdapter<ContractGroupMember>(__db) {
            @Override
            public String createQuery() {
                // On a constraint failure OR ABORT throws instead of resolving the conflict, so
                // the calling method skips setTransactionSuccessful and the whole batch rolls
                // back.
                return "UPDATE OR ABORT `ContractGroupMember` SET `groupId` = ?,`ucId` = ? WHERE `groupId` = ? AND `ucId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContractGroupMember value) {
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGroupId());
                }
                if (value.getUcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUcId());
                }
                // WHERE parameters 3 and 4 take the same values as SET parameters 1 and 2, so a
                // row is found by the member's current groupId and ucId and both columns are
                // written back unchanged; an update cannot move an existing row to another groupId
                // or ucId.
                if (value.getGroupId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupId());
                }
                if (value.getUcId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUcId());
                }
            }
        };
    }

    @Override
    public Long insert(ContractGroupMember member) {
        // Room's guard against running this blocking call from a suspending-transaction context.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the written row, boxed to Long; with REPLACE it is the
            // id of the new row that took the conflicting row's place.
            long _result = __insertionAdapterOfContractGroupMember.insertAndReturnId(member);
            // Marking success lets endTransaction commit; if the adapter throws, this line is
            // skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long[] insert(ContractGroupMember... members) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one id per member in argument order, so passing three members yields three
            // ids; all inserts share this transaction, so a failure on any member undoes the ones
            // before it.
            Long[] _result = __insertionAdapterOfContractGroupMember.insertAndReturnIdsArrayBox(members);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(List<ContractGroupMember> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same as the varargs form, but the ids come back as a List in list order.
            List<Long> _result = __insertionAdapterOfContractGroupMember.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(ContractGroupMember... members) {
        __db.assertNotSuspendingTransaction();
        // handleMultiple runs one DELETE per member and sums the rows each removed, so deleting
        // three members of which two exist returns 2.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfContractGroupMember.handleMultiple(members);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(List<ContractGroupMember> list) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // List form of the delete above, with the same single transaction and count.
            _total +=__deletionAdapterOfContractGroupMember.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(ContractGroupMember... members) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Counts the rows each UPDATE matched; because SET repeats the WHERE values, the total
            // is how many of the given members exist in the table.
            _total +=__updateAdapterOfContractGroupMember.handleMultiple(members);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(List<ContractGroupMember> list) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // List form of the update above.
            _total +=__updateAdapterOfContractGroupMember.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ContractGroupMember> loadAll() {
        final String _sql = "select * from ContractGroupMember";
        // The query has no placeholders, so it is acquired from the pool with a bind count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false flag keeps Room from copying the cursor into memory, and null passes no
        // cancellation signal; the cursor stays live until the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException.
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            // The list is sized from the row count; an empty table returns an empty list, never
            // null.
            final List<ContractGroupMember> _result = new ArrayList<ContractGroupMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContractGroupMember _item;
                _item = new ContractGroupMember();
                final String _tmpGroupId;
                // getString returns null for a NULL column, so a stored NULL comes back as a null
                // field.
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final String _tmpUcId;
                _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
                _item.setUcId(_tmpUcId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query is handed back to Room's pool even if mapping
            // throws; after release the statement must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ContractGroupMember> getContractGroupMemberListByGroupId(String groupId) {
        // A null groupId binds NULL, which no row equals, so the result is then an empty list.
        final String _sql = "select * from ContractGroupMember where groupId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final List<ContractGroupMember> _result = new ArrayList<ContractGroupMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContractGroupMember _item;
                _item = new ContractGroupMember();
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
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
    public List<ContractGroupMember> getContractGroupMembersByUcId(String ucId) {
        // Maps rows the same way as the groupId lookup but filters on ucId; a null ucId likewise
        // yields an empty list.
        final String _sql = "select * from ContractGroupMember where ucId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (ucId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ucId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final List<ContractGroupMember> _result = new ArrayList<ContractGroupMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ContractGroupMember _item;
                _item = new ContractGroupMember();
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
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
    public ContractGroupMember getContractGroupMember(String groupId, String ucId) {
        // Two placeholders, bound in order: groupId at index 1 and ucId at index 2.
        final String _sql = "select * from ContractGroupMember where groupId = ? and ucId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        _argIndex = 2;
        if (ucId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ucId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
            final ContractGroupMember _result;
            // Only the first row is mapped; if no row matches, or either argument is null, the
            // method returns null.
            if(_cursor.moveToFirst()) {
                _result = new ContractGroupMember();
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.setGroupId(_tmpGroupId);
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
