/*
 * A game section that holds a list of attendee ids, built either from a section's JSON or from a
 * Parcel, and shown through GameSectionFragment. The Parcel carries the superclass fields first
 * and then the serialized list, and the private Parcel constructor reads them back in that same
 * order.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.AppUtils;

public class AttendeesTab extends GameSection {

    public static final Parcelable.Creator<AttendeesTab> CREATOR = new Parcelable.Creator<AttendeesTab>() {
        @Override
        public AttendeesTab createFromParcel( Parcel parcel ) {
            return new AttendeesTab( parcel );
        }

        @Override
        public AttendeesTab[] newArray( int size ) {
            return new AttendeesTab[ size ];
        }
    };
    /**
     * Stays null when the section JSON has no "attendees" array, so getAttendees can return null.
     */
    private ArrayList<Integer> attendees;

    @Override
    public Fragment createFragment() {
        return GameSectionFragment.newInstance( this );
    }

    public ArrayList<Integer> getAttendees() {
        return attendees;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        // Must come after the superclass fields, because the Parcel constructor reads the list
        // only after super( parcel ) has consumed them.
        dest.writeSerializable( attendees );
    }

    public AttendeesTab( JSONObject sectionJson ) {
        super( sectionJson );

        // optJSONArray gives null both for a missing key and for a value that is not an array, and
        // either case leaves the list null.
        JSONArray attendeesArray = sectionJson.optJSONArray( "attendees" );
        if( attendeesArray != null ) {
            attendees = AppUtils.toIntegerList( attendeesArray );
        }
    }

    private AttendeesTab( Parcel parcel ) {
        super( parcel );
        attendees = ( ArrayList<Integer> ) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
