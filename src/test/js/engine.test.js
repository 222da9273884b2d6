// Layout, page count, last page, bookmarks, settings and links of the page scripts (engineInterface.js), called as the readers call them.
const { test } = require('node:test');
const assert = require('node:assert');
const { openPage, sent } = require('./page.js');

/**
 * A reflowable chapter laid out in columns as a web view 360 px wide would: word i in column floor(i / 10). jsdom has no
 * layout, so the word boxes and the page's width are given here; `columns` is the number of columns the words fill.
 */
function columnsOf(page) {
  const words = page.run('kitabooWords()');
  words.forEach((word, i) => {
    const left = Math.floor(i / 10) * 360 + 20 + (i % 10) * 30;
    word.getBoundingClientRect = () => ({ left, right: left + 25, width: 25, top: 20, bottom: 40 });
  });
  const columns = Math.ceil(words.length / 10);
  Object.defineProperty(page.document.documentElement, 'scrollWidth', { value: columns * 360 });
  return columns;
}

test('a chapter in the horizontal direction reports its page count, which shows it, at its first column', () => {
  const page = openPage();
  const columns = columnsOf(page);
  page.run('initHorizontalDirection(true,true,true,false)');
  assert.deepStrictEqual(sent(page, 'setHorizontalPageCount'), [[columns]]);
  assert.deepStrictEqual(sent(page, 'setCurrentPage'), [[0]]);
  assert.ok(page.document.documentElement.classList.contains('kitabooColumns'));
});

test('the last page comes back as the range of the words shown and jumps there', () => {
  const page = openPage();
  columnsOf(page);
  page.run('initHorizontalDirection(true,true,true,false)');
  page.run('jumpToPage("{\\"start\\":25,\\"end\\":49}",true)');
  assert.deepStrictEqual(sent(page, 'setCurrentPage').pop(), [2]);
  page.run('stringRet(true)');
  assert.deepStrictEqual(sent(page, 'lastVisitedPageData'), [['{"start":20,"end":29}']]);
});

test('a bookmark comes back as the range shown, is found again on its column and jumps there', async () => {
  const page = openPage();
  columnsOf(page);
  page.run('initHorizontalDirection(true,true,true,false)');
  page.run('jumpToPage("{\\"start\\":12,\\"end\\":32}",true)');
  page.run('currentPositionForBookMark(true)');
  await new Promise((resolve) => setTimeout(resolve, 300));
  const [[path]] = sent(page, 'onBookMarkPageData');
  assert.strictEqual(path, '{"start":10,"end":19}');
  page.run(`isBookmarkAvailableAtCurrentRange(${JSON.stringify(path)})`);
  page.run(`saveBookMarkAnchor(${JSON.stringify(path)})`);
  page.run(`isBookmarkAvailableAtCurrentRange(${JSON.stringify(path)})`);
  assert.deepStrictEqual(sent(page, 'drawBookmarkAtCurrentPosition'), [[false, ''], [true, path]]);
  page.run('scrollToFirst("HORIZONTAL")');
  page.run(`isBookMarkAvailable(${JSON.stringify(JSON.stringify([{ mlocalID: 7, mBookMarkPath: path }]))},true)`);
  page.run(`jumptobookmark(${JSON.stringify(path)})`);
  page.run(`isBookMarkAvailable(${JSON.stringify(JSON.stringify([{ mlocalID: 7, mBookMarkPath: path }]))},true)`);
  assert.deepStrictEqual(sent(page, 'isBookMarkInScroll'), [[false, 0], [true, 7]]);
  assert.deepStrictEqual(sent(page, 'setCurrentPage').pop(), [1]);
});

test('font size, alignment and mode change the page, and the columns are counted again', () => {
  const page = openPage();
  const columns = columnsOf(page);
  page.run('initHorizontalDirection(true,true,true,false)');
  page.run('setFontSize("textSizeFour")');
  page.run('setAlignment("2")');
  page.run('changeMode("nightMode")');
  const root = page.document.documentElement.classList;
  assert.deepStrictEqual([root.contains('textSizeFour'), root.contains('kitabooCentre'), root.contains('nightMode')], [true, true, true]);
  assert.deepStrictEqual(sent(page, 'setHorizontalPageCount'), [[columns], [columns], [columns]]);
  page.run('setFontSize("textSizeOne")');
  page.run('setAlignment("1")');
  assert.deepStrictEqual([root.contains('textSizeFour'), root.contains('textSizeOne'), root.contains('kitabooCentre')], [false, true, false]);
});

test('a link tapped reaches the reader in the form it opens: external, this page\'s anchor, another chapter, an image', () => {
  const page = openPage();
  const body = page.document.body;
  for (const href of ['https://example.org/lamp', '#chapter1-title', 'chapter2.xhtml#top', 'images/lamp%20light.png']) {
    const link = page.document.createElementNS('http://www.w3.org/1999/xhtml', 'a');
    link.setAttribute('href', href);
    body.appendChild(link).click();
  }
  assert.deepStrictEqual(sent(page, 'onLinkClick'), [[true, 'https://example.org/lamp'], [false, 'tmp_chapter1.xhtml#chapter1-title'],
    [false, 'chapter2.xhtml#top'], [false, 'images/lamp light.png']]);
});

test('a fixed-layout page reports when it is ready and counts one page', async () => {
  const page = openPage({ source: 'shapes-around-us.json', width: 768, height: 1024 });
  await new Promise((resolve) => page.window.addEventListener('load', resolve));
  page.run('getPageCount()');
  assert.deepStrictEqual(page.calls, [['ptr.onPageLoaded'], ['ptr.pageCount', 1]]);
});
