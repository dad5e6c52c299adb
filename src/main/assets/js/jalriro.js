// The shortest start of the JS app. The navigator reports "foreground" once its fragment is
// resumed; on the first one the Main page is shown as the first section and the launch is
// reported finished. Events are logged.
var started = false;

Page.Navigator.setEventTrigger(function (event) {
  console.log("navigator event: " + event);
  if (event === "foreground" && !started) {
    started = true;
    showMain();
  }
});

function showMain() {
  var main = new Page.Main();
  main.setEventTrigger(function (event) {
    console.log("main event: " + event);
  });
  Page.Navigator.setChild(main, { type: "section", direction: "none" }, { title: "", colors: {} }, "none", { colors: {} }, {}, null, JALRIRO_BUILD.name);
  Page.Navigator.finishedLaunching(false);
}
