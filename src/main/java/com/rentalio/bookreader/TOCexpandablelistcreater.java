/*
 * Builds a table-of-contents tree from a flat list. Entries are grouped by parent key in a
 * SparseArray, and the group with the lowest key becomes the root level. Roots are numbered 1, 2,
 * 3. Each entry whose toc id equals a group key gets that group as its children, numbered
 * "parent.i", for example "1.2" or "1.2.1". Groups are walked in ascending key order, so a child's
 * number is built from its parent's number only if the parent's own group key is lower. The result
 * is built once and cached.
 */
package com.rentalio.bookreader;

import android.util.SparseArray;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TOCexpandablelistcreater {



    private ArrayList<TableOfContentVO> _rootColl = null;
    /**
     * Holds the cached root entries that getTocColl returns.
     */
    private ArrayList<TableOfContentVO> mTocdata = null;

    private void loadData(ArrayList<TableOfContentVO> dataCollection) {

        SparseArray<ArrayList<TableOfContentVO>> arrNode = new SparseArray<ArrayList<TableOfContentVO>>();
        arrNode.clear();
        // Copies the input, so the caller's list is not iterated directly.
        List<TableOfContentVO> dataCol = new ArrayList<TableOfContentVO>(dataCollection);

        for (int i = 0; i < dataCol.size(); i++) {
            TableOfContentVO oTocvo = dataCol.get(i);
            addDataToCollection(arrNode, oTocvo);
        }

        mTocdata = processData(arrNode);
    }


    private void addDataToCollection(SparseArray<ArrayList<TableOfContentVO>> arrNode, TableOfContentVO oTocvo) {

        // Entries that share a parent key end up in one list, in input order.
        int parentKey = oTocvo.getParentKey();

        // indexOfKey returns a negative value when the key is absent, so a new group list is
        // created only the first time a parent key appears.
        if (arrNode.indexOfKey(parentKey) > -1) {
            ArrayList<TableOfContentVO> nodeCol = arrNode.get(parentKey);
            nodeCol.add(oTocvo);
        } else {
            ArrayList<TableOfContentVO> nodeCol = new ArrayList<>();
            nodeCol.add(oTocvo);
            arrNode.put(parentKey, nodeCol);
        }
    }


    private ArrayList<TableOfContentVO> processData(SparseArray<ArrayList<TableOfContentVO>> arrNode) {


        // Root numbering starts at 1, not 0.
        int pos = 1;
        ArrayList<Integer> colKeys = getAllKeys(arrNode);
        //set root values for Level 1
        if (!colKeys.isEmpty()) {
            // The smallest key is treated as the root level. With keys {0, 5, 9}, group 0 holds
            // the roots.
            ArrayList<TableOfContentVO> rootCol = arrNode.get(colKeys.get(0)); //Root
            for (TableOfContentVO vo : rootCol) {
                vo.setTOCDataPosition(pos + "");
                pos++;
            }
        }


        // Every group is visited in ascending key order, and each entry in it takes the group
        // keyed by its toc id as its children.
        for (Integer key : colKeys) {
            ArrayList<TableOfContentVO> tovcol = arrNode.get(key);
            for (TableOfContentVO vo : tovcol) {
                setObjectsInParent(arrNode, vo);
            }
        }
        if (colKeys.size() > 0) {
            return arrNode.get(colKeys.get(0));
        }
        return new ArrayList<>();//return empty collection
    }

    private void setObjectsInParent(SparseArray<ArrayList<TableOfContentVO>> arrNode, TableOfContentVO vo) {

        int key = vo.getTocId();
        if (arrNode.indexOfKey(key) > -1) {
            int i = 1;
            ArrayList<TableOfContentVO> nodeCol = arrNode.get(key);
            for (TableOfContentVO nodeVO : nodeCol) {
                // Any exception is ignored. Because i is then not incremented, the next child gets
                // the same number.
                try {
                    nodeVO.setTOCDataPosition(vo.getTOCPosition() + "." + i);
                    vo.getChildren().add(nodeVO);
                    i++;
                } catch (Exception e) {
                }
            }
        }
    }

    private ArrayList<Integer> getAllKeys(SparseArray<ArrayList<TableOfContentVO>> arrNode) {
        ArrayList<Integer> colKeys = new ArrayList<Integer>();
        int n = arrNode.size();
        for (int i = 0; i < n; i++) {
            colKeys.add(arrNode.keyAt(i));
        }
        // Sorting puts the smallest key first, and processData relies on that to pick the root.
        Collections.sort(colKeys);
        return colKeys;
    }


    public ArrayList<TableOfContentVO> getTocColl(ArrayList<TableOfContentVO> tocdata) {
        // The tree is built only on the first call. Later calls return the cached tree and ignore
        // their argument.
        if (mTocdata == null) {

            loadData(new ArrayList<TableOfContentVO>(tocdata));
        }
        return mTocdata;
    }

}
