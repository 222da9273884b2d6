package com.rentalio.database.dbfactory;

import android.content.Context;

import com.rentalio.database.dbinterfaces.BookReaderDbInterface;
import com.rentalio.database.dbmanager.SdkDatabaseManager;

public class DBFactory {

    public DBFactory() {

    }

    /*Based on type it returns the corresponding DbManager class.*/
    public BookReaderDbInterface getManagerByType(DatabaseType type, Context con)
    {
        // Only SQLite yields a manager. For any other type this returns null, so callers must
        // check the result.
        BookReaderDbInterface dbInterface = null;
        switch (type)
        {
            case SQLite:
                dbInterface = SdkDatabaseManager.getInstance(con);
                break;

            case Realm:
                break;
        }
        return dbInterface;
    }
}
