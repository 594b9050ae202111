package appcomponent

import com.selbero.azimov.Controller

/**
 * The app's component on the app's context.
 */
class DefaultAppComponent : AppComponent(Controller.getAppContext())
