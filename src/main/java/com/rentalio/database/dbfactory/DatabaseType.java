package com.rentalio.database.dbfactory;

/**
 * Selects which backend DBFactory builds a BookReaderDbInterface for.
 */
public enum DatabaseType
{
    SQLite,
    Realm
}
