/*
 * Links a flat list of TableOfContentVO entries into a tree and caches the result. loadData groups
 * the entries by parent key, and processData adds each group to the children of the entry whose
 * toc id equals that key. The group with the smallest parent key becomes the returned root list,
 * and entries are changed in place through their children lists.
 */
package com.rentalio.customui.toc;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

public class TOCHelper {
	private ArrayList<TableOfContentVO> _rootColl;
	private ArrayList<TableOfContentVO> mTocdata;

	private void loadData(ArrayList<TableOfContentVO> tocItems) {

		SparseArray<ArrayList<TableOfContentVO>> masterData = new SparseArray<ArrayList<TableOfContentVO>>();
		masterData.clear();

		ArrayList<TableOfContentVO> list = new ArrayList<TableOfContentVO>(
				tocItems);
		for (int i = 0; i < list.size(); i++) {
			TableOfContentVO itm = list.get(i);
			addDataToCollection(masterData, itm);
		}
		// process data
		mTocdata = processData(masterData);

	}

	private void addDataToCollection(
			final SparseArray<ArrayList<TableOfContentVO>> masterData,
			final TableOfContentVO item) {

		int key = item.getParentKey();

		if (masterData.indexOfKey(key) > -1) {
			masterData.get(key).add(item);
		} else {
			ArrayList<TableOfContentVO> coll = new ArrayList<TableOfContentVO>();
			coll.add(item);
			masterData.put(key, coll);
		}
	}

	/**
	 * Example: A(id 1, parent -1), B(id 2, parent 1) and C(id 3, parent 1) give the groups
	 * {-1:[A], 1:[B,C]}, so A gains children B and C and [A] is returned; empty input returns an
	 * empty list.
	 */
	private ArrayList<TableOfContentVO> processData(
			final SparseArray<ArrayList<TableOfContentVO>> inputColl) {

		ArrayList<TableOfContentVO> root;
		ArrayList<Integer> keys = getAllKeys(inputColl);

		for (int key : keys) {
			for (TableOfContentVO item : inputColl.get(key)) {
				setObjectsInParent(inputColl, item);
			}
		}

		if (keys.size() > 0) {
			root = inputColl.get(keys.get(0));
		} else {
			root = new ArrayList<TableOfContentVO>();
		}

		return root;

	}

	private void setObjectsInParent(
			final SparseArray<ArrayList<TableOfContentVO>> masterData,
			final TableOfContentVO item) {
		int key = item.getTocId();

		if (masterData.indexOfKey(key) > -1) {
			for (TableOfContentVO child : masterData.get(key)) {
				// An exception while adding, such as from a null children list, is swallowed and
				// that child is skipped.
				try {
					item.getChildren().add(child);
				} catch (Exception e) {
				}
			}
		}
	}

	private ArrayList<Integer> getAllKeys(
			final SparseArray<ArrayList<TableOfContentVO>> coll) {
		ArrayList<Integer> dataSet = new ArrayList<Integer>();

		for (int i = 0; i < coll.size(); i++) {
			dataSet.add(coll.keyAt(i));
		}

		// Sorting puts the smallest parent key first, which processData takes as the root level.
		Collections.sort(dataSet);
		return dataSet;

	}

	public ArrayList<TableOfContentVO> getTocColl(
			final ArrayList<TableOfContentVO> inputObjects) {
		// Only the first call builds the tree; later calls return the cached result whatever input
		// they are given.
		if (mTocdata == null) {
			loadData(new ArrayList<TableOfContentVO>(inputObjects));
		}
		return mTocdata;
	}
}
