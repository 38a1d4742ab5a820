/*
 * Counts nested begin calls on one JDBC connection so that only the outermost commit writes;
 * auto-commit stays off from the first begin until the depth is back at zero.
 */
package com.branovia.mobile.persist;

import com.branovia.mobile.MobileApplicationException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Transactions of the local database. Begin and commit nest: only the outermost commit writes,
 * and a rollback at any depth drops the whole batch.
 */
public class RDOTransactionManager {

    private Connection connection;
    private int depth = 0;

    RDOTransactionManager(Connection _connection) {
        connection = _connection;
    }

    public synchronized void begin() throws MobileApplicationException {
        try {
            if (depth == 0)
                connection.setAutoCommit(false);
            // Depth rises only after auto-commit was turned off, so a failed begin leaves it
            // unchanged.
            depth++;
        } catch (SQLException e) {
            throw new MobileApplicationException("databaseerror", e);
        }
    }

    public synchronized void commit() throws MobileApplicationException {
        if (depth == 0)
            throw new MobileApplicationException("notransaction");
        try {
            // Decremented before the database call: with begin, begin, commit, commit, the first
            // commit only drops depth to 1 and the second writes.
            depth--;
            if (depth == 0) {
                connection.commit();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new MobileApplicationException("databaseerror", e);
        }
    }

    public synchronized void rollback() throws MobileApplicationException {
        if (depth == 0)
            throw new MobileApplicationException("notransaction");
        // Reset before the rollback, so even a failed rollback ends the transaction; an enclosing
        // caller's later commit then throws notransaction.
        depth = 0;
        try {
            connection.rollback();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new MobileApplicationException("databaseerror", e);
        }
    }
}
