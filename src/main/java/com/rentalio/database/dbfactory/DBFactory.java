/*
 * Maps a DatabaseType to a new IDBManager: SQLite builds a SqlDbManager from the given Context,
 * while Realm leaves the result null, and a null type throws from the enum switch.
 */
package com.rentalio.database.dbfactory;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.SqlDbManager;

public class DBFactory {

    public DBFactory() {

    }

    /*Based on type it returns the corresponding DbManager class.*/
    public IDBManager getManagerByType(DatabaseType type, Context con)
    {
        IDBManager dbInterface = null;
        switch (type)
        {
            case SQLite:
                dbInterface = new SqlDbManager(con);
                break;

            case Realm:
                break;
        }
        return dbInterface;
    }
}
