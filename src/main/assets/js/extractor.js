// Injected by BrowserPage into each page it loads, after window.jalriro holds the settings.
// Marks every amount written after window.jalriro.currency; a tap on one hands its price to the
// app as jalriro-price:/AMOUNT. Focusing the input named by window.jalriro.intercept_input asks
// the app to refine its search instead (jalriro-refine:).
(function () {
  var settings = window.jalriro || {};
  if (settings.intercept_input) {
    document.querySelectorAll(settings.intercept_input).forEach(function (input) {
      input.addEventListener('focus', function () {
        input.blur();
        window.location.href = 'jalriro-refine:/';
      });
    });
  }
  if (!settings.currency) return;
  var symbol = settings.currency.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
  var price = new RegExp(symbol + '\\s*(\\d[\\d,]*(?:\\.\\d+)?)');
  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT);
  var found = [];
  while (walker.nextNode()) {
    if (price.test(walker.currentNode.nodeValue)) found.push(walker.currentNode);
  }
  found.forEach(function (node) {
    var match = price.exec(node.nodeValue);
    var text = node.splitText(match.index);
    text.splitText(match[0].length);
    var mark = document.createElement('mark');
    text.parentNode.replaceChild(mark, text);
    mark.appendChild(text);
    mark.addEventListener('click', function (event) {
      event.preventDefault();
      event.stopPropagation();
      window.location.href = 'jalriro-price:/' + match[1].replace(/,/g, '');
    });
  });
})();
