// The bundled app. It brings the small "tabris" object that the native client calls:
// tabris._start(nativeBridge) once the scripts ran, tabris._notify(id, event, properties) for each
// native event, and tabris.trigger(event) after code typed into the developer console.
var tabris = {
  _bridge: null,
  _count: 0,
  _handlers: {},

  _start: function(nativeBridge) {
    tabris._bridge = nativeBridge;
    main();
  },

  _notify: function(id, event, properties) {
    var handlers = (tabris._handlers[id] || {})[event] || [];
    var result = false;
    for (var i = 0; i < handlers.length; i++) {
      result = handlers[i](properties) === true || result;
    }
    return result;
  },

  trigger: function(event) {
    // operations go to the native side at once, so a "flush" has nothing left to send
  },

  create: function(type, properties) {
    var id = "o" + (++tabris._count);
    tabris._bridge.create(id, type, properties || {});
    return id;
  },

  set: function(id, properties) {
    tabris._bridge.set(id, properties);
  },

  get: function(id, property) {
    return tabris._bridge.get(id, property);
  },

  on: function(id, event, handler) {
    var events = tabris._handlers[id] = tabris._handlers[id] || {};
    if (!events[event]) {
      events[event] = [];
      tabris._bridge.listen(id, event, true);
    }
    events[event].push(handler);
  }
};

function main() {
  var display = tabris.create("rwt.widgets.Display");
  var shell = tabris.create("rwt.widgets.Shell", {style: ["NO_TRIM"], visibility: true});
  var title = tabris.create("rwt.widgets.Label", {
    parent: shell, text: "Hello from JavaScript", font: [["sans-serif"], 22, true, false]
  });
  var button = tabris.create("rwt.widgets.Button", {parent: shell, style: ["PUSH"], text: "Press me"});
  var status = tabris.create("rwt.widgets.Label", {parent: shell, text: "Not pressed yet"});
  var presses = 0;
  tabris.on(button, "Selection", function() {
    presses++;
    tabris.set(status, {text: "Pressed " + presses + (presses === 1 ? " time" : " times")});
    console.log("button pressed", presses);
  });
  tabris.on(display, "Resize", function() {
    var bounds = tabris.get(display, "bounds");
    tabris.set(shell, {bounds: bounds});
    tabris.set(title, {bounds: [16, 16, bounds[2] - 32, 40]});
    tabris.set(button, {bounds: [16, 72, 160, 48]});
    tabris.set(status, {bounds: [16, 136, bounds[2] - 32, 32]});
  });
  console.log("app started");
}
