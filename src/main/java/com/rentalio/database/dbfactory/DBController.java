/*
 * Keeps a single DBController that asks DBFactory for an IDBManager once, using the fixed SQLite
 * type, and returns that same manager to every caller of getManager.
 */
package com.rentalio.database.dbfactory;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;

public class DBController {
    private static DBController mInstance;
    private Context mContext;
    private IDBManager readerDbManager;
    private DBFactory dbFactory;
    private DatabaseType _type = DatabaseType.SQLite;

    private DBController(Context con)
    {
        this.mContext = con;
        dbFactory = new DBFactory();
        readerDbManager = dbFactory.getManagerByType(_type, con);
    }

    /**
     * The Context of the first call is the one kept; later calls return the existing instance and
     * ignore their Context.
     */
    public static DBController getInstance(Context con)
    {
        if(mInstance == null)
        {
            mInstance = new DBController(con);
        }
        return mInstance;
    }

    /*Returns readerDbManager*/
    public IDBManager getManager()
    {
        return readerDbManager;
    }

}
