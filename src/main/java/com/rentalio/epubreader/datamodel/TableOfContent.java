package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table of contents of an EPUB. As a tree node it holds one navigation entry (title, base url,
 * anchor and child entries); as the book's table it holds the flat chapter list in reading order,
 * the spine urls and the book's resources and glossary.
 */
public class TableOfContent implements INavigation {

	private String mTitle = "";
	private String mBaseUrl = "";
	private String mAnchor = "";
	private int mChapterId;
	private ArrayList<TableOfContent> mChildren = new ArrayList<TableOfContent>();
	private ArrayList<Chapter> mChapterList = new ArrayList<Chapter>();
	private ArrayList<String> mSpines = new ArrayList<String>();
	private ArrayList<ResourceVO> mResources = new ArrayList<ResourceVO>();
	private ArrayList<GlossaryVO> mGlossary = new ArrayList<GlossaryVO>();

	public ArrayList<Chapter> getChapterList() {
		return mChapterList;
	}

	public void addChapter(Chapter chapter) {
		mChapterList.add(chapter);
	}

	/** Number of chapters in the table. */
	public int getTotalSize() {
		return mChapterList.size();
	}

	public ArrayList<TableOfContent> getChildren() {
		return mChildren;
	}

	public void setChildren(ArrayList<TableOfContent> children) {
		this.mChildren = children;
	}

	public ArrayList<String> getSpines() {
		return mSpines;
	}

	public void setSpines(ArrayList<String> spines) {
		this.mSpines = spines;
	}

	public ArrayList<ResourceVO> getResources() {
		return mResources;
	}

	public void setResources(ArrayList<ResourceVO> resources) {
		this.mResources = resources;
	}

	public ArrayList<GlossaryVO> getGlossary() {
		return mGlossary;
	}

	public void setGlossary(ArrayList<GlossaryVO> glossary) {
		this.mGlossary = glossary;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setBaseUrl(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	public void setAnchor(String anchor) {
		this.mAnchor = anchor;
	}

	@Override
	public String getAnchor() {
		return mAnchor;
	}

	@Override
	public String getBaseUrl() {
		return mBaseUrl;
	}

	@Override
	public int getChapterId() {
		return mChapterId;
	}

	/** The entry's file, relative to the package folder, with its anchor when it has one. */
	@Override
	public String getHref() {
		if (mAnchor == null || mAnchor.length() == 0) {
			return mBaseUrl;
		}
		return mBaseUrl + "#" + mAnchor;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	@Override
	public int getEndWordId() {
		return 0;
	}

	/**
	 * One chapter of the book: a spine or TOC entry with its file url, anchor, manifest idref,
	 * media overlay and the html header up to the body tag.
	 */
	public static class Chapter {
		/** The chapter file's markup from its start up to and including the body tag. */
		public String header;
		/** Media overlay entries keyed by par id. */
		public HashMap<String, ChapterOverlay> overlayInfo = new HashMap<String, ChapterOverlay>();
		/** Par ids in overlay order. */
		public List<String> overlaySequence = new ArrayList<String>();

		private String mTitle = "";
		private String mUrl = "";
		private String mAnchor = "";
		private String mIdref = "";
		private String mOverlayPath = "";
		private String mSeq = "";
		private int mIndex;
		private boolean mStatus;

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public String getUrl() {
			return mUrl;
		}

		public void setUrl(String url) {
			this.mUrl = url;
		}

		public String getAnchor() {
			return mAnchor;
		}

		public void setAnchor(String anchor) {
			this.mAnchor = anchor;
		}

		public String getIdref() {
			return mIdref;
		}

		public void setIdref(String idref) {
			this.mIdref = idref;
		}

		public String getOverlayPath() {
			return mOverlayPath;
		}

		public void setOverlayPath(String overlayPath) {
			this.mOverlayPath = overlayPath;
		}

		public String getSeq() {
			return mSeq;
		}

		public void setSeq(String seq) {
			this.mSeq = seq;
		}

		public int getIndex() {
			return mIndex;
		}

		public void setIndex(int index) {
			this.mIndex = index;
		}

		/** True once the chapter's pages are loaded. */
		public boolean isStatus() {
			return mStatus;
		}

		public void setStatus(boolean status) {
			this.mStatus = status;
		}
	}
}
