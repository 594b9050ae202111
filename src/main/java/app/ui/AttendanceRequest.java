package app.ui;

import app.preferences.SettingChange;

/**
 * How the user attends the event, chosen in the settings: in person or at home.
 */
class AttendanceRequest extends SettingChange {

    AttendanceRequest(String attendance) {
        super("attendance", attendance);
    }
}
