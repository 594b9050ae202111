/*
 * Builds a scrollable debug screen for the beacon service and keeps it in sync with beacon events.
 * onCreateView stacks the sections in a fixed order: a monitoring switch, a status link, a
 * simulated trigger form, a major/minor input row, trigger times, triggered ids, optional campaign
 * buttons, in-range actions and a visit log. Buttons either post events or call the BeaconService
 * taken from AppRegistry, then redraw their section from that service's current data. Event bus
 * subscriptions, enabled in onCreate, refresh the three trigger views on each BeaconTrigger and
 * append to the rolling log on each OttoVisit.
 */
package app.beacon.debug

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.Controller
import com.selbero.azimov.model.VenueModel
import com.selbero.azimov.view.AzimovButton
import com.selbero.azimov.view.AzimovTextView
import app.favorites.Nav
import resourceids.LayoutIds
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.BaseLifecycleFragment
import com.squareup.otto.Subscribe
import busevents.BeaconTrigger
import busevents.OttoVisit
import beacons.BeaconService
import beacons.BeaconTransition
import beacons.MonitoringControl
import app.util.EventBus
import app.util.FeatureChecks
import util.ViewUtils.HeaderBuilder
import util.ViewUtils
import analytics.Analytics
import beaconevents.BeaconTriggerEvent
import beaconevents.VisitEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class BeaconDebugFragment : BaseLifecycleFragment() {

    private var logView: TextView? = null

    /**
     * Holds the latest visit entries in arrival order, oldest at index 0; logVisit trims it and
     * renders it newest first.
     */
    private val logEntries = Stack<VisitEntry>()

    /**
     * Looked up once, when the fragment is constructed, and shared by every section for
     * monitoring, triggers, events and simulated sightings.
     */
    private val beaconManager: BeaconService = AppRegistry.getInstance().get(BeaconService::class.java)

    /**
     * The three lateinit views below are assigned only while onCreateView builds their sections,
     * so any show method that reads them needs onCreateView to have run first.
     */
    private lateinit var triggeredActionIdsTV: TextView

    private lateinit var inRangeActionIdsTV: TextView

    private lateinit var triggerTimesTV: TextView

    private fun addCampaignControls(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        // Probes for the campaign delegate class by name; if it cannot be loaded, the header and
        // all three campaign buttons are left out.
        val isAruba = try {
            Class.forName("com.pritelor.arubabeacons.ArubaBeaconServiceDelegate")
            true
        } catch( e: ClassNotFoundException ) {
            false
        }

        if ( !isAruba ) return

        layout.addView(HeaderBuilder.create(activity, StringIds.campaignHeader).build(), params)

        addLocalizedButton( StringIds.startCampaign, { handleStartCampaign(it) }, layout, params )
        addLocalizedButton( StringIds.stopCampaign, { handleStopCampaign(it) }, layout, params )
        addLocalizedButton( StringIds.resetCampaigns, { handleResetCampaigns(it) }, layout, params )
    }

    private fun handleStartCampaign(view: View) {
        // Each campaign handler passes true so the call is skipped when the device is offline.
        invokeArubaMethod("startCampaignMonitoring", true )
    }

    private fun handleStopCampaign(view: View) {
        invokeArubaMethod("stopCampaignMonitoring", true )
    }

    private fun handleResetCampaigns(view: View) {
        invokeArubaMethod("resetAllCampaigns", true )
    }

    private fun addBeaconTriggerTestSection(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.triggerTestHeader).build(), params)

        // Inflated with attachToRoot true, so the section is added to layout at once; findViewById
        // is then called on the returned view.
        val testSectionView = LayoutInflater
            .from(Controller.getAppContext())
            .inflate(LayoutIds.beaconTestSection, layout, true)

        val triggerType = testSectionView.findViewById<View>(ResourceIds.triggerTypeGroup) as RadioGroup
        val mockTagButton = testSectionView.findViewById<View>(ResourceIds.sendTriggerButton) as Button
        val majorIdView = testSectionView.findViewById<View>(ResourceIds.beaconMajorIdText) as TextView

        mockTagButton.setOnClickListener { view ->

            sendTestBeaconTrigger(triggerType, majorIdView, view)
        }
    }

    private fun sendTestBeaconTrigger(
        triggerType: RadioGroup,
        majorIdView: TextView,
        view: View?
    ) {
        // If no radio button is checked the id is -1, which matches neither option, so the else
        // branch sends a departure.
        val type = triggerType.checkedRadioButtonId
        // The field text is passed as the major unchanged, so an empty field sends an empty major.
        val tagName = majorIdView.text.toString()

        val event = when (type) {
            ResourceIds.arrivalOption -> BeaconTriggerEvent(
                major = tagName,
                transition = BeaconTransition.ARRIVAL,
                null,
                time = System.currentTimeMillis(),
                clipLength = 0,
                uaTag = "beacon_test_ua_tag"
            )

            ResourceIds.dwellOption -> BeaconTriggerEvent(
                major = tagName,
                transition = BeaconTransition.DWELL,
                null,
                time = System.currentTimeMillis(),
                clipLength = 135230,
                uaTag = "beacon_test_ua_tag"
            )

            else -> BeaconTriggerEvent(
                major = tagName,
                transition = BeaconTransition.DEPARTURE,
                null,
                time = System.currentTimeMillis(),
                clipLength = 0,
                uaTag = "beacon_test_ua_tag"
            )
        }

        // Posted on the service's own event channel, so the simulated event reaches that channel's
        // subscribers.
        beaconManager.events().post(event)

    }

    private fun addInRangeSection(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.inRangeHeader).build(), params)

        inRangeActionIdsTV = AzimovTextView(activity)

        layout.addView(inRangeActionIdsTV, params)

        val resetButton = AzimovButton(activity)

        resetButton.setText(StringIds.resetButton)

        resetButton.setOnClickListener { view ->

            clearInRangeActions(view)

        }

        layout.addView(resetButton, params)
    }

    private fun clearInRangeActions(view: View?) {
            beaconManager.triggers().clearInRange()
            // Redraws from the service after clearing, so the text shows whatever the service
            // still reports, normally nothing.
            showInRangeActions()
        }

    private fun addLogSection(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.logHeader).build(), params)

        // Add entries
        logView = AzimovTextView(activity)

        // Fixed at 300 dp high while other sections wrap their content.
        layout.addView(logView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.dp(300)))

        val button = AzimovButton(activity)

        button.setText(StringIds.clearLogButton)

        button.setOnClickListener { view ->
            clearLog(view)
        }

        layout.addView(button, params)
    }

    private fun clearLog(view: View) {
        logView!!.text = ""
    }

    private fun addBeaconStatusButton(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        addButton("Check Beacon Status", { requestBeaconStatus(it) }, layout, params)
    }

    private fun requestBeaconStatus(view: View) {
        // Requests navigation to the status route through the app event bus rather than opening a
        // screen directly.
        EventBus.post(Nav("/beacon_debug_status"))
    }

    private fun addTriggerTimesSection(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.triggerTimesHeader).build(), params)

        triggerTimesTV = AzimovTextView(activity)

        layout.addView(triggerTimesTV, params)

        val resetButton = AzimovButton(activity)

        resetButton.setText(StringIds.resetTimesButton)

        resetButton.setOnClickListener { view -> resetTriggerTimes(view) }

        layout.addView(resetButton, params)
    }

    private fun resetTriggerTimes(view: View?) {
        beaconManager.triggers().reset()
        // Redraws only the trigger times view; the triggered ids view updates on the next refresh.
        showTriggerTimes()
    }

    private fun addTriggeredActionsSection(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.triggeredHeader).build(), params)

        triggeredActionIdsTV = AzimovTextView(activity)

        layout.addView(triggeredActionIdsTV, params)

        val resetButton = AzimovButton(activity)

        resetButton.setText(StringIds.resetButton)

        resetButton.setOnClickListener { view -> resetTriggeredActions(view) }

        layout.addView(resetButton, params)
    }

    private fun resetTriggeredActions(view: View?) {
        beaconManager.triggers().reset()
        // Redraws only the triggered ids view, from the same triggerTimes() map that the times
        // section reads.
        showTriggeredActions()
    }

    private fun invokeArubaMethod(methodName: String, checkOnline: Boolean) {
        // The outcome text, whether an offline notice, a success line or an exception message,
        // ends up as an analytics event instead of being shown on screen.
        var message: String
        // Campaign controls only work with internet connection
        if (checkOnline && !FeatureChecks.isOnline()) {
            message = "Internet connection required"
        } else {
            try {
                val arubaClass = Class.forName("com.pritelor.arubabeacons.ArubaUtil")

                // Looks up a public method with no parameters; invoke(null) then calls it as a
                // static method, so an instance method would throw and land in the catch.
                val startMethod = arubaClass.getMethod(methodName)

                startMethod.invoke(null)

                message = methodName + " success"

            } catch (e: Exception) {
                // A failure with no message is reported as an empty string.
                message = (if (e.message != null) e.message else "")!!
            }

        }

        // If Analytics.get returns null, the safe calls skip sending.
        Analytics.get(activity)?.event(message)?.send()
    }

    private fun setMonitoringEnabled(manager: MonitoringControl, button: CompoundButton, checked: Boolean) {
        if (checked) {
            // Called from the switch listener, so it runs on every toggle, including a change made
            // in code after the listener is attached.
            manager.start()
        } else {
            manager.stop()
        }
    }

    private fun showInRangeActions() {
        val actions: List<VenueModel> = beaconManager.triggers().inRangeActions()
        val sb = StringBuilder()

        for (action: VenueModel in actions) {
            // Puts the separator only between items, e.g. two actions give "12|Lobby – 15|Cafe";
            // an empty list clears the view.
            if (sb.isNotEmpty()) sb.append(" – ")
            sb.append(action.id()).append("|").append(action.name())
        }
        inRangeActionIdsTV.text =sb.toString()
    }

    private fun showTriggerTimes() {
            val triggerTimes = beaconManager.triggers().triggerTimes().values
            val sb = StringBuilder()

            // Uses the default time zone, so a trigger on the 3rd at 14:05:09 local time shows as
            // "03.14:05:09"; month and year are dropped.
            val formatter = SimpleDateFormat("dd.HH:mm:ss", Locale.US)
            // Items follow the iteration order of the map's values.
            for (milliseconds in triggerTimes) {
                val time = Date(milliseconds)
                if (sb.isNotEmpty())  sb.append(" – ")
                sb.append(formatter.format(time))
            }
            triggerTimesTV.text = sb.toString()
        }

    private fun showTriggeredActions() {
            triggeredActionIdsTV.text =
                TextUtils.join(" – ", beaconManager.triggers().triggerTimes().keys)
        }

    private fun addLocalizedButton(textResId: Int, listener: View.OnClickListener,
                                   layout: LinearLayout, params: LinearLayout.LayoutParams) {
        // Resolves the string resource to text, then uses the same path as buttons with literal
        // labels.
        val buttonText = getString(textResId)
        addButton(buttonText, listener, layout, params)
    }

    private fun addButton(text: String, listener: View.OnClickListener,
                          layout: LinearLayout, params: LinearLayout.LayoutParams) {
        val button = AzimovButton(activity)
        button.text = text
        button.setOnClickListener(listener)
        layout.addView(button, params)
    }

    private fun addBeaconInputRow(layout: LinearLayout, params: LinearLayout.LayoutParams) {
        layout.addView(HeaderBuilder.create(activity, StringIds.beaconInputHeader).build(), params)
        // Children go in this order: major label, major field, minor label, minor field, send
        // button. onInputButtonClick reads fields by these indexes, so reordering or inserting
        // views here breaks its casts.
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL

        layout.addView(row, params)

        val majorLabel = TextView(activity)
        majorLabel.setText(StringIds.majorLabel)
        val labelParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        row.addView(majorLabel, labelParams)
        val majorField = EditText(activity)
        majorField.setText("0")
        // Limits the keyboard to numbers, but an empty field is still possible and reaches
        // onBeaconSeen as an empty string.
        majorField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        val weightParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        row.addView(majorField, weightParams)

        val minorLabel = TextView(activity)
        minorLabel.setText(StringIds.minorLabel)
        row.addView(minorLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        val minorField = EditText(activity)
        minorField.setText("0")
        minorField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        row.addView(minorField, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val sendButton = Button(activity)
        sendButton.setText(StringIds.sendButton)
        sendButton.setOnClickListener { view -> onInputButtonClick(view) }
        row.addView(sendButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun onInputButtonClick(view: View?) {
        // The row holds the major's label and field, then the minor's label and field.
        val row = view?.parent as? LinearLayout ?: return
        // Index 1 and index 3 must be EditText views, or the cast throws a ClassCastException.
        beaconManager.onBeaconSeen((row.getChildAt(1) as EditText).text.toString(),
            (row.getChildAt(3) as EditText).text.toString())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the lateinit views exist; this fills them with the service's
        // current state before any trigger event arrives.
        showTriggeredActions()
        showInRangeActions()
        showTriggerTimes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes the @Subscribe handlers here, before onCreateView builds the views they
        // update.
        enableEventBus()

        val window = requireActivity().window
        // Keeps the keyboard closed on entry, even though the screen contains editable fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view if the fragment is not attached to an activity.
        val context = activity ?: return null

        val scrollView = ScrollView(context)
        val padding = ViewUtils.dp(8)
        scrollView.setPadding(padding, padding, padding, padding)

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        scrollView.addView(layout)

        // One shared params object gives each section full width and wrap-content height, except
        // the log view.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val headerView = HeaderBuilder.create(context, StringIds.beaconDebugHeader).build()
        layout.addView(headerView, params)

        val monitoringToggle = SwitchCompat(context)
        monitoringToggle.setText(StringIds.monitoringSwitch)

        val monitoringManager = beaconManager.monitoring()

        // Starts from the service's current state before the listener is attached, so this first
        // assignment does not call start or stop.
        monitoringToggle.isChecked = monitoringManager.isEnabled()
        monitoringToggle.setOnCheckedChangeListener{ b, c -> setMonitoringEnabled( monitoringManager, b, c )}

        monitoringToggle.setPadding(0, padding, 0, padding)

        layout.addView(monitoringToggle, params)

        addBeaconStatusButton(layout, params)

        addBeaconTriggerTestSection(layout, params)

        addBeaconInputRow(layout, params)

        addTriggerTimesSection(layout, params)

        addTriggeredActionsSection(layout, params)

        // May add nothing, in which case the in-range section comes straight after the triggered
        // ids.
        addCampaignControls(layout, params)

        addInRangeSection(layout, params)

        addLogSection(layout, params)

        return scrollView
    }

    @Subscribe
    fun logVisit(ottoVisit: OttoVisit) {
        logEntries.add(ottoVisit.entry)
        // Trims only after the list passes 20, removing the ten oldest: the 21st entry leaves 11,
        // so the log holds 11 to 20 entries.
        if (logEntries.size > 20) {
            // Drop the ten oldest entries
            for (i in 0..9) {
                logEntries.removeAt(0)
            }
        }

        var text = ""

        for (entry in logEntries) {
            // Prepends each entry while iterating oldest to newest, so the newest entry appears at
            // the top, separated by blank lines.
            text = entry.toString() + "\n\n" + text
        }

        // Entries still accumulate while the log view is not yet created and show up with the next
        // visit after it exists.
        if (logView != null) {
            logView!!.text = text
        }
    }

    @Subscribe
    fun onActionTrigger(beaconTrigger: BeaconTrigger) {
        // Refreshes all three trigger views together, since a single trigger can change ids,
        // in-range actions and times.
        showTriggeredActions()
        showInRangeActions()
        showTriggerTimes()
    }

}
