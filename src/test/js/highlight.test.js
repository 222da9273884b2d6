// Selection, highlights, notes and search marks of the page scripts (kitabooHighlight.js), called as the readers call them.
const { test } = require('node:test');
const assert = require('node:assert');
const { openPage, sent } = require('./page.js');

const FIXED = { source: 'shapes-around-us.json', width: 768, height: 1024 };

/** Runs name(args) with the arguments written as JSUtils.buildMethodInvoke writes them (strings quoted, objects as literals). */
const call = (page, name, ...args) => page.run(`${name}(${args.map((a) => JSON.stringify(a)).join(',')})`);
/** The arguments of the last call of a bridge method. */
const last = (page, method) => sent(page, method).pop() || [];
const marked = (page, selector) => [...page.document.querySelectorAll(selector)].map((m) => m.textContent).join(' ');
const words = (page) => page.run('kitabooWords()');

/** Selects words first..end as a user does, then waits until the selection counts as finished. */
function select(page, first, end) {
  const range = page.document.createRange();
  range.setStart(words(page)[first].firstChild, 0);
  range.setEnd(words(page)[end].firstChild, words(page)[end].textContent.length);
  page.window.getSelection().addRange(range);
  return new Promise((resolve) => setTimeout(resolve, 700));
}

test('reflowable: a selection is highlighted with a note through the whole chain, and its marks answer taps', async () => {
  const page = openPage();
  await select(page, 2, 5);
  assert.deepStrictEqual(last(page, 'selectionRect'), ['Old Bram kept the', 0, 0, 0, 0, 0, 0]);
  call(page, 'getSelectionRange');
  const [range] = last(page, 'selectionRange');
  assert.deepStrictEqual(JSON.parse(range), { start: 2, end: 5 });
  call(page, 'addHighlight', range);
  assert.deepStrictEqual(last(page, 'textHighlighted'), ['Old Bram kept the']);
  call(page, 'editHighlight', '2_5', true, '#99cc00', true, true, true);
  assert.ok(page.calls.some((c) => c[0] === 'ReflowablePageFragment.highlightDrawCompleted'));
  assert.strictEqual(marked(page, '[data-hl="2_5"]'), 'Old Bram kept the');
  assert.strictEqual(page.document.querySelector('[data-hl="2_5"]').style.backgroundColor, 'rgb(153, 204, 0)');
  page.document.querySelector('[data-note="2_5"]').click();
  assert.deepStrictEqual(last(page, 'noteTaped'), ['2', '5']);
  page.document.querySelector('[data-wid="3"] [data-hl]').click();
  assert.deepStrictEqual(last(page, 'highlightTaped'), ['Old Bram kept the', '2', '5', 0, 0]);
});

test('reflowable: a chapter draws its saved highlights when it loads', () => {
  const page = openPage();
  const saved = [{ mStartWordId: 16, mEndWordId: 17, backgroundColor: '#F4D631', textColor: '#ffffff', mNoteData: 'dusk', id: 1 }];
  call(page, 'renderAllHighlight', JSON.stringify(saved), true, true, true);
  assert.strictEqual(marked(page, '[data-hl="16_17"]'), 'Every evening');
  assert.ok(page.document.querySelector('[data-note="16_17"]'));
});

test('fixed layout: a selection is highlighted through the whole chain and drawn again from the saved list', async () => {
  const page = openPage(FIXED);
  await select(page, 7, 8);
  assert.deepStrictEqual(last(page, 'selectionRect'), ['clock face', 0, 0, 0, 0, 0, 0]);
  call(page, 'getSelectionRange');
  const [range] = last(page, 'selectionRange');
  call(page, 'addHighlight', range);
  assert.deepStrictEqual(last(page, 'textHighlighted'), ['clock face']);
  const style = { textColor: '#ffffff', backgroundColor: '#99cc00', name: '7_8', hasNote: false, impcolor: 'normalHighlight' };
  page.run(`editCustomHighlight(${JSON.stringify(style)},false,"normalHighlight",true,true)`);
  assert.ok(page.calls.some((c) => c[0] === 'ptr.highlightDrawCompleted'));
  const saved = [{ mStartWordId: 7, mEndWordId: 8, backgroundColor: '#99cc00', textColor: '#ffffff', mNoteData: '' }];
  call(page, 'renderAllHighlight', JSON.stringify(saved), true);
  assert.strictEqual(marked(page, '[data-hl]'), 'clock face');
  page.document.querySelector('[data-hl="7_8"]').click();
  assert.deepStrictEqual(last(page, 'highlightTaped'), ['clock face', '7', '8', 0, 0, 0, 0, 0, 0]);
});

test('fixed layout: the first selection on a freshly loaded page, before any other call, reaches the reader', async () => {
  const page = openPage(FIXED);
  await new Promise((resolve) => page.window.addEventListener('load', resolve));
  page.window.getSelection().selectAllChildren(page.document.querySelectorAll('p')[1]);
  await new Promise((resolve) => setTimeout(resolve, 700));
  assert.deepStrictEqual(last(page, 'selectionRect'), ['A clock face is a circle too.', 0, 0, 0, 0, 0, 0]);
});

test('a search marks the occurrence of its word that lies in the result snippet, in both readers', () => {
  const page = openPage();
  page.run('initHorizontalDirection(true,true,true,false)');
  page.calls.length = 0;
  call(page, 'doSearch', 'rocks at the edge of t', 'THE', true);
  assert.strictEqual(page.document.querySelector('[data-search]').closest('[data-wid]').getAttribute('data-wid'), '11');
  assert.deepStrictEqual(last(page, 'setCurrentPage'), [0]);
  call(page, 'clearSearch');
  assert.strictEqual(page.document.querySelector('[data-search]'), null);
  const fixed = openPage(FIXED);
  call(fixed, 'doSearch', 'A clock face is a circle too.', 'circle', { textColor: '#000000', backgroundColor: '#e2b1e2' });
  assert.strictEqual(marked(fixed, '[data-search]'), 'circle');
  assert.strictEqual(fixed.document.querySelector('[data-search]').closest('[data-wid]').getAttribute('data-wid'), '11');
});

test('a page with no selection answers nothing', () => {
  const page = openPage();
  call(page, 'getSelectionRange');
  call(page, 'getSelectionRangeForNote');
  assert.deepStrictEqual(page.calls.filter((c) => /selectionRange/.test(c[0])), []);
});

test('clearing or editing a highlight the page does not hold does nothing', () => {
  const page = openPage();
  call(page, 'renderAllHighlight', JSON.stringify([{ mStartWordId: 2, mEndWordId: 3, backgroundColor: '#F4D631' }]), true, true, true);
  call(page, 'clearHighlight', '7_9');
  call(page, 'editHighlight', '7_9', false, '#99cc00', true, true, true);
  assert.strictEqual(marked(page, '[data-hl="2_3"]'), 'Old Bram');
  assert.deepStrictEqual(page.calls.filter((c) => /highlightDrawCompleted/.test(c[0])), []);
});
