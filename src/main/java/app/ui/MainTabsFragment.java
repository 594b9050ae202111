/*
 * Hosts a ViewPager of tabs taken from TabRepository and filtered by the navigation's tab types,
 * with a bottom bar whose buttons depend on the current tab. TabsAdapter picks a fragment class
 * from each tab's type, modifiers and class id, and gives every page the same set of argument
 * keys. The bottom bar is cleared and rebuilt on page selection, on login and logout events and
 * after a successful sync. Favorite export asks for a choice through a multi-choice dialog only
 * when more than one exportable tab exists; the dialog callbacks share one boolean array. Mode
 * changes are passed to child fragments that implement ContentView.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import app.config.AppConfig;
import app.content.ContentView;
import app.data.NoteExport;
import app.export.ExportHelper;
import app.favorites.Nav;

import app.resources.IntegerIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.screen.ScreenMode;
import app.tabs.TabModel;
import app.tabs.TabRepository;
import app.events.EventPublisher;
import app.events.ViewEvent;
import util.BottomBars;
import app.util.FeatureChecks;
import util.TabStripStyler;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.builders.RelativeTimeBuilder;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.CalendarService;
import com.selbero.azimov.services.FavoriteSync;
import com.selbero.azimov.services.ReminderService;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainTabsFragment extends BaseLifecycleFragment {
	private final TabRepository tabRepository = TabRepository.getInstance();
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	/**
	 * Runs for each checkbox toggle and stores its state at the toggled row's index.
	 */
	private static void setExportChoice(final boolean[] choices, final DialogInterface dialog,
		final int which, final boolean isChecked) {
		choices[which] = isChecked;
	}

	public static Fragment createEventFragment() { return AppRegistry.getInstance().createEventListFragment(); }

	/**
	 * choices and favoritableTabs share indexes because both come from the same loop. For example,
	 * choices {true, false, true} over tabs A, B, C exports A and C.
	 */
	private void onExportConfirmed(final boolean[] choices, final ArrayList favoritableTabs,
		final DialogInterface dialog, final int which) {
		final ArrayList<TabModel.Tab> selected = new ArrayList<>();
		for (int i = 0; i < choices.length; i++) {
			if (choices[i]) {
				selected.add((TabModel.Tab) favoritableTabs.get(i));
			}
		}

		ExportHelper.exportFavorites(getContext(), selected);
	}

	private static void onExportCancelled(final DialogInterface dialog, final int which) {
		// Nothing needed on cancel
	}

	private void showExportFavorites() {
		// build an options menu from all favoritable tabs
		final ArrayList favoritableTabs = new ArrayList();
		final ArrayList tabNames = new ArrayList();
		final TabsAdapter adapter = ((TabsAdapter) this.viewPager.getAdapter());

		for (int i = 0, tabCount = adapter.getCount(); i < tabCount; i++) {
			final TabModel.Tab tab = adapter.getTabItem(i);
			final String tabType = tab.getType();

			// Friend and note tabs hold nothing to export, so they are left out of both lists.
			if (!tabType.equals("friend") && !tabType.equals("note")) {
				favoritableTabs.add(tab);
				tabNames.add(tab.getName());
			}
		}

		// with more than one tab, let the user choose what to export
		final int length = tabNames.size();
		// With zero or one exportable tab there is no dialog; the list, which may be empty, is
		// exported directly.
		if (length > 1) {
			final boolean[] choices = new boolean[length];
			for (int i = 0; i < length; i++) {
				choices[i] = false;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			builder.setTitle(StringIds.exportFavoritesTitle)
				.setMultiChoiceItems(
					(CharSequence[]) (tabNames.toArray(new CharSequence[length])), choices,
					(dialog, which, isChecked) -> MainTabsFragment.setExportChoice(
						choices, dialog, which, isChecked)
				)
				.setPositiveButton(StringIds.exportConfirm, (dialog, which) -> this.onExportConfirmed(
					choices, favoritableTabs, dialog, which))
				.setNegativeButton(StringIds.exportCancel, (dialog, which) -> MainTabsFragment.onExportCancelled(
					dialog, which));
			builder.create()
				.show();
		}
		else {
			ExportHelper.exportFavorites(this.getContext(), favoritableTabs);
		}
	}

	private void exportNotes() {
		NoteExport.export(this.getActivity());
	}

	private static void logout() {
		// While a sync is running, logout is not performed; only an analytics event is sent.
		if (FavoriteSync.get().syncInProgress) {
			Analytics.get().event(StringIds.logoutMessage)
				.send();
		}
		else {
			AppServices.getInstance().logout();
		}
	}

	private void syncFavorites() {
		// When sync is disabled, the button does nothing.
		if (!FeatureChecks.isSyncEnabled()) {
			return;
		}
		final AppServices services = AppServices.getInstance();

		if (services.isAttendeeLoggedIn()) {
			this.syncAndRefresh();
		}
		else {
			// After login, no sync is started here; the login event only rebuilds the bottom bar.
			services.login(this.getActivity(), null);
		}
	}

	private void syncAndRefresh() {
		// The favorites sync is started before the calendar and reminder services refresh.
		FavoriteSync.get().sync(null);
		AppRegistry.getInstance().get(CalendarService.class).refresh();
		AppRegistry.getInstance().get(ReminderService.class).refresh();
	}

	private void addExportFavesButton(final BottomBarView bar) {
		if (!AppConfig.isExportFavoritesEnabled()) {
			return;
		}

		// Removing by tag first keeps repeated refreshes from adding a second copy of the button.
		bar.removeButton("BtnExportFaves");
		bar.setVisibility(View.VISIBLE);

		final String desc = this.getString(StringIds.exportFavorites);

		new DialogBuilder.Builder(desc, null).setAction(this::showExportFavorites)
			.setTag("BtnExportFaves")
			.setBar(bar)
			.add();
	}

	private void addExportNotesButton(final BottomBarView bar) {
		if (AppConfig.isExportNotesHidden()) {
			return;
		}

		bar.removeButton("BtnExportNotes");
		bar.setVisibility(View.VISIBLE);

		final String desc = this.getString(StringIds.exportNotes);

		new DialogBuilder.Builder(desc, null).setAction(this::exportNotes)
			.setTag("BtnExportNotes")
			.setBar(bar)
			.add();
	}

	private void addLogoutButton(final BottomBarView bar) {
		// All three must hold: an attendee is logged in, logout is enabled in config, and favorite
		// sync reports a signed-in user.
		final boolean showLogoutButton =
			AppServices.getInstance().isAttendeeLoggedIn() && AppConfig.isLogoutEnabled() && this.isLoggedIn();
		if (showLogoutButton) {
			bar.removeButton("BtnLogout");
			bar.setVisibility(View.VISIBLE);

			final String desc = this.getString(StringIds.logout);

			new DialogBuilder.Builder(desc, null).setAction(MainTabsFragment::logout)
				.setTag("BtnLogout")
				.setBar(bar)
				.add();
		}
	}

	private void addSyncButton(final BottomBarView bar, final TabModel.Tab tab) {
		// The bar is made visible before the checks below, so it shows even when they return
		// early.
		bar.removeButton("BtnSync");
		bar.setVisibility(View.VISIBLE);
		// No sync button when signed out, when sync is hidden by config, or on a friend tab.
		if (!this.isLoggedIn() || AppConfig.isSyncHidden() || TextUtils.equals(tab.getType(), "friend")) {
			return;
		}

		if (!FavoriteSync.get().isAvailable()) {
			return;
		}
		final String desc = this.getString(StringIds.sync);
		final SpannableStringBuilder ssb = new SpannableStringBuilder(desc);

		// show relative time info, if we have previously synced
		final Date lastSync = FavoriteSync.get().getLastSync(tab.getClassId());

		if (lastSync != null) {
			final CharSequence relativeTime = new RelativeTimeBuilder.Builder().setFormat(
				new SimpleDateFormat("MMMM dd 'at' h:mm a", Locale.getDefault()))
				.setUnit(RelativeTimeBuilder.Unit.DAYS)
				.setTime(lastSync.getTime())
				.build()
				.format(System.currentTimeMillis());

			ssb.append("\n");
			ssb.append(this.getString(StringIds.lastSynced, relativeTime));
			// The span starts one character past desc to skip the newline. For "Sync" (length 4)
			// it covers 5 to the end, showing the last-synced line at 75% size.
			ssb.setSpan(
				new RelativeSizeSpan(0.75f), desc.length() + 1, ssb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
		}

		new DialogBuilder.Builder(ssb, null).setAction(this::syncFavorites)
			.setTag("BtnSync")
			.setBar(bar)
			.add();
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the @Subscribe handlers below to receive events.
		this.enableEventBus();
	}

	protected void postViewEvent() {
		// The event is published only when both the navigation and getContext() are non-null.
		if ((this.getNavigation() != null) && (this.getContext() != null)) {
			EventPublisher.publish(new ViewEvent(this.getNavigation()));
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.mainTabsFragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A view event is published on every resume, not only the first.
		this.postViewEvent();
	}

	@Override
	public void onViewCreated(@NonNull final View view,
		@Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.viewPager = view.findViewById(ResourceIds.viewPager);
		this.tabStrip = view.findViewById(ResourceIds.tabStrip);

		if (this.tabRepository != null) {
			this.setupPager();

			// Sync-on-open runs only after the pager exists, and only for a logged-in attendee.
			if (AppServices.getInstance().isAttendeeLoggedIn() && AppConfig.isSyncOnOpen()) {
				this.syncAndRefresh();
			}
		}
	}

	@Override
	public void onModeChanged(@NonNull final ScreenMode mode) {
		super.onModeChanged(mode);

		// pass the mode on to the child fragments
		final List<Fragment> childFragments = this.getChildFragmentManager().getFragments();

		if (childFragments != null) {
			for (final Fragment f : childFragments) {
				if (f instanceof ContentView) {
					((ContentView) f).onModeChanged(mode);
				}
			}
		}
	}

	@Subscribe
	public void onNorteVel(final AppServices.LoginEvent event) {
		this.refreshBottomBar();
	}

	@Subscribe
	public void onAttendeeLogout(final AppServices.LogoutEvent event) {
		this.refreshBottomBar();
	}

	@Subscribe
	public void onFavoriteSyncFinished(final FavoriteSync.SyncFinishedEvent event) {
		// A failed sync leaves the bar, including its last-synced time, unchanged.
		if (event.isSuccessful()) {
			this.refreshBottomBar();
		}
	}

	@NonNull
	@Override
	public ScreenMode getMode() { return ScreenMode.MASTER; }

	protected void refreshBottomBar() {
		final BottomBarView bar = BottomBars.find(this.getView(), ResourceIds.bottomBar);

		if (bar == null) {
			return;
		}
		// The bar is rebuilt from empty each time, so buttons from the previous tab never remain.
		bar.clear();

		final int currentTabIndex = this.viewPager.getCurrentItem();
		final TabModel.Tab currentTab = ((TabsAdapter) this.viewPager.getAdapter()).getTabItem(currentTabIndex);

		// Fav, meeting and friend tabs get sync, logout and export-favorites buttons; note tabs
		// get export notes; any other tab leaves the bar empty.
		if (TextUtils.equals(currentTab.getType(), "fav") || TextUtils.equals(
			currentTab.getType(), "meeting") || TextUtils.equals(currentTab.getType(), "friend")) {
			this.addSyncButton(bar, currentTab);
			this.addLogoutButton(bar);
			this.addExportFavesButton(bar);
		}
		else if (TextUtils.equals(currentTab.getType(), "note")) {
			this.addExportNotesButton(bar);
		}
	}

	/**
	 * The adapter is set before setViewPager so the strip builds its tabs from it; selection and
	 * the bar refresh come last.
	 */
	protected void setupPager() {
		final Nav pagerNavInfo = this.getNavigation();
		// create page adapter from repository and assign
		this.viewPager.setAdapter(new TabsAdapter(this.getChildFragmentManager(), this.tabRepository, pagerNavInfo));

		// Only onPageSelected refreshes the bottom bar. The other two callbacks are empty.
		this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset,
				final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				MainTabsFragment.this.refreshBottomBar();
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		// configure texts
		this.tabStrip.setAllCaps(
			ImageResources.IntReader.of(this.getHostContext())
				.load(IntegerIds.tabsAllCaps)
				.value() == 1);
		// update relationship of the pager now, so tabs update
		this.tabStrip.setViewPager(this.viewPager);

		// apply style
		TabStripStyler.apply(this.tabStrip);

		this.tabStrip.setShouldExpand(true);
		// select the requested tab, if there is one
		int preSelectedItem = pagerNavInfo.getSelectedTab();

		final String requestedTabId = pagerNavInfo.getTab();
		final int requestedTabIndex = this.tabRepository.indexOf(requestedTabId, pagerNavInfo.getTabTypes());

		// An index of 0 does not override. For example, selectedTab 2 with the requested tab at
		// index 0 still opens tab 2.
		if (requestedTabIndex > 0) {
			// clear the requested tab once it has been used
			pagerNavInfo.setTab("");
			preSelectedItem = requestedTabIndex;
		}
		// A negative index from either source falls back to the first tab.
		if (preSelectedItem < 0) {
			// by default, we show the first tab
			preSelectedItem = 0;
		}
		this.viewPager.setCurrentItem(preSelectedItem);
		// The explicit refresh covers the starting tab, whatever onPageSelected reports.
		this.refreshBottomBar();
	}

	protected boolean isLoggedIn() {
		return FavoriteSync.get().isSignedIn();
	}

	/**
	 * Every call filters the repository by tabTypes, so counts, titles and tabs use the same
	 * filtered positions. Only the current page's fragment is resumed.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final TabRepository repository;
		String[] tabTypes;
		Nav navigation;

		public TabsAdapter(final FragmentManager fm, final TabRepository repository, final Nav nav) {
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.repository = repository;
			this.tabTypes = nav.getTabTypes();
			this.navigation = nav;
		}

		@Override
		public int getCount() {
			return this.repository.count(this.tabTypes);
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return this.repository.getTitle(position, this.tabTypes);
		}

		@Override
		public Fragment getItem(final int position) {
			final TabModel.Tab tab = this.repository.getTab(position, this.tabTypes);
			Fragment fragment = null;
			// create fragment from whatever strategy the repository has
			final String classIdFull = tab.getClassId();
			final List<String> modifiers = Arrays.asList(tab.getTypes());

			// Type and modifiers are checked first: a meeting type or an "m" modifier wins over
			// any class id, then note. Class ids are then compared ignoring case, and any other id
			// falls back to the event fragment.
			if (tab.getType()
				.equals("meeting") || modifiers.contains("m")) {
				fragment = new EventsFragment();
			}
			else if (tab.getType()
				.equals("note")) {
				fragment = new CombinedListFragment();
			}
			else if (classIdFull.equalsIgnoreCase("event")) {
				fragment = MainTabsFragment.createEventFragment();
			}
			else if (classIdFull.equalsIgnoreCase("venue")) {
				fragment = new UserListFragment();
			}
			else if (classIdFull.equalsIgnoreCase("event_type")) {
				fragment = new ConnectionListFragment();
			}
			else if (classIdFull.equalsIgnoreCase("attendee")) {
				fragment = new TypedListFragment();
			}
			else {
				fragment = MainTabsFragment.createEventFragment();
			}

			// all use these args
			final Bundle args = new Bundle();
			final String[] types = tab.getTypes();
			final int maxDegree = tab.getMaxDegree();
			final boolean forceLogin = tab.isForceLogin();
			final String emptyTitle = tab.getEmptyTitle();
			final String emptySubtitle = tab.getEmptySubtitle();

			args.putStringArray("type", types);
			args.putInt("max_degree", maxDegree);
			args.putBoolean("force_login", forceLogin);
			// The navigation goes in as a Uri so the page fragment can rebuild it.
			args.putParcelable("navigation", this.navigation.toUri());
			args.putString("empty_view_title", emptyTitle);
			args.putString("empty_view_subtitle", emptySubtitle);

			// set the arguments to the fragment
			fragment.setArguments(args);

			return fragment;
		}

		public TabModel.Tab getTabItem(final int index) {
			return this.repository.getTab(index, this.tabTypes);
		}
	}
}
