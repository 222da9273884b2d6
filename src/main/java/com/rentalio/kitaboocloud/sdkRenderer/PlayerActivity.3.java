package com.rentalio.kitaboocloud.sdkRenderer;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener,
		TocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner, AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {
	private InlineVideoPlayer inlineVideoPlayer;
	private long userID;
	private long bookId;
	private EBookType mReaderType;
	private Renderer renderView;
	private IPage pageVo;
	private LinkView linkView;
	private YoutubeCustomView youtubeCustomView;
	private LinkDropDownViewer mLinkDropDownViewer;
	private LinkEditFIBView mLinkEditFIBView;
	private Typeface typeface;
	private String accountType;

	/**
	 * Builds a view and icon markup for each link on the page through successive passes: type,
	 * flexible icon, teacher mode, then the hidden override. Each pass may overwrite the one
	 * before it.
	 */
	private void initLinkView(ArrayList<LinkVO> alLinkVOs) {
		getReaderTyface();
		// A null list stores nothing for the page. An empty list still reaches setAllMarkupsVO and
		// stores an empty list.
		if (alLinkVOs != null) {
			int size = alLinkVOs.size();
			for (int i = 0; i < size; i++) {
				linkView = new LinkView(PlayerActivity.this, alLinkVOs.get(0).getType());
				// New views are built on every iteration so no two links share a view instance.
				// These fields end up holding only the last link's views.
				inlineVideoPlayer = new InlineVideoPlayer(this, false);
				LinkVO pLinkVO = alLinkVOs.get(i);
				LinkVO.LinkType linkType = pLinkVO.getType();
				String tooltip = pLinkVO.getTooltip();
				// && binds tighter than ||, so the null check guards only the icon URL test.
				// getAlpha() and getTooltip() are read directly and must be non-null for every
				// link. The tooltip match is case-sensitive on the exact forms "Hiden" and
				// "hiden".
				int linkicon_visibility = pLinkVO.getIconUrl() != null
						&& pLinkVO.getIconUrl().contains("flexibleicon.png") || pLinkVO.isFlexible() || pLinkVO.getAlpha().equalsIgnoreCase("0") || pLinkVO.getTooltip().contains("Hiden") || pLinkVO.getTooltip().contains("hiden") ? View.INVISIBLE : View.VISIBLE;
				// Size and font size are set for every link before any branch, including link
				// types that match no branch.
				pLinkVO.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
				pLinkVO.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));
				youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, pLinkVO.getLinkID());
				if (linkType.toString().equalsIgnoreCase("comments")) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT,
							PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, linkicon_visibility);

				}
				// Runs after the plain "comments" branch above. A comments link whose tooltip is
				// exactly "heirarchy" therefore loses its typeface, background and icon text.
				if (linkType.toString().equalsIgnoreCase("comments") && tooltip.equals("heirarchy")) {

					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, null,
							null, "", 0, 0, linkicon_visibility);
				}
				if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {

					// With read-aloud markups disallowed and an "Auto Read Aloud" book, audio
					// links still get a view but no typeface, background or icon text.
					if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud"))
					{
						pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, null,
									null, null, 0, 0, linkicon_visibility);

					}else {
						pLinkVO.setLinkView(linkView, null, null, null, null);
						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

					// Inline videos bind the third view slot (the inline player) instead of
					// linkView. Each setLinkView call fills exactly one of its five slots.
					if (pLinkVO.isInline()) {
						pLinkVO.setLinkView(null, null, inlineVideoPlayer, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {

					if (pLinkVO.isInline()) {

						pLinkVO.setLinkView(null, null, inlineVideoPlayer, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

					if (pLinkVO.isInline()) {

						pLinkVO.setLinkView(null, null, inlineVideoPlayer, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT,
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT,
							PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT,
							PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
					// internal links get no markup view here

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							pLinkVO.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

					if (pLinkVO.isInline()) {

						// YouTube links always bind the YouTube view and use new_linkicon_bg,
						// inline or not. The inline flag makes no difference here.
						pLinkVO.setLinkView(null, youtubeCustomView, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.new_linkicon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					} else {
						pLinkVO.setLinkView(null, youtubeCustomView, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.new_linkicon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT,
							PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT,
							PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT,
							PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
					// Injected activities get a view but no customizeLinkMarkups call, so their
					// markup fields stay as they arrived unless a later pass sets them. Any
					// injection type other than "dropdown", in any case, becomes a
					// fill-in-the-blank view.
					if (pLinkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
						mLinkDropDownViewer = new LinkDropDownViewer(this);
						pLinkVO.setLinkView(null, null, null, mLinkDropDownViewer, null);
					} else {
						mLinkEditFIBView = new LinkEditFIBView(this);
						pLinkVO.setLinkView(null, null, null, null, mLinkEditFIBView);
					}
				}
				// Flexible-icon links keep the view set by their type branch only when alpha is
				// exactly "100". Any other alpha rebinds them to linkView. The icon text is
				// cleared either way.
				if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains("flexibleicon.png")) {

					if (pLinkVO.getAlpha().equals("100")) {
						customizeLinkMarkups(pLinkVO, null, null, "", 0, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);
						customizeLinkMarkups(pLinkVO, null, null, "", 0, 0, linkicon_visibility);
					}
				}
				// In teacher-exclusive mode this pass overrides the type-specific markup.
				// Multi-links are styled by icon type, and any other icon type keeps its earlier
				// styling.
				if (SDKManager.getInstance().isTeacherExclusive()) {
					if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
						if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

							pLinkVO.setLinkView(linkView, null, null, null, null);

							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.markup_icon_bg),
									PlayerUIConstants.TEACHER_ICON,
									PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

						} else if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {

							pLinkVO.setLinkView(linkView, null, null, null, null);

							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.transparent),
									"",
									0, 0, linkicon_visibility);

						} else if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.link_icon_bg),
									PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
									PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, linkicon_visibility);
						}
					} else if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
						// accountType must be set before this point. Account types other than
						// INSTRUCTOR and LEARNER leave the markup from the earlier passes
						// unchanged.
						if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
									PlayerUIConstants.TEACHER_ICON,
									PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

						} else if (accountType.equalsIgnoreCase("LEARNER")) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.transparent),
									"",
									0, 0, linkicon_visibility);
						}
					}
				}
				// Must stay the last pass over a link. It uses the same test as
				// linkicon_visibility, and since customizeLinkMarkups overwrites every field,
				// hidden and flexible links always end up with a transparent background and no
				// text, whatever the type or teacher branches set.
				if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains("flexibleicon.png") || pLinkVO.isFlexible() || pLinkVO.getAlpha().equalsIgnoreCase("0") || pLinkVO.getTooltip().contains("Hiden") || pLinkVO.getTooltip().contains("hiden")) {
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, linkicon_visibility);
				}
			}
			// pageVo must be set before this runs, because the list is stored under its folio ID.
			SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), alLinkVOs);
		}
	}

	/**
	 * Uses the configured font file when a path is given. A null or empty path falls back to the
	 * bundled kitabooread.ttf.
	 */
	private void getReaderTyface() {
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(this, fontFilePath.toString());
		} else {
			typeface = Typefaces.get(this, "kitabooread.ttf");
		}
	}

	/**
	 * Every call overwrites all six markup fields, so a later call fully replaces an earlier one
	 * for the same link. That is why the order of the passes in initLinkView decides the final
	 * look.
	 */
	private void customizeLinkMarkups(LinkVO pLinkVO, Typeface markupTypeface, Drawable markupBackground,
									  String markupText, int markupTextColor, int markupBackgroundColor, int markup_visibility) {
		pLinkVO.setTypeface(markupTypeface);
		pLinkVO.setDrawable(markupBackground);
		pLinkVO.setMarkupText(markupText);
		pLinkVO.setMarkupTextColor(markupTextColor);
		pLinkVO.setMarkupBackgroundColor(markupBackgroundColor);
		pLinkVO.setMarkupVisibility(markup_visibility);
	}

	/**
	 * Publishes the page's bookmark list to SDKManager and the renderer. When the database has
	 * none, a single unsaved placeholder carrying the page, folio and chapter IDs is added, so the
	 * published list is never empty.
	 */
	private void getBookmarkDataFromDB(IPage pgParam) {
		DatabaseManager objDM = DatabaseManager.getInstance(this);
		ArrayList<BookMarkVO> bookMarkData = objDM.getBookMarkOnPage(userID,pgParam.getFolioID(), bookId);
		if (bookMarkData.size() == 0) {
			BookMarkVO bVO = new BookMarkVO();
			bVO.setBookmarkPageID(pgParam.getPageID());
			bVO.setFolioID(pgParam.getFolioID());
			bVO.setChapterID(pgParam.getChapterID());
			if (this.mReaderType == EBookType.FIXEDKITABOO) {
				// Fixed Kitaboo books label the placeholder as chapter, label, folio. For chapter
				// "Intro" and folio 12 this gives "Intro," followed by the page label and then
				// "12".
				bVO.setChaptername(pgParam.getChapterName() + "," + getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
			} else if (this.mReaderType == EBookType.FIXEDEPUB) {
				// Without a chapter title, the leading "title," is dropped and only the page label
				// and folio remain.
				if (pgParam.getChaptertittle() == null) {
					bVO.setChaptername(getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
				} else {
					bVO.setChaptername(pgParam.getChaptertittle() + "," + getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
				}
			} else {
				// Other book types use the chapter title alone, which may be null.
				bVO.setChaptername(pgParam.getChaptertittle());
			}
			bookMarkData.add(bVO);
		}
		SDKManager.getInstance().setBookmarkByFolioid(pgParam.getFolioID(), bookMarkData);
		// Without a renderer, the bookmark data reaches only SDKManager.
		if (renderView != null) {
			renderView.setBookmarkData(bookMarkData);
		}
	}

}
