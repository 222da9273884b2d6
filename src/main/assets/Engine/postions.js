/* Page script of the fixed-layout EPUB reader, linked first into every fixed-layout page. */
