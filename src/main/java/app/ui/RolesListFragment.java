/*
 * Shows the current user's roles in a RecyclerView, with an EmptyView when there are none.
 * onViewCreated binds the views and the adapter. Each onResume fetches the roles on the io
 * scheduler and delivers them as one list to showRoles on the main thread. onPause clears the
 * subscriptions, so a fetch still running is disposed. The options menu is replaced by the roles
 * menu, whose roles action navigates with an ActionEvent.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionEvent;
import app.adapters.RolesAdapter;
import app.data.UserSession;
import resourceids.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.user.RoleInfo;
import app.roles.RoleRequest;
import app.screen.ScreenMode;
import util.Logger;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.view.emptyview.EmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RolesListFragment extends BaseLifecycleFragment {
	/**
	 * Holds the fetches started by loadRoles; clear in onPause disposes them and leaves the
	 * container usable for the next resume.
	 */
	private final CompositeDisposable subscriptions = new CompositeDisposable();
	private RecyclerView recyclerView;
	private EmptyView emptyView;
	private RolesAdapter adapter;

	/**
	 * Only the message is logged; the list is not changed.
	 */
	private static void logError(final Throwable throwable) throws Exception {
		Logger.log("RolesList_Fragment", throwable.getMessage());
	}

	@NonNull
	@Override
	public ScreenMode getMode() { return ScreenMode.MASTER; }

	private void showRoles(final List<RoleInfo> roles) {
		// An empty result shows the empty state and hides the list; the adapter still receives the
		// list in both branches.
		if (roles.isEmpty()) {
			this.emptyView.setState(EmptyView.STATE_EMPTY);
			this.recyclerView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
		else {
			this.emptyView.setVisibility(View.GONE);
			this.recyclerView.setVisibility(View.VISIBLE);
		}
		this.adapter.setItems(roles);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

	@Override
	public void onCreateOptionsMenu(@NonNull final Menu menu,
		@NonNull final MenuInflater inflater) {
		// Clearing first leaves only the roles menu's items.
		menu.clear();
		inflater.inflate(MenuIds.rolesList, menu);
	}

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater,
		@Nullable final ViewGroup container,
		@Nullable final Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.rolesListFragment, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull final MenuItem item) {

		if (ResourceIds.rolesAction == item.getItemId()) {
			AppServices.getInstance().navigate(getActivity(), new ActionEvent());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Disposing here means showRoles never runs for a fetch that finishes after the fragment
		// is paused.
		this.subscriptions.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.loadRoles();
	}

	@Override
	public void onViewCreated(@NonNull final View view,
		@Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// bind UI
		this.recyclerView = view.findViewById(ResourceIds.recyclerView);
		this.emptyView = view.findViewById(ResourceIds.emptyView);

		// set up adapter
		this.adapter = new RolesAdapter();
		// Lays the list out vertically and not reversed.
		this.recyclerView.setLayoutManager(new LinearLayoutManager(Controller.getContext(), RecyclerView.VERTICAL, false));
		this.recyclerView.setAdapter(this.adapter);
	}

	/**
	 * Each call adds one more subscription to subscriptions. Because onResume calls this, every onResume call
	 * starts a new fetch. On error the list already shown stays as it is.
	 */
	public void loadRoles() {
		// toList gathers every emitted role into one list, so showRoles runs once per fetch with
		// the full result.
		this.subscriptions.add(
			new RoleRequest(UserSession.get()
				.getUserId())
				.fetch()
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::showRoles, RolesListFragment::logError)
		);
	}
}
