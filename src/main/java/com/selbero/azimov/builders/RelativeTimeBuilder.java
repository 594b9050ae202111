package com.selbero.azimov.builders;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * A time told relative to now ("5 minutes ago") while it is within its unit, else by its format.
 */
public final class RelativeTimeBuilder {

    /** The longest span told relatively. */
    public enum Unit {
        HOURS(DateUtils.HOUR_IN_MILLIS), DAYS(DateUtils.DAY_IN_MILLIS);

        final long millis;

        Unit(long millis) {
            this.millis = millis;
        }
    }

    private final DateFormat format;
    private final Unit unit;
    private final long time;

    private RelativeTimeBuilder(DateFormat format, Unit unit, long time) {
        this.format = format;
        this.unit = unit;
        this.time = time;
    }

    /** The time as of now. */
    public CharSequence format(long now) {
        if (now - time < unit.millis) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
        }
        return format.format(new Date(time));
    }

    /** Builds the relative time of a time, a format and a unit. */
    public static final class Builder {
        private DateFormat format = DateFormat.getDateTimeInstance();
        private Unit unit = Unit.DAYS;
        private long time;

        public Builder setFormat(DateFormat format) {
            this.format = format;
            return this;
        }

        public Builder setUnit(Unit unit) {
            this.unit = unit;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public RelativeTimeBuilder build() {
            return new RelativeTimeBuilder(format, unit, time);
        }
    }
}
