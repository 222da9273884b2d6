package com.rentalio.downloadbook.controller;

import android.content.Context;

/**
 * UserController is the main controller class of the user. It is a SINGLETON class which has only one explicit instance across the app.
 */
public class UserController {
    private static UserController _instance;


    private UserBookManager _bookManager;
    private Context _context;

    private UserController(Context context){
        _context = context;
        _bookManager   =new UserBookManager();
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static UserController getInstance(Context context) {
        if (null == _instance) {
            _instance = new UserController(context);
        }
        return _instance;
    }

    public UserBookManager getBookManager() {
        return _bookManager;
    }

}
