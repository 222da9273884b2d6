/* Page script of the EPUB readers: word ids, selection, highlights, notes and search marks.
   Linked into every reflowable chapter page (after engineInterface.js) and every fixed-layout page (before it). */

/* Word ids: the running index of the words (runs of non-space characters) of the body in document order,
   the same for a chapter file whatever its size, orientation or mode. The first call wraps each word in a
   span carrying its id (data-wid); the list's index is the id. */
function kitabooWords() {
    if (window.kitabooWordList) return window.kitabooWordList;
    var list = [], nodes = [], node, walker = document.createTreeWalker(document.body, 4 /* NodeFilter.SHOW_TEXT */, null);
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
