/*
 * Screen for composing a new moment or editing an existing one, with text, up to nine images or
 * one video, and an audience setting. Picked media is copied into the cache directory, and the
 * images and video are tracked in fields that each picker resets for the other. Publishing uploads
 * files one at a time through nested callbacks (video thumbnail, then video, or each image in
 * order) and then submits the uploaded paths with the visibility and channel IDs. When a moment ID
 * arrives in the intent, the moment is loaded first and its existing media is reused if nothing
 * new is picked.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.ChannelSelectRequest;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;
import com.xinbida.wukongim.entity.WKChannel;

import app.net.SimpleCallback;

import app.ids.StringRes;

import app.util3.ToastHelper;

import app.moments.MomentApiModel;

import app.adapter.MomentMediaAdapter;

import endpoint.EventBus;

import app.databinding.MomentPublishBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MomentPublishActivity extends WKBaseActivity<MomentPublishBinding> {

    /**
     * Upper limit on images; also decides whether the grid shows its trailing "add" cell.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Audience codes 1 to 4 follow the order of the visibility dialog's options, since the chosen
     * index plus one gives the code.
     */
    private static final int AUDIENCE_PUBLIC = 1;
    private static final int AUDIENCE_FRIENDS = 2;
    private static final int AUDIENCE_PART_VISIBLE = 3;
    private static final int AUDIENCE_PART_INVISIBLE = 4;

    private String momentId;
    private Moment moment;

    private MomentMediaAdapter mediaAdapter;

    /**
     * Cached copies of picked images, in display and upload order. Picking a video clears this
     * list.
     */
    private final List<File> selectedFiles = new ArrayList<>();
    private File videoFile;
    private File thumbFile;
    private int videoDuration;
    /**
     * Set while an upload or submit is in flight so repeated taps on the publish button are
     * ignored. Reset on success and on any failure.
     */
    private boolean publishing = false;

    private int visibility = AUDIENCE_PUBLIC;
    /**
     * Channel IDs for the partial audience codes 3 and 4. Cleared when public or friends is
     * chosen.
     */
    private final List<String> visibilityUsers = new ArrayList<>();
    /**
     * Launchers are created as field initializers because the activity-result API requires
     * registration before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagesPicked);
    private final ActivityResultLauncher<Intent> videoPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVideoPicked);

    /**
     * Drops any picked video and its thumbnail. The media label stays visible while editing a
     * loaded moment, because then it describes that moment's existing media.
     */
    private void resetMediaState() {
        videoFile = null;
        thumbFile = null;
        videoDuration = 0;
        if (moment == null) {
            wkVBinding.mediaLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies picked content into the cache directory and returns the new file. Returns null if the
     * stream can't be opened or any I/O step throws. Callers skip a null result.
     */
    private File copyUriToCache(Uri uri) {
        try {
            ContentResolver cr = getContentResolver();
            // Fallback extension, replaced by the one MimeTypeMap gives for the resolver's MIME
            // type when both are known.
            String ext = StringDecoder._se_v1("").intern();
            String mime = cr.getType(uri);
            if (mime != null) {
                String mapped = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(mapped)) {
                    ext = mapped;
                }
            }
            // Adding the current list size to the timestamp keeps names apart when several items
            // are copied within the same millisecond.
            String fileName = StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern() + selectedFiles.size() + StringDecoder._se_v1("").intern() + ext;
            File cacheFile = new File(getCacheDir(), fileName);
            try (InputStream inputStream = cr.openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                if (inputStream == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int len;
                // Streams in 8 KB chunks until read returns no more bytes.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
            return cacheFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Validates and then starts one of three publish paths. A video takes precedence over images,
     * and new images take precedence over the loaded moment's media. If nothing new was picked,
     * the existing media list, or an empty list, is sent as-is.
     */
    private void publish() {
        if (publishing) return;

        String content = wkVBinding.contentInput.getText() == null
                ? ""
                : wkVBinding.contentInput.getText().toString().trim();
        boolean hasExistingMedia = moment != null
                && moment.media != null
                && !moment.media.isEmpty();

        // At least one of text, new images, a video or existing media is required. Whitespace-only
        // text counts as empty after trim.
        if (TextUtils.isEmpty(content)
                && selectedFiles.isEmpty()
                && videoFile == null
                && !hasExistingMedia) {
            showToast(getString(StringRes.moment_content_or_media));
            return;
        }

        publishing = true;
        wkVBinding.progressText.setVisibility(View.VISIBLE);

        if (videoFile != null) {
            uploadVideoAndPublish(content);
        } else if (!selectedFiles.isEmpty()) {
            // Starts the sequential image upload at index 0 with an empty list of uploaded paths.
            uploadImagesThenSubmit(0, new ArrayList<>(), content);
        } else {
            List<MomentMedia> existingMedia = moment == null ? new ArrayList<>() : moment.media;
            submitMoment(content, existingMedia);
        }
    }

    /**
     * Fills videoDuration and thumbFile from the video file. Any failure is swallowed, which
     * leaves duration 0 and no thumbnail, so the video is later submitted with an empty thumb URL.
     */
    private void extractVideoThumb(File videoFile) {
        videoDuration = 0;
        thumbFile = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationText)) {
                // Metadata duration is in milliseconds and is truncated to whole seconds, for
                // example "12500" becomes 12.
                videoDuration = (int) (Long.parseLong(durationText) / 1000);
            }
            // The argument is in microseconds, so the frame is taken at the one-second mark.
            Bitmap bitmap = retriever.getFrameAtTime(1_000_000);
            if (bitmap != null) {
                File thumb = new File(getCacheDir(), StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
                try (FileOutputStream outputStream = new FileOutputStream(thumb)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                }
                thumbFile = thumb;
                // The bitmap is recycled only after it has been compressed to disk at JPEG quality
                // 85.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // Release is wrapped separately so a release error can't escape the finally block.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Click handler for the media label. Clears the video state and hides the label even while
     * editing, then rebuilds the grid.
     */
    private void clearMedia(View label) {
        resetMediaState();
        wkVBinding.mediaLabel.setVisibility(View.GONE);
        refreshMediaList();
    }

    private void onVisibilityChosen(DialogInterface dialogInterface, int which) {
        // Converts the zero-based dialog index to an audience code, for example index 2 becomes 3
        // (part visible).
        int selected = which + 1;
        // Partial audiences keep the previous setting until the channel picker returns at least
        // one ID.
        if (selected == AUDIENCE_PART_VISIBLE || selected == AUDIENCE_PART_INVISIBLE) {
            openChannelSelector(selected);
            return;
        }
        visibility = selected;
        visibilityUsers.clear();
        updateVisibilityText();
    }

    private void showVisibilityDialog(View v) {
        String[] options = new String[]{
                getString(StringRes.moment_visibility_public),
                getString(StringRes.moment_visibility_friends),
                getString(StringRes.moment_visibility_part_visible),
                getString(StringRes.moment_visibility_part_invisible)
        };
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> onVisibilityChosen(dialog, which))
                .show();
    }

    /**
     * Index 0 is the images option and anything else is the video option, matching the array order
     * in showMediaSourceDialog.
     */
    private void onMediaSourceChosen(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            launchImagePicker();
        } else {
            launchVideoPicker();
        }
    }

    private void showMediaSourceDialog() {
        String[] options = new String[]{
                getString(StringRes.pick_images),
                getString(StringRes.pick_video)
        };
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> onMediaSourceChosen(dialog, which))
                .show();
    }

    /**
     * Removes the first selected file whose absolute path equals the tapped item. Adapter items
     * are the path strings built in refreshMediaList.
     */
    private void onMediaRemoved(BaseQuickAdapter adapter, View view, int position) {
        String media = (String) adapter.getItem(position);
        // The "add" placeholder item is not removable
        if (media == null || StringDecoder._se_v1("").intern().equals(media)) {
            return;
        }
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (TextUtils.equals(selectedFiles.get(i).getAbsolutePath(), media)) {
                selectedFiles.remove(i);
                break;
            }
        }
        refreshMediaList();
    }

    /**
     * Handles multi-select results from ClipData, or a single URI otherwise. Picking images
     * discards any chosen video. New copies are appended to the existing selection.
     */
    private void onImagesPicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        Intent data = result.getData();
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        resetMediaState();
        for (Uri uri : uris) {
            // The cap counts only successful copies. For example, with 7 images already selected
            // and 5 picked, only the first two that copy successfully are added.
            if (selectedFiles.size() >= MAX_IMAGES) {
                break;
            }
            File file = copyUriToCache(uri);
            if (file != null) {
                selectedFiles.add(file);
            }
        }
        refreshMediaList();
    }

    /**
     * A single video replaces all selected images. The label shows the file name plus the duration
     * text when the duration is above zero.
     */
    private void onVideoPicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK
                || result.getData() == null
                || result.getData().getData() == null) {
            return;
        }
        File copied = copyUriToCache(result.getData().getData());
        if (copied != null) {
            selectedFiles.clear();
            videoFile = copied;
            refreshMediaList();
            // The thumbnail is extracted synchronously before the label is set, because the label
            // text depends on videoDuration.
            extractVideoThumb(copied);
            wkVBinding.mediaLabel.setVisibility(View.VISIBLE);
            wkVBinding.mediaLabel.setText(copied.getName()
                    + (videoDuration > 0 ? StringDecoder._se_v1("").intern() + videoDuration + StringDecoder._se_v1("").intern() : ""));
        }
    }

    /**
     * Receives the channel picker's result. The count parameter carries the audience code (3 or 4)
     * passed through openChannelSelector. Null channels and empty IDs are dropped, and an
     * all-empty result leaves the previous audience unchanged.
     */
    private void onChannelsSelected(int count, List<WKChannel> channels) {
        List<String> selectedChannelIds = new ArrayList<>();
        if (channels != null) {
            for (WKChannel channel : channels) {
                if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
                    selectedChannelIds.add(channel.channelID);
                }
            }
        }
        if (selectedChannelIds.isEmpty()) {
            showToast(getString(StringRes.moment_visibility_select_users_required));
            return;
        }
        visibility = count;
        visibilityUsers.clear();
        visibilityUsers.addAll(selectedChannelIds);
        updateVisibilityText();
    }

    /**
     * Fetches the moment by momentId. On success it fills the text, audience and media label; on
     * failure it shows the message and closes the screen.
     */
    private void loadMoment() {
        MomentApiModel.getInstance().loadReplies(momentId, new SimpleCallback() {
            public void onMomentLoaded(Moment data) {
                moment = data;
                wkVBinding.contentInput.setText(data.content == null ? "" : data.content);
                // A stored visibility of 0 is treated as public.
                visibility = data.visibility == 0 ? AUDIENCE_PUBLIC : data.visibility;
                visibilityUsers.clear();
                if (data.visibility_users != null) {
                    visibilityUsers.addAll(data.visibility_users);
                }
                updateVisibilityText();
                if (data.media != null && !data.media.isEmpty()) {
                    wkVBinding.mediaLabel.setVisibility(View.VISIBLE);
                    if (StringDecoder._se_v1("").intern().equals(data.media_kind)) {
                        wkVBinding.mediaLabel.setText(StringRes.moment_video_media);
                    } else {
                        // The label counts only entries whose kind equals the fixed string
                        // compared below, so other kinds are not counted.
                        int imageCount = 0;
                        for (MomentMedia media : data.media) {
                            if (StringDecoder._se_v1("").intern().equals(media.kind)) {
                                imageCount++;
                            }
                        }
                        wkVBinding.mediaLabel.setText(getString(StringRes.moment_image_count, imageCount));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                onMomentLoaded((Moment) data);
            }
        });
    }

    /**
     * Refuses to open the picker once nine images are selected.
     */
    private void launchImagePicker() {
        if (selectedFiles.size() >= MAX_IMAGES) {
            showToast(getString(StringRes.moment_max_images));
            return;
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        imagePickerLauncher.launch(Intent.createChooser(intent, getString(StringRes.pick_images)));
    }

    private void launchVideoPicker() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        videoPickerLauncher.launch(Intent.createChooser(intent, getString(StringRes.pick_video)));
    }

    private void openChannelSelector(int count) {
        // Sends a channel-selection request through the event bus and routes the returned
        // channels, with the pending audience code, to onChannelsSelected.
        EventBus.getInstance().invoke(StringDecoder._se_v1("").intern(), new ChannelSelectRequest(-1, true, false, null, channels -> onChannelsSelected(count, channels)));
    }

    /**
     * Shared failure path for every upload step. It clears the in-flight flag so publishing can be
     * retried, and puts the failure text in the progress line.
     */
    private void onPublishFailed() {
        publishing = false;
        wkVBinding.progressText.setText(StringRes.moment_publish_failed);
        showToast(getString(StringRes.moment_publish_failed));
    }

    /**
     * Video publishing runs in two steps: thumbnail upload, then video upload in
     * submitVideoMoment. Without a thumbnail it skips straight to the video with an empty thumb
     * URL.
     */
    private void uploadVideoAndPublish(String content) {
        if (thumbFile != null) {
            MomentApiModel.getInstance().uploadImage(thumbFile.getAbsolutePath(), thumbFile.getName(), new MomentApiModel.TextCallback() {
                @Override
                public void onSuccess(String thumbUrl) {
                    submitVideoMoment(content, thumbUrl);
                }

                @Override
                public void onError() {
                    onPublishFailed();
                }
            });
        } else {
            submitVideoMoment(content, "");
        }
    }

    /**
     * Rebuilds the grid from selectedFiles. A fixed marker string is appended as the "add" cell
     * only when there is no video and fewer than nine images, so nine images show no add cell.
     */
    private void refreshMediaList() {
        List<String> mediaList = new ArrayList<>();
        for (File file : selectedFiles) {
            mediaList.add(file.getAbsolutePath());
        }
        // Placeholder item for the "add" cell
        if (videoFile == null && selectedFiles.size() < MAX_IMAGES) {
            mediaList.add(StringDecoder._se_v1("").intern());
        }
        mediaAdapter.setMediaList(mediaList);
        // With a video chosen the list is empty, so the grid is hidden.
        wkVBinding.mediaRecycler.setVisibility(mediaList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the audience label. Partial audiences append the selected-channel count when any are
     * set. Codes outside 2 to 4 show the public text.
     */
    private void updateVisibilityText() {
        String separator = StringDecoder._se_v1("").intern();
        String text;
        switch (visibility) {
            case AUDIENCE_FRIENDS:
                text = getString(StringRes.moment_visibility_friends);
                break;
            case AUDIENCE_PART_VISIBLE:
                text = getString(StringRes.moment_visibility_part_visible)
                        + (visibilityUsers.isEmpty() ? "" : separator + getString(StringRes.channel_selected_count, visibilityUsers.size()));
                break;
            case AUDIENCE_PART_INVISIBLE:
                text = getString(StringRes.moment_visibility_part_invisible)
                        + (visibilityUsers.isEmpty() ? "" : separator + getString(StringRes.channel_selected_count, visibilityUsers.size()));
                break;
            case AUDIENCE_PUBLIC:
            default:
                text = getString(StringRes.moment_visibility_public);
                break;
        }
        wkVBinding.visibilityLabel.setText(getString(StringRes.moment_audience_label) + separator + text);
    }

    /**
     * Sends the final request and, on success, toasts and closes the screen. Whether momentId is
     * set decides which MomentApiModel call is made. Both failure and success reset publishing.
     */
    private void submitMoment(String content, List<MomentMedia> media) {
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onFailure(int code, String msg) {
                publishing = false;
                showToast(msg);
            }

            public void onMomentPublished(Moment data) {
                publishing = false;
                ToastHelper.getInstance().showToast(getString(StringRes.moment_publish_success));
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                onMomentPublished((Moment) data);
            }
        };
        if (!TextUtils.isEmpty(momentId)) {
            MomentApiModel.getInstance().publishMoment(momentId, content, media, visibility, visibilityUsers, callback);
        } else {
            MomentApiModel.getInstance().updateMoment(content, media, visibility, visibilityUsers, callback);
        }
    }

    /**
     * Uploads selectedFiles[index] and recurses from the success callback, so uploads run strictly
     * in order and paths matches file order. With 3 files, progress shows 1/3, 2/3, 3/3, then
     * index 3 builds the media list and submits. Any error stops the chain through
     * onPublishFailed, and the paths uploaded so far are not submitted.
     */
    private void uploadImagesThenSubmit(int index, List<String> paths, String content) {
        if (index >= selectedFiles.size()) {
            List<MomentMedia> media = new ArrayList<>();
            for (String path : paths) {
                MomentMedia item = new MomentMedia();
                item.kind = StringDecoder._se_v1("").intern();
                item.path = path;
                media.add(item);
            }
            submitMoment(content, media);
            return;
        }
        wkVBinding.progressText.setText(getString(StringRes.moment_upload_progress, index + 1, selectedFiles.size()));
        File file = selectedFiles.get(index);
        MomentApiModel.getInstance().uploadImage(file.getAbsolutePath(), file.getName(), new MomentApiModel.TextCallback() {
            @Override
            public void onSuccess(String path) {
                paths.add(path);
                uploadImagesThenSubmit(index + 1, paths, content);
            }

            @Override
            public void onError() {
                onPublishFailed();
            }
        });
    }

    /**
     * Uploads the video file and submits one media item with the uploaded URL, the thumbnail URL
     * and the duration in whole seconds.
     */
    private void submitVideoMoment(String content, String thumbUrl) {
        MomentApiModel.getInstance().uploadImage(videoFile.getAbsolutePath(), videoFile.getName(), new MomentApiModel.TextCallback() {
            @Override
            public void onSuccess(String videoUrl) {
                MomentMedia media = new MomentMedia();
                media.kind = StringDecoder._se_v1("").intern();
                media.path = videoUrl;
                media.thumb_path = thumbUrl;
                media.duration = videoDuration;
                List<MomentMedia> mediaList = new ArrayList<>();
                mediaList.add(media);
                submitMoment(content, mediaList);
            }

            @Override
            public void onError() {
                onPublishFailed();
            }
        });
    }

    @Override
    protected MomentPublishBinding getViewBinding() {
        return MomentPublishBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // The button label depends on whether a moment ID was supplied, so momentId must be read
        // before this is used.
        return getString(TextUtils.isEmpty(momentId) ? StringRes.publish : StringRes.moment_edit_save);
    }

    @Override
    protected void initListener() {
        wkVBinding.mediaLabel.setOnClickListener(this::clearMedia);
        wkVBinding.visibilityLabel.setOnClickListener(this::showVisibilityDialog);
    }

    @Override
    protected void initPresenter() {
        // momentId comes from an intent string extra. Null or empty means a new moment.
        momentId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        // Grid of three columns for image previews and the add cell.
        wkVBinding.mediaRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mediaAdapter = new MomentMediaAdapter();
        wkVBinding.mediaRecycler.setAdapter(mediaAdapter);
        mediaAdapter.setOnAddClickListener(this::showMediaSourceDialog);
        mediaAdapter.setOnRemoveListener(this::onMediaRemoved);
        // The initial label and grid are drawn right away. Loaded data then overwrites the text
        // and visibility when the request returns.
        if (!TextUtils.isEmpty(momentId)) {
            loadMoment();
        }
        updateVisibilityText();
        refreshMediaList();
    }

    /**
     * Restores the text, the image paths whose cached files still exist, the visibility and the
     * channel IDs. A missing visibility key falls back to public.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String savedContent = savedInstanceState.getString(StringDecoder._se_v1("").intern(), "");
        wkVBinding.contentInput.setText(savedContent);

        ArrayList<String> savedImagePaths = savedInstanceState.getStringArrayList(StringDecoder._se_v1("").intern());
        if (savedImagePaths != null) {
            selectedFiles.clear();
            for (String path : savedImagePaths) {
                File file = new File(path);
                if (file.exists()) {
                    selectedFiles.add(file);
                }
            }
            refreshMediaList();
        }

        visibility = savedInstanceState.getInt(StringDecoder._se_v1("").intern(), AUDIENCE_PUBLIC);
        ArrayList<String> savedVisibilityUsers = savedInstanceState.getStringArrayList(StringDecoder._se_v1("").intern());
        if (savedVisibilityUsers != null) {
            visibilityUsers.clear();
            visibilityUsers.addAll(savedVisibilityUsers);
        }
        updateVisibilityText();
    }

    /**
     * Stores the text, image file paths, visibility code and channel IDs under fixed keys, and
     * onRestoreInstanceState reads them back with the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String currentContent = wkVBinding.contentInput.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), currentContent);

        ArrayList<String> currentImagePaths = new ArrayList<>();
        for (File file : selectedFiles) {
            currentImagePaths.add(file.getAbsolutePath());
        }
        outState.putStringArrayList(StringDecoder._se_v1("").intern(), currentImagePaths);

        outState.putInt(StringDecoder._se_v1("").intern(), visibility);
        ArrayList<String> currentVisibilityUsers = new ArrayList<>(visibilityUsers);
        outState.putStringArrayList(StringDecoder._se_v1("").intern(), currentVisibilityUsers);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        publish();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Shows the edit title when a moment ID is present, otherwise the publish title.
        titleTv.setText(TextUtils.isEmpty(momentId) ? StringRes.publish : StringRes.edit_moment);
    }
}
