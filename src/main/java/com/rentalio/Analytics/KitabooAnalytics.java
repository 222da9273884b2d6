/*
 * Turns a JSON string of raw reader events into one summary JSON of page tracking for a single
 * book. getKitabooAnalytics parses the events in a fixed order: deletions first, then created
 * notes and highlights netted against those deletions, then clicked resources, then time spent per
 * page, and finally the book-open details. The counts and resources are kept in per-page maps, and
 * buildPageTrackingModel copies them into PageTrackingVO objects. createTrackingPostJSON then
 * serialises those objects with the open details into a "trackings" array. All of these maps are
 * instance fields and are never cleared, so repeated calls on one instance add to earlier results.
 */
package com.rentalio.Analytics;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageTrackingVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KitabooAnalytics
{
    /**
     * Key names for the output JSON that createTrackingPostJSON writes. CHAPTERID and CHAPTERNAME
     * are also used to read chapter fields from each TimeSpentOnPage eventInfo.
     */
    private final String ACEESSTIMESTAMPTAG = "accessTimestamp";
    private final String USERSESSIONID = "userSessionId";
    private final String BOOKIDTAG = "bookID";
    private final String CLASSIDTAG = "classID";
    private final String TIMESPENTTAG = "timeSpent";
    private final String PAGEIDTAG = "pageID";
    private final String CHAPTERNAME = "chapterName";
    private final String CHAPTERID = "chapterID";
    private final String TOTALNOTESCREATEDTAG = "totalNotesCreated";
    private final String TOTALIMPHIGHTLIGHTCREATEDTAG = "totalImpHightlightCreated";
    private final String TOTALNORMALHIGHTLIGHTCREATEDTAG = "totalNormalHightlightCreated";
    private final String TOTALNOTESSHAREDTAG = "totalNotesShared";
    private final String TOTALNOTESRECEIVEDTAG = "totalNotesReceived";
    private final String TOTALHIGHLIGHTSSHAREDTAG = "totalHighlightsShared";
    private final String TOTALHIGHLIGHTSRECEIVEDTAG = "totalHighlightsReceived";
    private final String PAGETRACKINGTAG = "pageTracking";
    private final String TRACKINGTAG = "trackings";
    private final String LASTPAGEFOLIOTAG = "lastPageFolio";
    private final String SUSPENDDATATAG = "SuspendData";
    private final String TOTALNORMALHIGHLIGHTDELETED = "totalNormalHighlightDeleted";
    private final String TOTALIMPHIGHLIGHTDELETED = "totalImpHighlightDeleted";
    private final String UGCTAG = "ugc";
    private final String UGC_TYPE_TAG = "type";
    private final String UGC_TYPE_NOTE_VALUE = "note";
    private final String UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE = "important-highlight";
    private final String UGC_TYPE_HIGHLIGHT_NORMAL_VALUE = "normal-highlight";
    private final String UGC_TYPE_CREATED_TAG = "created";
    private final String UGC_TYPE_SHARED_TAG = "shared";
    private final String UGC_TYPE_RECEIVED_TAG = "received";
    private final String UGC_TYPE_DELETED_TAG = "deleted";

    /**
     * Key under which each page object lists the resources clicked on that page.
     */
    public static final String PAGE_TRACKING_RESOURCE_TAG = "resources";
    private final String PAGEID = "pageID";

    /**
     * Used both to read the open time from a Bookopen eventInfo and as the output key for that
     * time.
     */
    private final String OPENTIMESTAMPTAG = "bookOpenTimestamp";

    /**
     * Holds one tracking object per page id. It is filled by buildPageTrackingModel and read by
     * getKitabooAnalytics for output.
     */
    HashMap<String, PageTrackingVO> pagetrackObj = new HashMap<>();
    /**
     * Net created counts keyed by page id. Each creation adds one unless a deletion with the same
     * local id cancels it.
     */
    HashMap<String, Integer> normalHighlightCreated = new HashMap<>();
    HashMap<String, Integer> impHighlightCreated= new HashMap<>();
    HashMap<String, Integer> noteCreated= new HashMap<>();
    /**
     * Local ids of every note seen in NoteCreated. Highlight entries that share one of these ids
     * are dropped instead of counted.
     */
    ArrayList<String> noteLocalids = new ArrayList<>();
    /**
     * Deletions keyed by local id. An entry is removed when a matching creation cancels it, and
     * the entries that remain count as deletions for their page.
     */
    HashMap<String, Event> noteDeleted = new HashMap<>();
    HashMap<String, Event> normalHighlightDeleted = new HashMap<>();

    HashMap<String, Event> impHighlightDeleted = new HashMap<>();
    /**
     * Resource click objects grouped by page id. A click with no pageid is grouped under the
     * empty-string key.
     */
    HashMap<String, JSONArray> resourcedata = new HashMap<>();
    /**
     * Class id and folio id supplied by the three-argument overload. createTrackingPostJSON
     * replaces either one with the BookOpen value only when it is an empty string.
     */
    String mClassid = "";
    String mCurrFolioId = "";

    /**
     * Stores classID and currFolioId on the instance before delegating. They stay set for later
     * calls of the one-argument form.
     */
    public String getKitabooAnalytics(String TrackingData, String classID, String currFolioId)
    {
        mClassid = classID;
        mCurrFolioId = currFolioId;
        return getKitabooAnalytics(TrackingData);
    }

    /**
     * Returns "" for an empty input or when any JSONException occurs. It returns null when no page
     * has time-spent data, because createTrackingPostJSON returns null for an empty page list.
     * Otherwise it returns the summary JSON string.
     */
    public String getKitabooAnalytics(String TrackingData)
    {
        String result ="";
        try
        {
            // TrackingData is dereferenced without a null check. An empty string skips all parsing
            // and leaves the instance state unchanged.
            if (!TrackingData.isEmpty())
            {

                JSONObject jsonObject = new JSONObject(TrackingData);

                // Deletion arrays are read before any creation array so that the creation loops
                // can find and cancel matching deletions. Each deletion entry needs pageid, id and
                // eventInfo, or getString throws and the whole call returns "".
                boolean flag = jsonObject.has("NormalHighlightDeleted");
                if (flag)
                {
                    String NormalHighlightDeleted = jsonObject.get("NormalHighlightDeleted")
                                                              .toString();
                    JSONArray jArray = jsonObject.getJSONArray("NormalHighlightDeleted");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");
                        Event e = new Event();
                        e.setFolioId(folioid);
                        e.setLocalId(jArray.getJSONObject(a)
                                           .getString("id"));
                        e.setEventInfo(jArray.getJSONObject(a)
                                             .getString("eventInfo"));
                        this.normalHighlightDeleted.put(e.getLocalId(), e);
                    }

                }

                // Read in the same way as the normal-highlight deletions. The difference is that
                // the array is rebuilt from the value's text rather than taken directly.
                flag = jsonObject.has("impHighlightDeleted");
                if (flag)
                {
                    String impHightlightcreated = jsonObject.get("impHighlightDeleted")
                                                            .toString();
                    JSONArray jArray = new JSONArray(impHightlightcreated);

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");
                        Event e = new Event();
                        e.setFolioId(folioid);
                        e.setLocalId(jArray.getJSONObject(a)
                                           .getString("id"));
                        e.setEventInfo(jArray.getJSONObject(a)
                                             .getString("eventInfo"));
                        this.impHighlightDeleted.put(e.getLocalId(), e);
                    }

                }

                flag = jsonObject.has("NoteDeleted");
                if (flag)
                {
                    JSONArray jArray = jsonObject.getJSONArray("NoteDeleted");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");
                        Event e = new Event();
                        e.setFolioId(folioid);
                        e.setLocalId(jArray.getJSONObject(a)
                                           .getString("id"));
                        e.setEventInfo(jArray.getJSONObject(a)
                                             .getString("eventInfo"));
                        this.noteDeleted.put(e.getLocalId(), e);
                    }
                }
                // Notes are processed before highlights because the highlight loops filter on the
                // note ids collected here.
                flag = jsonObject.has("NoteCreated");
                if (flag)
                {
                    JSONArray jArray = jsonObject.getJSONArray("NoteCreated");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");

                        String localid = jArray.getJSONObject(a)
                                               .getString("id");
                        noteLocalids.add(localid);

                        // Starts from the page's existing count so that entries across calls and
                        // within one array accumulate.
                        int count = 0;
                        if (noteCreated.containsKey(folioid))
                        {
                            count = noteCreated.get(folioid);
                        }

                        // Example: NoteDeleted holds n1 on page p1, and NoteCreated holds n1 and
                        // n2 on p1. For n1 the deletion is found and removed, so the count stays
                        // 0. For n2 the count becomes 1. Page p1 ends with 1 created and 0
                        // deleted, so a note both created and deleted in one batch counts as
                        // neither.
                        if (noteDeleted.get(localid) == null)
                            count++;
                        else
                            noteDeleted.remove(localid);

                        // Written even when the count did not change, so every page that had a
                        // note entry gets a key. That key may map to 0.
                        noteCreated.put(folioid, count);
                    }
                }

                flag = jsonObject.has("NormalHighlightCreated");
                if (flag)
                {
                    JSONArray jArray = jsonObject.getJSONArray("NormalHighlightCreated");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");

                        String localid = jArray.getJSONObject(a)
                                               .getString("id");

                        // A highlight whose id is also a note id is skipped and not counted. It is
                        // removed from the array inside the parsed jsonObject itself.
                        if (noteLocalids.size() > 0)
                        {
                            if (noteLocalids.contains(localid))
                            {
                                jArray.remove(a);
                                // stay on this index, the next entry has moved into it
                                a--;
                                continue;
                            }
                        }

                        int count = 0;
                        if (normalHighlightCreated.containsKey(folioid))
                        {
                            count = normalHighlightCreated.get(folioid);
                        }

                        // Cancels against normalHighlightDeleted in the same way as notes: a
                        // matching deletion is consumed and the count is not increased.
                        if (normalHighlightDeleted.get(localid) == null)
                            count++;
                        else
                            normalHighlightDeleted.remove(localid);

                        normalHighlightCreated.put(folioid, count);
                    }
                }

                // This block mirrors the normal-highlight block but uses the important-highlight
                // maps. Entries sharing a note id are also skipped here.
                flag = jsonObject.has("ImpHighlightCreated");
                if (flag)
                {
                    JSONArray jArray = jsonObject.getJSONArray("ImpHighlightCreated");


                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String folioid = jArray.getJSONObject(a)
                                               .getString("pageid");

                        String localid = jArray.getJSONObject(a)
                                               .getString("id");

                        if (noteLocalids.size() > 0)
                        {
                            if (noteLocalids.contains(localid))
                            {
                                jArray.remove(a);
                                // stay on this index, the next entry has moved into it
                                a--;
                                continue;
                            }
                        }

                        int count = 0;
                        if (impHighlightCreated.containsKey(folioid))
                        {
                            count = impHighlightCreated.get(folioid);
                        }

                        // Example: ImpHighlightCreated holds h1 and h2 on page p2, and h2 was
                        // already recorded in impHighlightDeleted. Here h1 adds 1, and h2 removes
                        // the deletion without adding. Page p2 ends with 1 created.
                        if (impHighlightDeleted.get(localid) == null)
                            count++;
                        else
                            impHighlightDeleted.remove(localid);

                        impHighlightCreated.put(folioid, count);
                    }
                }

                // Each click becomes an object with id, title, type and category. Any of these
                // that is absent is written as "".
                flag = jsonObject.has("ResourceClicked");
                if (flag)
                {

                    JSONArray jArray = jsonObject.getJSONArray("ResourceClicked");
                    if (jArray.length() > 0)
                    {

                        for (int a = 0; a < jArray.length(); a++)
                        {

                            String id = jArray.getJSONObject(a)
                                              .has("id") ? jArray.getJSONObject(a)
                                                                 .get("id")
                                                                 .toString() : "";
                            String pageId = jArray.getJSONObject(a)
                                                  .has("pageid") ? jArray.getJSONObject(a)
                                                                         .get("pageid")
                                                                         .toString() : "";
                            // eventInfo is required here. If it is missing, get throws a
                            // JSONException that aborts the whole call. Maps that were updated
                            // earlier in the call keep their changes.
                            JSONObject eventobj = new JSONObject(jArray.getJSONObject(a)
                                                                       .get("eventInfo")
                                                                       .toString());
                            String title = eventobj.has("title") ? eventobj.get("title")
                                                                           .toString() : "";
                            String type = eventobj.has("type") ? eventobj.get("type")
                                                                         .toString() : "";
                            String cat = eventobj.has("category") ? eventobj.get("category")
                                                                            .toString() : "";
                            JSONObject resourceJsonObj = new JSONObject();
                            resourceJsonObj.put("id", id);
                            resourceJsonObj.put("title", title);
                            resourceJsonObj.put("type", type);
                            resourceJsonObj.put("category", cat);
                            // Appends to the page's existing array, so clicks from earlier calls
                            // on this instance stay listed.
                            if (resourcedata.keySet()
                                            .contains(pageId))
                            {
                                JSONArray resobj = resourcedata.get(pageId);
                                resobj.put(resourceJsonObj);
                                resourcedata.put(pageId, resobj);
                            }
                            else
                            {
                                JSONArray resobj = new JSONArray();
                                resobj.put(resourceJsonObj);
                                resourcedata.put(pageId, resobj);
                            }
                        }
                    }
                }

                // Must run after all the count maps are filled, because a new page object copies
                // the counts at the moment it is created.
                buildPageTrackingModel(jsonObject);

                // Fields that no Bookopen entry provides keep their defaults of "0" or null.
                BookOpen boobOpenObj = new BookOpen();
                flag = jsonObject.has("Bookopen");
                if (flag)
                {

                    JSONArray jArray = jsonObject.getJSONArray("Bookopen");

                    // Every entry overwrites the same BookOpen object, so the last entry wins.
                    // Each entry needs eventInfo, bookOpenTimestamp and SuspendData, or the call
                    // aborts with "".
                    for (int a = 0; a < jArray.length(); a++)
                    {
                        if (jArray.getJSONObject(a)
                                  .has("id"))
                            boobOpenObj.setBookID(jArray.getJSONObject(a)
                                                        .get("id")
                                                        .toString());

                        JSONObject eventObj = new JSONObject(jArray.getJSONObject(a)
                                                                   .get("eventInfo")
                                                                   .toString());
                        // The access time and the open time are both taken from the same
                        // bookOpenTimestamp value.
                        boobOpenObj.setAccessTimeStamp(eventObj.getString(OPENTIMESTAMPTAG));
                        boobOpenObj.setBookOpenTimeStamp(eventObj.getString(OPENTIMESTAMPTAG));
                        boobOpenObj.setSuspenData(eventObj.getString(SUSPENDDATATAG));
                        if (eventObj.has("classid"))
                        {
                            boobOpenObj.setClassID(eventObj.getString("classid"));
                        }
                    }
                }
                // The page order in the output follows HashMap iteration, not the order of the
                // input.
                result = createTrackingPostJSON(new ArrayList(this.pagetrackObj.values()), boobOpenObj);
            }
        }
        catch (JSONException e)
        {
            // On a parse error the result stays "". Any state already changed on this instance is
            // not rolled back.
            e.printStackTrace();
        }

        return result;
    }

    private void buildPageTrackingModel(JSONObject jsonObject) throws JSONException
    {
        // Example: two entries for page p1 with timeSpent "30" and "45" produce one object whose
        // time is "75". Only the first entry supplies the date, chapter and counts.
        if (jsonObject.has( "TimeSpentOnPage"))
        {
            JSONArray jArray = jsonObject.getJSONArray("TimeSpentOnPage");


            for (int a = 0; a < jArray.length(); a++)
            {
                JSONObject obj = (JSONObject) jArray.get(a);
                // eventInfo is required on every entry. An entry without pageid is tracked under
                // the page id "".
                JSONObject eventobj = new JSONObject(obj.get("eventInfo")
                                                        .toString());
                String pageID = "";

                if(obj.has("pageid"))
                {
                    pageID = obj.getString("pageid");
                }

                // A page object is built only on the first time its id is seen, whether in this
                // call or in an earlier one. Counts added to the maps later are not copied into an
                // existing object.
                if (!pagetrackObj.containsKey(pageID))
                {
                    PageTrackingVO track = new PageTrackingVO();
                    track.setPageID(pageID);
                    if (eventobj.has("accessTimeStamp"))
                    {
                        track.setDateTime(eventobj.getString("accessTimeStamp"));
                    }

                    if (eventobj.has(CHAPTERID))
                        track.setChapterID(eventobj.getString(CHAPTERID));

                    if (eventobj.has(CHAPTERNAME))
                    {
                        track.setChapterName(Utils.escapeString(eventobj.getString(CHAPTERNAME)));
                    }

                    if (eventobj.has("timeSpent"))
                    {
                        track.setTimeSpent(eventobj.getString("timeSpent"));
                    }


                    // Counts are set only when the map has the page. Otherwise the object keeps
                    // whatever default PageTrackingVO gives it.
                    if (impHighlightCreated.get(track.getPageID()) != null)
                    {
                        track.setTotalImpHightlightCreated(impHighlightCreated.get(track.getPageID()));
                    }

                    if (normalHighlightCreated.get(track.getPageID()) != null)
                    {
                        track.setTotalNormalHightlightCreated(normalHighlightCreated.get(track.getPageID()));
                    }


                    if (noteCreated.get(track.getPageID()) != null)
                    {
                        track.setTotalNotesCreated(noteCreated.get(track.getPageID()));
                    }

                    // Delete counts come from deletions still left in the maps after the creation
                    // loops consumed their matches.
                    track.setTotalNotesDeleted(getDeleteCount(noteDeleted, track.getPageID()));

                    track.setTotalImpHighlightDeleted(getDeleteCount(impHighlightDeleted, track.getPageID()));


                    track.setTotalNormalHighlightDeleted(getDeleteCount(normalHighlightDeleted, track.getPageID()));

                    this.pagetrackObj.put(track.getPageID(), track);
                }
                else
                {
                    PageTrackingVO track = pagetrackObj.get(pageID);
                    // Both the stored time and the incoming time are parsed as integers. A
                    // non-numeric value throws NumberFormatException, which is not a JSONException
                    // and so escapes getKitabooAnalytics.
                    int timespent = Integer.parseInt(track.getTimeSpent());
                    if (eventobj.has("timeSpent"))
                    {
                        track.setTimeSpent("" + (timespent + Integer.parseInt(eventobj.getString("timeSpent"))));
                    }
                }
            } // End of for loop
        }
    }

    /**
     * Counts the events whose folio id equals folioID, ignoring case, by scanning every entry in
     * the map. Example: events on "P1", "p1" and "p2" give 2 for "p1".
     */
    private int getDeleteCount(HashMap<String, Event> map, String folioID)
    {
        Set<Map.Entry<String, Event>> entries = map.entrySet();
        Event temp = null;
        int count = 0;
        if (entries != null)
        {
            for (HashMap.Entry<String, Event> entry : map.entrySet())
            {
                temp = entry.getValue();
                if (temp.getFolioId().equalsIgnoreCase(folioID))
                {
                    count++;
                }
            }
        }
        return count;
    }

    /* If object was deleted or not then by default highlight created in restart object will also be consider as deleted object)
     * This method will check created time of current higlight then decides whether that event is created or deleted. */
    public void checkForHighlight(JSONObject jsonObject, String type, String id, String createdOn)
    {
        // The firing time is compared with each candidate's createdOn. Only candidates with the
        // same id and a strictly later createdOn are moved into the deleted map.
        JSONArray jArray;
        Date enventFiredTime = Utils.convertDateTime(createdOn);
        boolean flag;
        Date availableTime;
        // An important-highlight event searches the normal-highlight creations and records matches
        // in normalHighlightDeleted. The branch below does the reverse for a normal-highlight
        // event.
        if (type.equalsIgnoreCase(EventName.IMP_HIGHLIGHT_CREATED.toString()))
        {
            flag = jsonObject.has("NormalHighlightCreated");
            if (flag)
            {
                try
                {
                    jArray = jsonObject.getJSONArray("NormalHighlightCreated");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String localid = jArray.getJSONObject(a).getString("createdOn");

                        availableTime = Utils.convertDateTime(localid);

                        // Example: the event fired at 10:00, and an entry with the same id was
                        // created at 10:02. That entry is recorded as deleted. An entry created at
                        // exactly 10:00 is not.
                        if (jArray.getJSONObject(a).get("id").toString().equalsIgnoreCase(id) && availableTime.compareTo(enventFiredTime) > 0)
                        {
                            Event e = new Event();
                            e.setFolioId(jArray.getJSONObject(a).get("pageid").toString());
                            e.setLocalId(jArray.getJSONObject(a).get("id").toString());
                            e.setEventInfo(jArray.getJSONObject(a).getString("eventInfo"));
                            // Recording this entry means a later getKitabooAnalytics call that
                            // sees this id among creations will cancel it rather than count it. If
                            // no such creation comes, it counts as a deletion on its page.
                            normalHighlightDeleted.put(jArray.getJSONObject(a).getString("id"), e);

                            jArray.remove(a);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else  if (type.equalsIgnoreCase(EventName.HIGHLIGHT_CREATED.toString()))
        {
            flag = jsonObject.has("ImpHighlightCreated");
            if (flag)
            {
                try
                {
                    jArray = jsonObject.getJSONArray("ImpHighlightCreated");

                    for (int a = 0; a < jArray.length(); a++)
                    {
                        String localid = jArray.getJSONObject(a).getString("createdOn");

                        availableTime = Utils.convertDateTime(localid);

                        if (jArray.getJSONObject(a).get("id").toString().equalsIgnoreCase(id) && availableTime.compareTo(enventFiredTime) > 0)
                        {
                            Event e = new Event();
                            e.setFolioId(jArray.getJSONObject(a).get("pageid").toString());
                            e.setLocalId(jArray.getJSONObject(a).get("id").toString());
                            e.setEventInfo(jArray.getJSONObject(a).getString("eventInfo"));
                            impHighlightDeleted.put(jArray.getJSONObject(a).getString("id"), e);

                            jArray.remove(a);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds {"trackings":[{bookID, classID, lastPageFolio, bookOpenTimestamp, SuspendData,
     * accessTimestamp, pageTracking:[...]}]}. It returns null when the list is null or empty.
     */
    private String createTrackingPostJSON(ArrayList<PageTrackingVO> pagetracklist, KitabooAnalytics.BookOpen boobOpenObj)
    {
        String result = null;
        ArrayList<Date> dateList = new ArrayList<>();
        if (pagetracklist != null && pagetracklist.size() > 0)
        {
            BookOpen openObj = boobOpenObj;
            String openTimeStamp = openObj.getBookOpenTimeStamp();
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject();
                JSONArray trackingarray = new JSONArray();

                JSONObject trackingObj = new JSONObject();

                trackingObj.put(BOOKIDTAG, boobOpenObj.getBookID());

                // The fallback applies only to an empty string. A null mClassid is written as is.
                // Because the fallback assigns the field, later calls also keep using it.
                if (mClassid != null && mClassid.isEmpty())
                {
                    mClassid = openObj.getClassID();
                }

                if (mCurrFolioId != null && mCurrFolioId.isEmpty())
                {
                    // lastPageFolio keeps its default "0" unless setLastPageFolio is called, so an
                    // empty folio id usually becomes "0".
                    mCurrFolioId = openObj.getLastPageFolio();
                }

                trackingObj.put(CLASSIDTAG, mClassid);

                trackingObj.put(LASTPAGEFOLIOTAG, mCurrFolioId);
                trackingObj.put(OPENTIMESTAMPTAG, openTimeStamp);

                trackingObj.put(SUSPENDDATATAG, "data");

                JSONArray pageTrackingArray= new JSONArray();

                for (PageTrackingVO pageTrackingVO : pagetracklist)
                {

                    // One date is collected per page so that the overall access time can be taken
                    // as the latest page date.
                    Date d = Utils.convertDateTime(pageTrackingVO.getDateTime());
                    dateList.add(d);
                    JSONObject pageTrackingObj = new JSONObject();
                    pageTrackingObj.put(TIMESPENTTAG, pageTrackingVO.getTimeSpent());
                    pageTrackingObj.put(PAGEIDTAG, pageTrackingVO.getDisplayNum());
                    pageTrackingObj.put(CHAPTERNAME, pageTrackingVO.getChapterName());
                    pageTrackingObj.put(CHAPTERID, pageTrackingVO.getChapterID());

                    // Each page gets three ugc entries, for notes, important highlights and normal
                    // highlights. Each entry has created, shared, received and deleted counts.
                    JSONArray ugcArray = new JSONArray();
                    {
                        JSONObject noteObject = new JSONObject();
                        noteObject.put(UGC_TYPE_TAG, UGC_TYPE_NOTE_VALUE);
                        noteObject.put(UGC_TYPE_CREATED_TAG, pageTrackingVO.getTotalNotesCreated());
                        noteObject.put(UGC_TYPE_SHARED_TAG, pageTrackingVO.getTotalNotesShared());
                        noteObject.put(UGC_TYPE_DELETED_TAG, pageTrackingVO.getTotalNotesDeleted());
                        noteObject.put(UGC_TYPE_RECEIVED_TAG, pageTrackingVO.getTotalNotesReceived());
                        ugcArray.put(noteObject);
                    }

                    {
                        JSONObject importantHighlight = new JSONObject();
                        importantHighlight.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE);
                        importantHighlight.put(UGC_TYPE_CREATED_TAG, pageTrackingVO.getTotalImpHightlightCreated());
                        importantHighlight.put(UGC_TYPE_SHARED_TAG, pageTrackingVO.getTotalImpHighlightsShared());
                        importantHighlight.put(UGC_TYPE_RECEIVED_TAG, pageTrackingVO.getTotalImpHighlightsReceived());
                        importantHighlight.put(UGC_TYPE_DELETED_TAG, pageTrackingVO.getTotalImpHighlightDeleted());
                        ugcArray.put(importantHighlight);
                    }

                    {
                        JSONObject highLightObject = new JSONObject();
                        highLightObject.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_NORMAL_VALUE);
                        highLightObject.put(UGC_TYPE_CREATED_TAG, pageTrackingVO.getTotalNormalHightlightCreated());
                        highLightObject.put(UGC_TYPE_SHARED_TAG, pageTrackingVO.getTotalHighlightsShared());
                        highLightObject.put(UGC_TYPE_RECEIVED_TAG, pageTrackingVO.getTotalHighlightsReceived());
                        highLightObject.put(UGC_TYPE_DELETED_TAG, pageTrackingVO.getTotalNormalHighlightDeleted());
                        ugcArray.put(highLightObject);
                    }

                    pageTrackingObj.put(UGCTAG, ugcArray);

                    // Pages with no clicked resource get an empty array rather than a missing key.
                    JSONArray resourceJSONob = resourcedata.get(pageTrackingVO.getPageID()) != null ?resourcedata.get(pageTrackingVO.getPageID()): new JSONArray();

                    pageTrackingObj.put(PAGE_TRACKING_RESOURCE_TAG, resourceJSONob);

                    // The created, shared and received totals are also written as flat keys next
                    // to the ugc array.
                    pageTrackingObj.put(TOTALNOTESCREATEDTAG, pageTrackingVO.getTotalNotesCreated());
                    pageTrackingObj.put(TOTALIMPHIGHTLIGHTCREATEDTAG, pageTrackingVO.getTotalImpHightlightCreated());
                    pageTrackingObj.put(TOTALNORMALHIGHTLIGHTCREATEDTAG, pageTrackingVO.getTotalNormalHightlightCreated());
                    pageTrackingObj.put(TOTALNOTESSHAREDTAG, pageTrackingVO.getTotalNotesShared());
                    pageTrackingObj.put(TOTALNOTESRECEIVEDTAG, pageTrackingVO.getTotalNotesReceived());
                    pageTrackingObj.put(TOTALHIGHLIGHTSSHAREDTAG, pageTrackingVO.getTotalHighlightsShared());
                    pageTrackingObj.put(TOTALHIGHLIGHTSRECEIVEDTAG, pageTrackingVO.getTotalHighlightsReceived());
                    pageTrackingObj.put(PAGEID, pageTrackingVO.getPageID());

                    pageTrackingArray.put(pageTrackingObj);
                }

                // dateList has one date per page, and the page list is non-empty here, so
                // calculateMaxTimestamp always gets at least one element.
                String maxDate = calculateMaxTimestamp(dateList);

                trackingObj.put(ACEESSTIMESTAMPTAG, maxDate);
                trackingObj.put(PAGETRACKINGTAG, pageTrackingArray);
                trackingarray.put(trackingObj);
                jsonObject.put(TRACKINGTAG, trackingarray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // If a JSONException occurs partway, the partly built object is still serialised and
            // returned.
            result =  jsonObject.toString();
        }
        return result;

    }

    /**
     * Returns the latest date in the list, formatted with millisecond precision. The list must not
     * be empty, since get(0) is called in both branches.
     */
    private String calculateMaxTimestamp(ArrayList<Date> dateList)
    {
        Date maxdateTime;
        if (dateList.size() > 1)
        {
            maxdateTime = dateList.get(0);

            for (int i = 1; i <= dateList.size() - 1; i++)
            {
                // A later date replaces the running maximum. Example: dates 10:00, 10:05 and 10:03
                // give 10:05, formatted as yyyy-MM-dd HH:mm:ss.SSS.
                if (maxdateTime.compareTo(dateList.get(i)) < 0)
                {
                    maxdateTime = dateList.get(i);
                }
            }
        }
        else
        {
            maxdateTime = dateList.get(0);
        }

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(maxdateTime);
    }


    /**
     * Holds one recorded creation or deletion. getDeleteCount matches its folio id against pages,
     * and the deleted maps are keyed by its local id.
     */
    public class Event
    {
        private String folioId;
        private String eventInfo;
        private String localId;

        public String getFolioId()
        {
            return folioId;
        }

        public void setFolioId(String folioId)
        {
            this.folioId = folioId;
        }

        public String getEventInfo()
        {
            return eventInfo;
        }

        public void setEventInfo(String eventInfo)
        {
            this.eventInfo = eventInfo;
        }

        public String getLocalId()
        {
            return localId;
        }

        public void setLocalId(String localId)
        {
            this.localId = localId;
        }
    }


    /**
     * Holds the details from the last Bookopen entry that createTrackingPostJSON writes at the top
     * level. It also supplies the class and folio fallbacks.
     */
    public class BookOpen
    {
        private String accessTimeStamp;
        private String bookOpenTimeStamp;

        public String getClassID()
        {
            return classID;
        }

        public void setClassID(String classID)
        {
            this.classID = classID;
        }

        /**
         * This default of "0" becomes the output class id whenever mClassid is empty and no
         * Bookopen entry has classid.
         */
        private String classID = "0";

        public String getBookID()
        {
            return bookID;
        }

        public void setBookID(String bookID)
        {
            this.bookID = bookID;
        }

        /**
         * Written as the output bookID when no Bookopen entry has an id.
         */
        private String bookID = "0";
        private String suspenData;
        /**
         * createTrackingPostJSON falls back to this value when mCurrFolioId is an empty string.
         */
        private String lastPageFolio = "0";

        public String getAccessTimeStamp()
        {
            return accessTimeStamp;
        }

        public void setAccessTimeStamp(String accessTimeStamp)
        {
            this.accessTimeStamp = accessTimeStamp;
        }

        public String getSuspenData()
        {
            return suspenData;
        }

        public void setSuspenData(String suspenData)
        {
            this.suspenData = suspenData;
        }

        public String getBookOpenTimeStamp()
        {
            return bookOpenTimeStamp;
        }

        public void setBookOpenTimeStamp(String bookOpenTimeStamp)
        {
            this.bookOpenTimeStamp = bookOpenTimeStamp;
        }

        public String getLastPageFolio()
        {
            return lastPageFolio;
        }

        public void setLastPageFolio(String lastPageFolio)
        {
            this.lastPageFolio = lastPageFolio;
        }
    }
}
