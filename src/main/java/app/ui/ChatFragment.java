/*
 * A chat screen built on a list whose subclasses supply the adapter, message storage, input hint
 * and state refresh. onSetup creates the adapter, wires the send button, makes the list stack from
 * the bottom and auto-scroll, keeps the keyboard hidden and starts loader 0. Each finished load
 * hands its cursor to the adapter. Sending trims the input, rejects an empty message, clears the
 * field, saves the text through saveMessage, then restarts the loader and refreshes state.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.NetworkState;
import app.favorites.Nav;

import app.resources.StringIds;
import app.resources.ColorIds;
import resourceids.DrawableIds;
import app.resources.ResourceIds;

import app.adapters.ResultsAdapter;

import util.AppUtils;

import com.selbero.azimov.model.ImageResources;

public abstract class ChatFragment extends ListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  private EditText inputField;
  private Button sendButton;
  private ResultsAdapter adapter;

  /**
   * The item argument is ignored; returning true marks the click as handled.
   */
  private boolean onMenuItemSelected(MenuItem item) {

    this.refreshState();
    return true;
  }

  /**
   * The message is trimmed first, so input of only spaces counts as empty and shows the hint
   * string as the field's error instead of being sent.
   */
  private void onSendClicked(View v) {

    // get the input
    String message = this.inputField.getText().toString().trim();

    // if the input is empty
    if (TextUtils.isEmpty(message)) {
      // show the input error
      this.inputField.setError(getString(this.getInputHint()));
    } else {
      // hide the input method
      AppUtils.hideKeyboard(getActivity(), v.getWindowToken());

      // clear the input
      this.inputField.setText("");

      // warn when there is no connection
      if (!NetworkState.isConnected()) {
        // The offline dialog does not block, so sendMessage still runs straight after it and the
        // text is saved even without a connection.
        this.showOfflineWarning();
      }

      // send the message
      this.sendMessage(message);
    }
  }

  private void showOfflineWarning() {
    // The dialog is not cancelable, so it closes only through the OK button.
    new AlertDialog
            .Builder(this.getActivity())
            .setTitle(StringIds.offlineWarningTitle)
            .setMessage(StringIds.offlineWarningMessage)
            .setCancelable(false)
            .setPositiveButton(
                    StringIds.okButton,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                      }
                    }
            )
            .create()
            .show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this flag the fragment's onCreateOptionsMenu is not called and the menu item never
    // appears.
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    Drawable icon = ContextCompat.getDrawable(Controller.getContext(), DrawableIds.menuIcon);
    // The drawable is tinted before it is attached to the menu item.
    ImageResources.tint(this.getAppContext(), icon, ColorIds.menuIconTint);

    // add the option items
    menu
      .add(StringIds.sendMenuLabel)
      .setIcon(icon)
      .setOnMenuItemClickListener(
              (MenuItem item) -> {
                return this.onMenuItemSelected(item);
              }
      )
      .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }


  /**
   * Does nothing when getView() returns null. Otherwise sendButton must already have been found in
   * onViewCreated.
   */
  protected void setupSendButton() {

    final View root = this.getView();
    if (root == null) {
      return;
    }

    // onViewCreated must have set sendButton by now, or this call throws.
    this.sendButton.setOnClickListener(this::onSendClicked);
  }

  /** The navigation that opened the chat; null without one. */
  protected Nav getChatNavigation() {
    return getNavigation();
  }

  protected android.app.Activity getParentActivity() {
    return getActivity();
  }

  protected void reloadMessages() {
    startLoader();
  }

  protected void startLoader() {
    // restartLoader with id 0 drops any running or finished query for that id and delivers fresh
    // results to this fragment's callbacks.
    LoaderManager.getInstance(this).restartLoader(0, null, this);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    // update the adapter
    this.adapter.setCursor(data);

    this.showEmptyState(true);
  }

  protected void sendMessage(String text) {
    // The message is saved before the loader restarts, so the new query already includes it.
    this.saveMessage(text);
    this.startLoader();
    this.refreshState();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.inputField = view.findViewById(ResourceIds.messageInput);
    this.sendButton = view.findViewById(ResourceIds.sendButton);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // The adapter is null when the loader resets before onSetup has created it.
    if (this.adapter != null) {
      this.adapter.setCursor(null);
    }
  }

  @Override
  protected void onSetup(Bundle savedInstanceState) {
    super.onSetup(savedInstanceState);

    // create the adapter
    this.adapter = this.createAdapter();

    // This runs after createAdapter but before the list setup, and it needs the root view and
    // sendButton from onViewCreated.
    this.setupSendButton();

    // setup the list view
    final ListView view = this.getListView();

    // set the adapter
    view.setAdapter(this.adapter);

    // stack from bottom
    view.setStackFromBottom(true);

    // scroll down after adding
    view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    // scroll down when the data changes
    view
            .getAdapter()
            .registerDataSetObserver(
                    new DataSetObserver() {

                      @Override
                      public void onChanged() {

                        // After each data change the list selects the last row, so with 5 rows
                        // getCount() - 1 gives position 4.
                        super.onChanged();

                        // scroll to the bottom
                        ChatFragment
                                .this
                                .getListView()
                                .setSelection(ChatFragment.this.getListView().getAdapter().getCount() - 1);
                      }
                    }
            );

    // keep the keyboard hidden
    Window window; // the window
    // When the fragment is shown in a dialog, the dialog's own window gets the input mode;
    // otherwise the activity's window does.
    final Dialog dialog = AppUtils.findDialog(this);
    if (dialog != null) {
      window = dialog.getWindow();
    } else {
      window = this.getActivity().getWindow();
    }

    // if there is a valid window
    if (window != null) {
      // The keyboard stays hidden when the screen opens until the user taps the input field.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // start the loader
    this.startLoader();

    // refresh the state
    this.refreshState();
  }

  /**
   * This is called after setup, after each send and on every menu click.
   */
  protected abstract void refreshState();

  /**
   * This must persist the text where the loader's query will find it.
   */
  protected abstract void saveMessage(String text);

  /**
   * This returns a string resource id, used as the error shown for empty input.
   */
  protected abstract int getInputHint();

  /**
   * This is called once per onSetup, and its result becomes both the list adapter and the cursor
   * target.
   */
  protected abstract ResultsAdapter createAdapter();
}
