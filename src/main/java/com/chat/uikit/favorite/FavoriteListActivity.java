/*
 * Shows the user's saved favorites in a list and opens or deletes them on request. The list is
 * fetched again each time the screen resumes, and the server result drives both the adapter and an
 * empty-state label. Tapping an entry follows one of three paths: video files are downloaded
 * through the shared media download manager and played, other files are fetched into app storage
 * with OkHttp and handed to an external viewer, and entries without a file open their chat
 * channel. Delete calls the server first and removes the row only after it confirms.
 */
package com.chat.uikit.favorite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.ChannelOpenMsg;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.favorite.entity.Favorite;
import com.xinbida.wukongim.entity.WKMsg;

import app.net.SimpleCallback;

import app.ids.StringRes;

import app.util3.ToastHelper;

import app.favorite.FavoriteAdapter;

import databinding.BlacklistBinding;

import endpoint.EventBus;

import favorite.FavoriteApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FavoriteListActivity extends WKBaseActivity<BlacklistBinding> {
    /**
     * Created in initView and used by every network callback, so those callbacks assume initView
     * has already run.
     */
    private FavoriteAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new FavoriteAdapter();
        // The base activity wires the recycler view to the adapter; the click and delete listeners
        // are attached right after.
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnDeleteListener(this::onDeleteClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in initView refreshes the list whenever the user comes
        // back, for example from a channel opened from this screen.
        loadFavorites();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.favorites);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The cast relies on the adapter holding only Favorite items. The null check covers a
        // position that no longer maps to an item.
        Favorite favorite = (Favorite) adapter.getItem(position);
        if (favorite == null) return;
        openFavorite(favorite);
    }

    private void onDeleteClick(Favorite favorite, int position) {
        deleteFavorite(favorite, position);
    }

    private void loadFavorites() {
        // Only the first page of up to 50 entries is requested; later pages are never fetched.
        FavoriteApi.getInstance().getFavorites(1, 50, new SimpleCallback<>() {
            @Override
            public void onSuccess(List<Favorite> entity) {
                // The result is set even when null or empty, so stale rows from an earlier load
                // are cleared before the empty label is shown.
                adapter.setList(entity);
                if (entity == null || entity.isEmpty()) {
                    wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                    wkVBinding.emptyTv.setText(StringRes.no_favorites);
                } else {
                    wkVBinding.emptyTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void openFavorite(Favorite favorite) {
        // A non-empty name alone is enough to take the file path. With an empty URL, both download
        // routes then show open_file_failed rather than opening the channel.
        if (!TextUtils.isEmpty(favorite.file_url) || !TextUtils.isEmpty(favorite.file_name)) {
            downloadAndOpen(favorite);
            return;
        }
        // Entries without a file open their channel instead.
        if (TextUtils.isEmpty(favorite.channel_id)) {
            ToastHelper.getInstance().showError(getString(StringRes.favorite_cannot_open));
            return;
        }
        EventBus.getInstance().invoke(
            "",
            new ChannelOpenMsg(this, favorite.channel_id, (byte) favorite.channel_type, 0L, false)
        );
    }

    private void openFile(File file) {
        try {
            // FileProvider needs an authority matching the manifest. A file outside its configured
            // paths makes this throw, which the generic catch below reports as open_file_failed.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + StringDecoder._se_v1("").intern(), file);
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            // The text after the last dot is lowercased, so "report.PDF" gives dotIndex 6 and
            // extension "pdf". A name with no dot gives an empty extension.
            String extension = dotIndex >= 0 ? fileName.substring(dotIndex + 1).toLowerCase() : "";
            String defaultMimeType = StringDecoder._se_v1("").intern();
            String mimeType = extension.isEmpty() ? defaultMimeType
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // MimeTypeMap returns null for extensions it does not know, so those files fall back
            // to the same default as files with no extension.
            if (mimeType == null) mimeType = defaultMimeType;

            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setDataAndType(uri, mimeType);
            // Without the read grant, the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().showError(getString(StringRes.no_app_to_open_file));
        } catch (Exception e) {
            ToastHelper.getInstance().showError(getString(StringRes.open_file_failed));
        }
    }

    private void downloadAndOpen(Favorite favorite) {
        // Videos are checked first, so they never reach the URL check or the cache below.
        if (isVideoFavorite(favorite)) {
            downloadMediaAndPlay(favorite);
            return;
        }

        String fileUrl = favorite.file_url;
        if (TextUtils.isEmpty(fileUrl)) {
            ToastHelper.getInstance().showError(getString(StringRes.open_file_failed));
            return;
        }

        String fileName = sanitizeFileName(favorite.file_name);
        if (fileName.isEmpty()) fileName = StringDecoder._se_v1("").intern();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            ToastHelper.getInstance().showError(getString(StringRes.download_failed));
            return;
        }

        File targetFile = new File(dir, fileName);
        // Any non-empty file already at the target path is reused without contacting the server,
        // so a changed remote file with the same name is not fetched again.
        if (targetFile.exists() && targetFile.length() > 0) {
            openFile(targetFile);
            return;
        }

        ToastHelper.getInstance().showInfo(getString(StringRes.downloading_file, fileName));
        // OkHttp runs its callbacks on a background thread, so every toast and the openFile call
        // are posted back to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(fileUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> ToastHelper.getInstance().showError(getString(StringRes.download_failed)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    // The response is closed on this early return as well, since the finally block
                    // below is never reached here.
                    response.close();
                    handler.post(() -> ToastHelper.getInstance().showError(getString(StringRes.download_failed)));
                    return;
                }
                try {
                    InputStream in = response.body().byteStream();
                    try (FileOutputStream out = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                    }
                    // The file is opened only after the try-with-resources has closed the output
                    // stream, so the viewer sees the complete file.
                    handler.post(() -> openFile(targetFile));
                } catch (Exception e) {
                    // A partly written file would otherwise be taken as already downloaded.
                    targetFile.delete();
                    handler.post(() -> ToastHelper.getInstance().showError(getString(StringRes.download_failed)));
                } finally {
                    response.close();
                }
            }
        });
    }

    private boolean isVideoFavorite(Favorite favorite) {
        // A msg_type of 5 counts as video regardless of the file name.
        if (favorite.msg_type == 5) return true;
        // The name is lowercased so the suffix checks ignore case. A null name becomes empty and
        // matches none of them.
        String fileName = favorite.file_name != null ? favorite.file_name.toLowerCase() : "";
        return fileName.endsWith(StringDecoder._se_v1("").intern())
            || fileName.endsWith(StringDecoder._se_v1("").intern())
            || fileName.endsWith(StringDecoder._se_v1("").intern())
            || fileName.endsWith(StringDecoder._se_v1("").intern());
    }

    private void downloadMediaAndPlay(Favorite favorite) {
        String mediaUrl = favorite.file_url;
        if (TextUtils.isEmpty(mediaUrl)) {
            ToastHelper.getInstance().showError(getString(StringRes.open_file_failed));
            return;
        }

        String fileName = sanitizeFileName(favorite.file_name);
        if (fileName.isEmpty()) fileName = StringDecoder._se_v1("").intern();
        // A file the media manager already holds under this name is played at once, skipping the
        // download.
        File cachedFile = MediaDownloadManager.getDownloadedFile(this, fileName);
        if (cachedFile != null) {
            playVideo(cachedFile);
            return;
        }

        ToastHelper.getInstance().showInfo(getString(StringRes.downloading_file, fileName));
        // The manager receives a message built from the favorite's message and channel ids, so the
        // download is tied to that message.
        WKMsg msg = new WKMsg();
        msg.clientMsgNO = favorite.message_id;
        msg.channelID = favorite.channel_id;
        msg.channelType = (byte) favorite.channel_type;

        MediaDownloadManager.getInstance().download(mediaUrl, msg, fileName, null, new MediaDownloadManager.DownloadCallback() {
            @Override
            public void onCompleted(MediaDownloadTask task, File file) {
                playVideo(file);
            }

            @Override
            public void onFailed(MediaDownloadTask task, String error) {
                ToastHelper.getInstance().showError(error);
            }
        });
    }

    private void playVideo(File file) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player receives the absolute path as a string extra, not a URI.
        intent.putExtra(StringDecoder._se_v1("").intern(), file.getAbsolutePath());
        startActivity(intent);
    }

    private static String sanitizeFileName(String fileName) {
        // Null and empty names both return "", and the callers then substitute their default name.
        if (fileName == null || fileName.isEmpty()) return "";
        String target = StringDecoder._se_v1("").intern();
        String replacement = StringDecoder._se_v1("").intern();
        // Both target substrings are replaced with the same replacement string before the name is
        // used as a path under the download directory.
        return fileName.replace(target, replacement).replace(StringDecoder._se_v1("").intern(), replacement);
    }

    private void deleteFavorite(Favorite favorite, int position) {
        // Entries without a favorite_id are ignored with no feedback.
        if (TextUtils.isEmpty(favorite.favorite_id)) return;
        FavoriteApi.getInstance().removeFavorite(favorite.favorite_id, new SimpleCallback<>() {
            @Override
            public void onSuccess(CommonResponse entity) {
                // The position is the one captured at click time. If the list was reloaded or
                // changed while the request was in flight, it may point to a different row.
                adapter.removeAt(position);
                ToastHelper.getInstance().showInfo(getString(StringRes.favorite_removed));
                // The empty label is shown only when the last row is removed, mirroring what
                // loadFavorites does for an empty result.
                if (adapter.getItemCount() == 0) {
                    wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                    wkVBinding.emptyTv.setText(StringRes.no_favorites);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
