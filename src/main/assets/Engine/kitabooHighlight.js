/* Page script of the EPUB readers: word ids, selection, highlights, notes and search marks.
   Linked into every reflowable chapter page (after engineInterface.js) and every fixed-layout page (before it).
   Its own helpers are named hl..., its marks are spans with data-hl / data-note / data-search / data-elastic. */

/* Word ids: the running index of the words (runs of non-space characters) of the body in document order,
   the same for a chapter file whatever its size, orientation or mode. The first call wraps each word in a
   span carrying its id (data-wid); the list's index is the id. */
function kitabooWords() {
    if (window.kitabooWordList) return window.kitabooWordList;
    var list = [], nodes = [], node, walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null);
    while ((node = walker.nextNode())) {
        var parent = node.parentNode;
        if (/\S/.test(node.data) && parent.namespaceURI === 'http://www.w3.org/1999/xhtml'
            && !/^(script|style|textarea)$/i.test(parent.localName)) nodes.push(node);
    }
    nodes.forEach(function (text) {
        var fragment = document.createDocumentFragment();
        text.data.split(/(\s+)/).forEach(function (part) {
            if (!part) return;
            if (!/\S/.test(part)) { fragment.appendChild(document.createTextNode(part)); return; }
            var span = document.createElement('span');
            span.setAttribute('data-wid', String(list.length));
            span.textContent = part;
            list.push(span);
            fragment.appendChild(span);
        });
        text.parentNode.replaceChild(fragment, text);
    });
    return (window.kitabooWordList = list);
}

/* The bridge the page answers on: ptr in the fixed-layout reader, ReflowablePageFragment in the reflowable one. */
function hlBridge() {
    return window.ptr || window.ReflowablePageFragment;
}

/* The words of the user's selection: none when the page holds no selection. */
function hlSelectedWords() {
    var selection = window.getSelection();
    if (!selection.rangeCount || !/\S/.test(selection.toString())) return [];
    var range = selection.getRangeAt(0);
    var words = kitabooWords().filter(function (word) { return range.intersectsNode(word); });
    if (words.length && words[words.length - 1].contains(range.endContainer) && range.endOffset === 0) words.pop();
    if (words.length && words[0].contains(range.startContainer) && range.startOffset === range.startContainer.length) words.shift();
    return words;
}

function hlRange(words) {
    return JSON.stringify({ start: +words[0].getAttribute('data-wid'), end: +words[words.length - 1].getAttribute('data-wid') });
}

function hlText(words) {
    return words.map(function (word) { return word.textContent; }).join(' ');
}

/* The box (CSS px, relative to the view) from the first to the last of the words. */
function hlRect(words) {
    var first = words[0].getBoundingClientRect(), last = words[words.length - 1].getBoundingClientRect();
    return { left: Math.min(first.left, last.left), top: first.top, right: Math.max(first.right, last.right), bottom: last.bottom };
}

/* Marks each word's text with a span carrying attr="name" in the colours given; a new mark lies inside the older ones. */
function hlMark(words, attr, name, background, color) {
    words.forEach(function (word) {
        var inner = word, mark = document.createElement('span');
        while (inner.firstElementChild) inner = inner.firstElementChild;
        mark.setAttribute(attr, name);
        if (background) mark.style.backgroundColor = background;
        if (color) mark.style.color = color;
        while (inner.firstChild) mark.appendChild(inner.firstChild);
        inner.appendChild(mark);
    });
}

/* Removes the marks (and note markers) the selector finds, keeping their text. */
function hlUnmark(selector) {
    Array.prototype.forEach.call(document.querySelectorAll(selector), function (mark) {
        while (mark.firstChild) mark.parentNode.insertBefore(mark.firstChild, mark);
        mark.parentNode.removeChild(mark);
    });
}

/* Colours highlight "S_E" and puts a note marker after its last word when hasNote; false when the page does not hold it. */
function hlStyle(name, background, color, hasNote) {
    var marks = document.querySelectorAll('[data-hl="' + name + '"]');
    if (!marks.length) return false;
    Array.prototype.forEach.call(marks, function (mark) {
        mark.style.backgroundColor = background || '#F4D631';
        if (color) mark.style.color = color;
    });
    hlUnmark('[data-note="' + name + '"]');
    if (hasNote) {
        var last = kitabooWords()[+name.split('_')[1]], note = document.createElement('span');
        note.setAttribute('data-note', name);
        note.setAttribute('style', 'display:inline-block;width:0.7em;height:0.7em;margin:0 0.2em;border:1px solid #666;'
            + 'border-radius:0.2em;background-color:' + (background || '#F4D631'));
        last.parentNode.insertBefore(note, last.nextSibling);
    }
    return true;
}

/* The end of a user's selection (no change for half a second) opens the reader's highlight popup. */
document.addEventListener('selectionchange', function () {
    clearTimeout(window.hlSelectionTimer);
    window.hlSelectionTimer = setTimeout(function () {
        var words = hlSelectedWords();
        if (!words.length) return;
        var box = hlRect(words);
        hlBridge().selectionRect(window.getSelection().toString(), box.left, box.top, box.right, box.bottom,
            box.right - box.left, box.bottom - box.top);
    }, 500);
});

/* A tap on a note marker or a drawn highlight names it to the reader (start and end word ids). */
document.addEventListener('click', function (event) {
    var note = event.target.closest('[data-note]'), mark = event.target.closest('[data-hl]');
    if (!note && !mark) return;
    var ids = (note ? note.getAttribute('data-note') : mark.getAttribute('data-hl')).split('_');
    if (note) return hlBridge().noteTaped(ids[0], ids[1]);
    var words = kitabooWords().slice(+ids[0], +ids[1] + 1), box = hlRect(words);
    if (window.ptr) ptr.highlightTaped(hlText(words), ids[0], ids[1], Math.round(box.left), Math.round(box.top),
        Math.round(box.right), Math.round(box.bottom), 0, 0);
    else ReflowablePageFragment.highlightTaped(hlText(words), ids[0], ids[1], Math.round(box.left), Math.round(box.top));
});

function getSelectionRange() {
    var words = hlSelectedWords();
    if (words.length) hlBridge().selectionRange(hlRange(words));
}

function getSelectionRangeForNote() {
    var words = hlSelectedWords();
    if (words.length) hlBridge().selectionRangeForNote(hlRange(words), window.getSelection().toString());
}

function clearSelection() {
    window.getSelection().removeAllRanges();
}

/* rangeStr: '{"start":S,"end":E}' (ids as numbers or digit strings). Marks highlight "S_E" and answers with its text. */
function addHighlight(rangeStr) {
    var range = JSON.parse(rangeStr), words = kitabooWords().slice(+range.start, +range.end + 1);
    clearSelection();
    hlMark(words, 'data-hl', range.start + '_' + range.end);
    hlBridge().textHighlighted(hlText(words));
}

/* Reflowable reader: editHighlight("S_E", hasNote, colour, isHorizontal, isMobile, isPortrait). */
function editHighlight(name, hasNote, color) {
    if (hlStyle(name, color, null, hasNote)) ReflowablePageFragment.highlightDrawCompleted();
}

/* Fixed-layout reader: editCustomHighlight({textColor, backgroundColor, name, hasNote, impcolor}, hasNote, importance, sync, isSelected). */
function editCustomHighlight(highlight, hasNote) {
    if (hlStyle(highlight.name, highlight.backgroundColor, highlight.textColor, hasNote)) ptr.highlightDrawCompleted();
}

function clearHighlight(name) {
    hlUnmark('[data-hl="' + name + '"], [data-note="' + name + '"]');
}

function clearAllHighlight() {
    hlUnmark('[data-hl], [data-note]');
}

/* listStr: the saved highlights as a JSON array (mStartWordId, mEndWordId, backgroundColor, textColor, mNoteData, ...);
   reflowable: (listStr, isHorizontal, isMobile, isPortrait), fixed: (listStr, redraw). Draws the list anew. */
function renderAllHighlight(listStr) {
    clearAllHighlight();
    JSON.parse(listStr).forEach(function (item) {
        var name = item.mStartWordId + '_' + item.mEndWordId;
        hlMark(kitabooWords().slice(item.mStartWordId, item.mEndWordId + 1), 'data-hl', name);
        hlStyle(name, item.backgroundColor, item.textColor, !!item.mNoteData);
    });
}

/* Search: the page's text in lower case without white space, and for each of its characters the id of its word. */
function hlPageText() {
    var page = { text: '', owner: [] };
    kitabooWords().forEach(function (word, id) {
        var part = hlKey(word.textContent);
        page.text += part;
        for (var i = 0; i < part.length; i++) page.owner.push(id);
    });
    return page;
}

function hlKey(text) {
    return String(text).replace(/\s+/g, '').toLowerCase();
}

function hlWordsAt(page, at, length) {
    return kitabooWords().slice(page.owner[at], page.owner[at + length - 1] + 1);
}

/* Reflowable reader: brings the word into view (engineInterface.js: its column, or its scroll position). */
function hlShow(word) {
    if (!window.ptr) kitabooShow(word);
}

/* Marks the occurrence of word (any case) lying in snippet, else the first one. Reflowable: (snippet, word, isHorizontal);
   fixed: (snippet, word, {textColor, backgroundColor}). */
function doSearch(snippet, word, colours) {
    var page = hlPageText(), key = hlKey(word);
    var at = page.text.indexOf(key, Math.max(page.text.indexOf(hlKey(snippet)), 0));
    if (!key || at < 0) return;
    var words = hlWordsAt(page, at, key.length);
    if (typeof colours !== 'object') colours = { backgroundColor: '#e2b1e2', textColor: '#000000' };
    hlMark(words, 'data-search', word, colours.backgroundColor, colours.textColor);
    hlShow(words[0]);
}

function clearSearch() {
    hlUnmark('[data-search]');
}

/* Marks every occurrence of word, the position-th (from 1) in currentColour, and shows that one. */
function highlightSearchResult(word, allColour, currentColour, position) {
    clearAllElasticSearchResult();
    var page = hlPageText(), key = hlKey(word), count = 0, at = -1, words;
    while (key && (at = page.text.indexOf(key, at + 1)) >= 0) {
        words = hlWordsAt(page, at, key.length);
        hlMark(words, 'data-elastic', word, ++count === position ? currentColour : allColour);
        if (count === position) hlShow(words[0]);
    }
    if (!window.ptr) ReflowablePageFragment.searchCount(count);
}

function clearAllElasticSearchResult() {
    hlUnmark('[data-elastic]');
}

function clearElasticSearch() {
    clearAllElasticSearchResult();
}
