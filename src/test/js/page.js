// Test helper: a chapter page of a test book, made as the replacement server's BookFactory makes it, with the
// Engine scripts linked in the readers' order and a bridge object that records every call the scripts make.
const fs = require('fs');
const path = require('path');
const { JSDOM } = require('jsdom');

const ROOT = path.resolve(__dirname, '../../..');
const ENGINE = path.join(ROOT, 'src/main/assets/Engine');
const BOOKS = path.join(ROOT, 'stubs/server/resources/com/rentalio/stubserver/books');

const xml = (s) => s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');

/** The XHTML of item `index` of a test book's source (lantern-keeper.json reflowable, shapes-around-us.json fixed). */
function chapterXhtml(source, index) {
  const src = JSON.parse(fs.readFileSync(path.join(BOOKS, source), 'utf8'));
  const fixed = !!src.pages;
  const it = (fixed ? src.pages : src.chapters)[index];
  const name = (fixed ? 'page' : 'chapter') + (index + 1);
  let body = `<h1 id="${name}-title">${xml(it.title)}</h1>\n`;
  if (fixed) body += `<svg xmlns="http://www.w3.org/2000/svg" width="${src.width}" height="320"><circle cx="10" cy="10" r="5"/></svg>\n`;
  for (const line of fixed ? it.text : it.paragraphs) body += `<p>${xml(line)}</p>\n`;
  if (it.image) body += `<figure><img src="images/${it.image}" alt="${xml(it.imageCaption)}"/><figcaption>${xml(it.imageCaption)}</figcaption></figure>\n`;
  if (it.audio) body += `<audio src="audio/${it.audio}" controls="controls"></audio>\n`;
  const head = '<head>\n' + (fixed ? `<meta name="viewport" content="width=${src.width}, height=${src.height}"/>\n` : '')
    + `<title>${xml(it.title)}</title>\n<link rel="stylesheet" type="text/css" href="style.css"/>\n</head>\n`;
  return '<?xml version="1.0" encoding="UTF-8"?>\n<!DOCTYPE html>\n'
    + '<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops">\n' + head
    + '<body>\n' + (fixed ? `<div class="page">\n${body}</div>\n` : body) + '</body>\n</html>\n';
}

/** A recording bridge: each method call is pushed to `calls` as [bridgeName.method, ...args]; `answers` gives return values. */
function bridge(name, calls, answers = {}) {
  return new Proxy({}, {
    get: (target, method) => typeof method !== 'string' ? undefined
      : (...args) => { calls.push([`${name}.${method}`, ...args]); return answers[method]; },
    has: () => true,
  });
}

/**
 * Opens a chapter as a reader shows it. `fixed` pages get the bridge `ptr` and the scripts postions.js,
 * kitabooHighlight.js, engineInterface.js; reflowable pages get ReflowablePageFragment (getDirection answers
 * `direction`) and ReflowableViewPager, and the scripts engineInterface.js, kitabooHighlight.js.
 * Returns { window, document, calls, run(script) }: `run` evaluates a call as JavaScriptExecutors sends it.
 */
function openPage({ source = 'lantern-keeper.json', index = 0, width = 360, height = 640, direction = 'HORIZONTAL' } = {}) {
  const xhtml = chapterXhtml(source, index);
  const fixed = xhtml.includes('class="page"');
  const dom = new JSDOM(xhtml, { contentType: 'application/xhtml+xml', runScripts: 'outside-only', pretendToBeVisual: true,
    url: `file:///storage/book/OEBPS/tmp_${fixed ? 'page' : 'chapter'}${index + 1}.xhtml` });
  const { window } = dom;
  window.innerWidth = width;
  window.innerHeight = height;
  const calls = [];
  if (fixed) window.ptr = bridge('ptr', calls);
  else {
    window.ReflowablePageFragment = bridge('ReflowablePageFragment', calls, { getDirection: direction, getTopDistraction: 0, getBottomDistraction: 0 });
    window.ReflowableViewPager = bridge('ReflowableViewPager', calls);
  }
  const scripts = fixed ? ['postions.js', 'kitabooHighlight.js', 'engineInterface.js'] : ['engineInterface.js', 'kitabooHighlight.js'];
  for (const file of scripts) window.eval(fs.readFileSync(path.join(ENGINE, file), 'utf8'));
  return { window, document: window.document, calls, run: (script) => window.eval(script) };
}

/** The calls the page made to a bridge method, each as its argument list. */
const sent = (page, method) => page.calls.filter((c) => c[0].endsWith('.' + method)).map((c) => c.slice(1));

module.exports = { openPage, sent };
