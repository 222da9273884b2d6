/*
 * Holds one link, hotspot or activity placed on a book page, with its position, size, look and
 * user state. setType turns a raw type string into a LinkType plus external and zoom flags, and
 * setProperties then reads the properties text into separate fields. Activity injections are
 * parsed as XML and every other type as a semicolon list. Because setProperties branches on the
 * current type, setType must run first for the XML branch to be taken. The Context given to the
 * constructor is read only inside setType, and glossary details, nested links and sync or
 * submission state are plain stored values.
 */
package com.rentalio.database.datamodels;

import android.content.Context;

import com.rentalio.commons.listener.IUgc;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.epubreader.interfaces.IDrawableVO;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LinkVO  implements IDrawableVO, IUgc {

	/**
	 * toString falls through to Enum.toString, so it returns the constant name such as NORMAL
	 * rather than the lowercase text passed to the constructor.
	 */
	public enum Icon_Type {
		
		TEACHER_ICON("teachericon"),
		NORMAL("normal"),
		INVISIBLE("invisible");

		private String text;

		Icon_Type(String text) {
			this.text = text;
		}

		public String toString() {
			return super.toString();
		}
	}
	/**
	 * Stays NONE until setType finds a matching LinkType; setProperties reads it to choose its
	 * parsing branch.
	 */
	private LinkType mLinkType = LinkType.NONE;
	private String mAlpha = "";
	private String mUrl = "", mProperties = "", mLayer = "", mIconUrl = "";
	private String mTooltip = "";
	private String mBox = "";
	private String mGroupName = "";
	private int mPageID;
	private String mMode = "";
	private String mActivityInjectionType = "";
	private boolean mIsAudioSync = false, mIsGrouped, mIsCreatedbyME = false,
			mIsActivated;
	/**
	 * Link id, UGC id and local id each have their own getter and setter and are 0 until set.
	 */
	private long mLinkID, mUgcID, mLocalID;
	private String mDateTime, mFolioID;
	private int mWidth, mHeight,mFontSize;
	private float mX, mY;
	private String mColor;
	private String mUserAnswer, mTextType, mTextColor, mTheme,mResourceViewMode;
	private String mUserCorrectAnswer, mSecureUrlType;
	private String mRoleType;
	/**
	 * Starts as "NORMAL", the Icon_Type constant name, and holds whatever string setIconType later
	 * receives.
	 */
	private String mIconType = Icon_Type.NORMAL.toString();
	private boolean mIsSubmitted = false;
	private boolean mIsInline;
	private boolean mIsFlexible;
	private String mKeyword, mDescription, mAlphabet, mAudioPath, mVideoPath,
			mImagePath, mUrlPath;
	/**
	 * Visible and required start true and read-only starts false; for activity injections
	 * setProperties overwrites all three from the XML.
	 */
	private boolean mIsVisible = true;
	private boolean mIsReadOnly = false;
	private boolean mIsRequired = true;
	private boolean mIsCaseSensitive = false;
	private boolean mIsInstantFeedbackValidate = false;
	private boolean mIsAutoplayEnabled;
	private boolean mIsControlsEnabled;
	private boolean mIsOpenByDefault = false;
	private boolean mIsPlayListEnabled;
	private String mImageCaption;
	private boolean mIsMultiLine, mIsScrollable,mIsfixFontSize;
	private String mLineSpacing;
	/**
	 * Nested links, starting as an empty list; getMultiLink hands out this same list, so a
	 * caller's changes show here.
	 */
	private ArrayList<LinkVO> mMultiLink = new ArrayList<>();
	/**
	 * Read only by setType for the client check.
	 */
	private Context mContext;
	/**
	 * Both flags are set only by setType from the raw type string and have no setters.
	 */
	private boolean mIsExternal = false, mIsZoomImage = false;
	
	
	
	

	public String getResourceViewMode() {
		return mResourceViewMode;
	}

	public void setResourceViewMode(String mResourceViewMode) {
		this.mResourceViewMode = mResourceViewMode;
	}

	public boolean isExternal() {
		return mIsExternal;
	}

	public boolean isZoomImage() {
		return mIsZoomImage;
	}


	public void setIsOpenByDefault (boolean isOpenByDefault){
		mIsOpenByDefault = isOpenByDefault;
	}
	
	
	/**
	 * The context is kept for setType; no other method reads it.
	 */
	public LinkVO(Context context) {
		this.mContext = context;
	}

	public float getX() {
		return mX;
	}

	public void setX(float X) {
		mX = X;
	}
	
	

	public String getIconType() {
		return mIconType;
	}

	public void setIconType(String iconType) {
		this.mIconType = iconType;
	}

	public float getY() {
		return mY;
	}

	public void setY(float Y) {
		mY = Y;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setColor(String color) {
		mColor = color;
	}

	public String getColor() {
		return mColor;
	}

	/**
	 * Returns the LinkType chosen by setType, or NONE if setType never matched.
	 */
	public LinkType getType() {
		return mLinkType;
	}

	public String getLayer() {
		return mLayer;
	}

	public void setLayer(String layer) {
		mLayer = layer;
	}

	public String getBox() {
		return mBox;
	}

	public void setBox(String box) {
		mBox = box;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		mGroupName = groupName;
	}

	public long getLinkID() {
		return mLinkID;
	}

	public void setLinkID(long linkID) {
		mLinkID = linkID;
	}

	/**
	 * Returns the raw properties string as last given to setProperties; isProperties returns the
	 * same value.
	 */
	public String getProperties() {
		return mProperties;
	}
	
	public String getRoleType() {
		return mRoleType;
	}

	public void setRoleType(String roleType) {
		mRoleType = roleType;
	}

	/**
	 * Normalises a raw type string in steps whose order matters. Any occurrence of "external_"
	 * sets mIsExternal and is removed, so "external_video" becomes "video". Only a remainder of
	 * exactly "imagezoom" sets mIsZoomImage and becomes "image", so "external_imagezoom" sets both
	 * flags. What is left is then matched against LinkType. A null type ends in a
	 * NullPointerException at one of the contains calls.
	 */
	public void setType(String type) {

		// For the client id "porto", a type containing the external web link name is rewritten to
		// the external HTML wrap type first, so the result still passes through the external check
		// below.
		if(Utils.clientIDCheck(mContext).equals("porto")&&type.contains(LinkType.EXTERNAL_WEB_LINK.toString()))
			type = LinkType.EXTERNAL_HTML_WRAP.toString();

		if (type.contains("external_")){
			mIsExternal = true;
			type = type.replace("external_", "").trim();
		}
		
		if (type.equals("imagezoom")){
			mIsZoomImage = true;
			type = type.replace("zoom", "").trim();
		}

		// An exact match, ignoring case, is tried first. Otherwise a substring match in declaration
		// order: the first LinkType whose lowercased name contains the type wins. An empty type
		// matches the first value. If nothing matches, the previous mLinkType stays, which is NONE
		// on a new object.
		boolean matched = false;
		for (int i = 0; i < LinkType.values().length; i++) {
			// Both sides are trimmed, so spaces around the input don't block an exact match.
			if (LinkType.values()[i].toString().trim().equalsIgnoreCase(type.trim())) {
				mLinkType = LinkType.values()[i];
				matched = true;
				break;
			}
		}
		if (!matched)
		for (int i = 0; i < LinkType.values().length; i++) {
			if (LinkType.values()[i].toString().trim().toLowerCase()
					.contains(type.trim().toLowerCase())) {
				mLinkType = LinkType.values()[i];
				break;
			}
		}
	}

	public String getAlpha() {
		return mAlpha;
	}

	public void setAlpha(String alpha) {
		mAlpha = alpha;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String isProperties() {
		return mProperties;
	}

	/**
	 * Stores the string and fills derived fields. The branch depends on mLinkType, so calling this
	 * before setType treats even XML as a semicolon list. Fields the chosen branch doesn't touch
	 * keep their values from earlier calls.
	 */
	public void setProperties(String properties) {
		mProperties = properties;
		if (mLinkType == LinkType.ACTIVITY_INJECTION) {
			// When parsing yields no document, only mProperties changes.
			Document document = Utils.getDomElement(mProperties);
			if (document != null) {
				// Only the first activity element is read; any later ones are ignored.
				Element lastmode = (Element) document.getElementsByTagName(
						"activity").item(0);
				mActivityInjectionType = Utils
						.getTextValue(lastmode, "type");
				// Each boolean here is true only when the element text equals "true" ignoring
				// case, so "yes" or "1" gives false.
				mIsVisible = Utils.getTextValue(lastmode,
						"visible").equalsIgnoreCase("true");
				mIsReadOnly = Utils.getTextValue(lastmode,
						"readonly").equalsIgnoreCase("true");
				mIsRequired = Utils.getTextValue(lastmode,
						"required").equalsIgnoreCase("true");

				mIsFlexible = Utils.getTextValue(lastmode,
						"isFlexible").equalsIgnoreCase("true");

				mTextColor = Utils.getTextValue(lastmode,
						"textColor");
				mTextType = Utils.getTextValue(lastmode,
						"fontType");
				mUserCorrectAnswer = Utils.getTextValue(lastmode,
						"answer");
				mIsCaseSensitive = Utils.getTextValue(lastmode,
						"casesensitive").equalsIgnoreCase("true");
				mIsInstantFeedbackValidate = Utils.getTextValue(lastmode,
						"instantfeedback").equalsIgnoreCase("true");
				mSecureUrlType =  Utils.getTextValue(lastmode,
						"secureType");
				mFontSize =  Utils.Donullcheck(Utils.getTextValue(lastmode,
						"fontSize"));
				mIsMultiLine = Utils.getTextValue(lastmode,
						"multiLine").equalsIgnoreCase("true");
				mIsScrollable = Utils.getTextValue(lastmode,
						"isScrollable").equalsIgnoreCase("true");
				
				mIsfixFontSize = Utils.getTextValue(lastmode,
						"fixFontSize").equalsIgnoreCase("true");
				mLineSpacing = Utils.getTextValue(lastmode,
						"lineSpacing");
				// roleType keeps its case here, while the semicolon branch lowercases it.
				mRoleType = Utils.getTextValue(lastmode,
						"roleType");
				
			}
		} else {
			// The list looks like "autoplay:true;controls:false". Each key is found by substring
			// anywhere in the item, so one item can set several fields. Only the text between the
			// first and second colon is used as the value.
			String[] attributes = mProperties.split(";");
			if (attributes != null && attributes.length > 0) {
				for (String attribute : attributes) {

					// Each key has its own try block, so an exception for one key doesn't stop the
					// later keys or items.
					try {

						if (attribute.trim().contains("isFlexible")) {
							String [] tempAttributes = attribute.split(":");
							// An item without a colon, such as "isFlexible", is skipped and leaves
							// the field unchanged.
							if(tempAttributes.length>1){
								// Boolean values are lowercased and tested with contains("true"),
								// so " TRUE " gives true.
								setIsFlexible(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}

							}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						if (attribute.trim().contains("wordSyncXMLPath")) {
							// The key's presence alone turns audio sync on; its value is not read,
							// and nothing in this method turns it off.
							mIsAudioSync = true;
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if (attribute.trim().contains("roleType")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setRoleType(tempAttributes[1].toLowerCase().trim());
							}
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if (attribute.trim().contains("keepOpenByDefault")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setIsOpenByDefault(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					

					try {
						if (attribute.trim().contains("isInlineVideo")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setIsInline(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						if (attribute.trim().contains("secureType")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								// The secureType, theme and captions values are stored untrimmed
								// and in their original case, so "theme: Dark" stores " Dark".
								setSecureUrl(tempAttributes[1]);
							}

							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {

						if (attribute.trim().contains("theme")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setTheme(tempAttributes[1]);
							}
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {

						if (attribute.trim().contains("autoplay")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setAutoplayEnabled(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {

						if (attribute.trim().contains("controls")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setControlsEnabled(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {

						if (attribute.trim().contains("playList")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setPlayListEnabled(tempAttributes[1].toLowerCase().trim()
										.contains("true"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {

						// A caption containing a colon is cut off at it: "captions:Fig:1" stores
						// "Fig".
						if (attribute.trim().contains("captions")) {
							String [] tempAttributes = attribute.split(":");
							if(tempAttributes.length>1){
								setImageCaption(tempAttributes[1]);
								}							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String url) {
		mIconUrl = url;
	}

	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String mTooltip) {
		this.mTooltip = mTooltip;
	}

	public void setGrouped(boolean isGroup) {
		mIsGrouped = isGroup;
	}

	public boolean isGrouped() {
		return mIsGrouped;
	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int pageID) {
		mPageID = pageID;
	}
	
	/**
	 * Reports flexibility from the icon url and not from mIsFlexible, so setIsFlexible and the XML
	 * isFlexible value don't change the result. With a null icon url it throws
	 * NullPointerException.
	 */
	@Override
	public boolean isFlexible() {
		return this.mIconUrl.contains("flexibleicon.png");
	}

	@Override
	public boolean isInline() {
		return this.mIsInline;
	}

	
	

	public void setIsFlexible(boolean value) {
		this.mIsFlexible = value;
	}

	public void setIsInline(boolean value) {
		this.mIsInline = value;
	}

	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long UGCID) {
		mUgcID = UGCID;
	}
	
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		mMode = mode;
		
		
	}
	
	/**
	 * Sync flag, false until setSyncStatus is called.
	 */
	private boolean mIsSynced;

	public boolean getSyncStatus() {
		return mIsSynced;
	}

	public void setSyncStatus(boolean mIsSynced) {
		this.mIsSynced = mIsSynced;
	}

	public long getLocalID() {
		return mLocalID;
	}

	public void setLocalID(long localID) {
		mLocalID = localID;
	}
	
	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}
	
	public String getFolioID() {
		return mFolioID;
	}

	public void setFolioID(String folioID) {
		this.mFolioID = folioID;
	}

	public String getUserAnswer() {
		return mUserAnswer;
	}

	public void setUserAnswer(String UserAnswer) {
		mUserAnswer = UserAnswer;
	}
	
	public boolean isAudioSync() {
		return mIsAudioSync;
	}
	
	public boolean getisCreatedbyME() {
		return mIsCreatedbyME;
	}

	public void setCreatedbyME(boolean isCreatedbyME) {
		mIsCreatedbyME = isCreatedbyME;
	}
	
	public boolean IsSubmitted() {
		return mIsSubmitted;
	}

	public void setSubmitted(boolean isSubmitted) {
		mIsSubmitted = isSubmitted;
	}

	public boolean isActivated() {
		return mIsActivated;
	}

	public void setActivated(boolean isActivated) {
		mIsActivated = isActivated;
	}
	
	public boolean IsInstantFeedbackValidate() {
		return mIsInstantFeedbackValidate;
	}

	public void setInstantFeedbackValidate(boolean isInstantFeedbackValidate) {
		mIsInstantFeedbackValidate = isInstantFeedbackValidate;
	}
	
	public String getActivityInjectionType() {
		return mActivityInjectionType;
	}

	public void setActivityInjectionType(String ActivityInjectionType) {
		mActivityInjectionType = ActivityInjectionType;
	}

	public boolean IsVisible() {
		return mIsVisible;
	}

	public void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	public boolean IsReadOnly() {
		return mIsReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		mIsReadOnly = isReadOnly;
	}

	public boolean IsRequired() {
		return mIsRequired;
	}

	public void setRequired(boolean isRequired) {
		mIsRequired = isRequired;
	}

	public String getTextColor() {
		return mTextColor;
	}

	public void setTextColor(String mTextColor) {
		this.mTextColor = mTextColor;
	}

	public String getTextType() {
		return mTextType;
	}

	public void setTextType(String textType) {
		mTextType = textType;
	}
	
	public String getUserCorrectAnswer() {
		return mUserCorrectAnswer;
	}

	public void setUserCorrectAnswer(String UserCorrectAnswer) {
		mUserCorrectAnswer = UserCorrectAnswer;
	}

	public boolean IsCaseSensitive() {
		return mIsCaseSensitive;
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		mIsCaseSensitive = isCaseSensitive;
	}
	
	public String getSecureUrlType() {
		return mSecureUrlType;
	}

	public void setSecureUrl(String SecureUrlType) {
		mSecureUrlType = SecureUrlType;
	}
	
	public String getTheme() {
		return mTheme;
	}

	public void setTheme(String theme) {
		mTheme = theme;
	}
	
	public boolean IsAutoplayEnabled() {
		return mIsAutoplayEnabled;
	}

	public void setAutoplayEnabled(boolean isAutoplayEnabled) {
		mIsAutoplayEnabled = isAutoplayEnabled;
	}
	
	public boolean IsControlsEnabled() {
		return mIsControlsEnabled;
	}

	public void setControlsEnabled(boolean isControlsEnabled) {
		mIsControlsEnabled = isControlsEnabled;
	} 
	
	public boolean IsPlayListEnabled() {
		return mIsPlayListEnabled;
	}

	public void setPlayListEnabled(boolean isPlayListEnabled) {
		mIsPlayListEnabled = isPlayListEnabled;
	}
	
	public int getFontSize() {
		return mFontSize;
	}
	
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
	}
	
	public boolean IsMultiLine() {
		return mIsMultiLine;
	}

	public void setMultiLine(boolean isMultiLine) {
		mIsMultiLine = isMultiLine;
	}
	
	public boolean IsfixFontSize() {
		return mIsfixFontSize;
	}

	public void setfixFontSize(boolean fixFontsize) {
		mIsfixFontSize = fixFontsize;
	}
	
	
	public boolean IsScrollable() {
		return mIsScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		mIsScrollable = isScrollable;
	}

	public String getLineSpacing() {
		return mLineSpacing;
	}

	public void setLineSpacing(String lineSpacing) {
		mLineSpacing = lineSpacing;
	}
	
	public String getImageCaption() {
		return mImageCaption;
	}

	public void setImageCaption(String imageCaption) {
		mImageCaption = imageCaption;
	}
	
	public ArrayList<LinkVO> getMultiLink() {
		return mMultiLink;
	}
	
	/**
	 * The list is stored by reference, so later edits the caller makes to it show in this object.
	 */
	public void setMultiLink(ArrayList<LinkVO> multiLink) {
		this.mMultiLink = multiLink;
	}

	/**
	 * Stores all seven glossary values as given and logs keyword, description and alphabet through
	 * LogReporter; the paths are not logged.
	 */
	public void setGlossaryDetails(String Keyword, String Description,
			String Alphabet, String AudioPath, String VideoPath,
			String ImagePath, String UrlPath) {
		this.mKeyword = Keyword;
		this.mDescription = Description;
		this.mAlphabet = Alphabet;
		this.mAudioPath = AudioPath;
		this.mVideoPath = VideoPath;
		this.mImagePath = ImagePath;
		this.mUrlPath = UrlPath;
		LogReporter.getInstance().info("GlossaryDetail", " Keyword: " + mKeyword+ " des: " + mDescription + " alpha: " + mAlphabet );
	}

	public String getKeyword() {
		return mKeyword;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getAlphabet() {
		return mAlphabet;
	}
	public String getGlossaryAudioPath() {
		return mAudioPath;
	}
	public String getGlossaryVideoPath() {
		return mVideoPath;
	}
	public String getGlossaryImagePath() {
		return mImagePath;
	}
	public String getGlossaryUrlPath() {
		return mUrlPath;
	}

	/**
	 * Set by setIsOpenByDefault or by a keepOpenByDefault item in setProperties.
	 */
	public boolean isOpenByDefault() {
		return mIsOpenByDefault;
	}
}
