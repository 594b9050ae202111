/*
 * Shows one message thread, lets the user add messages to it and lets the thread's author delete
 * it. onCreate resolves the thread from the navigation's thread id through a MessageStore and asks
 * MessageService for fresh detail. Results from that request are moved onto the UI thread and put
 * into the adapter. onViewCreated looks up the views. onActivityCreated then either sets up the
 * list and the send button or, when there is no thread, hides them and shows the empty view. Sent
 * messages are added locally, marked changed in the store and queued for sync. Deletion goes
 * through DeleteMessageDialog, which is posted on the event bus.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.model.MessageItem;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.favorites.Nav;

import app.resources.ColorIds;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.adapters.MessageAdapter;

import rp.MessageStore;

import util.AppUtils;
import app.util.ActivityUtils;

import app.util.EventBus;

import app.notices.Notices;

import app.dialogs.ShowDialogEvent;

import app.screen.ScreenMode;

public class MessageFragment extends BaseLifecycleFragment {

    /**
     * Set by initSession and replaced by updateMessage. When it is null, the fetch, send binding,
     * adapter and delete item are all skipped.
     */
    private EventItem thread;
    private RecyclerView messageList;
    private ImageView sendIcon;
    private EditText messageInput;
    private MessageAdapter adapter;
    private MessageStore messageStore;
    private MessageService messageService;
    private EmptyView emptyView;

    private void observeMessages() {
        if (thread != null) {
            // The callback goes through postUpdate, which moves the result onto the UI thread
            // before updateMessage touches the adapter.
            messageService.fetchMessageDetail(thread.getUuid(), this::postUpdate);
        }
    }

    private void bindSendButton() {
        if (thread != null) {
            // sendMessage reads thread.getUuid(), so the listener is bound only when a thread
            // exists.
            sendIcon.setOnClickListener(this::sendMessage);
        }
    }

    private void initSession() {
        messageStore = new MessageStore();

        // thread stays null when there is no navigation or the thread id is blank. onActivityCreated then shows
        // the empty view instead of the list.
        Nav nav = getNav();
        if (nav != null) {
            String threadId = nav.getThreadId();
            if (AppUtils.isNotBlank(threadId)) {
                thread = messageStore.findEvent(threadId);
            }
        }
    }

    private void updateMessage(List<EventItem> items) {
        // An empty result keeps the current thread. Only the first item is used, and a null first
        // item is ignored.
        if (items.isEmpty())
            return;

        EventItem item = items.get(0);
        if (item != null) {
            thread = item;
            // adapter stays null until onActivityCreated runs with a thread. A result that arrives
            // earlier only replaces the field, and the adapter later receives that thread through
            // its constructor.
            if (adapter != null) {
                adapter.updateItem(thread);
                adapter.refresh();
            }
        }
    }

    private void postUpdate(List<EventItem> items) {
        AppUtils.runOnUiThread(() -> updateMessage(items));
    }

    private void sendMessage(View view) {
        String text = messageInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Notices.forView(view).setMessage(StringIds.emptyMessageInput).show();
            return;
        }

        // The item gets a fresh random UUID and is linked to the thread by the thread's uuid. This
        // listener is bound only when thread is non-null.
        MessageItem item = new MessageItem(UUID.randomUUID().toString(), text, "allowed", AppServices.getInstance().getCurrentUserName(), false, new Date(), false, this.thread.getUuid(), true);
        // The message is added to the in-memory thread before the store is marked changed and the
        // list refreshes, so it appears before any sync runs.
        this.thread.addMessage(item);
        messageInput.setText("");
        messageStore.markChanged(this.thread, true, false);
        adapter.refresh();

        // Scrolls to the last row of the adapter after the refresh.
        messageList.scrollToPosition(adapter.getItemCount() - 1);
        AppUtils.hideKeyboard(this);

        // The fragment's messageService field is not used here, so this call still works after
        // onDestroy has cleared that field.
        MessageService.getInstance().queueCommentSync();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (thread != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            messageList.setLayoutManager(layoutManager);
            messageList.setHasFixedSize(true);

            adapter = new MessageAdapter(thread, getActivity());
            messageList.setAdapter(adapter);

            bindSendButton();
        } else {
            // Without a thread, the list, the input and the send icon are all hidden, so the user
            // cannot reach the unbound send button.
            messageList.setVisibility(View.GONE);
            sendIcon.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);

            EmptyView.EmptyViewBuilder.from(emptyView).setTitle(StringIds.noMessages).build();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.STATE_EMPTY);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // initSession must run before observeMessages so the thread's uuid is known. With no
        // thread, no fetch is made.
        initSession();

        messageService = MessageService.getInstance();
        observeMessages();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first removes items added by earlier calls, so the delete item is not
        // added twice.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        // The delete item, id 13, appears only when the current user wrote the thread. onOptionsItemSelected matches
        // the same id.
        if (thread != null && thread.getUserId() == AppServices.getInstance().getCurrentUserId()) {
            MenuItem deleteItem = menu.add(Menu.NONE, 13, 0, StringIds.deleteMessage);
            Drawable icon = requireContext().getDrawable(DrawableIds.deleteIcon);
            ImageResources.applyTint(getAppContext(), icon, ColorIds.iconTint);
            deleteItem.setIcon(icon);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.SLAVE;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.messageLayout, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // observeMessages is the only reader of this field, and it runs once from onCreate.
        messageService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // thread is checked again because it can change after the menu was built.
        if (menuItem.getItemId() == 13 && thread != null) {
            DeleteMessageDialog dialog = new DeleteMessageDialog();
            Bundle args = new Bundle();
            args.putString("arg_uuid", thread.getUuid());
            dialog.setArguments(args);
            // The dialog is not shown directly. A ShowDialogEvent tagged "delete_message" is
            // posted for a bus subscriber to show.
            EventBus.post(new ShowDialogEvent(dialog, "delete_message"));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        messageList = view.findViewById(ResourceIds.messageList);
        sendIcon = view.findViewById(ResourceIds.sendIcon);
        messageInput = view.findViewById(ResourceIds.messageInput);
        emptyView = view.findViewById(ResourceIds.emptyView);
    }

    /**
     * Asks the user to confirm deleting the thread whose uuid arrives in "arg_uuid". It then
     * finishes the host activity and queues a detail sync.
     */
    public static class DeleteMessageDialog extends DialogFragment {

        private void onDeleteConfirmed(DialogInterface dialog, int which) {
            Bundle args = getArguments();
            if (args != null) {
                // A new MessageStore is created here because the dialog holds no reference to the
                // fragment's store.
                new MessageStore().deleteMessage(args.getString("arg_uuid"));
            }
            // The activity finishes and the sync is queued even when the arguments are missing and
            // nothing was deleted.
            ActivityUtils.finishActivity(getActivity());
            MessageService.getInstance().queueDetailSync();
        }

        private static void onDeleteCancelled(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                    .setTitle(StringIds.confirmDelete)
                    .setPositiveButton(android.R.string.ok, this::onDeleteConfirmed)
                    .setNegativeButton(android.R.string.cancel, DeleteMessageDialog::onDeleteCancelled);

            return builder.create();
        }
    }
}
