package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a media's table of contents: a JSON array of entries with the keys seekTime, title,
 * description and chapterImageURL, in playing order.
 */
public class MediaTocParser {

	private final List<Content> mContent = new ArrayList<Content>();

	public MediaTocParser(String tocJson) throws JSONException {
		JSONArray entries = new JSONArray(tocJson);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			Content content = new Content();
			content.setSeekTime(entry.optString("seekTime", "0"));
			content.setTitle(entry.optString("title"));
			content.setDescription(entry.optString("description"));
			content.setChapterImageURL(entry.optString("chapterImageURL"));
			mContent.add(content);
		}
	}

	/** The entries, in playing order. */
	public List<Content> getContent() {
		return mContent;
	}
}
