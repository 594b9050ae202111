package tables;

import com.selbero.azimov.model.ActionModel;

import java.util.Locale;

/**
 * The table of the sections' actions, queried by name: from(ActionTable.class).equalTo("web").first().
 */
public class ActionTable {

    private String name;

    public ActionTable equalTo(String name) {
        this.name = name;
        return this;
    }

    /** The action of the name; ACTION_NONE for none or an unknown one. */
    public ActionModel.Action first() {
        if (name == null || name.isEmpty()) {
            return ActionModel.Action.ACTION_NONE;
        }
        try {
            return ActionModel.Action.valueOf("ACTION_" + name.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return ActionModel.Action.ACTION_NONE;
        }
    }
}
