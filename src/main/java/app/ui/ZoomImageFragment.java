/*
 * Shows the image at the navigation's image URL in a zoomable TouchImageView that is built in
 * code, not from a layout. The view is created in onCreateView from the container's context, and
 * the image load starts in onViewCreated once the view exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.util.ImageLoader;

import com.ortiz.touchview.TouchImageView;

public class ZoomImageFragment extends BaseLifecycleFragment {
	private TouchImageView imageView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Uses the container's context, so a container is required here.
		this.imageView = new TouchImageView(container.getContext());
		return this.imageView;
	}

	@Override
	public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final String imageUrl = this.getNavigation().getImageUrl();

		ImageLoader.Request.load(this.imageView, imageUrl)
			.start();
	}
}
