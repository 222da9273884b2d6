/* Page script of the EPUB readers: layout, columns, page count, last page, bookmarks, text size, alignment, modes and media.
   Linked into every reflowable chapter page (after kitaboo_epub.css) and every fixed-layout page (last). */
