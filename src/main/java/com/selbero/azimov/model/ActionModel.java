package com.selbero.azimov.model;

/**
 * The actions that a section of a detail page can take with its value.
 */
public final class ActionModel {

    private ActionModel() {
    }

    /** A section's action, named in its row as the part after ACTION_ ("web", "phone", ...). */
    public enum Action {
        ACTION_NONE, ACTION_WEB, ACTION_EMAIL, ACTION_PHONE, ACTION_MAP, ACTION_LINKEDIN, ACTION_FACEBOOK,
        ACTION_TWITTER
    }
}
