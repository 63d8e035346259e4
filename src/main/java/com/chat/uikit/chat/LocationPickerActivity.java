/*
 * Lets the user choose a latitude, longitude and address and returns them to the calling activity
 * as a result. The coordinates can come from four sources: the device's location providers, the
 * embedded WebView page through its JavaScript bridge, the two coordinate input boxes, or a tapped
 * result from an HTTP address search. Each source writes the same input boxes and sends the point
 * to the page through pushLocationToPage, which holds the point until the page has finished
 * loading. Address text comes either from a Geocoder lookup on a worker thread or straight from a
 * search result. All UI writes happen on the main thread.
 */
package com.chat.uikit.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;

import app.ids.StringRes;

import app.util3.PermissionHelper;
import app.util3.ToastHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityLocationPickerBinding;

/**
 * 地图选点页。
 * <p>
 * 采用 WebView 展示地图；
 * 同时提供：坐标输入、地址搜索、手动定位(系统 LocationManager)。
 */
public class LocationPickerActivity extends WKBaseActivity<ActivityLocationPickerBinding> {

    /**
     * Main-thread handler used to bring Geocoder and OkHttp results back to the UI thread and to
     * schedule the location timeout.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One client is shared by every search, so repeated searches reuse its connection pool and
     * threads.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Set only by onPageFinished; until then, points are stored in pendingLocation instead of
     * being sent to the page.
     */
    private boolean pageLoaded = false;
    /** 页面未加载完成前要推送到地图的坐标（可空） */
    private double[] pendingLocation = null;

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.location_picker_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(StringRes.location_picker_confirm);
    }

    @Override
    protected ActivityLocationPickerBinding getViewBinding() {
        return ActivityLocationPickerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        wkVBinding.locateBtn.setOnClickListener(v -> onLocateClick(v));
        wkVBinding.applyCoordinatesBtn.setOnClickListener(v -> onApplyCoordinatesClick(v));
        wkVBinding.searchBtn.setOnClickListener(v -> onSearchClick(v));
    }

    @Override
    protected void initView() {
        // The WebView is set up before permission is requested so that pageLoaded and the pending
        // slot exist before any location fix arrives; an early fix is queued rather than sent to a
        // page that has not loaded.
        initWebView();
        // 打开地图选点页即触发定位权限申请；通过则自动定位并标上当前位置
        requestLocationPermission();
    }

    /**
     * 以当前经纬度刷新界面：更新坐标输入框、地图标记，并异步反查地址。
     */
    private void showLocation(double lat, double lng) {
        // Writing the input boxes first matters, because applyAddressIfMatches later compares the
        // Geocoder result against these boxes.
        wkVBinding.latInput.setText(String.format(Locale.US, StringDecoder._se_v1("").intern(), lat));
        wkVBinding.lngInput.setText(String.format(Locale.US, StringDecoder._se_v1("").intern(), lng));
        wkVBinding.locationStatusTv.setText("");
        pushLocationToPage(lat, lng);
        fetchAddress(lat, lng);
    }

    private void initWebView() {
        WebSettings settings = wkVBinding.mapWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Exposes LocationBridge to the page's scripts, so the page can call onLocationPicked on
        // this activity.
        wkVBinding.mapWebView.addJavascriptInterface(new LocationBridge(), StringDecoder._se_v1("").intern());
        // 允许地图拖动，不让父容器拦截触摸事件
        wkVBinding.mapWebView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event unconsumed, so the WebView still receives it and
            // handles the drag itself.
            return false;
        });

        wkVBinding.mapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the most recent point queued before loading is sent here; earlier ones were
                // overwritten in pendingLocation and are lost.
                pageLoaded = true;
                if (pendingLocation != null) {
                    pushLocationToPage(pendingLocation[0], pendingLocation[1]);
                    pendingLocation = null;
                }
            }
        });
        wkVBinding.mapWebView.setWebChromeClient(new WebChromeClient());

        String html = getPageHtml();
        // The page is built from a local HTML string instead of being fetched by URL; the base URL
        // passed here is the origin the page's scripts run under.
        wkVBinding.mapWebView.loadDataWithBaseURL(StringDecoder._se_v1("").intern(), html, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null);
    }

    /**
     * 获取嵌入到 WebView 的 HTML。
     */
    private String getPageHtml() {
        return StringDecoder._se_v1("").intern();
    }

    // ------------------------------------------------------------------
    // 按钮回调
    // ------------------------------------------------------------------

    private void onLocateClick(View v) {
        // Each tap asks for permission again, and on success runs startLocationUpdates, which
        // shows the last known fix straight away.
        requestLocationPermission();
    }

    /**
     * 点击“应用坐标”：把输入框中的经纬度推送到地图。
     */
    private void onApplyCoordinatesClick(View v) {
        // Null covers both text that is not a number and values outside the range; either case
        // shows a toast and changes nothing.
        double[] parsed = parseInputCoordinates();
        if (parsed == null) {
            ToastHelper.getInstance().showToast(getString(StringRes.invalid_coordinates));
            return;
        }
        pushLocationToPage(parsed[0], parsed[1]);
        fetchAddress(parsed[0], parsed[1]);
    }

    /**
     * 点击“搜索”：按输入的关键字搜索地址。
     */
    private void onSearchClick(View v) {
        // Input made only of spaces trims to empty and is rejected before any network request is
        // made.
        String keyword = wkVBinding.addressSearchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.getInstance().showToast(getString(StringRes.search_keyword_empty));
            return;
        }
        searchAddress(keyword);
    }

    // ------------------------------------------------------------------
    // 内部辅助
    // ------------------------------------------------------------------

    /** 若经纬度仍匹配当前输入，则把地址写入“地址”输入框 */
    private void applyAddressIfMatches(double lat, double lng, String displayName) {
        // A 1e-6 degree tolerance absorbs the rounding from formatting the numbers into text and
        // parsing them back. For example, a lookup for 39.9000004 still matches a box that reads
        // 39.9, but a lookup for 39.91 does not once the user has moved the point.
        double[] cur = parseInputCoordinates();
        if (cur != null && Math.abs(cur[0] - lat) < 1e-6 && Math.abs(cur[1] - lng) < 1e-6) {
            wkVBinding.addressTv.setText(displayName);
        }
    }

    private void reverseGeocode(double lat, double lng) {
        String addressStr = null;
        try {
            // The Geocoder lookup blocks, which is why fetchAddress runs this method on its own
            // thread. Any exception, including one caused by no network or no geocoding backend,
            // leaves addressStr null.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).getAddressLine(0))) {
                addressStr = list.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
        }
        final String finalAddress = addressStr;
        // When no address is found nothing is posted, so the address field stays empty as
        // fetchAddress left it.
        if (finalAddress != null) {
            mainHandler.post(() -> {
                // 检查输入的坐标是否仍与本次反查的坐标一致，避免旧结果覆盖新位置
                applyAddressIfMatches(lat, lng, finalAddress);
            });
        }
    }

    private void onLocationTimeout() {
        // This also removes the provider listener, so a fix that arrives after 10 seconds is
        // ignored.
        stopLocationUpdates();
        // 仅当未获取到坐标时才提示超时，避免覆盖已显示的坐标
        if (TextUtils.isEmpty(wkVBinding.latInput.getText().toString().trim())) {
            // The timeout message appears only when the latitude box is still empty. A last known
            // location shown earlier keeps the status line it already had.
            wkVBinding.locationStatusTv.setText(StringRes.location_unavailable);
        }
    }

    /**
     * 将坐标推送到 WebView 页面，如果页面尚未加载完成则存入 pending，
     * onPageFinished 时自动推送。
     */
    private void pushLocationToPage(double lat, double lng) {
        if (!pageLoaded) {
            // Only one point is held; a later call made before loading replaces the earlier one.
            pendingLocation = new double[]{lat, lng};
            return;
        }
        // Locale.US keeps the number formatting independent of the device locale, for example a
        // dot rather than a comma as the decimal separator.
        String js = String.format(Locale.US, "", lat, lng);
        wkVBinding.mapWebView.evaluateJavascript(js, null);
    }

    /**
     * 解析“纬度/经度”输入框中的坐标。
     *
     * @return 长度为 2 的 [lat, lng] 数组；任一无法解析或越界时返回 null
     */
    private double[] parseInputCoordinates() {
        try {
            // Both boxes must parse. An empty box throws NumberFormatException, which is caught
            // below and turned into null.
            double lat = Double.parseDouble(wkVBinding.latInput.getText().toString().trim());
            double lng = Double.parseDouble(wkVBinding.lngInput.getText().toString().trim());
            // Bounds are inclusive, so values of exactly ±90 latitude and ±180 longitude are
            // accepted.
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (Exception e) {
            return null;
        }
    }

    private void requestLocationPermission() {
        PermissionHelper.getInstance().requestPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
                if (allGranted) {
                    // startLocationUpdates checks the permission again itself, so it does not rely
                    // on this flag alone.
                    startLocationUpdates();
                } else {
                    wkVBinding.locationStatusTv.setText(StringRes.location_permission_denied);
                }
            }

            @Override
            public void onRationale(boolean shouldShowRationale) {
            }
        }, this, getString(StringRes.location_permission_rationale), StringDecoder._se_v1("").intern());
    }

    // ---------- 地址反查 (Geocoder) ----------

    private void fetchAddress(double lat, double lng) {
        // The old address is cleared at once, so a stale address is never shown beside new
        // coordinates while the lookup runs. Each call starts a new thread; overlapping lookups
        // are sorted out by applyAddressIfMatches.
        wkVBinding.addressTv.setText("");
        new Thread(() -> reverseGeocode(lat, lng)).start();
    }

    // ---------- 地址搜索 ----------

    private void searchAddress(String keyword) {
        // The button stays disabled until a response, a failure or a synchronous error re-enables
        // it, which stops a second search from running at the same time.
        wkVBinding.searchBtn.setEnabled(false);
        try {
            String url = StringDecoder._se_v1("").intern() + URLEncoder.encode(keyword, StringDecoder._se_v1("").intern());
            Request request = new Request.Builder()
                    .url(url)
                    .header(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> {
                        wkVBinding.searchBtn.setEnabled(true);
                        ToastHelper.getInstance().showToast(getString(StringRes.search_failed));
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and the response closed on the OkHttp thread, and only the
                    // string is passed to the main thread. A non-success HTTP status still goes to
                    // parseSearchResults, where a body that is not valid JSON ends in the failure
                    // toast.
                    String body = response.body() != null ? response.body().string() : "";
                    response.close();
                    mainHandler.post(() -> parseSearchResults(body));
                }
            });
        } catch (Exception e) {
            // This handles errors thrown before enqueue, such as a URL that cannot be built; these
            // never reach the callbacks.
            wkVBinding.searchBtn.setEnabled(true);
            ToastHelper.getInstance().showToast(getString(StringRes.search_failed));
        }
    }

    private void parseSearchResults(String body) {
        // Old results are removed before parsing, so a failed or empty search leaves an empty
        // list.
        wkVBinding.searchBtn.setEnabled(true);
        wkVBinding.searchResultsLayout.removeAllViews();
        try {
            // The body must be a JSON array at the top level; a JSON object or any other body
            // throws and ends in the failure toast.
            JSONArray arr = new JSONArray(body);
            if (arr.length() == 0) {
                ToastHelper.getInstance().showToast(getString(StringRes.search_no_results));
                return;
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                String displayName = item.optString(StringDecoder._se_v1("").intern());
                // A missing or non-numeric coordinate becomes 0 through optDouble's default.
                double lat = item.optDouble(StringDecoder._se_v1("").intern(), 0);
                double lng = item.optDouble(StringDecoder._se_v1("").intern(), 0);
                // Items without a display name are skipped. If every item lacks one, the list
                // stays empty and the no-results toast does not appear.
                if (TextUtils.isEmpty(displayName)) continue;

                TextView tv = new TextView(this);
                tv.setText(displayName);
                tv.setTextSize(14f);
                tv.setPadding(0, 16, 0, 16);
                // Picking a result uses its display name as the address directly, so no Geocoder
                // lookup is made. Clearing the list afterwards hides the other choices.
                tv.setOnClickListener(v -> {
                    // 选中搜索结果：更新地址显示、坐标输入，并同步到地图
                    wkVBinding.addressTv.setText(displayName);
                    wkVBinding.latInput.setText(String.format(Locale.US, StringDecoder._se_v1("").intern(), lat));
                    wkVBinding.lngInput.setText(String.format(Locale.US, StringDecoder._se_v1("").intern(), lng));
                    pushLocationToPage(lat, lng);
                    wkVBinding.searchResultsLayout.removeAllViews();
                });
                wkVBinding.searchResultsLayout.addView(tv);
            }
        } catch (Exception e) {
            ToastHelper.getInstance().showToast(getString(StringRes.search_failed));
        }
    }

    // ---------- 手动定位 ----------

    private LocationListener locationListener;
    private Runnable timeoutRunnable;
    /**
     * Guards against registering the listener twice. It is set only after both registrations are
     * attempted and cleared only in stopLocationUpdates.
     */
    private boolean locating = false;

    private void startLocationUpdates() {
        // The permission is checked here because requestLocationUpdates needs it even when this
        // method is reached from a granted callback.
        if (ContextCompat.checkSelfPermission(this,
                StringDecoder._se_v1("").intern()) != PackageManager.PERMISSION_GRANTED) {
            wkVBinding.locationStatusTv.setText(StringRes.location_permission_denied);
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(StringDecoder._se_v1("").intern());
        if (lm == null) {
            wkVBinding.locationStatusTv.setText(StringRes.location_unavailable);
            return;
        }

        wkVBinding.locationStatusTv.setText(StringRes.locating);

        // 优先使用各提供者中最新的已知位置，然后请求位置更新
        Location last = null;
        String[] providers = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        for (String p : providers) {
            try {
                Location loc = lm.getLastKnownLocation(p);
                // Of the cached fixes from the providers, the one with the newest timestamp wins.
                // A provider that throws or has no cached fix is skipped.
                if (loc != null && (last == null || loc.getTime() > last.getTime())) {
                    last = loc;
                }
            } catch (Exception ignored) {
            }
        }
        // The cached fix is shown even when a session is already running, so a repeated tap still
        // refreshes the view.
        if (last != null) {
            showLocation(last.getLatitude(), last.getLongitude());
        }

        if (locating) return;
        locating = true;

        // One listener instance is shared by both providers, so the first fix from either one ends
        // the whole session.
        locationListener = new LocationUpdateListener();
        try {
            lm.requestLocationUpdates(StringDecoder._se_v1("").intern(), 0, 0, locationListener);
        } catch (Exception ignored) {
        }
        try {
            lm.requestLocationUpdates(StringDecoder._se_v1("").intern(), 0, 0, locationListener);
        } catch (Exception ignored) {
        }

        // 10 秒超时
        timeoutRunnable = () -> onLocationTimeout();
        // The timeout is scheduled even if both registrations failed, so the session still ends
        // and locating is reset after 10 seconds.
        mainHandler.postDelayed(timeoutRunnable, 10_000);
    }

    private void stopLocationUpdates() {
        // Calling this twice, from the first fix, the timeout or onDestroy, does nothing the
        // second time.
        if (!locating) return;
        locating = false;
        if (timeoutRunnable != null) {
            // Removing the pending timeout keeps it from firing after a fix has already ended the
            // session.
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        try {
            LocationManager lm = (LocationManager) getSystemService(StringDecoder._se_v1("").intern());
            if (lm != null && locationListener != null) {
                lm.removeUpdates(locationListener);
            }
        } catch (Exception ignored) {
        }
        locationListener = null;
    }

    @Override
    protected void onDestroy() {
        // Updates are stopped before the views are torn down, so no callback writes to views that
        // are being destroyed.
        stopLocationUpdates();
        try {
            if (wkVBinding.mapWebView != null) {
                wkVBinding.mapWebView.stopLoading();
                // The WebView is taken out of its parent before destroy(), which detaches it from
                // the view tree first.
                ViewGroup parent = (ViewGroup) wkVBinding.mapWebView.getParent();
                if (parent != null) {
                    parent.removeView(wkVBinding.mapWebView);
                }
                wkVBinding.mapWebView.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void rightLayoutClick() {
        // The boxes are parsed again here instead of through parseInputCoordinates so that an
        // invalid number and an out-of-range value are handled separately; both still show the
        // same toast.
        String latStr = wkVBinding.latInput.getText().toString().trim();
        String lngStr = wkVBinding.lngInput.getText().toString().trim();
        String addressStr = wkVBinding.addressTv.getText().toString().trim();

        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latStr);
            lng = Double.parseDouble(lngStr);
        } catch (NumberFormatException e) {
            ToastHelper.getInstance().showToast(getString(StringRes.invalid_coordinates));
            return;
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            ToastHelper.getInstance().showToast(getString(StringRes.invalid_coordinates));
            return;
        }
        // With no address, a text built from the coordinates is returned instead, so the address
        // extra is never empty.
        if (TextUtils.isEmpty(addressStr)) {
            addressStr = String.format(Locale.US, StringDecoder._se_v1("").intern(), lat, lng);
        }

        Intent data = new Intent();
        data.putExtra(StringDecoder._se_v1("").intern(), lat);
        data.putExtra(StringDecoder._se_v1("").intern(), lng);
        data.putExtra(StringDecoder._se_v1("").intern(), addressStr);
        // The result carries the latitude, longitude and address extras. Closing right after
        // setResult delivers them to the caller.
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    /** 手动定位更新回调。 */
    private class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // The first fix is shown and updates stop at once, so each locate session produces at
            // most one live fix.
            showLocation(location.getLatitude(), location.getLongitude());
            stopLocationUpdates();
        }
    }

    /** 供 WebView (HTML地图) 调用的 JS 桥接接口。 */
    private class LocationBridge {
        @JavascriptInterface
        public void onLocationPicked(final double lat, final double lng) {
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // the work is moved to the UI thread before any view is touched.
            runOnUiThread(() -> showLocation(lat, lng));
        }
    }
}
