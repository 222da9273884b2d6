package com.rentalio.database.dbfactory;

/**
 * Selects which backend DBFactory builds an IDBManager for.
 */
public enum DatabaseType
{
    SQLite,
    Realm
}
