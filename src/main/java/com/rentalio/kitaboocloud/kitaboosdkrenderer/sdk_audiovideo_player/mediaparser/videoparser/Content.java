package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser;

/**
 * One entry of a media's table of contents: where it starts (seconds, as text), its title and
 * description, and the image shown for it.
 */
public class Content {

	private String seekTime;
	private String title;
	private String description;
	private String chapterImageURL;

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChapterImageURL() {
		return chapterImageURL;
	}

	public void setChapterImageURL(String chapterImageURL) {
		this.chapterImageURL = chapterImageURL;
	}
}
