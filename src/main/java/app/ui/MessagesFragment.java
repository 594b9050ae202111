/*
 * Shows one direct-message conversation, whose id is parsed from the chat navigation's serial and
 * used to load, save and match messages. After each load the conversation is marked active, and
 * bus events for new or sent messages trigger a reload. Setup sets the contact name as the
 * activity title or in an inline title view, and sends any alert message carried by the
 * navigation.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.MessagesAdapter;
import app.adapters.ResultsAdapter;
import rp.MessageStore;
import com.squareup.otto.Subscribe;
import app.favorites.Nav;
import androidx.loader.content.Loader;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import util.AppUtils;
import app.util.Navigator;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.services.DirectMessageManager;

public class MessagesFragment extends ChatFragment {

    private TextView titleView;

    /**
     * Get the contact ID
     */
    private int getConversationId() {
        // Recomputed on every call from the navigation serial, for example "42" gives 42 and "abc"
        // or a missing navigation gives -1.
        Nav navRequest = getChatNavigation();


        if (navRequest != null) {
            String serial = navRequest.getSerial();
            if (AppUtils.isInteger(serial)) {
                return Integer.parseInt(serial);
            }
        }
        return -1;
    }

    public static void openConversation(long conversationId) {
        // Encodes the id as the serial of a "/messages" route, which getConversationId parses back
        // on the opened screen.
        Nav request = new Nav("/messages");
        request.setSerial(Long.toString(conversationId));
        Navigator.navigate(request);
    }

    /**
     * Create a default loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MessageStore.createLoader(getAppContext(), getConversationId());
    }


    /**
     * Create the result adapter
     *
     * @return ResultsAdapter
     */
    @Override
    protected ResultsAdapter createAdapter() {
        return new MessagesAdapter(this);
    }


    /**
     * On create view
     *
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected int getInputHint() {
        return StringIds.messageHint;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Marks the conversation active only once its messages have loaded.
        int conversationId = getConversationId();
        // set this conversation as active
        DirectMessageManager.getInstance().setActiveConversation(getAppContext(), conversationId);
    }

    @Override
    protected void saveMessage(String message) {
        MessageStore.saveMessage(getConversationId(), message);
    }


    @Override
    protected void refreshState() {
        DirectMessageManager.getInstance().update(getAppContext());
    }

    protected int getLayoutId() {
        return LayoutIds.messages;
    }

    /**
     * On view creation
     *
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(ResourceIds.titleText);
    }

    @Subscribe
    public void onNewDirectMessageReceived(DirectMessageManager.NewMessagesEvent event) {
        // Ignores events whose conversation ids do not include this conversation.
        if (event.conversationIds.contains(getConversationId())) {
            reloadMessages();
        }
    }


    @Subscribe
    public void onPendingDirectMessageSent(DirectMessageManager.PendingMessageSentEvent event) {
        // Any sent pending message reloads, whichever conversation it belongs to.
        reloadMessages();
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);

        int conversationId=getConversationId();

        String contactName = new AttendeeModel(conversationId).name();
        // With its own navigation the screen runs in an activity, so the name goes to the activity
        // title and the inline title is hidden; otherwise the inline title view set in
        // onViewCreated shows it.
        if (hasNavigation()) {
            //in activity
            getParentActivity().setTitle(contactName);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(contactName);
        }

        Nav navObject = getChatNavigation();
        if(navObject!=null) {
            // A non-empty alert message in the navigation is sent as a chat message as soon as
            // setup runs.
            String message = navObject.getAlertMessageText();
            if (!TextUtils.isEmpty(message)) {
                sendMessage(message);
            }
        }
    }

    @Override
    public boolean shouldRegisterBus() {
        // Needed so that the @Subscribe methods above receive message events.
        return true;
    }
}
