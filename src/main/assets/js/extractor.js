// Injected by BrowserPage into the pages it shows; the JS build's price extractor is not part of this
// repository, so this one finds nothing.
(function () { return null; })();
