/*
 * Binds an already-built link view to its data. createAssetView picks the view class from the
 * asset's link type and its inline flag, and casts the supplied View to that class. Inline players
 * and activity views also get zoom enabled. The asset data and the book are then passed to the
 * view. getActivityType parses an activity XML string and returns its type text.
 */
package com.rentalio.bookreader.factory;

import android.content.Context;
import android.view.View;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LinkFactory {
	public static IAssetView createAssetView(Context context,
			IDrawableVO assetVO, View assetView, boolean isProductionEbook,
			KitabooFixedBook fixedBook) {

		// This stays null when the type is null or NONE, and that null is returned to the caller.
		IAssetView linkView = null;

		if (assetVO.getType() != null
				&& assetVO.getType() != LinkVO.LinkType.NONE) {

			// Each case casts the given View, so the caller must have built the matching class; a
			// mismatch throws ClassCastException.
			switch (assetVO.getType()) {
			case YOUTUBESTREAMING:
				if (assetVO.isInline()) {

					linkView = (YoutubeCustomView) assetView;
					((YoutubeCustomView) linkView).setZoomable(true);

				} else {
					linkView = (YoutubeCustomView) assetView;
				}
				break;
			case KALTURASTREAMING:
				if (assetVO.isInline()) {

					linkView = (InlineVideoPlayer) assetView;
					((InlineVideoPlayer) linkView).setZoomable(true);

				} else {
					linkView = (LinkView) assetView;
				}
				break;

			case ACTIVITY_INJECTION:
				// This case treats the asset as a LinkVO. An injection type of "dropdown", in any
				// letter case, selects the dropdown viewer; every other type selects the fill-in
				// view.
				if (((LinkVO) assetVO).getActivityInjectionType()
						.equalsIgnoreCase("dropdown")) {

					linkView = (LinkDropDownViewer) assetView;
					((LinkDropDownViewer) linkView).setZoomable(true);

				} else {
					linkView = (LinkEditFIBView) assetView;
					((LinkEditFIBView) linkView).setZoomable(true);
				}
				break;

			case VIMEO_VIDEO:
				if (assetVO.isInline()) {

					linkView = (InlineVideoPlayer) assetView;
					((InlineVideoPlayer) linkView).setZoomable(true);

				} else {
					linkView = (LinkView) assetView;
				}
				break;
			case VIDEO:
				if (assetVO.isInline()) {

					linkView = (InlineVideoPlayer) assetView;
					((InlineVideoPlayer) linkView).setZoomable(true);

				} else {
					linkView = (LinkView) assetView;
				}
				break;
			default:
				if (assetVO.isInline()) {
					// For unlisted types, an inline asset whose type's toString contains lowercase
					// "video" gets the inline player; all other assets get a plain LinkView.
					if (assetVO.getType().toString().contains("video")) {
						linkView = (InlineVideoPlayer) assetView;
						((InlineVideoPlayer) linkView).setZoomable(true);
					} else {
						linkView = (LinkView) assetView;
					}
				} else {
					linkView = (LinkView) assetView;
				}
				break;
			}

			// setData is called before setBookInfo on every non-null view.
			if (linkView != null) {
				linkView.setData(assetVO, isProductionEbook);
				linkView.setBookInfo(fixedBook);
			}
		}

		return linkView;
	}

	public static String getActivityType(String activityXML) {
		// The empty string is what gets returned when the XML cannot be parsed into a document.
		String actType = new String();

		Document document = Utils.getDomElement(activityXML);

		if (document != null) {
			// Only the first activity element is read for its type.
			Node activity = document.getElementsByTagName("activity").item(0);

			actType = Utils.getTextValue((Element) activity, "type");
		}

		return actType;
	}
}
