package core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import ui.DatedItem;
import util.ViewUtils;

/**
 * The header of a day in a list in time order: dated at the day's start, so that it sorts above
 * the day's items. Two headers of the same date are equal.
 */
public class DateHeader implements DatedItem {

    private final Date date;

    public DateHeader(Date date) {
        this.date = date;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        String day = DateFormat.getDateInstance(DateFormat.FULL).format(date);
        return ViewUtils.HeaderBuilder.create((Activity) context, day).build();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateHeader && ((DateHeader) other).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
