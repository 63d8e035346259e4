/*
 * Collects a name, an ID number and front and back ID photos, uploads each photo, then sends all
 * four values to the real-name service. On start it queries the current status and closes the
 * screen if verification is already done or under review. Tapping a photo slot asks for
 * permissions, opens a one-image picker, checks the file and uploads it; only a successful upload
 * stores the remote URL that submit requires. Per-side uploading flags and the submitting flag
 * block re-picks and duplicate submits while requests are in flight, and the typed text and image
 * fields are kept across state restore.
 */
package com.chat.uikit.realname;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import com.chat.base.glide.ChooseMimeType;
import com.chat.base.net.ud.FileLoader;
import com.chat.base.net.ud.ProgressManager;
import com.chat.uikit.wallet.ViewUtils;

import app.ids.StringRes;

import app.net.SimpleCallback;
import app.util3.ListUtils;
import app.util3.PermissionHelper;

import picker.ImageLoader;
import picker.MediaItem;

import api.RealNameService;
import entity.RealNameStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import databinding.ReportItem3;

public class RealNameSubmitActivity extends WKBaseActivity<ReportItem3> {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; pickImage rejects files strictly larger than this.
     */
    private static final int MAX_IMAGE_BYTES = 10 * 1024 * 1024;
    /**
     * One weight for each of the first 17 ID characters; isValidIdCard multiplies digit i by entry
     * i and sums the products.
     */
    private static final int[] CHECKSUM_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Used only by isValidIdCard, with leniency turned off there; each activity instance has its
     * own formatter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);

    /**
     * Remote URLs set only by a successful upload; submit refuses to run while either is empty.
     */
    private String frontUrl;
    private String backUrl;
    /**
     * Local file of the last picked image per side, stored before uploading so that a failed
     * upload can be retried from the same file.
     */
    private String frontPath;
    private String backPath;
    /**
     * True from sending the submit request until one of its callbacks runs, so a second tap cannot
     * send a duplicate.
     */
    private boolean submitting;

    @Override
    protected ReportItem3 getViewBinding() {
        return ReportItem3.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        wkVBinding.frontIv.setOnClickListener(this::onFrontClick);
        wkVBinding.backIv.setOnClickListener(this::onBackClick);
        ViewUtils.applyButtonStyle(wkVBinding.submitBtn);
        wkVBinding.submitBtn.setOnClickListener(this::onSubmitClick);
        ViewUtils.applyCardStyle(wkVBinding.infoLayout);
        ViewUtils.applyCardStyle(wkVBinding.photoLayout);
        // The status check runs after the listeners are attached; if the server reports verified
        // or reviewing, the activity finishes before the user can submit.
        checkVerifyStatus();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wkVBinding.nameEt.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.idNumberEt.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        frontUrl = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        backUrl = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        frontPath = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        backPath = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        // Previews are reloaded from local paths, not URLs, so a side whose upload never finished
        // still shows the picked image but keeps an empty URL until tapped again.
        if (!TextUtils.isEmpty(frontPath)) {
            Glide.with(this).load(new File(frontPath)).into(wkVBinding.frontIv);
            wkVBinding.frontTipTv.setText(StringRes.realname_tap_to_replace);
        }
        if (!TextUtils.isEmpty(backPath)) {
            Glide.with(this).load(new File(backPath)).into(wkVBinding.backIv);
            wkVBinding.backTipTv.setText(StringRes.realname_tap_to_replace);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The uploading flags are not saved, so after recreation an interrupted upload appears as
        // a path with no URL, which requestPermissionAndPick treats as a retry.
        super.onSaveInstanceState(outState);
        String name = wkVBinding.nameEt.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), name);
        String codeNumber = wkVBinding.idNumberEt.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), codeNumber);
        outState.putString(StringDecoder._se_v1("").intern(), frontUrl);
        outState.putString(StringDecoder._se_v1("").intern(), backUrl);
        outState.putString(StringDecoder._se_v1("").intern(), frontPath);
        outState.putString(StringDecoder._se_v1("").intern(), backPath);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.realname_title);
    }

    private void onFrontClick(View view) {
        requestPermissionAndPick(true);
    }

    private void onBackClick(View view) {
        requestPermissionAndPick(false);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * Null becomes "", which submit reports as incomplete. Uppercasing with the US locale lets a
     * lowercase check character match 'X' in isValidIdCard, and a fixed substring is then removed
     * wherever it occurs.
     */
    private String normalizeIdNumber(String rawIdNumber) {
        if (rawIdNumber == null) return "";
        return rawIdNumber.trim().toUpperCase(Locale.US).replace(StringDecoder._se_v1("").intern(), "");
    }

    private void checkVerifyStatus() {
        // A failed query is ignored, leaving the form usable.
        RealNameService.getInstance().queryStatus(new SimpleCallback() {
            public void handleStatus(RealNameStatus status) {
                // A null status, or one that is neither verified nor reviewing, leaves the form
                // open.
                if (status == null) return;
                if (status.isVerified()) {
                    showToast(getString(StringRes.realname_verified));
                    finish();
                    return;
                }
                if (status.isReviewing()) {
                    showToast(getString(StringRes.realname_reviewing));
                    finish();
                }
            }

            @Override
            public void onSuccess(Object idCode) {
                handleStatus((RealNameStatus) idCode);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void submit() {
        // A side still uploading has no URL yet, or only one from an earlier pick, so submitting
        // waits until both uploads have finished.
        if (submitting || frontUploading || backUploading) return;
        String name = wkVBinding.nameEt.getText().toString().trim();
        String idNumber = normalizeIdNumber(wkVBinding.idNumberEt.getText().toString());
        // Code points count a character outside the Basic Multilingual Plane once: two such
        // characters are 4 chars but 2 code points, which meets the minimum of 2.
        int nameLength = name.codePointCount(0, name.length());
        // Checks run in order: missing fields, then name length, then ID validity; only the first
        // failing check shows its toast.
        if (name.isEmpty() || idNumber.isEmpty() || TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(backUrl)) {
            showToast(getString(StringRes.realname_info_incomplete));
            return;
        }
        if (nameLength < 2 || nameLength > 64) {
            showToast(getString(StringRes.realname_name_length_invalid));
            return;
        }
        if (!isValidIdCard(idNumber)) {
            showToast(getString(StringRes.realname_id_number_invalid));
            return;
        }
        // The button stays disabled and dimmed with the loading view shown until a callback; on
        // failure the button is re-enabled, its alpha restored and the server message shown so the
        // user can retry.
        submitting = true;
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.submitBtn.setAlpha(0.45f);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        RealNameService.getInstance().submit(name, idNumber, frontUrl, backUrl, new SimpleCallback() {
            // On success the activity closes, so nothing else needs resetting for reuse.
            public void handleSuccess(JSONObject object) {
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(getString(StringRes.realname_submit_success));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.submitBtn.setAlpha(1f);
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(msg);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((JSONObject) object);
            }
        });
    }

    private boolean frontUploading;
    private boolean backUploading;

    private void requestPermissionAndPick(boolean front) {
        // Taps on a side with an upload in flight are ignored; the other side stays usable.
        if (front && frontUploading || !front && backUploading) return;
        String path = front ? frontPath : backPath;
        String url = front ? frontUrl : backUrl;
        // A picked image whose upload did not finish is uploaded again instead of picking a new one
        if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(url) && new File(path).exists()) {
            uploadImage(front, path, getFileExtension(path));
            return;
        }
        // The explanation text is built from a format string with the app name and handed to
        // PermissionHelper with the request.
        String tips = String.format(getString(StringRes.permission_tip_format), getString(StringRes.app_name));
        PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {

            @Override
            public void onResult(boolean granted) {
                // A denied request does nothing, leaving the current image and URL unchanged.
                if (granted) {
                    pickImage(front);
                }
            }

            @Override
            public void onRationale(boolean shouldShowRationale) {
            }
        };
        String permission = StringDecoder._se_v1("").intern();
        // On Android 13 (TIRAMISU) and later a single permission is requested; earlier versions
        // request it together with two others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.getInstance().requestPermission(permissionCallback, this, tips, permission);
        } else {
            PermissionHelper.getInstance().requestPermission(permissionCallback, this, tips, permission, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    private void pickImage(boolean front) {
        // Asks the picker for exactly one image of the image MIME type.
        ImageLoader.getInstance().chooseImage(this, 1, true, ChooseMimeType.img, false, false, new ImageLoader.ChooseListener() {
            @Override
            public void onResult(List mediaSelectedList) {
                if (ListUtils.isListEmpty(mediaSelectedList)) return;
                // Only the first selected item is used.
                String cutPath = ((MediaItem) mediaSelectedList.get(0)).path;
                if (TextUtils.isEmpty(cutPath)) {
                    showToast(getString(StringRes.realname_image_not_found));
                    return;
                }
                File file = new File(cutPath);
                if (!file.exists()) {
                    showToast(getString(StringRes.realname_image_not_found));
                    return;
                }
                String ext = getFileExtension(cutPath);
                // The extension must equal one of three accepted values; getFileExtension
                // lowercases it first, so "IMG.PNG" and "img.png" compare the same.
                if (!StringDecoder._se_v1("").intern().equals(ext)
                        && !StringDecoder._se_v1("").intern().equals(ext)
                        && !StringDecoder._se_v1("").intern().equals(ext)) {
                    showToast(getString(StringRes.realname_image_format_unsupported));
                    return;
                }
                if (file.length() > MAX_IMAGE_BYTES) {
                    showToast(getString(StringRes.realname_image_too_large));
                    return;
                }
                // The path is kept before uploading, so if the upload fails the next tap on this
                // side re-uploads this file instead of opening the picker.
                if (front) {
                    frontPath = cutPath;
                } else {
                    backPath = cutPath;
                }
                uploadImage(front, cutPath, ext);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void uploadImage(boolean front, String path, String ext) {
        String uid = UserConfig.getInstance().getUid();
        // The type value separates front from back uploads in the upload path.
        String type = front ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        // The upload path also serves as the key for progress updates
        String taskId = UrlHelper.getBaseUrl() + StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern() + ext;
        // The current time inside taskId makes each attempt's key distinct, so a retry registers a
        // fresh progress key instead of reusing an old one.
        TextView progressView = front ? wkVBinding.frontProgressTv : wkVBinding.backProgressTv;
        // Setting the flag before the upload starts blocks submit and further taps on this side
        // until a result arrives.
        if (front) {
            frontUploading = true;
        } else {
            backUploading = true;
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getString(StringRes.realname_upload_progress, 0));
        // Only onProgress acts: it writes the received index into the progress text for this side.
        ProgressManager.Companion.getInstance().registerProgress(taskId, new ProgressManager.IProgressListener() {
            @Override
            public void onSuccess(Object url, String message) {
            }

            @Override
            public void onFail(Object url, String message) {
            }

            @Override
            public void onProgress(Object url, int index) {
                progressView.setText(getString(StringRes.realname_upload_progress, index));
            }
        });
        // taskId is passed as both the first and third argument, the same key registered with
        // ProgressManager above.
        FileLoader.getInstance().upload(taskId, path, taskId, new FileLoader.DownloadListener() {
            @Override
            public void onSuccess(String fileUrl) {
                // Unregistering on both outcomes releases the listener registered under taskId.
                ProgressManager.Companion.getInstance().unregisterProgress(taskId);
                if (front) {
                    frontUploading = false;
                    frontUrl = fileUrl;
                    frontPath = path;
                    Glide.with(RealNameSubmitActivity.this).load(new File(path)).into(wkVBinding.frontIv);
                    wkVBinding.frontTipTv.setText(StringRes.realname_tap_to_replace);
                } else {
                    backUploading = false;
                    backUrl = fileUrl;
                    backPath = path;
                    Glide.with(RealNameSubmitActivity.this).load(new File(path)).into(wkVBinding.backIv);
                    wkVBinding.backTipTv.setText(StringRes.realname_tap_to_replace);
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // On error the URL is left as it was and the path kept; if this side had no URL,
                // the next tap re-uploads the same file while it still exists.
                ProgressManager.Companion.getInstance().unregisterProgress(taskId);
                if (front) {
                    frontUploading = false;
                } else {
                    backUploading = false;
                }
                progressView.setVisibility(View.GONE);
                showToast(getString(StringRes.realname_upload_failed));
            }
        });
    }

    private String getFileExtension(String path) {
        // "photo.JPG" gives "jpg"; "photo." and "photo" both give "", which never matches the
        // accepted extensions.
        int index = path.lastIndexOf('.');
        if (index < 0 || index == path.length() - 1) return "";
        return path.substring(index + 1).toLowerCase(Locale.US);
    }

    // Checks length, digits, the weighted check character and the embedded date of an ID number
    private boolean isValidIdCard(String value) {
        // Exactly 18 characters: 17 digits followed by one check character that is a digit or
        // uppercase 'X'.
        if (value == null || value.length() != 18) return false;
        for (int i = 0; i < 17; i++) {
            char c = value.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        char checkChar = value.charAt(17);
        if ((checkChar < '0' || checkChar > '9') && checkChar != 'X') return false;
        // Example: seventeen '1' digits give sum = 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100, and
        // 100 % 11 = 1.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * CHECKSUM_WEIGHTS[i];
        }
        // The remainder, 0 to 10, indexes an 11-character lookup string whose character must equal
        // the check character.
        char expected = StringDecoder._se_v1("").intern().charAt(sum % 11);
        if (expected != checkChar) return false;
        String separator = StringDecoder._se_v1("").intern();
        // Characters 6–9, 10–11 and 12–13 are taken as year, month and day and joined with a
        // separator for dateFormat to parse.
        String datePart = value.substring(6, 10) + separator + value.substring(10, 12) + separator + value.substring(12, 14);
        // With leniency off, a month of 13 or a day of 32 throws instead of rolling over; any
        // exception marks the number invalid.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(datePart);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
