/*
 * Shows a dialog list for one calendar alert setting, loaded from a reminder or an event serial
 * passed in the arguments. onSetup loads the setting, then loadOptions builds a summary row and an
 * adapter of numeric options, and addOptionViews adds an off row, an on row and a footer. Clicks
 * open AlertDialogs whose buttons call applyChoice or applyValue. These methods update the shared
 * fields currentValue, defaultValue and enabled, redraw the check icons and post events on
 * EventBus. Choices only apply once both calendar permissions are granted, and permission results
 * come back through request codes 9 and 10.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.favorites.FavoriteChange;
import app.favorites.FavoriteEntry;
import resources.ArrayIds;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.StringIds;
import resourceids.ViewIds;

import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ReminderFilter;

import app.util.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.config.NavigationConfig;

import app.permissions.FeaturePermissions;

import app.lists.ItemList;

import content.EventContent;

import util.CalendarUtils;
import util.ViewUtils;
import util.ViewUtils.ItemBuilder;

public class AlertOptionsFragment extends ListBaseFragment {

    /**
     * Result arrives in onRequestPermissionsResult under code 9; the read permission below uses
     * code 10.
     */
    private FeaturePermissions writeCalendarPermission = new FeaturePermissions(Manifest.permission.WRITE_CALENDAR);

    private FeaturePermissions readCalendarPermission = new FeaturePermissions(Manifest.permission.READ_CALENDAR);

    /**
     * Read by the same index as optionValues in getView, so both resource arrays must have the
     * same order and length; a shorter value array throws on binding.
     */
    protected String[] optionLabels;

    protected int[] optionValues;

    /**
     * Filled in onSetup before anything else runs; every dialog, summary and event reads from it.
     */
    public EventContent setting;

    /**
     * Starts as the setting's stored value and is replaced by applyValue; getView compares each
     * option against it.
     */
    public int currentValue;

    /**
     * Starts from CalendarUtils.getDefaultOption and is overwritten with currentValue when a
     * choice is saved.
     */
    protected int defaultValue;

    /**
     * Set from the setting in addOptionViews, then flipped only inside the grant and revoke
     * callbacks of applyChoice.
     */
    protected boolean enabled;


    /**
     * The off row: clicking it opens showConfirmDialog(false), and refreshCheckIcons draws its
     * icon as offIcon.
     */
    protected View firstOptionView;

    protected View secondOptionView;

    /**
     * Footer and dividerView are shown or hidden together by refreshCheckIcons, depending on
     * enabled.
     */
    protected View footerView;

    protected View dividerView;

    @Override
    protected void onSetup(Bundle savedInstanceState) {

        getDialog().setTitle(StringIds.title_alert_options);

        ItemList items = new ItemList();

        // A reminder serial takes priority; without it the event serial is read, and
        // Bundle.getLong gives 0 if that key is also absent.
        if (getArguments().containsKey("reminder_serial")) {
            final long reminderSerial = getArguments().getLong("reminder_serial");
            setting = new ReminderFilter(reminderSerial).load();
        }
        else {
            final long eventSerial = getArguments().getLong("event_serial");
            setting = new EventTimeFilter(eventSerial).load();
        }

        // Order matters: the setting must be loaded first, and loadOptions sets currentValue and
        // defaultValue before the adapter draws any row.
        loadOptions(items);
        addOptionViews(items);

        // pad the view
        items.add(ViewUtils.spacer(getActivity(), 100));

        setListAdapter(items);
    }

    /**
     * Adds the summary row and the options adapter, and fills the fields the adapter reads while
     * binding.
     */
    protected void loadOptions(ItemList items) {

        items.add(ItemBuilder.described(getActivity(), setting.getSummary()).build());

        currentValue = setting.getCurrentValue();
        defaultValue = CalendarUtils.getDefaultOption();

        optionLabels = getActivity().getResources().getStringArray(ArrayIds.option_labels_array);
        optionValues = getActivity().getResources().getIntArray(ArrayIds.option_values_array);

        items.addAdapter(createOptionsAdapter());
    }

    /**
     * Builds the off and on rows, the footer and its divider, and checks both calendar permissions
     * before drawing icons.
     */
    @SuppressLint("MissingPermission")
    protected void addOptionViews(ItemList items) {

        items.add(ItemBuilder.titled(getActivity(), StringIds.label_header).build());

        enabled = setting.isEnabled();

        firstOptionView = View.inflate(getActivity(), LayoutIds.option_row_layout, null);
        ((TextView) firstOptionView.findViewById(ViewIds.text)).setText(StringIds.label_title);
        firstOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(false);
            }
        });

        secondOptionView = View.inflate(getActivity(), LayoutIds.option_row_layout, null);
        ((TextView) secondOptionView.findViewById(ViewIds.text)).setText(StringIds.label_second_option);
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(true);
            }
        });

        footerView = View.inflate(getActivity(), LayoutIds.footer_layout, null);
        dividerView = ViewUtils.divider(getActivity());

        boolean hasWriteCalendarPermission = writeCalendarPermission.isGranted();
        boolean hasReadCalendarPermission = readCalendarPermission.isGranted();

        // Icons are drawn only when both permissions are held; otherwise the rows keep their
        // inflated look and one permission is requested.
        if (hasReadCalendarPermission && hasWriteCalendarPermission) {
            refreshCheckIcons();
        }
        else {
            requestMissingPermissions(hasWriteCalendarPermission, hasReadCalendarPermission);
        }

        // List order is off row, a plain divider that always stays visible, on row, then the
        // toggled dividerView and footer.
        items.add(firstOptionView);
        items.add(ViewUtils.divider(getActivity()));
        items.add(secondOptionView);
        items.add(dividerView);
        items.add(footerView);
    }

    /**
     * Asks for one permission at a time, write first. With neither granted, only code 9 is sent;
     * code 10 is sent on a later call once write is granted.
     */
    private void requestMissingPermissions(boolean hasWriteCalendarPermission, boolean hasReadCalendarPermission) {
        if (!hasWriteCalendarPermission || !hasReadCalendarPermission) {
            // Skips the request while the fragment has no activity attached.
            if (getActivity() != null) {
                if (!hasWriteCalendarPermission) {
                    // Request codes 9 and 10 must match the cases in onRequestPermissionsResult,
                    // or the result never reaches the FeaturePermissions object.
                    writeCalendarPermission.request(NavigationConfig.writeCalendarRationale(), this, 9);
                }
                else {
                    readCalendarPermission.request(NavigationConfig.readCalendarRationale(), this, 10);
                }
            }
        }
    }

    /**
     * Each option row shows the label at the same index, plus a check icon chosen from
     * defaultValue and currentValue.
     */
    private ArrayAdapter<String> createOptionsAdapter() {
        return new ArrayAdapter<String>(getActivity(), LayoutIds.option_row_layout, ViewIds.text, optionLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);

                ImageView img = row.findViewById(ViewIds.check_icon);
                // Rows are recycled through convertView, so the alpha is reset first; otherwise a
                // dimmed icon could carry over to another row.
                img.setImageAlpha(255);
                // The default row always shows the default icon, dimmed when another value is
                // current. Example: default 15, current 30 gives a faint default icon on row 15
                // and a full check on row 30.
                if (optionValues[position] == defaultValue) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(DrawableIds.ic_check_default);
                    if (currentValue != defaultValue) {
                        img.setImageAlpha(40);
                    }
                }
                else if (optionValues[position] == currentValue) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(DrawableIds.ic_check);
                }
                else {
                    // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned.
                    img.setVisibility(View.INVISIBLE);
                }

                // The listener is set again on each bind so that it captures this row's position,
                // not a recycled one.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOptionDialog(position);
                    }
                });

                return row;
            }
        };
    }

    /**
     * With confirm true (on row), the setting's dialog title and message are used; with false (off
     * row), the off message is used. Both buttons share one listener.
     */
    protected void showConfirmDialog(final boolean confirm) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (confirm) {
            builder.setTitle(setting.getDialogTitle());
            builder.setMessage(setting.getDialogMessage());
        }
        else {
            builder.setTitle(StringIds.label_title);
            builder.setMessage(setting.getDialogMessageOff());
        }
        builder.setCancelable(true);
        builder.create();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Permissions are checked again at click time, since they may have been revoked
                // after the rows were drawn.
                final boolean hasWriteCalendarPermission = writeCalendarPermission.isGranted();
                final boolean hasReadCalendarPermission = readCalendarPermission.isGranted();

                if (hasReadCalendarPermission && hasWriteCalendarPermission) {
                    // The positive button maps to system true; the neutral button, the only other
                    // one set, maps to false. Cancelling calls neither.
                    if (id == DialogInterface.BUTTON_POSITIVE) {
                        applyChoice(confirm, true);
                    }
                    else {
                        applyChoice(confirm, false);
                    }
                }
                else {
                    requestMissingPermissions(hasWriteCalendarPermission, hasReadCalendarPermission);
                }
            }
        };
        builder.setPositiveButton(setting.getPositiveLabel(), listener);
        builder.setNeutralButton(setting.getNeutralLabel(), listener);

        builder.show();
    }

    /**
     * Positive saves the option as the new default (save true); neutral only stores it on the
     * setting.
     */
    protected void showOptionDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(optionLabels[position]);
        builder.setMessage(setting.getOptionMessage());
        builder.setCancelable(true);
        builder.create();

        builder.setPositiveButton(setting.getPositiveLabel(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                applyValue(position, true);
            }
        });
        builder.setNeutralButton(setting.getNeutralLabel(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                applyValue(position, false);
            }
        });

        builder.show();
    }

    /**
     * Value changes are posted as FavoriteChange, while on and off changes use FavoriteEntry
     * below.
     */
    protected void postChangeEvent(boolean system) {
        EventBus.post(new FavoriteChange(setting, system));
    }

    private void postSettingEvent(boolean system) {
        EventBus.post(new FavoriteEntry(setting, system));
    }

    /**
     * confirm chooses grant or revoke, and system chooses full or partial access. Only the partial
     * calls receive the list holding the setting, and only the full paths write
     * CalendarUtils.setFlag. enabled changes only inside the callbacks, so it stays as it was if
     * no callback arrives.
     */
    protected void applyChoice(boolean confirm, boolean system) {

        setting.prepare();

        List<EventContent> contents = new ArrayList<>();
        contents.add(setting);
        if (confirm) {
            if (system) {
                CalendarUtils.requestFullAccess(getActivity(), new CalendarUtils.GrantCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onGranted() {
                        enabled = true;
                        CalendarUtils.setFlag(true);
                        refreshCheckIcons();
                        postSettingEvent(true);
                    }
                });
            }
            else {
                CalendarUtils.requestPartialAccess(getActivity(), new CalendarUtils.GrantCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onGranted() {
                        enabled = true;
                        refreshCheckIcons();
                        postSettingEvent(false);
                    }
                }, contents);
            }
        }
        else {
            if (system) {
                CalendarUtils.revokeFullAccess(getActivity(), new CalendarUtils.RevokeCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onRevoked() {
                        enabled = false;
                        CalendarUtils.setFlag(false);
                        refreshCheckIcons();
                        postSettingEvent(true);
                    }
                });
            }
            else {
                CalendarUtils.revokePartialAccess(getActivity(), new CalendarUtils.RevokeCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onRevoked() {
                        enabled = false;
                        refreshCheckIcons();
                        postSettingEvent(false);
                    }
                }, contents);
            }
        }
    }

    /**
     * Clears pending work on the setting, then sets the value. Example: default 15, choose 30
     * without saving gives current 30, a dimmed default on row 15 and a check on row 30. Saving
     * also makes 30 the default, so row 30 shows the full default icon.
     */
    protected void applyValue(int position, boolean save) {

        setting.clearPending();

        currentValue = optionValues[position];
        if (save) {
            // With save, the change event is posted from the onSaved callback, not right away.
            CalendarUtils.saveChoice(getActivity(), currentValue, new CalendarUtils.ValueCallback() {
                @Override
                public void onSaved() {
                    postChangeEvent(true);
                }
            });
            defaultValue = currentValue;
        }
        else {
            setting.storeValue(currentValue);

            postChangeEvent(false);
        }

        ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shows the default icon when checked, otherwise a plain check. Alpha is restored because
     * swapCheckIcons may have dimmed this view, and the other icon is hidden.
     */
    protected void showCheckedIcon(ImageView active, ImageView inactive, boolean checked) {

        active.setVisibility(View.VISIBLE);
        if (checked) {
            active.setImageResource(DrawableIds.ic_check_default);
        }
        else {
            active.setImageResource(DrawableIds.ic_check);
        }
        active.setImageAlpha(255);

        inactive.setVisibility(View.INVISIBLE);
    }

    /**
     * Both icons stay visible: the second argument gets a full check and the first a faint default
     * icon.
     */
    protected void swapCheckIcons(ImageView inactive, ImageView active) {

        active.setVisibility(View.VISIBLE);
        active.setImageResource(DrawableIds.ic_check);

        inactive.setVisibility(View.VISIBLE);
        inactive.setImageResource(DrawableIds.ic_check_default);
        inactive.setImageAlpha(40);
    }

    /**
     * Compares the stored state from CalendarUtils.readState with enabled. If they differ, the row
     * matching enabled gets a full check and the stored row gets a faint default icon. If they
     * agree, the stored row gets a full default icon. If nothing is stored, the enabled row gets a
     * plain check.
     */
    protected void refreshCheckIcons() {

        ImageView offIcon = firstOptionView.findViewById(ViewIds.check_icon);
        ImageView onIcon = secondOptionView.findViewById(ViewIds.check_icon);

        Boolean state = CalendarUtils.readState();

        if (state != null) {
            if (state && !enabled) {
                swapCheckIcons(onIcon, offIcon);
            }
            else if (!state && enabled) {
                swapCheckIcons(offIcon, onIcon);
            }
            else {
                if (state) {
                    showCheckedIcon(onIcon, offIcon, true);
                }
                else {
                    showCheckedIcon(offIcon, onIcon, true);
                }
            }
        }
        else {
            if (enabled) {
                showCheckedIcon(onIcon, offIcon, false);
            }
            else {
                showCheckedIcon(offIcon, onIcon, false);
            }
        }

        // The footer text and its click action depend on the setting, so both are rebuilt on every
        // refresh while enabled.
        if (enabled) {
            String calendarSummary = CalendarUtils.describe(getActivity(), setting);

            ((TextView) footerView.findViewById(ViewIds.text)).setText(getString(StringIds.message_event_link, calendarSummary));
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CalendarUtils.openSettings(getActivity(), setting);
                }
            });

            footerView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        else {
            footerView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only codes 9 and 10 are forwarded; any other code only reaches the superclass.
        switch (requestCode) {
            case 9:
                writeCalendarPermission.onResult(grantResults);
                break;
            case 10:
                readCalendarPermission.onResult(grantResults);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setPadding takes pixels, so this padding is not scaled by screen density.
        ListView list = getListView();
        if (list != null) {
            list.setPadding(10, 10, 10, 10);
        }

        View v = getView();
        if (v != null) {
            // Hides the layout's own header, since the title is set on the dialog in onSetup.
            v.findViewById(ViewIds.header).setVisibility(View.GONE);
            v.findViewById(ViewIds.container).setBackgroundColor(8);

            Button close = v.findViewById(ViewIds.close_button);
            close.setText(StringIds.label_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through the dialog, so this fragment must be shown as a dialog.
                    getDialog().dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.alert_options_layout, container, false);
    }

}
