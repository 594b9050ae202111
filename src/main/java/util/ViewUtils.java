package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * Helpers that give the app's views their common look.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Gives a list the app's divider, or none, and no cache colour over its background. */
    public static void styleList(Activity activity, ListView list, boolean dividers) {
        if (activity == null || list == null) {
            return;
        }
        list.setCacheColorHint(Color.TRANSPARENT);
        if (dividers) {
            list.setDivider(new ColorDrawable(ContextCompat.getColor(activity, R.color.list_divider)));
            list.setDividerHeight(Math.max(1, Math.round(activity.getResources().getDisplayMetrics().density)));
        } else {
            list.setDivider(null);
            list.setDividerHeight(0);
        }
    }

    public static void setupListView(Activity activity, ListView list, boolean dividers) {
        styleList(activity, list, dividers);
    }

    public static void setListDividerVisible(Activity activity, ListView list, boolean visible) {
        styleList(activity, list, visible);
    }

    /** The kinds of content, each with its icon. */
    public enum IconType {
        EVENT(R.drawable.ic_event), VENUE(R.drawable.ic_venue), INDEX(R.drawable.ic_index);

        final int drawable;

        IconType(int drawable) {
            this.drawable = drawable;
        }
    }

    /** The kinds of list rows, each with the placeholder of its image. */
    public enum ViewType {
        EVENT, VENUE, INDEX
    }

    public static Drawable getIcon(Context context, IconType type) {
        return ContextCompat.getDrawable(context, type.drawable);
    }

    public static Drawable getPlaceholder(Context context, ViewType type) {
        return getIcon(context, IconType.valueOf(type.name()));
    }

    /** The text in the view, or the view hidden when there is none. */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setTextOrHide(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** The colour of a value such as "#1E88E5"; null for none or another value. */
    public static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    private static TextView text(Context context, CharSequence text, boolean bold) {
        TextView view = new TextView(context);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A line between rows. */
    public static View divider(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_divider));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, dp(activity, 1))));
        return view;
    }

    /** Empty room of the height in dp. */
    public static View spacer(Activity activity, int heightDp) {
        View view = new View(activity);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, heightDp)));
        return view;
    }

    /** The title of a category below its parent's name, or alone. */
    public static View formatTitle(Activity activity, String name, String parentName) {
        return TitleBuilder.of(activity, TextUtils.isEmpty(parentName) ? name : parentName + " › " + name).build();
    }

    /** The header of a span of time; the start alone when it has no end. */
    public static View createRangeHeader(Activity activity, String start, String end) {
        return HeaderBuilder.create(activity, TextUtils.isEmpty(end) ? start : start + " – " + end).build();
    }

    /** A row that shares the category by name, with its specialty when it has one. */
    public static View createShareCategoryView(Activity activity, String name, String specialty) {
        return new ShareViewBuilder(activity, TextUtils.isEmpty(specialty) ? name : name + " (" + specialty + ")").build();
    }

    /** A row that shares the place by name, below its parent's name when it has one. */
    public static View buildShareText(Activity activity, String title, String parentName) {
        return new ShareViewBuilder(activity, TextUtils.isEmpty(parentName) ? title : title + ", " + parentName).build();
    }

    /** The description of a category, in the app's text style of the name when it has one. */
    public static View createDescriptionView(Activity activity, String description, String style) {
        TextView view = text(activity, description, false);
        int styleId = TextUtils.isEmpty(style) ? 0
                : activity.getResources().getIdentifier(style, "style", activity.getPackageName());
        if (styleId != 0) {
            view.setTextAppearance(styleId);
        }
        return view;
    }

    /** The title of a list section. */
    public static class TitleBuilder {
        private final Activity activity;
        private final String title;

        private TitleBuilder(Activity activity, String title) {
            this.activity = activity;
            this.title = title;
        }

        public static TitleBuilder of(Activity activity, String title) {
            return new TitleBuilder(activity, title);
        }

        public View build() {
            return text(activity, title, true);
        }
    }

    /** The header above a list's rows. */
    public static class HeaderBuilder {
        private final Activity activity;
        private final String text;

        private HeaderBuilder(Activity activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        public static HeaderBuilder create(Activity activity, String text) {
            return new HeaderBuilder(activity, text);
        }

        public static HeaderBuilder create(Activity activity, int text) {
            return create(activity, activity.getString(text));
        }

        public View build() {
            TextView view = text(activity, text, true);
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.navigation_bar));
            return view;
        }
    }

    /** A row whose tap shares a text through the apps that take it. */
    public static class ShareViewBuilder {
        private final Activity activity;
        private final String text;

        ShareViewBuilder(Activity activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        public static ShareViewBuilder create(Activity activity, String text) {
            return new ShareViewBuilder(activity, text);
        }

        public View build() {
            TextView view = text(activity, activity.getString(R.string.share_title, text), false);
            view.setOnClickListener(v -> activity.startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)));
            return view;
        }
    }

    /** A place's share row. */
    public static class ShareBuilder {
        public static ShareViewBuilder create(Activity activity, String text) {
            return new ShareViewBuilder(activity, text);
        }
    }

    /** A row that shows work in progress: a spinner and its text. */
    public static class ProgressViewBuilder {
        private final Context context;
        private final String text;

        private ProgressViewBuilder(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        public static ProgressViewBuilder create(Context context, String text) {
            return new ProgressViewBuilder(context, text);
        }

        public View build() {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 12);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
            TextView label = text(context, text, false);
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }

    /**
     * The title of a section of action links, on the app's drawable named prefix, name and
     * suffix ("action_links_Sessions_3") when it has one.
     */
    public static class ActionLinkBuilder {
        private final Context context;
        private final String name;
        private String prefix = "";
        private String suffix = "";

        private ActionLinkBuilder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public static ActionLinkBuilder of(Context context, String name) {
            return new ActionLinkBuilder(context, name);
        }

        public ActionLinkBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public ActionLinkBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public View build() {
            TextView view = text(context, name, true);
            int background = context.getResources().getIdentifier(prefix + name + suffix, "drawable",
                    context.getPackageName());
            if (background != 0) {
                view.setBackground(ContextCompat.getDrawable(context, background));
            }
            return view;
        }
    }

    /** The rows of a settings list: a text, or a title. */
    public static class ItemBuilder {
        private final Activity activity;
        private final CharSequence text;
        private final boolean title;

        private ItemBuilder(Activity activity, CharSequence text, boolean title) {
            this.activity = activity;
            this.text = text;
            this.title = title;
        }

        public static ItemBuilder described(Activity activity, CharSequence text) {
            return new ItemBuilder(activity, text, false);
        }

        public static ItemBuilder titled(Activity activity, int text) {
            return new ItemBuilder(activity, activity.getString(text), true);
        }

        public View build() {
            return text(activity, text, title);
        }
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int dp(int dp) {
        return AppUtils.dpToPx(dp);
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /** The text in the view, with its web addresses, e-mail addresses and phone numbers as links. */
    public static void setLinkedText(String text, TextView view) {
        view.setText(text);
        Linkify.addLinks(view, Linkify.ALL);
    }

    /**
     * A row of a detail page: an icon, a title, a description and a link (opened outside the app),
     * each shown when set; the favorite control and the chevron of the layout stay for the caller.
     */
    public static class Builder {
        private final Context context;
        private final String key;
        private String title;
        private String description;
        private String link;
        private String linkLabel;
        private int iconRes;
        private Drawable iconDrawable;
        private View.OnClickListener clickListener;

        private Builder(Context context, String key, String title) {
            this.context = context;
            this.key = key;
            this.title = title;
        }

        /** A row whose tag is the key (the user's id for the user's own rows). */
        public static Builder create(Context context, String key) {
            return new Builder(context, key, null);
        }

        public static Builder of(Context context, String title) {
            return new Builder(context, null, title);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.iconDrawable = icon;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setLinkLabel(String linkLabel) {
            this.linkLabel = linkLabel;
            return this;
        }

        public View build() {
            View row = LayoutInflater.from(context).inflate(R.layout.detail_row, null, false);
            row.setTag(key);
            ImageView icon = row.findViewById(R.id.icon);
            icon.setVisibility(toVisibility(iconRes != 0 || iconDrawable != null));
            if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable);
            } else if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            setTextOrHide(row.findViewById(R.id.label), title);
            setTextOrHide(row.findViewById(R.id.description), description);
            TextView linkView = row.findViewById(R.id.link);
            setTextOrHide(linkView, link == null ? null : linkLabel == null ? link : linkLabel);
            if (link != null) {
                linkView.setOnClickListener(v -> AppUtils.openExternal(context, link));
            }
            if (clickListener != null) {
                row.setOnClickListener(clickListener);
            }
            return row;
        }
    }

    /**
     * Adds an item to the menu, shown in the action bar as its title's text; a tap hands that
     * text view to the listener.
     */
    public static MenuItem addMenuItem(Menu menu, String title, View.OnClickListener listener) {
        MenuItem item = menu.add(title);
        TextView action = new TextView(Controller.getAppContext());
        action.setText(title);
        action.setPadding(dp(12), 0, dp(12), 0);
        action.setOnClickListener(listener);
        item.setActionView(action);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /** Shows the HTML text in the view, its links tappable. */
    public static void setHtmlText(String html, TextView view) {
        view.setText(android.text.Html.fromHtml(html.replace("\n", "<br>"), android.text.Html.FROM_HTML_MODE_COMPACT));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Builds a row of a list: an icon, a title and a subtitle, and what a tap does, on Builder's row. */
    public static final class RowBuilder {
        private final Activity activity;
        private final String title;
        private String subtitle;
        private Drawable icon;
        private View.OnClickListener onClick;

        private RowBuilder(Activity activity, String title) {
            this.activity = activity;
            this.title = title;
        }

        public static RowBuilder create(Activity activity, String title) {
            return new RowBuilder(activity, title);
        }

        public RowBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public RowBuilder setIconRes(int icon) {
            return setIcon(ContextCompat.getDrawable(activity, icon));
        }

        public RowBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RowBuilder setOnClick(View.OnClickListener onClick) {
            this.onClick = onClick;
            return this;
        }

        /** The row, as a detail page's row (Builder) without its favorite control. */
        public View build() {
            View row = Builder.of(activity, title).description(subtitle).setIcon(icon).setClickListener(onClick).build();
            row.findViewById(R.id.favorite).setVisibility(View.GONE);
            return row;
        }
    }
}
