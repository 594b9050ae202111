/*
 * Shows a SearchBarFragment in the content container and, in the list container, either a pager
 * over name arrays or a single MultiLoaderSearchFragment, chosen by AppConfig. The search fragment
 * is created in onCreate with this fragment's arguments. In onViewCreated both children are added
 * in one transaction, but only if the search fragment is not already added. The array pager reads
 * its page titles from its own "KEY_ARRAY_NAMES" argument and maps pages to search fragments.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import app.config.AppConfig;
import app.config.NavigationConfig;
import resourceids.LayoutIds;
import app.resources.ResourceIds;

import com.selbero.azimov.model.NameArrays;

public class PagerHostFragment extends BaseLifecycleFragment {
	private SearchBarFragment contentFragment;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so it exists before onViewCreated adds it. It is given this fragment's own
		// getArguments() bundle.
		this.contentFragment = SearchBarFragment.newInstance(NavigationConfig.getSearchHint());
		this.contentFragment.setArguments(this.getArguments());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.pagerHostFragment, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view,
		@Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If the search fragment is already added, no child is added, so neither container gets a
		// second fragment.
		if (!this.contentFragment.isAdded()) {
			final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

			// Both fragments go into a single transaction, committed by transaction.commit().
			transaction.add(ResourceIds.contentContainer, this.contentFragment);

			if (AppConfig.isSearchPagerEnabled()) {
				final Fragment arrayPager = new ArrayPagerFragment();
				final Bundle args = new Bundle();

				// The same key that ArrayPagerAdapter reads its page names from.
				args.putStringArray("KEY_ARRAY_NAMES", NameArrays.getNames(true));
				arrayPager.setArguments(args);

				transaction.add(ResourceIds.listContainer, arrayPager);
			}
			else {
				transaction.add(ResourceIds.listContainer, new MultiLoaderSearchFragment());
			}

			transaction.commit();
		}
	}

	@Override
	public void onCreateOptionsMenu(@NonNull final Menu menu,
		@NonNull final MenuInflater inflater) {
	}

	/**
	 * Pages through the names passed in the "KEY_ARRAY_NAMES" argument.
	 */
	public static class ArrayPagerFragment extends BaseTabsFragment {
		@Override
		protected PagerAdapter createAdapter() {
			// The adapter is given the parent fragment manager, not this fragment's child manager.
			return new ArrayPagerAdapter(this.getParentFragmentManager(), this.getArguments());
		}

		static class ArrayPagerAdapter extends FragmentPagerAdapter {
			private final String[] names;

			ArrayPagerAdapter(final FragmentManager fm, final Bundle args) {
				super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
				// The array's length is the page count, and each entry is that page's title.
				this.names = args.getStringArray("KEY_ARRAY_NAMES");
			}

			@Override
			public int getCount() { return this.names.length; }

			@Override
			public CharSequence getPageTitle(final int position) {
				return this.names[position];
			}

			@Override
			public Fragment getItem(final int position) {
				// Page 0 passes -1 and every other page passes its own position. For example, page
				// 2 passes 2.
				return MultiLoaderSearchFragment.newInstance(position == 0 ? -1 : position);
			}
		}
	}
}
