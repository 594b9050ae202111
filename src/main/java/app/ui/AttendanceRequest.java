package app.ui;

import app.preferences.EventResult;

/**
 * How the user attends the event, chosen in the settings: in person or at home.
 */
class AttendanceRequest extends EventResult {

    AttendanceRequest(String attendance) {
        super("attendance", attendance);
    }
}
