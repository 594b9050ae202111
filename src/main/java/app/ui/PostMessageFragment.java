/*
 * Composes a post with text, hashtags and an optional photo, saves it to the local message store
 * and asks MessageService to sync. A text watcher finds the hashtag around the edit point, stores
 * where it starts in hashTagStart and restarts a cursor loader whose rows fill the suggestion
 * list; picking a row rewrites the text from hashTagStart on. Photos come from the camera or an
 * image picker chosen in a dialog and guarded by runtime permissions. onActivityResult hands the
 * result to a Scheduler background task, which fills photo and photoPath and then posts
 * updateAttachState to the UI thread. photoPath and the temp camera file survive recreation
 * through onSaveInstanceState and restorePhotoState.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.screen.ScreenMode;
import app.notices.Notices;
import messages.Notice;
import app.notices.NoticeBuilder;
import app.permissions.FeaturePermissions;
import app.resources.ColorIds;
import resourceids.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.services.Scheduler;
import app.social.HashTagQuery;
import rp.MessageStore;
import util.AppUtils;
import app.util.HashTags;
import app.util.ImageLoader;
import util.Logger;
import app.util.Screens;
import util.SearchLoader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.StoragePaths;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.MessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PostMessageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Camera output file; set by launchCamera, read and deleted by savePhotoToFile, and saved
     * across recreation while a capture is pending.
     */
    private File tempPhotoFile;
    /**
     * Path of the image attached to the post; submitPost passes it into the EventItem, and null
     * means the post has no image.
     */
    private String photoPath;
    /**
     * Decoded bitmap shown in the preview; it can be non-null while photoPath is null, for example
     * after a failed write.
     */
    private Bitmap photo;

    private EditText messageInput;
    /**
     * Index in messageInput just after the '#' of the tag being typed, or -1 when there is none;
     * onSuggestionPicked keeps the text before this index.
     */
    private int hashTagStart;
    private ImageView photoPreview;
    private FloatingActionButton addPhotoButton;
    private ListView suggestionList;
    private SimpleCursorAdapter suggestionAdapter;
    private ImageView clearPhotoButton;
    private LinearLayout suggestionContainer;
    private ProgressBar progressBar;

    private FeaturePermissions cameraPermission;
    private FeaturePermissions storagePermission;

    /**
     * -1 means no hashtag is being edited yet; the two permission helpers guard the camera and the
     * image picker.
     */
    public PostMessageFragment() {
        this.hashTagStart = -1;
        this.cameraPermission = new FeaturePermissions(Manifest.permission.CAMERA);
        this.storagePermission = new FeaturePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs on the Scheduler thread after the camera returns. If the temp file cannot be decoded,
     * photoPath becomes null, and updateAttachState later shows the load failure. Otherwise the
     * bitmap is written as JPEG at quality 95 to a new file in the image directory, named with the
     * current time in milliseconds plus ".jpg".
     */
    private void savePhotoToFile() {
        this.photo = ImageLoader.decodeFile(this.tempPhotoFile);

        if (this.photo == null) {
            this.photoPath = null;
            return;
        }

        OutputStream outputStream = null;
        try {
            File destinationFile = new File(StoragePaths.getImageDir(getContext()), System.currentTimeMillis() + ".jpg");
            // The temp file can be deleted before writing because the bitmap is already decoded in
            // memory; clearing the field keeps onSaveInstanceState from saving a stale path.
            this.tempPhotoFile.delete();
            this.tempPhotoFile = null;
            this.photoPath = destinationFile.getPath();

            outputStream = new FileOutputStream(destinationFile);
            this.photo.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            outputStream.flush();
        } catch (IOException error) {
            // photoPath was set before the write, so it is reset here to keep a half-written file
            // from being attached.
            this.photoPath = null;
            Logger.log("Private_Social_Network_Message_Post_Fragment", "onActivityResult: " + error.getMessage());
        } finally {

            // Closed in finally so the stream is released whether or not compress or flush threw.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A picked image is read from its file path when one resolves. Otherwise a copy is saved only
     * when WRITE_EXTERNAL_STORAGE is granted. Without it, photoPath
     * stays null and updateAttachState reports a load failure.
     */
    private void readPickedPhoto(Intent data) {
        Uri imageUri = data.getData();
        this.photoPath = ImageLoader.getPath(imageUri);
        if (this.photoPath != null) {
            this.photo = ImageLoader.decodeFile(new File(this.photoPath));
            return;
        }

        if (ContextCompat.checkSelfPermission(this.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.photo = ImageLoader.decodeUri(imageUri);
            this.photoPath = ImageLoader.saveBitmap(this.photo);
        }
    }

    /**
     * Hides the whole suggestion area; the list inside it is shown or hidden separately by
     * loadSuggestions and onSuggestionPicked.
     */
    private void hideSuggestions() {
        this.suggestionContainer.setVisibility(View.GONE);
    }

    /**
     * The adapter starts with no cursor and gets rows from onLoadFinished; column "_id" holds the
     * hashtag text, bound to the hashtag_text view and read as column 0 in onSuggestionPicked.
     */
    private void setupSuggestions() {
        suggestionAdapter = new SimpleCursorAdapter(
                getAppContext(),
                LayoutIds.hashtag_suggestion_item,
                null,
                new String[]{"_id"},
                new int[]{ResourceIds.hashtag_text});

        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this::onSuggestionPicked);
    }

    private void setupClicks() {
        addPhotoButton.setOnClickListener(this::onAddPhotoClicked);
        clearPhotoButton.setOnClickListener(this::onClearPhotoClicked);
    }

    private void setupTextWatcher() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // An edit at the end, such as deleting the last character, gives start equal to
                // the length, so the scan is moved back to the last index; on empty text
                // searchFrom becomes -1 and the loop does not run.
                int searchFrom = start;
                if (searchFrom >= sequence.length()) {
                    searchFrom = sequence.length() - 1;
                }

                int startFound = -1;

                // Walks backwards from the edit point; the first '#' marks the tag start, while
                // reaching a separator first means the cursor is not inside a tag.
                for (int i = searchFrom; i >= 0; i--) {
                    char currentChar = sequence.charAt(i);
                    if (currentChar == '#') {
                        startFound = i;
                        break;
                    }
                    if (HashTags.isSeparator(currentChar)) {
                        startFound = -1;
                        break;
                    }
                }

                // Position just after the '#' of the word being typed, or 0 when there is none.
                startFound++;
                // Example: for "hi #ca" edited at index 5, the scan finds '#' at 3, so startFound
                // becomes 4 and hashTagStart is 4. With no '#', startFound goes from -1 to 0, and
                // "hi #" with the '#' last gives 4, which equals the length, so hashTagStart is
                // -1.
                if (startFound < sequence.length()) {
                    hashTagStart = startFound;
                } else {
                    hashTagStart = -1;
                }

                int endIndex = sequence.length();
                // Requiring a value above 0 rejects both -1 and the 0 left when no '#' was found;
                // a '#' at index 0 still gives 1 and passes.
                if (hashTagStart > 0) {

                    // Scans forward for the first separator after the tag start; endIndex stays at
                    // the text length when none is found, so the tag runs to the end.
                    for (int i = hashTagStart; i + 1 < sequence.length(); i++) {
                        char currentChar = sequence.charAt(i + 1);
                        if (HashTags.isSeparator(currentChar)) {
                            endIndex = i + 1;
                            break;
                        }
                    }

                    // The tag text excludes the '#'; for "hi #ca" it is "ca".
                    String hashTag = "" + sequence.subSequence(hashTagStart, endIndex);
                    loadSuggestions(hashTag);
                } else {
                    suggestionList.setVisibility(View.GONE);
                    hideSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable sequence) {

                // Walks the whole text and colors every character from a '#' up to the next space
                // or separator with hashtag_color. Inserting into the Editable lengthens the text
                // the loop is walking and calls the watcher callbacks again.
                boolean inHashtag = false;
                for (int i = 0; i < sequence.length(); i++) {
                    char currentChar = sequence.charAt(i);
                    if (currentChar == '#') {
                        if (!inHashtag) {
                            inHashtag = true;
                        } else {
                            // A second '#' inside a tag starts a new tag, separated by a space.
                            sequence.insert(i, " ");
                            inHashtag = false;
                        }
                    } else if (currentChar == ' ') {
                        if (inHashtag) {
                            inHashtag = false;
                        }
                    } else if (HashTags.isSeparator(currentChar)) {
                        inHashtag = false;
                    }

                    // Each tag character, including the '#', gets its own one-character span;
                    // spans added by earlier passes are not removed here.
                    if (inHashtag) {
                        sequence.setSpan(
                                new ForegroundColorSpan(
                                        ContextCompat.getColor(requireContext(), ColorIds.hashtag_color)),
                                i,
                                i + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }

    /**
     * which is the index into the options built in showPhotoOptions: 0 camera, 1 gallery, 2
     * cancel. Without the permission, a request is made with code 8 or 7, and
     * onRequestPermissionsResult launches the camera or picker once it is granted.
     */
    private void onPhotoSourceChosen(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (this.cameraPermission.isGranted()) {
                    launchCamera();
                    break;
                } else {
                    this.cameraPermission.request(StringIds.camera_permission_rationale, this, 8);
                    return;
                }
            case 1:
                if (this.storagePermission.isGranted()) {
                    // 1223 is the request code onPhotoResult treats as a picker result.
                    ImageLoader.pickImage(this, 1223);
                    break;
                } else {
                    this.storagePermission.request(StringIds.storage_permission_rationale, this, 7);
                    return;
                }
            case 2:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Everything from hashTagStart to the end is replaced, so text after the tag is dropped;
     * example: "hi #ca more" with hashTagStart 4 and suggestion "cats" becomes "hi #cats", with
     * the cursor moved to the end.
     */
    private void onSuggestionPicked(AdapterView parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String suggestion;
        String text;

        suggestion = cursor.getString(0);
        text = messageInput.getText().toString().substring(0, hashTagStart) + suggestion;

        messageInput.setText(text);
        messageInput.setSelection(text.length());
        suggestionList.setVisibility(View.GONE);
    }

    private void onAddPhotoClicked(View view) {
        showPhotoOptions();
    }

    private void onClearPhotoClicked(View view) {
        clearPhoto();
    }

    /**
     * Runs on the UI thread and does nothing if the activity is gone or isAdded() is false. A load that
     * produced no path clears the photo and shows a failure notice.
     */
    private void updateAttachState(boolean loaded) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        // The progress bar shown in onActivityResult is hidden for every result, including a
        // failed or cancelled one.
        progressBar.setVisibility(View.GONE);
        if (loaded) {
            // A successful result with a path shows the preview; a successful result without a
            // path is the failure case.
            if (AppUtils.isNotEmpty(photoPath)) {
                showPhotoPreview();
                // The suggestion area is only hidden when a bitmap was actually decoded.
                if (photo != null) {
                    hideSuggestions();
                }
            } else {
                clearPhoto();
                NoticeBuilder notice = Notices.forActivity(activity);
                if (notice != null) {
                    notice.textRes(StringIds.photo_load_failed).show();
                }
            }
        }
    }

    /**
     * Runs on the Scheduler thread. A picker result (1223) is read whenever data is non-null,
     * whatever the result code, while a camera result (13242) needs RESULT_OK; any other case
     * leaves the current photo state untouched.
     */
    private void onPhotoResult(int requestCode, Intent data, int resultCode) {
        boolean loadState = true;

        if (requestCode == 1223) {
            if (data != null) {
                readPickedPhoto(data);
            } else {
                loadState = false;
            }
        } else if (requestCode == 13242 && resultCode == Activity.RESULT_OK) {
            savePhotoToFile();
        } else {
            loadState = false;
        }

        // Copied into a final local so the lambda can capture it.
        boolean attached = loadState;
        AppUtils.runOnUiThread(() -> updateAttachState(attached));
    }

    private void showPhoto(Bitmap bitmap) {
        this.photo = bitmap;
        showPhotoPreview();
    }

    /**
     * Used only when restoring state: the file is decoded off the UI thread and the bitmap is
     * shown on the UI thread.
     */
    private void loadPhotoFile(File photoFile) {
        Bitmap bitmap = ImageLoader.decodeFile(photoFile);
        AppUtils.runOnUiThread(() -> showPhoto(bitmap));
    }

    /**
     * The temp file is kept in a field so savePhotoToFile can read it when the camera returns, and
     * onSaveInstanceState saves its path across recreation.
     */
    private void launchCamera() {
        ImageLoader.CameraRequest request = ImageLoader.createCameraRequest(requireContext(), getString(StringIds.camera_request_label));
        Intent intent = request.intent;

        // Both an intent and a target file are required; otherwise the request's error text is
        // shown in a long notice anchored to the add-photo button.
        if (intent != null && request.file != null) {
            tempPhotoFile = request.file;
            startActivityForResult(intent, 13242);
            return;
        }

        Notices.forView(addPhotoButton)
                .text(request.error)
                .duration(Notice.Duration.LONG)
                .action(StringIds.notice_action, null)
                .show();
    }

    /**
     * Resetting all three photo fields means submitPost posts without an image afterwards.
     */
    private void clearPhoto() {
        if (photoPreview != null) {
            photoPreview.setImageDrawable(null);
        }
        if (this.clearPhotoButton != null) {
            this.clearPhotoButton.setVisibility(View.GONE);
        }
        this.photo = null;
        this.tempPhotoFile = null;
        this.photoPath = null;
    }

    private void restorePhotoState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        photoPath = savedInstanceState.getString("state_image_path");
        String tempFilePath = savedInstanceState.getString("state_temp_image_path");
        // A temp path is only present when a camera capture was pending at save time, so
        // tempPhotoFile is restored only then.
        if (!TextUtils.isEmpty(tempFilePath)) {
            tempPhotoFile = new File(tempFilePath);
        }

        // The bitmap itself is not saved in the state, so it is decoded again in the background
        // from photoPath.
        if (AppUtils.isNotEmpty(photoPath)) {
            final File photoFile = new File(photoPath);
            Scheduler.getInstance().execute(() -> loadPhotoFile(photoFile));
        }
    }

    /**
     * Does nothing without a bitmap, so the clear button only appears once an image is actually
     * decoded.
     */
    private void showPhotoPreview() {
        if (photo == null) {
            return;
        }
        this.clearPhotoButton.setVisibility(View.VISIBLE);
        photoPreview.setImageBitmap(photo);
    }

    private void loadSuggestions(CharSequence filter) {
        // An empty tag hides the list but leaves the container visible.
        if (TextUtils.isEmpty(filter)) {
            suggestionList.setVisibility(View.GONE);
            return;
        }

        suggestionList.setVisibility(View.VISIBLE);
        suggestionContainer.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("arg_hash_tag", "" + filter);
        // restartLoader replaces any running query for id 12333 with one for the new tag, so only
        // the latest tag's rows reach onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(12333, args, this);
    }

    private void showPhotoOptions() {
        String[] options = {
                getString(StringIds.photo_option_camera), getString(StringIds.photo_option_gallery), getString(StringIds.photo_option_cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, this::onPhotoSourceChosen);
        builder.show();
    }

    /**
     * Empty text is rejected with a notice, even when a photo is attached. Hashtags are extracted
     * from the text, and the post gets a random UUID, the current user id, the current time and
     * photoPath. The post is saved, sync is requested and the screen is closed.
     */
    private void submitPost() {
        AppUtils.hideKeyboard(this);

        String text = messageInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Notices.forView(messageInput).textRes(StringIds.empty_message_error).show();
            return;
        }

        List<String> hashTags = HashTags.extract(text);
        String id = UUID.randomUUID().toString();

        EventItem eventItem = new EventItem(
                id, null, AppServices.getInstance().getCurrentUserId(), new Date(), 0, 0, null, null,
                text, null, null, false, hashTags, true, this.photoPath);

        new MessageStore().saveMessage(eventItem, true, false);
        MessageService.getInstance().sync();
        Screens.close(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the soft keyboard on the message field; the service lookup is checked for null
        // before use.
        InputMethodManager imm = (InputMethodManager) this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.messageInput, InputMethodManager.SHOW_IMPLICIT);
        }
        // These steps use views that onViewCreated assigns, so they belong here, after the view
        // exists; the restore runs first so a saved photo starts loading before the listeners are
        // wired.
        restorePhotoState(savedInstanceState);
        setupTextWatcher();
        setupClicks();
        setupSuggestions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shown on the UI thread before the background work; updateAttachState hides it again.
        progressBar.setVisibility(View.VISIBLE);
        Scheduler.getInstance().execute(() -> onPhotoResult(requestCode, data, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 12333 with a non-null tag gets the hashtag query; any other request falls back
        // to SearchLoader.
        if (id == 12333) {
            String filter = args.getString("arg_hash_tag");
            if (filter != null) {
                return new HashTagQuery().createLoader(filter);
            }
        }
        return SearchLoader.create(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.post_message_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(LayoutIds.post_message_fragment, viewGroup, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only suggestion loader results are given to the adapter, replacing its previous cursor.
        if (loader.getId() == 12333) {
            suggestionAdapter.swapCursor(data);
        }
    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.SLAVE;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter may not exist yet if the loader is reset before setupSuggestions ran.
        if (suggestionAdapter != null) {
            suggestionAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menu_post) {
            submitPost();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 8 and 7 are the request codes used in onPhotoSourceChosen, so a grant resumes the action
        // the user picked there.
        if (requestCode == 8) {
            if (cameraPermission.wasGranted(grantResults)) {
                launchCamera();
            } else {
                cameraPermission.onDenied(grantResults, getActivity());
            }
        } else if (requestCode == 7) {
            if (storagePermission.wasGranted(grantResults)) {
                ImageLoader.pickImage(this, 1223);
            } else {
                storagePermission.onDenied(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null photoPath is stored as null and makes restorePhotoState skip the reload.
        outState.putString("state_image_path", this.photoPath);
        // Saved only while a camera capture is pending, so savePhotoToFile can find the file after
        // recreation.
        if (this.tempPhotoFile != null) {
            outState.putString("state_temp_image_path", this.tempPhotoFile.getPath());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the Post action is in the options menu
        setHasOptionsMenu(true);

        messageInput = view.findViewById(ResourceIds.message_input);
        photoPreview = view.findViewById(ResourceIds.photo_preview);
        addPhotoButton = view.findViewById(ResourceIds.add_photo_button);
        suggestionList = view.findViewById(ResourceIds.hashtag_suggestions);

        clearPhotoButton = view.findViewById(ResourceIds.clear_photo_button);
        suggestionContainer = view.findViewById(ResourceIds.suggestion_container);
        progressBar = view.findViewById(ResourceIds.progress_bar);

        Integer colorActive = ImageResources.ColorLookup.from(this.getContext()).color(ColorIds.fab_background).get();
        Integer colorRipple = ImageResources.ColorLookup.from(this.getContext()).color(ColorIds.fab_ripple).get();

        // Both colors must resolve; otherwise the button keeps its default tint and ripple.
        if (colorActive != null && colorRipple != null) {
            this.addPhotoButton.setBackgroundTintList(ColorStateList.valueOf(colorActive));
            this.addPhotoButton.setRippleColor(colorRipple);
        }
    }
}
