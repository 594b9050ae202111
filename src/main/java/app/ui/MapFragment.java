/*
 * Shows venues on a map through a helper that reports marker changes back to mapCallbacks. The
 * callbacks keep a map from id to marker: adding a marker for an id replaces and removes the
 * previous one. Clearing markers walks the factory's markers and posts a sticky VenueModel for
 * each one found in that map.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import mapmodel.MapMarker;
import app.markers.MarkerData;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.VenueModel;

import java.util.HashMap;
import java.util.Map;

import app.common.MapCallbacks;
import app.content.MapHelper;

import app.mapview.VenueMapHelper;

import app.maps.MarkerFactory;

import app.util.EventBus;

public class MapFragment extends BasicMapFragment {

	private final MarkerFactory.LocationSelectListener locationListener = MapFragment::onLocationSelected;

	private static void onLocationSelected(LatLng point) {
	}

	protected MapCallbacks mapCallbacks = new MapCallbacks() {

		// Keyed by venue id; onMarkerClosed searches it by value, so each lookup scans every
		// entry.
		private final Map<Long, MapMarker> markers = new HashMap<>();


		private void onMarkerClosed(@NonNull MapMarker marker) {
			for (Map.Entry<Long, MapMarker> pair : markers.entrySet()) {
				if (marker.equals(pair.getValue())) {
					EventBus.postSticky(new VenueModel(pair.getKey()));
				}
			}
		}

		private void closeAll(@NonNull MarkerFactory factory) {
			factory.forEach(this::onMarkerClosed);
		}


		private void addMarker(@NonNull MarkerData data, long id, @NonNull MarkerFactory factory) {
			MapMarker marker = factory.create(data);
			// put returns the marker stored before for this id, so a second add for id 7 removes
			// the first id 7 marker.
			final MapMarker old = markers.put(id, marker);
			if (old != null) {
				old.remove();
			}
		}

		@Override
		public void onMarkerAdded(final MarkerData data, final long id) {
			withFactory(factory -> addMarker(data, id, factory));
		}

		@Override
		public void onMarkersCleared() {
			clearMarkers();
			withFactory(this::closeAll);
		}
	};

	/**
	 * Wires the listener and helper only while an activity is attached; otherwise the map is left
	 * as it is.
	 */
	private void setupMap(@NonNull final MarkerFactory factory) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			factory.setListener(locationListener);
			mapHelper.init(activity);
			mapHelper.setMap(factory);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		withFactory(this::setupMap);
	}
	@Override
	public boolean onBackPressed() {
		// On the "slave" side, the back press pops the back stack at once and is consumed.
		if (isSlave()) {
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	protected MapHelper createMapHelper() {
		// mapCallbacks comes from a field initializer, so it already exists when the helper is
		// created.
		return new VenueMapHelper(venue, mapCallbacks);
	}

	protected final boolean isSlave() {
		final Bundle args = getArguments();
		return args != null && "slave".equals(args.getString("side"));
	}
}
