/*
 * Builds a full-screen empty view whose content depends on account status: a login prompt for
 * logged-out users, an opt-out screen whose button clears the opt-out and syncs, a stream title,
 * or a no-access message. All branches configure one builder, build() runs once at the end, and
 * then the chosen state is set and the view made visible.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.DownloadCallback;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.services.SyncUserStore;
import util.AppUtils;

import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;
import com.selbero.azimov.view.emptyview.EmptyView;

public class EmptyStateFragment extends BaseNavigationFragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout parameters are applied to the root.
		return inflater.inflate(LayoutIds.emptyStateLayout, null);
	}

	@Override
	public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		final EmptyView emptyView = rootView.findViewById(ResourceIds.emptyView);
		EmptyView.EmptyViewBuilder emptyBuilder = EmptyView.EmptyViewBuilder.of(emptyView);
		// Stays empty unless the not-logged-in branch sets login, and is applied only after build().
		int emptyState = EmptyView.STATE_EMPTY;
		if (!AppServices.getInstance().isLoggedIn()) {
			emptyState = EmptyView.STATE_LOGIN;
			// Arguments may override the default picture and title
			final Bundle args = getArguments();

			// A key that is absent keeps the default passed as fallback, so a bundle with only a
			// title still shows the default picture.
			int iconId = DrawableIds.emptyPicture;
			String title = getString(StringIds.emptyDefault);
			if (args != null) {
				iconId = args.getInt("KEY_PICTURE_RES_ID", iconId);
				title = args.getString("KEY_TITLE", title);
			}

			// Resolved against the application context's theme rather than the activity's.
			final Drawable icon = getResources().getDrawable(iconId, getAppContext().getTheme());

			// Success and failure both leave the view in the login state.
			emptyBuilder.withCallback(getActivity(), getString(StringIds.emptyLoginTitle), new AppServices.Callback() {
				@Override
				public void onSuccess() {
					emptyView.setState(EmptyView.STATE_LOGIN);
				}

				@Override
				public void onFailure() {
					emptyView.setState(EmptyView.STATE_LOGIN);
				}

				@Override
				public void onStateChanged(boolean value) {
				}
			}).setTitle(title).setIcon(icon);
		} else if (AppServices.getInstance().isOptOut()) {
			final int title = StringIds.emptyOptOutTitle;
			final int actionLabel = StringIds.emptyOptOutButton;

			// The stored opt-out flag is cleared before the sync is requested, so the sync starts
			// after the flag has already changed.
			emptyBuilder.setButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SyncUserStore.setAttendeeListOptOut(false);
					AppServices.getInstance().sync(new DownloadCallback() {
						@Override
						public void onResult(Boolean updated) {
							AppUtils.runInBackground(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
					});
					// Switches to loading as soon as the sync is started, without waiting for its
					// result.
					emptyView.setState(EmptyView.STATE_LOADING);
				}
			}, StringIds.emptyOptOutAction);

			emptyBuilder.setTitle(title).setButtonLabel(actionLabel);
		} else if (AppServices.getInstance().isStreamEnabled() && FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.attendee_stream)) {
			emptyBuilder.setTitle(StringIds.emptyStreamTitle);
		} else {
			final int title = StringIds.emptyNoAccessTitle;
			final int actionLabel = StringIds.emptyNoAccessButton;

			emptyBuilder.setTitle(title).setButtonLabel(actionLabel);
		}

		emptyBuilder.build();
		emptyView.setState(emptyState);
		emptyView.setVisibility(View.VISIBLE);
	}
}
