/*
 * Helpers for highlights that read or extend the page held by a HighlightManager. They create a
 * temporary highlight on a page, find which highlight a touch falls on, find the word under a
 * touch within a tolerance and pick words by id range. Lookups scan their lists in order and
 * return the first match, or null.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class HighlightHelper
{

	private Context _context;
	private HighlightManager _manager;
	

	public HighlightHelper(Context context, HighlightManager manager)
	{
		_context = context;
		_manager = manager;
	}
	
	public HighlightManager getmanager(){
		return _manager;
	}

	/**
	 * Builds an unsynced temporary highlight for the page with an empty note, the current time, an
	 * empty word list, the current user and the read-only highlight color prefixed by '#'. It is
	 * appended to the page's highlight collection before being returned.
	 */
	public HighlightVO initialize(PDFPage pageVO)
	{
		HighlightVO currentHighlightVO = new HighlightVO();
		currentHighlightVO.setNoteData("");
		String date =Utils.getDateTime();
		currentHighlightVO.setDateTime(date);
		currentHighlightVO.setWordRectVos(new ArrayList<WordRectVO>());
		currentHighlightVO.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		currentHighlightVO.setSyncStatus(false);
        currentHighlightVO.setMode("N");
        currentHighlightVO.setPageID(pageVO.getPageID());
		currentHighlightVO.setColor("#"+_context.getResources().getString(R.string.highlight_read_only_color));
		currentHighlightVO.setUGCID(currentHighlightVO.getUGCID());
		currentHighlightVO.setTempHighlight(true);
		currentHighlightVO.setFolioID(pageVO.getFolioID());
		pageVO.getHighlightColl().add(currentHighlightVO);
		return currentHighlightVO;
	}
	
	/**
	 * Walks every highlight on the manager's page and returns the first one holding a word whose x
	 * equals the touch x divided by _screenScale, or whose id equals rectVO's. rectVO may be null,
	 * which leaves only the x test. Returns null when the page has no collection or nothing
	 * matches.
	 */
	public HighlightVO getIntersectedHighlight(MotionEvent motion, WordRectVO rectVO,float _screenScale)
	{
		HighlightVO intersectedHighlightVO = null;
		if (_manager.getPageVO().getHighlightColl() != null)
		{
			for (int index = 0; index < _manager.getPageVO().getHighlightColl().size(); index++)
			{
				ArrayList<WordRectVO> wordRectCollection = _manager.getPageVO().getHighlightColl().get(index).getWordRectVos();
				if (wordRectCollection != null && !wordRectCollection.isEmpty())
				{
					for (int j = 0; j < wordRectCollection.size(); j++)
					{
						WordRectVO wordRectVO = wordRectCollection.get(j);
						if (wordRectVO.getWordX() == ((motion.getX()) / _screenScale))
						{
							intersectedHighlightVO = _manager.getPageVO().getHighlightColl().get(index);
							break;
						} 
						else if (rectVO != null && rectVO.getWordID() == wordRectVO.getWordID())
						{
							intersectedHighlightVO = _manager.getPageVO().getHighlightColl().get(index);
							break;
						}
					}
				}
				if (intersectedHighlightVO != null)
				{
					break;
				}
			}
		}
		return intersectedHighlightVO;
	}

	public WordRectVO getTextRectByCoordinateBuffer(int x, int y, float scale, ArrayList<WordRectVO> wordRectCollection)
	{
		WordRectVO wordRectVO = null;
		// The 15-unit tolerance is divided by scale, so at scale 1.5 it is 10 and the box runs
		// from (x - 10, y - 10) to (x + 10, y + 10); the first word rect touching the box wins.
		float buffRange = 15 / scale;
		RectF buffRangeRectF = new RectF(x - buffRange, y - buffRange, x + buffRange, y + buffRange);
		for (int index = 0; index < wordRectCollection.size(); index++)
		{
			if (RectF.intersects(wordRectCollection.get(index).getRect(), buffRangeRectF))
			{
				wordRectVO = wordRectCollection.get(index);
				break;
			}
		}
		return wordRectVO;
	}
	public ArrayList<WordRectVO>getCurrHighLightVo(ArrayList<WordRectVO> wordRectVos){
		ArrayList<WordRectVO> wordRectList=new ArrayList<WordRectVO>();

		LinkedList<WordRectVO> rectList=new LinkedList<WordRectVO>();
		int presentWordId = -1;
		for (WordRectVO word:wordRectVos){
			float startX = word.getWordX();
			float startY = word.getLineY();
			float endX = startX + word.getWordWidth();
			float endY = startY + word.getLineH();
			RectF rect = new RectF(startX, startY, endX, endY);
			if (presentWordId == -1)
			{
				presentWordId = word.getWordID();
				startX = rect.left;
				startY = rect.top;
			}
			if (presentWordId != word.getLineID())
			{
				presentWordId = word.getLineID();
				startX = rect.left;
				startY = rect.top;

				WordRectVO wordRect=new WordRectVO();
				wordRect.setWordText(word.getWordText());
				rectList.add(wordRect);
			}
			else
			{
				if(rectList.size()>0) {
					rectList.remove(rectList.size() - 1);
				}

				WordRectVO wordRect=new WordRectVO();
				wordRect.setWordText(word.getWordText());
				rectList.add(wordRect);
			}

	}
		wordRectList.addAll(rectList);
		return wordRectList;
	}
	
	/**
	 * Keeps words whose id lies in startrWordID..endWordId inclusive, in page order; if start
	 * exceeds end the list is empty. For example, ids 5 to 9 with range 6..8 give 6, 7, 8.
	 */
	public ArrayList<WordRectVO> getAllRectBetweenIndexes(ArrayList<WordRectVO> pageWordRectList,int startrWordID,int endWordId){
		ArrayList<WordRectVO> wordList=new ArrayList<WordRectVO>();
		for(int i=0;i<pageWordRectList.size();i++){
			if(pageWordRectList.get(i).getWordID()>=startrWordID && pageWordRectList.get(i).getWordID()<=endWordId)
				wordList.add(pageWordRectList.get(i));
		}
		return wordList;
	}


	
	
}
