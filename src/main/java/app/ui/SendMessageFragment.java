/*
 * A compose screen that sends a text message for the navigation's session and then closes the host
 * activity. onViewCreated sets up the input, the anonymous checkbox, a cancel button that asks for
 * confirmation before discarding typed text, and a send button that is enabled only while the
 * input is non-empty. On send, it posts MessageSentEvent, stores the trimmed text through
 * MessageRepository along with the checkbox state, asks SessionService to submit, and then
 * finishes. onStart focuses the input and shows the keyboard, and onStop hides it again.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.services.SessionService;

import app.util.EventBus;

import app.resources.StringIds;
import app.resources.ResourceIds;
import resourceids.LayoutIds;

import app.messaging.MessageSentEvent;

import util.AppUtils;
import app.util.ActivityUtils;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.screen.ScreenMode;

import app.repository.MessageRepository;

public class SendMessageFragment extends BaseLifecycleFragment {

    private String sourceId;
    private EditText messageInput;
    private CheckBox anonymousCheckBox;
    private TextView sendButton;

    private void goBack() {
        ActivityUtils.finishActivity(getActivity());
    }

    private String getSourceId() {
        if (sourceId == null) {
            // The value is cached after the first call. Navigation must exist, because getNav() is
            // dereferenced here.
            sourceId = getNav().getSessionId();
        }
        return sourceId;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.sendMessageLayout, viewGroup, false);
    }

    @Override
    public void onStart() {
        // Paired with onStop, which hides the keyboard and calls resetInput.
        AppUtils.prepareInput(getActivity());
        // messageInput must already be set by onViewCreated, which the lifecycle runs before
        // onStart.
        messageInput.requestFocus();
        // ADJUST_PAN moves the window so the focused input stays visible above the keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppUtils.showKeyboard(getActivity(), messageInput);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.hideKeyboard(this);
        AppUtils.resetInput(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        messageInput = getView().findViewById(ResourceIds.messageText);

        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // sendButton is assigned later in onViewCreated, before any text can change.
                // Whitespace-only text also enables the button, and the click handler then rejects
                // it.
                sendButton.setEnabled(s.length() > 0);
            }
        });
        anonymousCheckBox = getView().findViewById(ResourceIds.anonymousCheckbox);
        if (AppConfig.isAnonymousForced())
            anonymousCheckBox.setVisibility(View.INVISIBLE);

        View cancel = view.findViewById(ResourceIds.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Display confirm dialog only if user wrote something
                if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(StringIds.discardTitle)
                            .setMessage(StringIds.discardMessage)
                            .setPositiveButton(StringIds.discardConfirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goBack();
                                }
                            })
                            .setNegativeButton(StringIds.cancel, null)
                            .create()
                            .show();

                    return;
                }

                goBack();
            }
        });

        sendButton = view.findViewById(ResourceIds.sendButton);
        sendButton.setText(NavigationConfig.getSendButtonText());
        // The button starts disabled because the input is empty, and the text watcher enables it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    messageInput.setError(getString(StringIds.enterMessage));
                } else {
                    // The event is posted before the message is stored and submitted.
                    EventBus.post(new MessageSentEvent());
                    // The trimmed text is what gets sent, so "  hi  " goes out as "hi".
                    MessageRepository.sendMessage(getSourceId(), messageInput.getText().toString().trim(), MessageRepository.Kind.MESSAGE, null, anonymousCheckBox.isChecked());
                    // getSourceId is cached, so both calls use the same session id.
                    SessionService.getInstance().submit(getActivity(), getSourceId());
                    goBack();
                }

            }
        });
    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.SLAVE;
    }
}
