/*
 * Stand-in for SQLCipher, whose native library does not load here: a database error.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
