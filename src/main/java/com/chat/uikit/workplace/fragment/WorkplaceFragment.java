/*
 * Builds a workplace screen from four parallel network loads: discover entries, banners, app
 * categories with their apps, and a recommended app grid. loadAll sets a shared counter to four.
 * Each load's callback fills its adapter and then calls onLoadFinished, and the last of them ends
 * the pull-to-refresh and chooses between the retry view and an optional success toast. After the
 * discover list is set, a check-in chain either removes the check-in row or pushes streak state
 * into it. Taps on rows, banners and apps resolve a destination and start an activity, mostly the
 * web view through openWebPage.
 */
package com.chat.uikit.workplace.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import app.workplace.adapter.BannerAdapter;
import app.workplace.adapter.CategoryAdapter;
import app.workplace.adapter.DiscoverAdapter;
import app.workplace.adapter.WorkplaceAppAdapter;

import app.bootstrap.AppBootstrap;
import app.net.SimpleCallback;
import app.clicks.ClickThrottle;
import app.ids.StringRes;
import app.util3.ToastHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.act.WKWebViewActivity;
import com.chat.base.base.WKBaseFragment;
import com.chat.base.net.entity.CommonResponse;
import com.chat.scan.WKScanActivity;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.checkin.CheckinActivity;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.customerservice.entity.CSServiceAccount;
import com.chat.uikit.favorite.FavoriteListActivity;
import com.chat.uikit.label.LabelListActivity;
import com.chat.uikit.live.LiveListActivity;
import com.chat.uikit.moments.MomentsActivity;
import com.chat.uikit.search.remote.GlobalActivity;
import com.chat.uikit.sticker.StickerShopActivity;
import com.chat.uikit.teaminvite.TeamInviteActivity;
import com.chat.uikit.workplace.DiscoverPlaceholderActivity;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import checkin.CheckinModel;

import workplace.WorkplaceApi;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import customerservice.CustomerServiceApi;

import databinding.WorkplaceFragmentBinding;

import java.util.ArrayList;
import java.util.List;

public class WorkplaceFragment extends WKBaseFragment<WorkplaceFragmentBinding> {
    private DiscoverAdapter discoverAdapter;
    private BannerAdapter bannerAdapter;
    private WorkplaceAppAdapter appGridAdapter;
    private CategoryAdapter categoryAdapter;
    private WorkplaceAppAdapter featuredAdapter;
    /**
     * Holds the last category list from the server. A null response is replaced with an empty
     * list, so the later isEmpty and get(0) calls need no null check.
     */
    private List<WorkplaceCategory> categories = new ArrayList<>();

    /**
     * Number of the four top-level loads still outstanding in the current round. loadAll sets it
     * to 4, and onLoadFinished counts it down once per callback that runs while the fragment is
     * attached.
     */
    private int pendingLoads = 0;
    /**
     * True only while a user-triggered refresh or retry is in flight, so the first load from
     * initView finishes without the success toast. onLoadFinished clears it.
     */
    private boolean refreshRequested = false;
    /**
     * Counts failed top-level loads in the current round. When it reaches 4, every load has failed
     * and the error view is shown.
     */
    private int failedLoads = 0;

    @Override
    protected WorkplaceFragmentBinding getViewBinding() {
        return WorkplaceFragmentBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // Only pull-to-refresh is used. Each load replaces its whole list with setList, so there
        // is no paging to load more of.
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        wkVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        wkVBinding.retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    @Override
    protected void initView() {
        // Every adapter must exist before the loadAll call at the end of this method, because the
        // load callbacks write into them.
        discoverAdapter = new DiscoverAdapter();
        wkVBinding.discoverRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        wkVBinding.discoverRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.discoverRecyclerView.setAdapter(discoverAdapter);
        discoverAdapter.setOnItemClickListener((adapter, view, position) -> onDiscoverItemClick(adapter, view, position));

        bannerAdapter = new BannerAdapter();
        bannerAdapter.setBannerListener(banner -> openBanner(banner));
        wkVBinding.bannerView.setAdapter(bannerAdapter);

        appGridAdapter = new WorkplaceAppAdapter(false);
        // The recommended grid shows four apps per row. Nested scrolling is off so the grid moves
        // with the outer page instead of scrolling on its own.
        wkVBinding.appRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.appRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.appRecyclerView.setAdapter(appGridAdapter);
        appGridAdapter.setOnItemClickListener((adapter, view, position) -> onAppItemClick(adapter, view, position));

        categoryAdapter = new CategoryAdapter();
        // Categories sit in one horizontal row, and the featured grid below shows the apps of the
        // selected category.
        wkVBinding.categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        wkVBinding.categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> onCategoryClick(adapter, view, position));

        featuredAdapter = new WorkplaceAppAdapter(true);
        wkVBinding.categoryAppRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.categoryAppRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.categoryAppRecyclerView.setAdapter(featuredAdapter);
        featuredAdapter.setOnItemClickListener((adapter, view, position) -> onFeaturedItemClick(adapter, view, position));
        // Unlike the recommended grid, the featured adapter is built with true and also reports
        // add and remove toggles, which toggleAppAdded sends to the server.
        featuredAdapter.setListener((app, position) -> toggleAppAdded(app, position));

        // This first round runs with refreshRequested false, so it ends without the refresh
        // success toast.
        loadAll();
    }

    /**
     * Builds four local fallback entries in two pairs, and each pair shares one kind value. Keys
     * come from StringDecoder and titles from string resources.
     */
    private List<DiscoverEntry> buildDefaultEntries() {
        List<DiscoverEntry> entries = new ArrayList<>();
        String firstTitle = getString(StringRes.fallback_first_entry_title);
        String firstKey = StringDecoder._se_v1("").intern();
        String firstKind = StringDecoder._se_v1("").intern();
        entries.add(createEntry(firstKey, firstTitle, firstKind));
        String secondTitle = getString(StringRes.fallback_second_entry_title);
        entries.add(createEntry(StringDecoder._se_v1("").intern(), secondTitle, firstKind));
        String thirdTitle = getString(StringRes.fallback_third_entry_title);
        String thirdKey = StringDecoder._se_v1("").intern();
        String secondKind = StringDecoder._se_v1("").intern();
        entries.add(createEntry(thirdKey, thirdTitle, secondKind));
        String fourthTitle = getString(StringRes.fallback_fourth_entry_title);
        entries.add(createEntry(StringDecoder._se_v1("").intern(), fourthTitle, secondKind));
        return entries;
    }

    /**
     * Every entry made here is enabled and has an empty url. In openEntry it therefore never takes
     * the web-page branch, which needs a non-empty url; it either matches a key or falls through
     * to the placeholder.
     */
    private DiscoverEntry createEntry(String key, String title, String kind) {
        DiscoverEntry entry = new DiscoverEntry();
        entry.key = key;
        entry.title = title;
        entry.kind = kind;
        entry.enabled = 1;
        entry.url = "";
        return entry;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Marking the round as user-triggered makes onLoadFinished show a success toast, unless
        // all four loads fail.
        refreshRequested = true;
        loadAll();
    }

    private void onRetryClick(View v) {
        // The error view is hidden up front, and onLoadFinished shows it again only if all four
        // loads fail once more.
        wkVBinding.errorView.setVisibility(View.GONE);
        refreshRequested = true;
        loadAll();
    }

    private void onDiscoverItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Discover, recommended and featured taps all pass through ClickThrottle before reaching
        // their handlers; category taps do not.
        ClickThrottle.performThrottledClick(v, view -> onDiscoverClick(adapter, position, view));
    }

    private void onDiscoverClick(BaseQuickAdapter adapter, int position, View view) {
        // The null check skips a position that yields no item.
        DiscoverEntry entry = (DiscoverEntry) adapter.getItem(position);
        if (entry == null) return;
        openEntry(entry);
    }

    private void onAppItemClick(BaseQuickAdapter adapter, View v, int position) {
        ClickThrottle.performThrottledClick(v, view -> onAppClick(adapter, position, view));
    }

    private void onAppClick(BaseQuickAdapter adapter, int position, View view) {
        WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
        if (app == null) return;
        openApp(app);
    }

    private void onCategoryClick(BaseQuickAdapter adapter, View v, int position) {
        // Category taps are handled directly, without the throttle. The selection is marked before
        // the request, so the highlight moves even if the app request later fails.
        WorkplaceCategory category = (WorkplaceCategory) adapter.getItem(position);
        if (category == null) return;
        categoryAdapter.setSelectedPosition(position);
        loadAppsForCategory(category);
    }

    private void onFeaturedItemClick(BaseQuickAdapter adapter, View v, int position) {
        ClickThrottle.performThrottledClick(v, view -> onFeaturedClick(adapter, position, view));
    }

    private void onFeaturedClick(BaseQuickAdapter adapter, int position, View view) {
        WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
        if (app == null) return;
        openApp(app);
    }

    private void loadAll() {
        // Four matches the number of top-level loads started below. loadAppsForCategory and the
        // check-in chain are not counted and never call onLoadFinished.
        pendingLoads = 4;
        failedLoads = 0;
        loadDiscoverEntries();
        loadBanners();
        loadCategories();
        loadRecommendedAppList();
    }

    private void loadDiscoverEntries() {
        WorkplaceApi.getInstance().getDiscoverEntries(new SimpleCallback<List<DiscoverEntry>>() {
            @Override
            public void onSuccess(List<DiscoverEntry> result) {
                // Each callback checks isAdded first, because a response can arrive after the
                // fragment is detached, when getString and the views should not be used.
                if (!isAdded()) return;
                discoverAdapter.setList(buildPermittedEntries(result));
                // The check-in chain starts only after setList, so the check-in row it refreshes
                // or removes is already in the adapter's data.
                loadCheckinConfigState();
                onLoadFinished();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                failedLoads++;
                // On failure the list is still filled, because buildPermittedEntries always
                // returns at least the fixed entry.
                discoverAdapter.setList(buildPermittedEntries(buildDefaultEntries()));
                loadCheckinConfigState();
                onLoadFinished();
            }
        });
    }

    private void loadBanners() {
        WorkplaceApi.getInstance().getBanners(new SimpleCallback<List<WorkplaceBanner>>() {
            @Override
            public void onSuccess(List<WorkplaceBanner> result) {
                if (!isAdded()) return;
                bannerAdapter.setBanners(result);
                // A null or empty banner list hides the banner view instead of showing it empty.
                wkVBinding.bannerView.setVisibility(result == null || result.isEmpty() ? View.GONE : View.VISIBLE);
                onLoadFinished();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                failedLoads++;
                wkVBinding.bannerView.setVisibility(View.GONE);
                onLoadFinished();
            }
        });
    }

    private void loadCategories() {
        WorkplaceApi.getInstance().getCategories(new SimpleCallback<List<WorkplaceCategory>>() {
            @Override
            public void onSuccess(List<WorkplaceCategory> result) {
                if (!isAdded()) return;
                categories = result == null ? new ArrayList<>() : result;
                categoryAdapter.setList(categories);
                // With no categories, both the featured grid and its empty view are hidden, so the
                // whole section collapses.
                if (categories.isEmpty()) {
                    featuredAdapter.setList(new ArrayList<>());
                    wkVBinding.categoryAppRecyclerView.setVisibility(View.GONE);
                    wkVBinding.categoryEmptyView.setVisibility(View.GONE);
                } else {
                    wkVBinding.categoryAppRecyclerView.setVisibility(View.VISIBLE);
                    wkVBinding.categoryEmptyView.setVisibility(View.GONE);
                    // Otherwise the first category is selected and its apps are requested, just as
                    // a tap on position 0 would do.
                    categoryAdapter.setSelectedPosition(0);
                    loadAppsForCategory(categories.get(0));
                }
                onLoadFinished();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                failedLoads++;
                // Only the category load shows the server message on failure. The other three fail
                // without a toast and only bump the counter.
                showToast(msg);
                onLoadFinished();
            }
        });
    }

    private void loadAppsForCategory(WorkplaceCategory category) {
        // This request is not counted in pendingLoads, so it can still be running when the refresh
        // spinner stops. Its failure only shows a toast and keeps the previous apps.
        WorkplaceApi.getInstance().getCategoryApps(category.category_no, new SimpleCallback<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> result) {
                if (!isAdded()) return;
                featuredAdapter.setList(result);
                wkVBinding.categoryAppRecyclerView.setVisibility(View.VISIBLE);
                // The grid stays visible, and the empty view appears only for a null or empty
                // result.
                wkVBinding.categoryEmptyView.setVisibility(result == null || result.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                showToast(msg);
            }
        });
    }

    /**
     * Also called from toggleAppAdded after an add or remove. That call decrements pendingLoads
     * outside a loadAll round, and onLoadFinished clamps the count back to 0.
     */
    private void loadRecommendedAppList() {
        WorkplaceApi.getInstance().getRecommendedApps(new SimpleCallback<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> result) {
                if (!isAdded()) return;
                appGridAdapter.setList(result);
                wkVBinding.appRecyclerView.setVisibility(result == null || result.isEmpty() ? View.GONE : View.VISIBLE);
                // The loading view is hidden on both paths, since the first response ends the
                // loading state either way.
                wkVBinding.appLoadingView.setVisibility(View.GONE);
                onLoadFinished();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                failedLoads++;
                wkVBinding.appRecyclerView.setVisibility(View.GONE);
                wkVBinding.appLoadingView.setVisibility(View.GONE);
                onLoadFinished();
            }
        });
    }

    private void loadCheckinConfigState() {
        CheckinModel.getInstance().getConfig(new SimpleCallback<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig config) {
                if (!isAdded()) return;
                // A null config counts as enabled. Only a non-null config with enabled or
                // entry_visible false removes the row; a null config goes on to
                // loadCheckinStatusState.
                if (config != null && (!config.enabled || !config.entry_visible)) {
                    // 功能关闭或入口隐藏，移除签到入口
                    removeCheckinItem();
                    return;
                }
                // 功能开启，请求最新状态
                loadCheckinStatusState();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) return;
                // 配置获取失败，降级为尝试加载签到状态
                loadCheckinStatusState();
            }
        });
    }

    private void loadCheckinStatusState() {
        CheckinModel.getInstance().getStatus(new SimpleCallback<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus result) {
                if (isAdded() && result != null) {
                    // The adapter keeps the signed state, streak and reward, and
                    // refreshCheckinItem redraws only the row that shows them.
                    discoverAdapter.setState(result.signed_today, result.streak_days, result.today_reward_cents);
                    refreshCheckinItem();
                }
            }

            // A failed status request leaves the check-in row with whatever state the adapter
            // already had.
            @Override
            public void onFailure(int code, String msg) {}
        });
    }

    private void refreshCheckinItem() {
        // Both this helper and removeCheckinItem find the check-in row by the key from
        // StringDecoder and act only on the first match; with no match they do nothing.
        List<DiscoverEntry> items = discoverAdapter.getData();
        if (items == null) return;
        String target = StringDecoder._se_v1("").intern();
        for (int i = 0; i < items.size(); i++) {
            if (target.equals(items.get(i).key)) {
                discoverAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void removeCheckinItem() {
        List<DiscoverEntry> items = discoverAdapter.getData();
        if (items == null) return;
        String target = StringDecoder._se_v1("").intern();
        for (int i = 0; i < items.size(); i++) {
            if (target.equals(items.get(i).key)) {
                // The item is removed from the adapter's own data list and then reported with
                // notifyItemRemoved, so the list and the view stay in step without a full setList.
                items.remove(i);
                discoverAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    private void openEntry(DiscoverEntry entry) {
        // Keys are tested in a fixed order and the first match wins. The scan entry is the only
        // one also gated on a module switch in AppBootstrap.
        if (getActivity() == null) return;
        String key = entry.key;

        String scanKey = StringDecoder._se_v1("").intern();
        if (scanKey.equals(key)) {
            // If the scan module is switched off, the user gets a toast instead of the scanner.
            if (!AppBootstrap.getInstance().isModuleEnabled(scanKey)) {
                showToast(getString(StringRes.scan_unavailable));
                return;
            }
            startActivity(new Intent(getActivity(), WKScanActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), MomentsActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), LiveListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), CheckinActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), FavoriteListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), TeamInviteActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            openCustomerService();
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), StickerShopActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), LabelListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), GlobalActivity.class));
            return;
        }

        // An unmatched entry opens a web page only when its kind matches and it carries a url;
        // otherwise it falls through to the placeholder screen.
        if (StringDecoder._se_v1("").intern().equals(entry.kind) && !TextUtils.isEmpty(entry.url)) {
            openWebPage(entry.url);
            return;
        }

        // The placeholder screen receives the entry title as its only extra.
        Intent intent = new Intent(getActivity(), DiscoverPlaceholderActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), entry.title);
        startActivity(intent);
    }

    private List<DiscoverEntry> buildPermittedEntries(List<DiscoverEntry> result) {
        List<DiscoverEntry> merged = new ArrayList<>();
        // 传入的列表不参与构建，入口固定由本地生成
        AppBootstrap bootstrap = AppBootstrap.getInstance();
        String optionalKey = StringDecoder._se_v1("").intern();
        // The optional entry comes first, and only when AppBootstrap enables its module. The fixed
        // entry always follows, so the list holds one or two entries.
        boolean optionalEnabled = bootstrap.isModuleEnabled(optionalKey);
        String kind = StringDecoder._se_v1("").intern();
        if (optionalEnabled) {
            merged.add(createEntry(optionalKey, getString(StringRes.optional_entry_title), kind));
        }
        String fixedTitle = getString(StringRes.fixed_entry_title);
        merged.add(createEntry(StringDecoder._se_v1("").intern(), fixedTitle, kind));

        return merged;
    }

    /**
     * Only jump_type 1 routes are checked against the two allowed prefixes. Any other jump_type
     * opens any non-empty route; for example, jump_type 0 with a non-empty route goes straight to
     * openWebPage.
     */
    private void openBanner(WorkplaceBanner banner) {
        // jump_type=1 时需校验 route 格式
        if (banner.jump_type == 1
            && (TextUtils.isEmpty(banner.route)
                || (!banner.route.startsWith(StringDecoder._se_v1("").intern())
                    && !banner.route.startsWith(StringDecoder._se_v1("").intern())))) {
            showToast(getString(StringRes.route_not_supported));
            return;
        }
        // Also reached for jump_type values other than 1, so an empty route there gets its own
        // message.
        if (TextUtils.isEmpty(banner.route)) {
            showToast(getString(StringRes.route_empty));
            return;
        }
        openWebPage(banner.route);
    }

    /**
     * Asks the server for the service account before opening a chat. No chat starts if the result
     * is null, flagged as not existing, or has an empty uid.
     */
    private void openCustomerService() {
        if (getActivity() == null) return;
        CustomerServiceApi.getInstance().getServiceAccount(new SimpleCallback<CSServiceAccount>() {
            @Override
            public void onSuccess(CSServiceAccount result) {
                // The callback checks getActivity because it needs an activity to build the
                // intent.
                if (getActivity() == null) return;
                if (result == null || !result.exists || TextUtils.isEmpty(result.uid)) {
                    ToastHelper.getInstance().showToast(getString(StringRes.service_account_unavailable));
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(), result.uid);
                // The chat screen gets three extras: the account uid, the fixed byte 3, and the
                // account name.
                intent.putExtra(StringDecoder._se_v1("").intern(), (byte) 3);
                intent.putExtra(StringDecoder._se_v1("").intern(), result.name);
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastHelper.getInstance().showToast(msg);
            }
        });
    }

    private void openApp(WorkplaceApp app) {
        // An app with status 0 is blocked with a toast before any route is chosen.
        if (app.status == 0) {
            showToast(getString(StringRes.app_unavailable));
            return;
        }
        // jump_type: 0 打开 web_route，1 打开 app_route
        String route = null;
        // jump_type 0 uses web_route as is. jump_type 1 uses app_route only if it starts with one
        // of two allowed prefixes. Any other jump_type leaves route null, so jump_type 2, for
        // example, ends at the empty-route toast.
        if (app.jump_type == 0) {
            route = app.web_route;
        } else if (app.jump_type == 1) {
            if (!TextUtils.isEmpty(app.app_route)
                && (app.app_route.startsWith(StringDecoder._se_v1("").intern())
                    || app.app_route.startsWith(StringDecoder._se_v1("").intern()))) {
                route = app.app_route;
            } else {
                showToast(getString(StringRes.route_not_supported));
                return;
            }
        }
        if (TextUtils.isEmpty(route)) {
            showToast(getString(StringRes.route_empty));
            return;
        }
        // The open is reported to the server before the page starts. The report's result is
        // ignored and does not hold up navigation.
        addAppToWorkplace(app.app_id);
        openWebPage(route);
    }

    /**
     * Both callbacks are empty, so neither success nor failure of the report changes the screen.
     */
    private void addAppToWorkplace(String appId) {
        WorkplaceApi.getInstance().reportAppOpen(appId, new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {}

            @Override
            public void onFailure(int code, String msg) {}
        });
    }

    /**
     * is_added 1 means a tap removes the app; any other value adds it. On success the flag on the
     * same app object is flipped, only its row is redrawn, and the recommended grid is reloaded. A
     * failure leaves the flag unchanged and shows the server message.
     */
    private void toggleAppAdded(WorkplaceApp app, int position) {
        if (app.is_added == 1) {
            WorkplaceApi.getInstance().removeApp(app.app_id, new SimpleCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    if (!isAdded()) return;
                    app.is_added = 0;
                    // position was captured when the toggle fired, and the row at that position is
                    // the one redrawn.
                    featuredAdapter.notifyItemChanged(position);
                    loadRecommendedAppList();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            });
            return;
        }
        WorkplaceApi.getInstance().addApp(app.app_id, new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (!isAdded()) return;
                app.is_added = 1;
                featuredAdapter.notifyItemChanged(position);
                loadRecommendedAppList();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void openWebPage(String url) {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), WKWebViewActivity.class);
        // The url goes to WKWebViewActivity as a single extra.
        intent.putExtra(StringDecoder._se_v1("").intern(), url);
        startActivity(intent);
    }

    private void onLoadFinished() {
        // Example: after loadAll sets 4, the fourth response brings the count to 0 and triggers
        // the wrap-up. An extra call from toggleAppAdded takes 0 to -1, and the clamp sets it back
        // to 0.
        pendingLoads--;
        if (pendingLoads <= 0) {
            pendingLoads = 0;
            wkVBinding.refreshLayout.finishRefresh();
            if (isAdded()) {
                // The retry view appears only when all four loads failed. For example, three
                // failures and one success hide it and, on a user refresh, still show the success
                // toast.
                if (failedLoads >= 4) {
                    // 所有加载请求均失败，展示重试页
                    wkVBinding.errorView.setVisibility(View.VISIBLE);
                } else {
                    wkVBinding.errorView.setVisibility(View.GONE);
                    // 仅用户主动刷新或重试时提示
                    if (refreshRequested) {
                        ToastHelper.getInstance().showToast(getString(StringRes.refresh_success));
                    }
                }
                refreshRequested = false;
            }
        }
    }

    /**
     * Empty messages are ignored, so a server failure without a message shows nothing.
     */
    private void showToast(String msg) {
        if (!isAdded()) return;
        if (TextUtils.isEmpty(msg)) return;
        ToastHelper.getInstance().showToast(msg);
    }
}
