// The JS build's constants. The JS app itself is not part of this repository: this start defines
// only what jalriro.js reads.
var JALRIRO_BUILD = { name: "start" };
