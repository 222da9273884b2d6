/*
 * Holds everything known about one link placed on a book page: its position and size, its kind,
 * its URL and many display, media and activity flags. It also holds markup drawing values and the
 * view that shows the link. The main entry points are setType, which normalises a raw type string,
 * sets the external, zoom and secured flags and resolves a LinkType, and setProperties, which
 * turns a properties string into flags and values. Call setUrl before setType, because the secured
 * check reads the URL. Call setType before setProperties, because the chosen LinkType decides
 * whether properties are parsed as XML or as a semicolon list.
 */
package com.rentalio.commons.datamodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.listener.IUgc;
import com.rentalio.commons.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LinkVO implements IDrawableVO,IUgc {
/**
 * Each constant keeps the text that setType compares against, and toString returns that text
 * rather than the constant name. Changing a constant's text therefore changes which incoming type
 * strings resolve to it. Mixed-case texts such as "activityInjection" still match, because setType
 * ignores case.
 */
public enum LinkType {
/**
 * setType picks the constant whose text equals the given type, ignoring case; failing that, the
 * first constant, in declaration order, whose text contains the given type.
 * Reordering constants can change how partial types resolve; for example, "aud" resolves to AUDIO only
 * because AUDIO comes before AUDIO_SP.
 */
GLOSSARY("glossary"),INTERNAL("internal"),WEB_ADDRESSES("web links"),RESOURCE("resource"),IMAGE("image"),VIDEO("video"),ACTIVITY("activity"),TOC("toc"),
	ANIMATIONS("animations"),DOCUMENTS("documents"),HTML_WRAP("htmlwrap"),KITABOO_WIDGET("kitaboowidget"),PDF("pdf"),MULTIPLE_LINK("multiplelink"),AUDIO("audio"),AUDIO_SP("audio_icon_sp"),COMMENTS("comments"),
	INPUT("input"),BUTTON("button"),RADIOBUTTON("radiobutton"), CHECKBOX("checkbox"),LINK("link"),QAACTIVITY("qaactivity"),AUDIO_SYNC("audiosync"),
	ACTIVITY_INJECTION("activityInjection"),INTERACTIVE("Interactive"),HIGHLIGHT("Highligh"),SLIDESHOW("slideshow"), YOUTUBESTREAMING("youtube_video"),KALTURASTREAMING("kaltura_video"), PRINT("print"),SURVEY("survey"),NONE("none"),
	EXTERNAL_IMAGE("external_image"), EXTERNAL_AUDIO("external_audio"), EXTERNAL_VIDEO("external_video"),EXTERNAL_WEB_LINK("external_web_link"), ZOOMIMAGE("imagezoom"),
	JUMP_TO_BOOK("jumptobook"),EXTERNAL_DOCUMENTS("external_documents"),EXTERNAL_HTML_WRAP("external_htmlwrap"),STANDALONE_INSTRUCTION("standalone_instruction"),
	VIMEO_VIDEO("vimeo_video"),MPO_PLAYER("mpo");
	
			/**
			 * Fixed at construction and returned unchanged by toString.
			 */
			private String text;
	
		    private LinkType(String txt)
		    {
		        text = txt;
		    }
	
		    @Override
		public String toString()
		    {
		       return text;
		    }

}
	
public enum Icon_Type {

    TEACHER_ICON("teachericon"),NORMAL("normal"),INVISIBLE("invisible");
    private String text;
    private Icon_Type(String txt)
    {
        text = txt;
    }

    /**
     * This returns the constant name, for example "NORMAL", not the lowercase text passed to the
     * constructor. That stored text is never read.
     */
    @Override
    public String toString()
    {
        return super.toString();
    }

}
	
	private Drawable drawable;
	 private int markupBackgroundColor;
	 private int markupVisibility;
	private String markupText;
	private int markupColor;
	private int fibmarkupSize;
	private Typeface typeface;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	private Context mContext;
	/**
	 * Starts as "NORMAL", the constant name produced by Icon_Type.toString, not the text "normal".
	 */
	private String mIconType=Icon_Type.NORMAL.toString();
	private float mX;
	private float mY;
	private int mWidth;
	private int mHeight;
	private int mPageID;
	private String mColor;
	private String mResourceViewMode;
	private String mDateTime;
	private String mFolioID;
	private int markupsize;
	private long mLinkID;
	private long mLocalID;
	private long mUgcID;
	/**
	 * Read and written through getSyncStatus and setSyncStatus.
	 */
	private boolean mIsSynced;

	public int getMarkupsize() {
		return markupsize;
	}

	public void setMarkupsize(int markupsize) {
		this.markupsize = markupsize;
	}

	public String getmResourceClickMode() {
		return mResourceClickMode;
	}

	public void setmResourceClickMode(String mResourceClickMode) {
		this.mResourceClickMode = mResourceClickMode;
	}

	/**
	 * Defaults to "online" until setmResourceClickMode replaces it.
	 */
	private String mResourceClickMode="online";

	/**
	 * Stays NONE until setType finds a matching constant.
	 */
	private LinkType mLinkType=LinkType.NONE;

	/**
	 * All of these start as empty strings, so their getters return "" rather than null on a new
	 * object. This also lets setType's getUrl null check pass before any URL is set.
	 */
	private String mAlpha=(""),mUrl=(""),secureUrl="",mProperties=(""),mLayer=(""),mIconUrl=(""),mTooltip=(""),mBox=(""),mGroupName=(""),mActivityInjectionType=("");
	/**
	 * Recomputed on every setType call from the current URL and type; isSecured(boolean) is the
	 * setter and getIsSecured the getter.
	 */
	private boolean isSecured=false;
	/**
	 * Of these fields, only mMode starts as an empty string; the rest start as null.
	 */
	private String mSecureUrlType,mTheme,mImageCaption,mLineSpacing,mUserCorrectAnswer, mTextType,mTextColor,mUserAnswer,mRoleType,mMode="";	
	/**
	 * mVideoPath holds the glossary video path from setGlossaryDetails, while videoPath is a
	 * separate field reached through getmVideoPath and setmVideoPath.
	 */
	private String  mKeyword,mDescription,mAlphabet,mAudioPath,videoPath, mVideoPath,mImagePath,mUrlPath;

	/**
	 * There is no setter; it becomes true only when setProperties finds a segment containing
	 * wordSyncXMLPath, and nothing clears it.
	 */
	private boolean mIsAudioSync=false;
	private boolean mIsCreatedbyME=false;
	private boolean mIsSubmitted=false;
	private boolean mIsVisible=true;
	private boolean mIsReadOnly=false;
	/**
	 * Visible and required default to true, so a link counts as both unless properties say
	 * otherwise.
	 */
	private boolean mIsRequired=true;
	private boolean mIsCaseSensitive=false;
	private boolean mIsInstantFeedbackValidate=false;	
	/**
	 * Only mIsOpenByDefault has an explicit initialiser here; the rest take Java's default of
	 * false.
	 */
	private boolean mIsActivated, mIsOpenByDefault=false,mIsAutoplayEnabled,mIsControlsEnabled,mIsPlayListEnabled, mIsMultiLine,mIsfixFontSize, mIsScrollable,mIsFlexible;
	private int mFontSize;
	private boolean mIsGrouped,mIsInline;
	/**
	 * Starts as an empty list, so getMultiLink returns a list rather than null unless setMultiLink
	 * is given null.
	 */
	private ArrayList<LinkVO> mMultiLink = new ArrayList<LinkVO>();
	/**
	 * mIsExternal is set by setType when the type carries the external_ prefix, and mIsZoomImage
	 * when the type is exactly "imagezoom".
	 */
	private boolean mIsExternal = false,mIsZoomImage=false;

	public boolean isLineAudioSync() {
		return mIsLineAudioSync;
	}

	/**
	 * Set to true only by setProperties when a segment contains the exact, case-sensitive text
	 * "SyncType:L".
	 */
	private boolean mIsLineAudioSync=false;
	/**
	 * Holds whichever view setLinkView chose, typed as a plain View so any of the five supported
	 * view classes fits.
	 */
	private View mlinkView;
	private boolean error=false;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public View getLinkView() {
		return mlinkView;
	}

	/**
	 * Stores the first non-null argument, checked in parameter order. If all five arguments are
	 * null, the previously stored view is kept rather than cleared.
	 */
	public void setLinkView(LinkView mLinkView, InlineVideoPlayer mVideoPlayer, YoutubeCustomView mYoutubeView,
			LinkDropDownViewer mDropDownView, LinkEditFIBView mEditFibView) {

		if(mLinkView!=null){
			this.mlinkView = mLinkView;
		}else if(mVideoPlayer!=null){
		this.mlinkView = mVideoPlayer;
	}else if(mYoutubeView!=null){
		this.mlinkView = mYoutubeView;
	}else if(mDropDownView!=null){
		this.mlinkView = mDropDownView;
		}else if(mEditFibView!=null){
		this.mlinkView = mEditFibView;

	}
	}

	public int getFibmarkupSize() {
		return fibmarkupSize;
	}

	public void setFibmarkupSize(int fibmarkupSize) {
		this.fibmarkupSize = fibmarkupSize;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public int getMarkupVisibility() {
		return markupVisibility;
	}

	public void setMarkupVisibility(int markupVisibility) {
		this.markupVisibility = markupVisibility;
	}

	public int getMarkupBackgroundColor() {
		return markupBackgroundColor;
	}

	public void setMarkupBackgroundColor(int markupBackgroundColor) {
		this.markupBackgroundColor = markupBackgroundColor;
	}



	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getMarkupText() {
		return markupText;
	}

	public void setMarkupText(String markupText) {
		this.markupText = markupText;
	}

	public int getMarkupColor() {
		return markupColor;
	}

	/**
	 * Writes markupColor, the field that getMarkupColor returns.
	 */
	public void setMarkupTextColor(int markupColor) {
		this.markupColor = markupColor;
	}

	public String getResourceViewMode() {
		return mResourceViewMode;
	}

	public void setResourceViewMode(String mResourceViewMode) {
		this.mResourceViewMode = mResourceViewMode;
	}

	public LinkVO(Context context) {
		this.mContext = context;
	}

	public LinkVO() {
	}


	@Override
	public float getX() {
		return mX;
	}

	@Override
	public void setX(float x) {
		this.mX = x;
	}
	
	public String getIconType() {
		return mIconType;
	}

	public void setIconType(String mIconType) {
		this.mIconType = mIconType;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setY(float y) {
		this.mY = y;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public void setWidth(int width) {
		this.mWidth = width;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}


	@Override
	public void setHeight(int height) {
		this.mHeight = height;

	}

	@Override
	public void setColor(String color) {
		this.mColor = color;


	}

	@Override
	public String getColor() {
		return mColor;
	}

	/**
	 * Returns NONE until setType resolves a constant.
	 */
	@Override
	public LinkType getType() {
		return mLinkType;
	}

	public String getLayer() {
		return mLayer;
	}


	public void setLayer(String mLayer) {



		this.mLayer = mLayer;
	}

	public String getBox() {
		return mBox;
	}

	public void setBox(String mBox) {
		this.mBox = mBox;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {


		this.mGroupName = mGroupName;
	}
	
	public long getLinkID() {
		return mLinkID;
	}

	public void setLinkID(long mLinkID) {
		this.mLinkID = mLinkID;
	}

	public String getProperties() {
		return mProperties;
	}
	public String getRoleType() {
		return mRoleType;
	}

	public void setRoleType(String mRoleType) {
		this.mRoleType = mRoleType;
	}
	/**
	 * Precondition: type must not be null, because the first contains call would throw. The
	 * outcome depends on the URL already stored. Worked example with the URL unset:
	 * "external_audio" gives isSecured false, mIsExternal true, and the stripped text "audio",
	 * which resolves exactly to AUDIO.
	 */
	public void setType(String type) {
		
		// Any type containing "external_web_link" is rewritten to "external_htmlwrap". It then
		// follows the HTML_WRAP path: it is marked external, it can be marked secured, and
		// "htmlwrap" matches HTML_WRAP exactly.
		if(type.contains(LinkType.EXTERNAL_WEB_LINK.toString()))
			type = LinkType.EXTERNAL_HTML_WRAP.toString();

		// External resources served from the secured host are marked as secured
		if(this.getUrl()!=null && type.contains("external_") && this.getUrl().contains("http://www.school-portal.example")){
			
			// Five external kinds can be secured: audio, image, video, documents and htmlwrap; the
			// web-link type also qualifies because of the rewrite above.
			if(type.contains("external_audio")){
				this.isSecured(true);				
			}else if(type.contains("external_image")){
				this.isSecured(true);
			}else if(type.contains("external_video")){
				this.isSecured(true);
			}else if(type.contains("external_documents")){
				this.isSecured(true);
			}else if(type.contains("external_htmlwrap")){
				this.isSecured(true);
			}else{
				// Reached for an external type outside the five listed kinds, for example
				// "external_foo" on a matching URL.
				this.isSecured(false);			
			}
			
		}else{
			this.isSecured(false);
		}
		
		// Nothing in setType sets mIsExternal back to false. After one external type, a later call
		// with a plain type leaves it true unless setmIsExternal resets it.
		if(type.contains("external_")){
			
			mIsExternal = true;
			// Removes every occurrence of the prefix, so "external_image" becomes "image" before
			// matching.
			type = type.replace("external_", "").trim();
			
		}
		
		// An exact, case-sensitive check. "imagezoom" becomes "image" and resolves to IMAGE with
		// the zoom flag set, so the ZOOMIMAGE constant is not chosen on this path.
		if(type.equals("imagezoom")){
			mIsZoomImage = true;
			type = type.replace("zoom", "").trim();
		}

		// An exact match, ignoring case, is tried first. Otherwise this is a substring match,
		// ignoring case, and the first hit wins. If nothing matches,
		// mLinkType keeps its previous value, which is NONE on a new object.
		boolean matched = false;
		for (LinkType linktype : LinkType.values()) {
			if (linktype.toString().trim().equalsIgnoreCase(type.trim())) {
				this.mLinkType=linktype;
				matched = true;
				break;
			}
		}
		// Edge case: an empty or blank type matches no text exactly, but every text contains the
		// empty string, so it resolves to GLOSSARY, the first constant.
		if (!matched)
		for (LinkType linktype : LinkType.values()) {  
	        if (linktype.toString().trim().toLowerCase().contains(type.trim().toLowerCase())) {  
	        	this.mLinkType=linktype;  
	            break;  
	        }  
	    } 

	
	}

	public String getAlpha() {
		return mAlpha;
	}

	public void setAlpha(String alpha) {
		this.mAlpha = alpha;
	}

	public String getUrl() {
		
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * Returns the same raw string as getProperties.
	 */
	public String isProperties() {
		return mProperties;
	}

	/**
	 * Stores the raw string first, then parses it according to the LinkType current at the time of
	 * the call. Calling this before setType on a new object therefore always takes the
	 * semicolon-list path.
	 */
	public void setProperties(String mProperties) {

		this.mProperties = mProperties;

		if(this.mLinkType == LinkType.ACTIVITY_INJECTION) {

			// The properties are parsed as an XML document by Utils.getDomElement; when that
			// returns null, only the raw string is stored and no flags change.
			Document doc = Utils.getDomElement(mProperties);
			if(doc!=null) {
				// Only the first activity element is read; any later ones are ignored.
				NodeList props = doc.getElementsByTagName("activity");
				Element e2 = (Element)props.item(0);

				mActivityInjectionType = Utils.getTextValue(e2, "type");
				// Each boolean becomes true only when its child text equals "true", ignoring case.
				// Any other text sets it to false, overwriting the defaults of true for visible
				// and required.
				mIsVisible = Utils.getTextValue(e2, "visible").equalsIgnoreCase("true") ? true:false;
				mIsReadOnly = Utils.getTextValue(e2, "readonly").equalsIgnoreCase("true") ? true:false;
				mIsRequired = Utils.getTextValue(e2, "required").equalsIgnoreCase("true") ? true:false;
				mIsFlexible = Utils.getTextValue(e2, "isFlexible").equalsIgnoreCase("true") ? true:false;
				mTextColor = Utils.getTextValue(e2, "textColor");
				mTextType = Utils.getTextValue(e2, "fontType");
				mUserCorrectAnswer = Utils.getTextValue(e2, "answer");
				mIsCaseSensitive = Utils.getTextValue(e2, "casesensitive").equalsIgnoreCase("true") ? true:false;
				mIsInstantFeedbackValidate = Utils.getTextValue(e2, "instantfeedback").equalsIgnoreCase("true") ? true:false;
				mSecureUrlType = Utils.getTextValue(e2, "secureType");
				mFontSize = Utils.Donullcheck(Utils.getTextValue(e2, "fontSize"));
				mIsMultiLine = Utils.getTextValue(e2, "multiLine").equalsIgnoreCase("true") ? true:false;
				mIsScrollable = Utils.getTextValue(e2, "isScrollable").equalsIgnoreCase("true") ? true:false;

				mIsfixFontSize = Utils.getTextValue(e2, "fixFontSize").equalsIgnoreCase("true") ? true:false;
				mLineSpacing = Utils.getTextValue(e2, "lineSpacing");
				mRoleType = Utils.getTextValue(e2, "roleType");

			}

		}else {

			// The list form is "key:value" segments joined by semicolons. Example:
			// "autoplay:true;controls:false;theme:dark" enables autoplay, disables controls and
			// stores the theme "dark".
			String addition[] = mProperties.split(";");
			if(addition!=null&&addition.length>0){

				for(String addi:addition){


					// Each key has its own try block, so an exception while handling one key does
					// not stop the checks for the other keys in the same segment or the remaining
					// segments.
					try {

						// Keys are matched with a case-sensitive contains on the trimmed segment,
						// so one segment can trigger more than one check if its text includes
						// several key names.
						if(addi.trim().contains("isFlexible")) {
							// Only the part between the first and second colon is used. For
							// example, "theme:a:b" yields "a", and a segment with no colon is
							// skipped by the length check.
							String b[] = addi.split(":");
							if(b.length>1) {
								// The value counts as true when it contains "true" after
								// lowercasing and trimming, so "TRUE" and " true " both enable the
								// flag.
								this.setIsFlexible(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}

						// The key's presence alone sets audio sync; its value is not read.
						if(addi.trim().contains("wordSyncXMLPath")){
							mIsAudioSync = true;
						}
						if(addi.trim().contains("roleType")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setRoleType(b[1].toLowerCase().trim());
							}
						}
						if(addi.trim().contains("SyncType:L")){

							mIsLineAudioSync = true;

						}
						
					}catch (Exception e){

						e.printStackTrace();

					}
					
					
					
					try {
						if(addi.trim().contains("keepOpenByDefault")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setIsOpenByDefault(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					try {
						if(addi.trim().contains("isInlineVideo")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setIsInline(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					
					try {
						if (addi.trim().contains("secureType")) {
							String b[] = addi.split(":");
							if (b.length > 1) {
								// Unlike the boolean values, this value is stored untrimmed, so "
								// x" keeps its leading space.
								this.setSecureUrl(b[1]);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					
					try {
						if(addi.trim().contains("theme")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								// Stored without trimming or lowercasing.
								this.setTheme(b[1]);
								}
							}
						}catch (Exception e){

							e.printStackTrace();

						}

	                	try {
						if(addi.trim().contains("autoplay")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setAutoplayEnabled(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					
					
					try {
						if(addi.trim().contains("controls")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setControlsEnabled(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					
					
					try {
						if(addi.trim().contains("playList")) {
							String b[] = addi.split(":");
							if(b.length>1) {
								this.setPlayListEnabled(b[1].toLowerCase().trim().contains("true") ? true:false);
							}
						}
					}catch (Exception e){

						e.printStackTrace();

					}
					
					
					

					try {
						if(addi.trim().contains("captions")) {

							String b[] = addi.split(":");
							if(b.length>1) {

								// Stored raw, like the theme; a caption containing a colon keeps
								// only the part before its second colon.
								this.setImageCaption(b[1]);
							}
						}

					}catch (Exception e){

						e.printStackTrace();

					}


				}
			}


		}
	}

	@Override
	public String getIconUrl() {
		return mIconUrl;
	}

	@Override
	public void setIconUrl(String mURL) {
		this.mIconUrl = mURL;
	}
	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String mTooltip) {
		this.mTooltip = mTooltip;
	}
	
	
	public void setGrouped(boolean mIsGrouped) {
		this.mIsGrouped = mIsGrouped;
	}
	public boolean isGrouped() {
		return mIsGrouped;
	}
	public int getPageID() {
	
		return mPageID;
	}
	public void setPageID(int mPageID) {
		this.mPageID = mPageID;
	}
	/**
	 * The result comes only from the icon URL containing "flexibleicon.png". The mIsFlexible
	 * field, written by setIsFlexible and setProperties, is not read here.
	 */
	@Override
	public boolean isFlexible() {
	
		return mIconUrl.contains("flexibleicon.png");
	}
	@Override
	public boolean isInline() {
		
		return mIsInline;
	}
	public void setIsFlexible(boolean mIsFlexible) {
		this.mIsFlexible = mIsFlexible;
	}

	
	public void setIsInline(boolean mIsInline) {
		this.mIsInline = mIsInline;
	}
	public String getUserAnswer() {
		return mUserAnswer;
	}

	public void setUserAnswer(String mUserAnswer) {
		this.mUserAnswer = mUserAnswer;
	}
	public  boolean  isAudioSync() {
		return mIsAudioSync;
	}

	/**
	 * Reads the flag written by setCreatedbyME; nothing else in this class changes it.
	 */
	public boolean getisCreatedbyME() {
		return mIsCreatedbyME;
	}
	public void setCreatedbyME(boolean mIsCreatedbyME) {
		this.mIsCreatedbyME = mIsCreatedbyME;
	}
	
	public boolean IsSubmitted()
	{
		return mIsSubmitted;
	}
	public void setSubmitted(boolean mIsSubmitted)
	{
		this.mIsSubmitted = mIsSubmitted;
	}
	
	public boolean isActivated()
	{
		return mIsActivated;
	}
	public void setActivated(boolean mIsActivated)
	{
		this.mIsActivated = mIsActivated;
	}
	
	public boolean IsInstantFeedbackValidate()
	{
		return mIsInstantFeedbackValidate;
	}
	public void setInstantFeedbackValidate(boolean mIsInstantFeedbackValidate)
	{
		this.mIsInstantFeedbackValidate = mIsInstantFeedbackValidate;
	}
	
	public String getActivityInjectionType()
	{
		return mActivityInjectionType;
	}
	public void setActivityInjectionType(String mActivityInjectionType)
	{
		this.mActivityInjectionType = mActivityInjectionType;
	}
	
	public boolean IsVisible()
	{
		return mIsVisible;
	}
	public void setVisible(boolean mIsVisible)
	{
		this.mIsVisible = mIsVisible;
	}
	
	public boolean IsReadOnly()
	{
		return mIsReadOnly;
	}
	public void setReadOnly(boolean mIsReadOnly)
	{
		this.mIsReadOnly = mIsReadOnly;
	}
	
	public boolean IsRequired()
	{
		return mIsRequired;
	}
	public void setRequired(boolean mIsRequired)
	{
		this.mIsRequired = mIsRequired;
	}
	
	public String getTextColor()
	{
		return mTextColor;
	}
	public void setTextColor(String mTextColor)
	{
		this.mTextColor = mTextColor;
	}
	
	public String getTextType()
	{
		return mTextType;
	}
	public void setTextType(String mTextType)
	{
		this.mTextType = mTextType;
	}
	
	public String getUserCorrectAnswer()
	{
		return mUserCorrectAnswer;
	}
	public void setUserCorrectAnswer(String mUserCorrectAnswer)
	{
		this.mUserCorrectAnswer = mUserCorrectAnswer;
	}
	
	public boolean IsCaseSensitive()
	{
		return mIsCaseSensitive;
	}
	public void setCaseSensitive(boolean mIsCaseSensitive)
	{
		this.mIsCaseSensitive = mIsCaseSensitive;
	}
	
	public String getSecureUrlType()
	{
		return mSecureUrlType;
	}
	/**
	 * Despite its name, this writes mSecureUrlType, the value getSecureUrlType returns;
	 * setProperties calls it for a secureType segment.
	 */
	public void setSecureUrl(String mSecureUrlType)
	{
		this.mSecureUrlType = mSecureUrlType;
	}
	
	public String getTheme()
	{
		return mTheme;
	}
	public void setTheme(String mTheme)
	{
		this.mTheme = mTheme;
	}
	
	public boolean IsAutoplayEnabled()
	{
		return mIsAutoplayEnabled;
	}
	public void setAutoplayEnabled(boolean mIsAutoplayEnabled)
	{
		this.mIsAutoplayEnabled = mIsAutoplayEnabled;
	}
	public  boolean IsControlsEnabled()
	{
		return mIsControlsEnabled;
	}
	public void setControlsEnabled(boolean mIsControlsEnabled)
	{
		this.mIsControlsEnabled = mIsControlsEnabled;
	}
	
	public  boolean IsPlayListEnabled()
	{
		return mIsPlayListEnabled;
	}
	public void setPlayListEnabled(boolean mIsPlayListEnabled)
	{
		this.mIsPlayListEnabled = mIsPlayListEnabled;
	}
	
	public int getFontSize()
	{
		return mFontSize;
	}
	public void setFontSize(int mFontSize)
	{
		this.mFontSize = mFontSize;
	}
	
	public  boolean IsMultiLine()
	{
		return mIsMultiLine;
	}
	public void setMultiLine(boolean mIsMultiLine)
	{
		this.mIsMultiLine = mIsMultiLine;
	}
	
	public  boolean IsfixFontSize()
	{
		return mIsfixFontSize;
	}
	public void setfixFontSize(boolean mIsfixFontSize)
	{
		this.mIsfixFontSize = mIsfixFontSize;
	}
	
	public  boolean IsScrollable()
	{
		return mIsScrollable;
	}
	public void setScrollable(boolean mIsScrollable)
	{
		this.mIsScrollable = mIsScrollable;
	}
	
	public String getLineSpacing()
	{
		return mLineSpacing;
	}
	public void setLineSpacing(String mLineSpacing)
	{
		this.mLineSpacing = mLineSpacing;
	}
	
	public  String getImageCaption()
	{
		return mImageCaption;
	}
	public void setImageCaption(String mImageCaption)
	{
		this.mImageCaption = mImageCaption;
	}
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this object.
	 */
	public ArrayList<LinkVO> getMultiLink()
	{
		return mMultiLink;
	}
	/**
	 * Stores the given list reference rather than copying its elements.
	 */
	public void setMultiLink(ArrayList<LinkVO> mMultiLink)
	{
		
		this.mMultiLink = mMultiLink;
	}
	/**
	 * Sets all seven glossary values at once; there are no single-field setters for them. The
	 * video path here lands in mVideoPath, read by getGlossaryVideoPath.
	 */
	public void setGlossaryDetails(String mKeyword, String mDescription, String mAlphabet, String mAudioPath, String mVideoPath, String mImagePath, String mUrlPath)
	{
		this.mKeyword = mKeyword;
		this.mDescription = mDescription;
		this.mAlphabet =mAlphabet;
		this.mAudioPath =mAudioPath;
		this.mVideoPath  =mVideoPath;
		this.mImagePath =mImagePath;
		this.mUrlPath = mUrlPath;
	}
	public String getKeyword()
	{
		return mKeyword;
	}
	public String getDescription()
	{
		return mDescription;
	}
	public String getAlphabet()
	{
		return mAlphabet;
	}
	public  String getGlossaryAudioPath()
	{
		return mAudioPath;
	}
	
	
	
	public  String getGlossaryVideoPath()
	{
		return mVideoPath;
	}
	public  String getGlossaryImagePath()
	{
		return mImagePath;
	}
	public  String getGlossaryUrlPath()
	{
		return mUrlPath;
	}
	
	
	public  boolean isOpenByDefault()
	{
		return mIsOpenByDefault;
	}

	public void setIsOpenByDefault(boolean isOpenByDefault) {
		mIsOpenByDefault = isOpenByDefault;
	}

	public boolean isExternal() {
		return mIsExternal;
	}

	/**
	 * The only way to clear the external flag once setType has set it.
	 */
	public void setmIsExternal(boolean isExternal) {
		mIsExternal = isExternal;
	}

	public boolean isZoomImage() {
		return mIsZoomImage;
	}
	@Override
	public String getFolioID() {
		
		return this.mFolioID;
	}
	@Override
	public void setFolioID(String mFolioID)
	{
		this.mFolioID =mFolioID;
		
	}
	@Override
	public long getUGCID()
	{
		return mUgcID;
	}
	@Override
	public boolean getSyncStatus()
	{
		return mIsSynced;
	}
	@Override
	public void setSyncStatus(boolean mIsSynced)
	{
		this.mIsSynced =mIsSynced;
		
	}
	@Override
	public long getLocalID()
	{
		return mLocalID;
	}
	@Override
	public void setLocalID(long mLocalID)
	{
		this.mLocalID =mLocalID;
		
	}
	@Override
	public String getDateTime()
	{
		return mDateTime;
	}
	@Override
	public void setDateTime(String mDateTime)
	{
		this.mDateTime =mDateTime;
		
	}
	
	@Override
	public String getMode()
	{
		return mMode;
	}
	public void setMode(String mMode)
	{
		this.mMode = mMode;
	}
	public void setUGCID(long mUgcID) {
		this.mUgcID = mUgcID;
		
	}

    public boolean getIsSecured() {
        return isSecured;
    }

    /**
     * Setter despite its name; setType also calls it on every run, overwriting any value set here
     * earlier.
     */
    public void isSecured(boolean secured) {
        isSecured = secured;
    }
	
	/**
	 * Reads videoPath, which is separate from the glossary video path returned by
	 * getGlossaryVideoPath.
	 */
	public  String getmVideoPath()
	{
		return videoPath;
	}
	public void setmVideoPath(String mVideoPath)
	{
		this.videoPath = mVideoPath;
	}
	
}
