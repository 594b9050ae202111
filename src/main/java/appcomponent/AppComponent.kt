package appcomponent

/**
 * The filters' name for the app's component (appscope.AppComponent).
 */
typealias AppComponent = appscope.AppComponent
