/* Page script of the EPUB readers: layout, columns, page count, last page, bookmarks, text size, alignment, modes and media.
   Linked into every reflowable chapter page (after kitaboo_epub.css) and every fixed-layout page (last). */

/* Reflowable reader: kitabooHr is true once the chapter is laid out in columns one web view wide (column i shown at
   scrollX = i x innerWidth, turned by the bridge ReflowableViewPager); kitabooPage is the column shown, kitabooCount
   their number; kitabooAnchors the bookmark paths ({"start","end"} word ranges) known for this chapter. */
var kitabooHr = false, kitabooPage = 0, kitabooCount = 1, kitabooAnchors = [], kitabooTimer = 0;

function kitabooRange(text) {
    try { return JSON.parse(text); } catch (e) { return {}; }
}

function kitabooClass(name, on) {
    document.documentElement.classList[on ? 'add' : 'remove'](name);
}

/* The first and last word ids (kitabooWords) whose boxes lie in the column shown, or in the viewport when vertical. */
function kitabooVisible() {
    var words = kitabooWords(), range = { start: -1, end: -1 };
    var low = kitabooHr ? kitabooPage * window.innerWidth : window.scrollY;
    var high = low + (kitabooHr ? window.innerWidth : window.innerHeight);
    for (var i = 0; i < words.length; i++) {
        var box = words[i].getBoundingClientRect();
        if (!box.width) continue;
        var from = kitabooHr ? box.left + window.scrollX : box.top + window.scrollY;
        var to = kitabooHr ? box.right + window.scrollX : box.bottom + window.scrollY;
        if (from >= low && to <= high) {
            if (range.start < 0) range.start = i;
            range.end = i;
        } else if (range.start >= 0) break;
    }
    return range;
}

/* True when the first word of the bookmark path lies in the range. */
function kitabooHolds(range, path) {
    var start = +kitabooRange(path).start;
    return start >= +range.start && start <= +range.end;
}

function kitabooGo(page) {
    kitabooPage = page;
    ReflowableViewPager.setCurrentPage(page);
}

/* Brings a node into view: the column holding it, or (vertical) the scroll position of its top. */
function kitabooShow(node) {
    if (!node) return;
    var box = node.getBoundingClientRect();
    if (kitabooHr) kitabooGo(Math.floor((box.left + window.scrollX) / window.innerWidth));
    else window.scrollTo(0, box.top + window.scrollY);
}

/* Applies a change of the page; in columns, counts and reports them again and shows the column of the word first shown before. */
function kitabooLayout(change) {
    var keep = kitabooHr ? kitabooVisible().start : -1;
    change();
    if (!kitabooHr) return;
    kitabooCount = Math.max(1, Math.round(document.documentElement.scrollWidth / window.innerWidth));
    ReflowablePageFragment.setHorizontalPageCount(kitabooCount);
    if (keep >= 0) kitabooShow(kitabooWords()[keep]);
    else kitabooGo(Math.min(kitabooPage, kitabooCount - 1));
}

function initHorizontalDirection(isPortrait, isMobile, isFirstPage, isCoverPage) {
    kitabooLayout(function () {
        kitabooHr = true;
        kitabooClass('kitabooColumns', true);
    });
}

/* size: textSizeOne ... textSizeFive */
function setFontSize(size) {
    kitabooLayout(function () {
        ['textSizeOne', 'textSizeTwo', 'textSizeThree', 'textSizeFour', 'textSizeFive'].forEach(function (name) {
            kitabooClass(name, name === size);
        });
    });
}

/* "1" the book's own alignment, "2" centred */
function setAlignment(value) {
    kitabooLayout(function () { kitabooClass('kitabooCentre', value === '2'); });
}

/* Cover pages: the image fitted into the page, and (tablets in portrait) as wide as the page. */
function updateimages() {
    kitabooLayout(function () { kitabooClass('kitabooCover', true); });
}

function updateimageWidth() {
    kitabooLayout(function () { kitabooClass('kitabooCoverWidth', true); });
}

/* mode: Day, nightMode or Sepia */
function changeMode(mode) {
    ['Day', 'nightMode', 'Sepia'].forEach(function (name) { kitabooClass(name, name === mode); });
}

function scrollToLast(direction) {
    if (kitabooHr) {
        kitabooPage = kitabooCount - 1;
        ReflowableViewPager.setPageToLast();
    } else window.scrollTo(0, document.documentElement.scrollHeight);
}

function scrollToFirst(direction) {
    if (kitabooHr) {
        kitabooPage = 0;
        ReflowableViewPager.setPageToFirst();
    } else window.scrollTo(0, 0);
}

/* The last page kept: the word range shown. */
function stringRet(isHorizontal) {
    ReflowablePageFragment.lastVisitedPageData(JSON.stringify(kitabooVisible()));
}

/* range: {"start","end"} as a string; shows the word start (the last one when past the chapter's end). */
function jumpToPage(range, isHorizontal) {
    var words = kitabooWords();
    kitabooShow(words[Math.min(+kitabooRange(range).start, words.length - 1)]);
}

function jumptobookmark(path) {
    jumpToPage(path);
}

function jumpToTOCAnchor(id, isHorizontal) {
    kitabooShow(document.getElementById(id));
}

/* The word range shown, for the bookmark icon; answered once the page has stopped moving (a column turn or a scroll
   still under way when asked). */
function currentPositionForBookMark(isHorizontal) {
    clearTimeout(kitabooTimer);
    kitabooTimer = setTimeout(function () {
        kitabooTimer = 0;
        ReflowablePageFragment.onBookMarkPageData(JSON.stringify(kitabooVisible()));
    }, 200);
}

function isBookmarkAvailableAtCurrentRange(range) {
    var shown = kitabooRange(range), path = kitabooAnchors.filter(function (anchor) { return kitabooHolds(shown, anchor); })[0];
    ReflowablePageFragment.drawBookmarkAtCurrentPosition(!!path, path || '');
}

function addBookMarkAnchor(path) {
    if (kitabooAnchors.indexOf(path) < 0) kitabooAnchors.push(path);
}

function saveBookMarkAnchor(path) {
    addBookMarkAnchor(path);
}

/* list: the chapter's bookmarks [{mlocalID, mBookMarkPath, ...}] as a string. */
function isBookMarkAvailable(list, isHorizontal) {
    var marks = JSON.parse(list), range = kitabooVisible();
    kitabooAnchors = marks.map(function (mark) { return mark.mBookMarkPath; });
    var shown = marks.filter(function (mark) { return kitabooHolds(range, mark.mBookMarkPath); })[0];
    ReflowablePageFragment.isBookMarkInScroll(!!shown, shown ? shown.mlocalID : 0);
}

function stopAudioVideo() {
    Array.prototype.forEach.call(document.querySelectorAll('audio, video'), function (media) { media.pause(); });
}

/* A link tapped: external URLs as they are; an anchor (in this page: tmp_<this file>#id) or an image by its path from
   this page's folder; anything else (a chapter without an anchor) as its file URL. */
function kitabooLinkClick(event) {
    var link = event.target.closest && event.target.closest('a'), href = link && link.getAttribute('href');
    if (!href) return;
    event.preventDefault();
    var url = new URL(href, document.baseURI).href, internal = url.indexOf('file:') === 0;
    var folder = location.href.split('#')[0].replace(/[^\/]*$/, '');
    if (internal && url.indexOf(folder) === 0 && !/html$/.test(url)) url = decodeURI(url.slice(folder.length));
    ReflowablePageFragment.onLinkClick(!internal, url);
}

/* Fixed-layout reader: the page reports it is ready and has one page; the web view itself fits the page to its size. */
function getPageCount() {
    ptr.pageCount(1);
}

function scaleContentToContainerSize(pageHeight, pageWidth, isLandscape) {
}

/* The words are wrapped once the page has loaded, before a fixed page reports it is ready: wrapping them later replaces
   the text nodes a live selection lies in, which loses it. */
window.addEventListener('load', function () { kitabooWords(); });
if (window.ptr) {
    window.addEventListener('load', function () { ptr.onPageLoaded(); });
} else {
    document.addEventListener('click', kitabooLinkClick);
    window.addEventListener('scroll', function () {
        if (kitabooHr) kitabooPage = Math.round(window.scrollX / window.innerWidth);
        if (kitabooTimer) currentPositionForBookMark();
    });
    window.addEventListener('resize', function () { kitabooLayout(function () {}); });
}
