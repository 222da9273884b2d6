/*
 * Plain holder of one glossary entry's text values. Each of the nine fields has a getter and a
 * setter that store and return the value as given, with no checks or defaults, so a field stays
 * null until it is set.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One glossary entry of a book: the term, its definition and the media that go with it.
 */
public class GlossaryVO {
	private String mGlossaryId;
	private String mTerm;
	private String mDefination;
	private String mAudio;
	private String mVideo;
	private String mUrl;
	private String mPronouncition;
	private String mImage;
	private String mTranslation;

	/**
	 * The accessor pair for mGlossaryId is named getGlossary_id and setGlossary_id, not after the
	 * field, so code that looks up the id must use these names.
	 */
	public String getGlossary_id() {
		return mGlossaryId;
	}

	public void setGlossary_id(String glossaryId) {
		this.mGlossaryId = glossaryId;
	}

	public String getTerm() {
		return mTerm;
	}

	public void setTerm(String term) {
		this.mTerm = term;
	}

	public String getDefination() {
		return mDefination;
	}

	public void setDefination(String defination) {
		this.mDefination = defination;
	}

	public String getAudio() {
		return mAudio;
	}

	public void setAudio(String audio) {
		this.mAudio = audio;
	}

	public String getVideo() {
		return mVideo;
	}

	public void setVideo(String video) {
		this.mVideo = video;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getPronouncition() {
		return mPronouncition;
	}

	public void setPronouncition(String pronouncition) {
		this.mPronouncition = pronouncition;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public String getTranslation() {
		return mTranslation;
	}

	public void setTranslation(String translation) {
		this.mTranslation = translation;
	}
}
