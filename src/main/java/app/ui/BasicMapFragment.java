/*
 * A base map fragment whose map setup and camera and marker work all run as getMapAsync callbacks,
 * so they take effect only once the map is ready. onActivityCreated fixes the order: it reads the
 * venue serial from the navigation arguments, asks the subclass for a MapHelper, then queues the
 * UI settings and, if location permission is already granted, the my-location layer. The
 * navigation is parsed from the arguments once and cached, and the title, getNavigation and the
 * venue read all share it. The marker factory is created in the first map callback that needs it
 * and reused after that.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.VenueModel;

import java.util.function.Consumer;

import app.content.ContentView;
import app.content.MapHelper;
import app.favorites.Nav;
import app.maps.MarkerFactory;
import app.permissions.FeaturePermissions;
import app.screen.ScreenMode;
import util.Logger;
import util.RouteArgs;

public abstract class BasicMapFragment extends SupportMapFragment implements ContentView {
	/**
	 * Set only when the parsed serial is above zero; stays null otherwise.
	 */
	protected VenueModel venue;
	protected MapHelper mapHelper;
	private Nav navigation;
	/**
	 * Only isGranted is used here; this class never asks for the permission.
	 */
	private FeaturePermissions locationPermissions = new FeaturePermissions(
		Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
	);
	/**
	 * Read when the queued map callback runs, not when applyLocationButton is called.
	 */
	private boolean locationButtonEnabled = true;
	private boolean compassEnabled = true;
	/**
	 * Built lazily inside withFactory from the ready map, so one instance serves every later
	 * marker action.
	 */
	private MarkerFactory markerFactory;

	/**
	 * setMyLocationEnabled requires location permission; the isGranted check below keeps the call
	 * from being queued without it.
	 */
	@SuppressLint("MissingPermission")
	private void initMap() {
		this.applyLocationButton();
		this.applyCompass();
		// the location layer is only enabled when the permission is already granted
		if (this.locationPermissions.isGranted()) {
			// Without the permission the layer stays off and nothing is queued.
			this.getMapAsync(BasicMapFragment::enableMyLocation);
		}
	}

	private void readVenueArg() {
		try {

			// A serial such as "abc" ends in the catch below; "0" or a negative value parses but
			// leaves venue null.
			final long serial = Long.valueOf(this.loadNavigation().getSerial());

			if (serial > 0) {
				this.venue = new VenueModel(serial);
			}
		}
		catch (final NumberFormatException e) {
			Logger.log("BasicMapFragment", "getVenueFromArgs");
		}
	}

	/**
	 * Called after readVenueArg, so implementations can already read venue.
	 */
	protected abstract MapHelper createMapHelper();

	private static void enableMyLocation(final GoogleMap map) {
		map.setMyLocationEnabled(true);
	}

	/**
	 * The zoom comes from the MapHelper; a null position leaves the camera where it is.
	 */
	private void moveCameraToVenue(final GoogleMap map) {
		final LatLng position = this.getVenueLatLng();

		if (position != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, this.mapHelper.getZoom()));
		}
	}

	private void setLocationButton(final GoogleMap map) {
		map.getUiSettings().setMyLocationButtonEnabled(this.locationButtonEnabled);
	}

	private void setCompass(final GoogleMap map) {
		map.getUiSettings().setCompassEnabled(this.compassEnabled);
	}

	private void applyLocationButton() {
		this.getMapAsync(this::setLocationButton);
	}

	private void applyCompass() {
		this.getMapAsync(this::setCompass);
	}

	/**
	 * The order matters: the venue must exist before the helper is created, and the helper must
	 * exist before map callbacks read it.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.readVenueArg();
		this.mapHelper = this.createMapHelper();
		this.initMap();
	}

	@Override
	public Context getHostContext() { return null; }

	@NonNull
	@Override
	public ScreenMode getMode() { return ScreenMode.SLAVE; }

	@Override
	public void onModeChanged(@NonNull final ScreenMode mode) {
	}

	@Override
	public CharSequence getTitle() {
		return this.loadNavigation().getTitle();
	}

	@Override
	public Nav getNavigation() {
		return this.loadNavigation();
	}

	/**
	 * Moves the map camera to the venue's position, if there is one.
	 */
	public void centerOnVenue() {
		this.getMapAsync(this::moveCameraToVenue);
	}

	/** Hands the map's marker factory to the action once the map is ready. */
	protected void withFactory(final Consumer<MarkerFactory> action) {
		this.getMapAsync(map -> {
			if (this.markerFactory == null) {
				this.markerFactory = new MarkerFactory(map);
			}
			action.accept(this.markerFactory);
		});
	}

	/** Takes the markers off the map. */
	protected void clearMarkers() {
		this.withFactory(MarkerFactory::removeAll);
	}

	protected LatLng getVenueLatLng() {
		return this.mapHelper.getLatLng();
	}

	/**
	 * The arguments are parsed once; later changes to them are not seen because the cached Nav is
	 * returned.
	 */
	protected Nav loadNavigation() {
		if (this.navigation == null) {
			this.navigation = RouteArgs.from(this.getArguments());
		}

		return this.navigation;
	}

	/**
	 * @return false
	 */
	@Override
	public boolean isDualPane() {
		return false;
	}
}
