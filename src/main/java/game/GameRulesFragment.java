/*
 * Builds the rules screen in code: a padded TextView that shows the configured game rules as HTML,
 * inside a ScrollView so that long rules can scroll.
 */
package game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.AppConfig;
import app.ui.BaseFragment;
import util.ViewUtils;

/**
 * The rules of the game (/game_rules), from the game's configuration.
 */
public class GameRulesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView rules = new TextView(inflater.getContext());
        // 16 dp is converted to pixels, so the margin keeps its size across screen densities.
        int padding = util.AppUtils.dpToPx(16);
        rules.setPadding(padding, padding, padding, padding);
        ViewUtils.setHtmlText(AppConfig.getGameRules(), rules);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(rules);
        return scroll;
    }
}
