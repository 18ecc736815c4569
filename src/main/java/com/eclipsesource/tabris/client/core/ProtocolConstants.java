/*
 * Declares only string constants, grouped by the source comments into property names, custom data
 * names and event names, with some later property names placed after the event group. Other code
 * can refer to these names instead of repeating the literal text. The class holds no state and no
 * behaviour. Several constants share the same text, and several differ only in letter case or in
 * underscores. Lookups compare the exact characters, so each constant's spelling matters as much
 * as its name.
 */
package com.eclipsesource.tabris.client.core;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into any class that reads it. After a value here changes,
 * every class that uses it must be recompiled, or it keeps the old text.
 */
public class ProtocolConstants {

  // Properties
  public static final String PROP_APP_ID = "id";
  /**
   * Holds the same text, "version", as PROP_VERSION further down. Either constant finds the same
   * key, and a map keyed by strings cannot hold separate entries for the two.
   */
  public static final String PROP_APP_VERSION = "version";
  public static final String PROP_BACKGROUND = "background";
  public static final String PROP_WIDTH = "width";
  public static final String PROP_HEIGHT = "height";
  public static final String PROP_BOUNDS = "bounds";
  /**
   * Same text, "id", as PROP_APP_ID above. Equal literals are interned to one String object, but
   * callers should still compare with equals, because text built at run time is a separate object.
   */
  public static final String PROP_ID = "id";
  public static final String PROP_PAGE_ID = "pageId";
  public static final String PROP_PROPERTIES = "properties";
  /**
   * Uses an underscore, "full_screen", while PROP_FULLSCREEN uses "fullscreen". Because names
   * match only on exact text, these are two distinct keys, not aliases.
   */
  public static final String PROP_FULL_SCREEN = "full_screen";
  /**
   * Uses an underscore, like PROP_FULL_SCREEN, while most other property names here are camel
   * case. The spelling must be kept exactly as written for lookups to match.
   */
  public static final String PROP_CONTROLS_VISIBLE = "controls_visible";
  public static final String PROP_TAB_HEIGHT = "tabHeight";
  public static final String PROP_OPEN_URL = "openUrl";
  public static final String PROP_DATE_PATTERN = "datePattern";
  public static final String PROP_TAB_BAR_LOCATION = "tabBarLocation";
  public static final String PROP_RESOURCE_BASE_URL = "resourceBaseUrl";
  public static final String PROP_DEVICE_LANGUAGE = "language";
  public static final String PROP_DATE_SEPARATOR = "dateSeparator";
  public static final String PROP_TABRIS_JS_VERSION = "tabrisJsVersion";
  public static final String PROP_CAPABILITIES = "capabilities";
  public static final String PROP_SCALE_FACTOR = "scaleFactor";
  public static final String PROP_SCREEN_WIDTH = "screenWidth";
  public static final String PROP_SCREEN_HEIGHT = "screenHeight";
  public static final String PROP_ACTIVE_PAGE = "activePage";
  /**
   * Same text, "keyboard", as CUSTOM_DATA_KEYBOARD in the custom data group. Both constants refer
   * to the same key.
   */
  public static final String PROP_KEYBOARD = "keyboard";
  public static final String PROP_RESET = "reset";
  public static final String PROP_INDEX = "index";
  public static final String PROP_CHILDREN = "children";
  public static final String PROP_CELL_FONTS = "cellFonts";
  public static final String PROP_CELL_BACKGROUNDS = "cellBackgrounds";
  public static final String PROP_LAYOUT_DATA = "layoutData";
  public static final String PROP_PARENT = "parent";
  public static final String PROP_TYPE = "type";
  public static final String PROP_DATA = "data";
  /**
   * Same text, "data", as PROP_DATA on the line above. Reading or writing through either constant
   * touches the same entry.
   */
  public static final String PROP_CUSTOM_DATA = "data";
  public static final String PROP_SHELL = "shell";
  public static final String PROP_STATE = "state";
  public static final String PROP_STYLE = "style";
  public static final String PROP_ACTION_PARAMETERS = "actionParameters";
  public static final String PROP_BINDING_INDEX = "bindingIndex";
  public static final String PROP_CLIP_CHILDREN = "clipChildren";
  public static final String PROP_HEADERS = "headers";
  public static final String PROP_CELL_FOREGROUNDS = "cellForegrounds";
  public static final String PROP_PARAMETERS = "parameters";
  public static final String PROP_KEY = "key";
  public static final String PROP_MESSAGE = "message";
  public static final String PROP_HTML = "html";
  public static final String PROP_SELECTION_FOREGROUND = "selectionForeground";
  public static final String PROP_SELECTION_BACKGROUND = "selectionBackground";
  public static final String PROP_TOP_ITEM_INDEX = "topItemIndex";
  public static final String PROP_SCROLL_LEFT = "scrollLeft";
  public static final String PROP_CONNECTION_TYPE = "connectionType";
  public static final String PROP_VENDOR = "vendor";
  /**
   * Same text as PROP_APP_VERSION, so the two constants are interchangeable wherever a string key
   * is compared.
   */
  public static final String PROP_VERSION = "version";
  public static final String PROP_OS_VERSION = "osVersion";
  public static final String PROP_DPI = "dpi";
  public static final String PROP_APP = "app";
  public static final String PROP_TEXTS = "texts";
  public static final String PROP_ITEMS = "items";
  public static final String PROP_IMAGES = "images";
  public static final String PROP_ALIGNMENT = "alignment";
  /**
   * Lower-case "cancel". EVENT_CANCEL is "Cancel", and since string comparison is case sensitive,
   * the two never match each other.
   */
  public static final String PROP_CANCEL = "cancel";
  public static final String PROP_MENU = "menu";
  /**
   * Has no underscore, unlike PROP_FULL_SCREEN ("full_screen"). Swapping one constant for the
   * other changes which key is used.
   */
  public static final String PROP_FULLSCREEN = "fullscreen";
  public static final String PROP_SELECTION_INDEX = "selectionIndex";
  public static final String PROP_SELECTION_INDICES = "selectionIndices";
  /**
   * Same text, "selection", as EVENT_SELECTION_LOWER. EVENT_SELECTION is "Selection" with a
   * capital S, which is a different string.
   */
  public static final String PROP_SELECTION = "selection";
  public static final String PROP_MINIMUM = "minimum";
  public static final String PROP_MAXIMUM = "maximum";
  public static final String PROP_INCREMENT = "increment";
  public static final String PROP_PAGE_INCREMENT = "pageIncrement";
  public static final String PROP_THUMB = "thumb";
  /**
   * The dot is part of the literal, so a lookup must use the whole string
   * "horizontalBar.selection". Any splitting on the dot would have to be done by the code that
   * reads it.
   */
  public static final String PROP_HORIZONTAL_SELECTION = "horizontalBar.selection";
  /**
   * Built the same way as PROP_HORIZONTAL_SELECTION: one string that contains a dot, not two
   * separate names.
   */
  public static final String PROP_VERTICAL_SELECTION = "verticalBar.selection";
  public static final String PROP_TEXT = "text";
  public static final String PROP_FONT = "font";
  public static final String PROP_PROPOSALS = "proposals";
  public static final String PROP_CONTENT = "content";
  public static final String PROP_IMAGE = "image";
  public static final String PROP_VISIBLE_ITEM_COUNT = "visibleItemCount";
  public static final String PROP_ITEM_HEIGHT = "itemHeight";
  public static final String PROP_TOP_INDEX = "topIndex";
  public static final String PROP_REFRESH_ENABLED = "refreshEnabled";
  public static final String PROP_EDITABLE = "editable";
  public static final String PROP_ECHO_CHAR = "echoChar";
  public static final String PROP_CHECKED = "checked";
  public static final String PROP_GRAYED = "grayed";
  /**
   * Lower-case "error". EVENT_ERROR is "Error" and EVENT_ERROR_RECEIVED is "ErrorReceived", and
   * all three are distinct strings.
   */
  public static final String PROP_ERROR = "error";
  public static final String PROP_BUTTON = "button";
  public static final String PROP_MAXIMUM_AGE = "maximumAge";
  public static final String PROP_MAX_CHARS = "maxChars";
  public static final String PROP_BUTTON_NEUTRAL = "buttonNeutral";
  public static final String PROP_BUTTON_CANCEL = "buttonCancel";
  public static final String PROP_BUTTON_OK = "buttonOk";
  public static final String PROP_BUTTON_TYPE = "buttonType";
  public static final String PROP_BORDER_VISIBLE = "borderVisible";
  public static final String PROP_VERSION_ID = "versionId";
  public static final String PROP_LIST_VISIBLE = "listVisible";
  public static final String PROP_EXPANDED = "expanded";
  public static final String PROP_ACTIVE = "active";
  public static final String PROP_SELECTION_BACKGROUND_IMAGE = "selectionBackgroundImage";
  public static final String PROP_SELECTION_BACKGROUND_GRADIENT = "selectionBackgroundGradient";
  public static final String PROP_DEFAULT_BUTTON = "defaultButton";
  public static final String PROP_HEADER_VISIBLE = "headerVisible";
  public static final String PROP_FOCUS_INDEX = "focusIndex";
  public static final String PROP_MODEL = "model";
  public static final String PROP_CONTROL = "control";
  public static final String PROP_PLATFORM = "platform";
  public static final String PROP_KEYS = "keys";
  public static final String PROP_COLOR_DEPTH = "colorDepth";
  public static final String PROP_SHOW_FOCUSED_CONTROL = "showFocusedControl";
  public static final String PROP_SHOW_CLOSE = "showClose";

  /**
   * PROP_ENABLED and PROP_FOCUS_CONTROL stand apart from the block above, but they are ordinary
   * property names like the rest.
   */
  public static final String PROP_ENABLED = "enabled";
  public static final String PROP_FOCUS_CONTROL = "focusControl";

  public static final String PROP_ABORTED = "aborted";
  public static final String PROP_ADD = "add";
  public static final String PROP_DIGITS = "digits";
  public static final String PROP_DISPLAY_MODE = "displayMode";
  public static final String PROP_FIRST_VISIBLE_INDEX = "firstVisibleIndex";
  public static final String PROP_LAST_VISIBLE_INDEX = "lastVisibleIndex";
  public static final String PROP_HIGHLIGHT_ON_TOUCH = "highlightOnTouch";
  public static final String PROP_LENGTH_COMPUTABLE = "lengthComputable";
  public static final String PROP_MAXIMIZE_VISIBLE = "maximizeVisible";
  public static final String PROP_MINIMIZE_VISIBLE = "minimizeVisible";
  public static final String PROP_NEEDS_POSITION = "needsPosition";
  public static final String PROP_PLACEMENT_PRIORITY = "placementPriority";
  public static final String PROP_PLAYBACK = "playback";
  public static final String PROP_PRESENTATION = "presentation";
  public static final String PROP_RESPONSE = "response";
  public static final String PROP_ROW_TEMPLATE = "rowTemplate";
  public static final String PROP_SCALE_MODE = "scaleMode";
  public static final String PROP_SELECTABLE = "selectable";
  public static final String PROP_SEVERITY = "severity";
  public static final String PROP_TAB_INDEX = "tabIndex";
  public static final String PROP_TAB_POSITION = "tabPosition";
  public static final String PROP_TARGET = "target";
  public static final String PROP_TEXT_CHECKED = "textChecked";
  public static final String PROP_TEXT_UNCHECKED = "textUnchecked";
  public static final String PROP_TOKEN = "token";
  public static final String PROP_TOOLBAR_VISIBLE = "toolbarVisible";
  public static final String PROP_TOOLTIP = "toolTip";
  public static final String PROP_UNSELECTED_CLOSE_VISIBLE = "unselectedCloseVisible";
  public static final String PROP_VALUE = "value";
  public static final String PROP_VISIBILITY = "visibility";
  /**
   * PROP_YEAR through PROP_MINUTES give each date and time part its own separate name. There is no
   * single combined date key among these.
   */
  public static final String PROP_YEAR = "year";
  public static final String PROP_MONTH = "month";
  public static final String PROP_DAY = "day";
  public static final String PROP_HOURS = "hours";
  public static final String PROP_MINUTES = "minutes";

  // Custom data
  public static final String CUSTOM_DATA_PAGING = "paging";
  public static final String CUSTOM_DATA_ANIMATED = "animated";
  public static final String CUSTOM_DATA_ALT_SELECTION = "altSelection";
  public static final String CUSTOM_DATA_SWIPE = "swipe";
  public static final String CUSTOM_DATA_OVERLAY_COLOR = "overlayColor";
  public static final String CUSTOM_DATA_SPINNING_INDICATOR = "spinningIndicator";
  /**
   * Same text, "autoCapitalize", as PROP_AUTO_CAPITALIZE at the end of the class. Both constants
   * name the same key.
   */
  public static final String CUSTOM_DATA_AUTO_CAPITALIZE = "autoCapitalize";
  /**
   * Same text, "autoCorrect", as PROP_AUTO_CORRECT further down.
   */
  public static final String CUSTOM_DATA_AUTO_CORRECT = "autoCorrect";
  public static final String CUSTOM_DATA_SHOW_TOUCH = "showTouch";
  /**
   * Same text, "title", as PROP_TITLE further down, so the custom data prefix does not make the
   * key different.
   */
  public static final String CUSTOM_DATA_TITLE = "title";
  /**
   * Same text as PROP_KEYBOARD in the property group.
   */
  public static final String CUSTOM_DATA_KEYBOARD = "keyboard";
  public static final String CUSTOM_DATA_CLIENT_CANVAS = "clientCanvas";
  public static final String CUSTOM_DATA_BACK_FOCUS = "backFocus";

  /**
   * Carries the PROP_ prefix even though it comes right after the custom data group. Its kind is
   * told only by the prefix, not by where it sits.
   */
  public static final String PROP_RELOAD = "reload";

  // Events
  public static final String EVENT_ERROR_RECEIVED = "ErrorReceived";
  /**
   * Event names match by exact text, and this group mixes capitalised names such as "Activate"
   * with lower-case ones such as "accept", "patchInstall" and "createitem". Each constant's case
   * must stay exactly as written.
   */
  public static final String EVENT_SHELL_ACTIVATE = "Activate";
  public static final String EVENT_SHELL_CLOSE = "Close";
  public static final String EVENT_MODIFY = "Modify";
  public static final String EVENT_SHOW_PAGE = "ShowPage";
  public static final String EVENT_SHOW_PREVIOUS_PAGE = "ShowPreviousPage";
  public static final String EVENT_INACTIVE = "Inactive";
  public static final String EVENT_MESSAGE_RECEIVED = "MessageReceived";
  /**
   * Lower-case "accept", unlike most of the capitalised event names around it.
   */
  public static final String EVENT_ACCEPT = "accept";
  public static final String EVENT_COMPLETION = "Completion";
  public static final String EVENT_LOCATION_UPDATE = "LocationUpdate";
  public static final String EVENT_LOCATION_UPDATE_ERROR = "LocationUpdateError";
  public static final String EVENT_DRAWING = "Drawing";
  /**
   * Camel case starting with a lower-case letter, "patchInstall", which is a third spelling style
   * in this group.
   */
  public static final String EVENT_PATCH_INSTALL = "patchInstall";
  public static final String EVENT_DOWNLOAD_PROGRESS = "DownloadProgress";
  public static final String EVENT_ERROR = "Error";
  public static final String EVENT_SUCCESS = "Success";
  public static final String EVENT_PROGRESS = "Progress";
  public static final String EVENT_CANCEL = "Cancel";
  /**
   * All lower-case and written as one word, "createitem", like EVENT_POPULATE_ITEM and
   * EVENT_REQUEST_INFO. An underscore or capital letter would make it a different name.
   */
  public static final String EVENT_CREATE_ITEM = "createitem";
  public static final String EVENT_POPULATE_ITEM = "populateitem";
  public static final String EVENT_SELECTION = "Selection";
  /**
   * Lower-case twin of EVENT_SELECTION. "Selection" and "selection" are separate strings, so code
   * must pick the constant whose case the other side uses. It also has the same text as
   * PROP_SELECTION.
   */
  public static final String EVENT_SELECTION_LOWER = "selection";
  /**
   * Lower-case twin of EVENT_MODIFY ("Modify"). The two compare unequal.
   */
  public static final String EVENT_MODIFY_LOWERCASE = "modify";
  public static final String EVENT_GESTURE = "gesture";
  public static final String EVENT_NAVIGATE = "navigate";
  /**
   * Same text, "Show", as PROP_SHOW. EVENT_HIDE likewise equals PROP_HIDE.
   */
  public static final String EVENT_SHOW = "Show";
  public static final String EVENT_HIDE = "Hide";
  public static final String EVENT_PAUSE = "Pause";
  public static final String EVENT_RESUME = "Resume";
  public static final String EVENT_IMAGE_SELECTION = "ImageSelection";
  public static final String EVENT_IMAGE_SELECTION_CANCEL = "ImageSelectionCancel";
  public static final String EVENT_IMAGE_SELECTION_ERROR = "ImageSelectionError";
  public static final String EVENT_STATE_CHANGE = "StateChange";
  public static final String EVENT_FOCUS_IN = "FocusIn";
  public static final String EVENT_FOCUS_OUT = "FocusOut";
  public static final String EVENT_FOLDER = "Folder";
  public static final String EVENT_COLLAPSE = "Collapse";
  public static final String EVENT_EXPAND = "Expand";
  public static final String EVENT_DEFAULT_SELECTION = "DefaultSelection";
  public static final String EVENT_SEARCH = "Search";
  /**
   * Lower-case twin of EVENT_REFRESH on the next line. The two are different strings.
   */
  public static final String EVENT_REFRESH_LOWER = "refresh";
  public static final String EVENT_REFRESH = "Refresh";
  public static final String EVENT_START = "Start";
  public static final String EVENT_RUN = "Run";
  public static final String EVENT_RESIZE = "Resize";
  public static final String EVENT_OPEN = "Open";
  public static final String EVENT_PRESENTATION = "Presentation";
  public static final String EVENT_REQUEST_INFO = "requestinfo";
  public static final String EVENT_PLAYBACK = "Playback";
  public static final String EVENT_SWIPE = "Swipe";
  public static final String EVENT_CLIENT_DIALOG_CLOSE = "ClientDialogClose";
  public static final String EVENT_BACK_NAVIGATION = "BackNavigation";
  /**
   * Lower-case, single-word twin of EVENT_BACK_NAVIGATION ("BackNavigation").
   */
  public static final String EVENT_BACK_NAVIGATION_LOWER = "backnavigation";
  public static final String EVENT_MENU_DETECT = "MenuDetect";
  public static final String EVENT_REGISTERED = "Registered";
  public static final String EVENT_SET_DATA = "SetData";
  public static final String EVENT_MOUSE_DOWN = "MouseDown";
  public static final String EVENT_MOUSE_UP = "MouseUp";
  public static final String EVENT_MOUSE_MOVE = "MouseMove";
  public static final String EVENT_MOVE = "Move";
  public static final String EVENT_MOUSE_DOUBLE_CLICK = "MouseDoubleClick";

  /**
   * These names are all lower case with no separators, such as "touchstart", "orientationchange"
   * and "longpress". This differs from the capitalised event names above.
   */
  public static final String EVENT_TOUCH_START = "touchstart";
  public static final String EVENT_TOUCH_MOVE = "touchmove";
  public static final String EVENT_TOUCH_END = "touchend";
  public static final String EVENT_TOUCH_CANCEL = "touchcancel";
  public static final String EVENT_BLUR = "blur";
  public static final String EVENT_FOCUS = "focus";
  public static final String EVENT_ORIENTATIONCHANGE = "orientationchange";
  public static final String EVENT_SCROLL = "scroll";
  public static final String EVENT_LONG_PRESS = "longpress";
  public static final String EVENT_TOGGLE = "toggle";

  /**
   * Edge names for left, top, right and bottom, declared as properties after the event group. The
   * PROP_ prefix, not their position, marks what kind of name they are.
   */
  public static final String PROP_LEFT = "left";
  public static final String PROP_TOP = "top";
  public static final String PROP_RIGHT = "right";
  public static final String PROP_BOTTOM = "bottom";

  public static final String PROP_MOVE = "move";
  public static final String PROP_DELAY = "delay";
  public static final String PROP_CTRL_KEY = "ctrlKey";
  public static final String PROP_ALT_KEY = "altKey";
  public static final String PROP_SHIFT_KEY = "shiftKey";
  public static final String PROP_ITEM = "item";
  public static final String PROP_TIME = "time";
  public static final String PROP_WIDGET = "widget";

  /**
   * The only name here with an "xSource" style prefix. Its text must be kept exactly, including
   * the capital S.
   */
  public static final String PROP_X_SOURCE = "xSource";
  public static final String PROP_DETAIL = "detail";
  public static final String PROP_TRANSLATION = "translation";
  public static final String PROP_ROTATION = "rotation";
  public static final String PROP_SCALE_X = "scaleX";
  public static final String PROP_SCALE_Y = "scaleY";
  public static final String PROP_LOCK_LEFT = "lockLeft";
  public static final String PROP_LOCK_RIGHT = "lockRight";
  public static final String PROP_UNLOCK_LEFT = "unlockLeft";
  public static final String PROP_UNLOCK_RIGHT = "unlockRight";
  public static final String PROP_REVEAL = "reveal";
  public static final String PROP_OPACITY = "opacity";
  public static final String PROP_PAGE_X = "pageX";
  public static final String PROP_PAGE_Y = "pageY";

  public static final String PROP_RESULT = "result";
  public static final String PROP_CODE = "code";

  /**
   * Single-word "transform". The separate parts, such as rotation, scale and translation along
   * each axis, have their own constants nearby.
   */
  public static final String PROP_TRANSFORM = "transform";
  public static final String PROP_TIMEZONE_OFFSET = "timezoneOffset";
  public static final String PROP_URL = "url";

  public static final String PROP_ITEM_COUNT = "itemCount";
  public static final String PROP_CHANGE = "change";

  public static final String PROP_PRINTER = "printer";
  public static final String PROP_TOP_LEVEL = "topLevel";
  public static final String PROP_SCREEN_PROTECTION = "screenProtection";

  /**
   * The per-axis names here ("rotationX", "translationZ") are separate keys from PROP_ROTATION and
   * PROP_TRANSLATION, which have no axis suffix.
   */
  public static final String PROP_ROTATION_X = "rotationX";
  public static final String PROP_ROTATION_Y = "rotationY";
  public static final String PROP_TRANSLATION_X = "translationX";
  public static final String PROP_TRANSLATION_Y = "translationY";
  public static final String PROP_TRANSLATION_Z = "translationZ";
  public static final String PROP_ELEVATION = "elevation";

  public static final String PROP_DRAWINGS = "drawings";
  public static final String PROP_NAME = "name";
  public static final String PROP_WRAP = "wrap";
  public static final String PROP_ORIGIN = "origin";

  public static final String PROP_RESOLUTION = "resolution";
  public static final String PROP_X = "x";
  public static final String PROP_Y = "y";
  public static final String PROP_GRAYSCALE = "grayscale";
  public static final String PROP_CENTER_X = "centerX";
  public static final String PROP_CENTER_Y = "centerY";
  public static final String PROP_DELTA_X = "deltaX";
  public static final String PROP_DELTA_Y = "deltaY";
  public static final String PROP_VELOCITY = "velocity";
  public static final String PROP_FINGERS = "fingers";
  /**
   * Capitalised "Show" despite the PROP_ prefix. Its text is the same as EVENT_SHOW, and PROP_HIDE
   * likewise equals EVENT_HIDE.
   */
  public static final String PROP_SHOW = "Show";
  public static final String PROP_HIDE = "Hide";
  public static final String PROP_ORIENTATION = "orientation";
  public static final String PROP_TEXT_LIMIT = "textLimit";
  public static final String PROP_TEXT_REPLACEMENT = "textReplacement";

  /**
   * "normal" and "highAccuracy" are kept as separate names. Nothing here ties them into a set of
   * allowed values.
   */
  public static final String PROP_NORMAL = "normal";
  public static final String PROP_HIGH_ACCURACY = "highAccuracy";
  public static final String PROP_TARGET_ACTION = "targetAction";
  public static final String PROP_SOURCE_TYPE = "sourceType";
  public static final String PROP_OUTPUT_TYPE = "outputType";
  public static final String PROP_COMPRESSION_QUALITY = "compressionQuality";
  public static final String PROP_DIRECTION = "direction";
  public static final String PROP_TARGET_SCHEME = "targetScheme";
  public static final String PROP_SAVE_TO_ALBUM = "saveToAlbum";
  public static final String PROP_PHOTO = "photo";

  /**
   * "start" and "end" are lower case, while EVENT_START is "Start". They match only the constant
   * with the same case.
   */
  public static final String PROP_START = "start";
  public static final String PROP_END = "end";
  public static final String PROP_VERTICAL_ALIGNMENT = "verticalAlignment";
  public static final String PROP_HORIZONTAL_ALIGNMENT = "horizontalAlignment";
  public static final String PROP_REVERSE = "reverse";
  public static final String PROP_DURATION = "duration";
  public static final String PROP_REPEAT = "repeat";
  public static final String PROP_EASING = "easing";
  public static final String PROP_RECOGNIZED = "recognized";

  public static final String PROP_TOUCHES = "touches";

  public static final String PROP_LOADED = "loaded";
  public static final String PROP_LOADING = "loading";

  public static final String PROP_TABRIS_VERSION = "tabrisVersion";

  public static final String PROP_FOREGROUND = "foreground";

  public static final String PROP_EMBEDDED = "embedded";
  public static final String PROP_TOTAL = "total";

  public static final String PROP_CURSOR_LOCATION = "cursorLocation";
  public static final String PROP_REFRESH_INDICATOR = "refreshIndicator";
  public static final String PROP_BACKGROUND_IMAGE = "backgroundImage";
  public static final String PROP_JOB_NAME = "jobName";
  public static final String PROP_MARKUP_ENABLED = "markupEnabled";

  public static final String PROP_SUCCESS = "success";
  public static final String PROP_ERROR_MESSAGE = "errorMessage";

  public static final String PROP_METHOD = "method";
  public static final String PROP_GET = "get";
  public static final String PROP_FINISHED = "finished";

  public static final String PROP_TRACK_ON_COLOR = "trackOnColor";
  public static final String PROP_THUMB_ON_COLOR = "thumbOnColor";
  public static final String PROP_THUMB_OFF_COLOR = "thumbOffColor";
  public static final String PROP_TRACK_OFF_COLOR = "trackOffColor";
  public static final String PROP_INACTIVITY_TIME = "inactivityTime";

  public static final String PROP_BASELINE = "baseline";
  public static final String PROP_FREQUENCY = "frequency";

  /**
   * PROP_INSERT, PROP_UPDATE, PROP_REMOVE and PROP_CLEAR are plain separate names. Nothing in this
   * class groups them beyond placement.
   */
  public static final String PROP_INSERT = "insert";
  public static final String PROP_UPDATE = "update";
  public static final String PROP_REMOVE = "remove";
  public static final String PROP_CLEAR = "clear";

  public static final String PROP_TIMEOUT = "timeout";
  public static final String PROP_QUERY = "query";

  public static final String PROP_MAX_LINES = "maxLines";
  public static final String PROP_MODE = "mode";

  /**
   * Same text as CUSTOM_DATA_TITLE.
   */
  public static final String PROP_TITLE = "title";

  public static final String PROP_LINES_VISIBLE = "linesVisible";

  /**
   * PROP_AUTO_CAPITALIZE and PROP_AUTO_CORRECT repeat the text of the matching CUSTOM_DATA_
   * constants, so either spelling finds the same key.
   */
  public static final String PROP_AUTO_CAPITALIZE = "autoCapitalize";
  public static final String PROP_AUTO_CORRECT = "autoCorrect";

  /**
   * The private constructor stops other classes from creating instances, so members are reached
   * only through the class name.
   */
  private ProtocolConstants() {}
}
