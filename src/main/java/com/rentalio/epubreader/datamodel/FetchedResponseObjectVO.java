/*
 * Pairs one item id with a list of integer user ids, both fixed by the constructor; the list is
 * kept by reference, not copied.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

public class FetchedResponseObjectVO {

    private String _ugcID;
    private ArrayList<Integer> _userList;

    public FetchedResponseObjectVO(String ugcID, ArrayList<Integer> userList) {
        _ugcID = ugcID;
        _userList = userList;
    }

    public String getUGCID() {
        return _ugcID;
    }

    public ArrayList<Integer> getUserList() {
        return _userList;
    }
}
