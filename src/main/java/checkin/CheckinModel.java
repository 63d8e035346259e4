/*
 * Wraps the check-in endpoints in one process-wide model. Each public request method gets a
 * CheckinApi service and passes its Observable to the inherited request helper. On success it
 * turns the raw JSON into a typed entity before calling the caller's callback. Failures are passed
 * on with their status and message unchanged. The static parse methods can also be used alone.
 * Each returns a default entity for null input, and if a read throws it keeps the fields filled so
 * far.
 */
package checkin;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinHistoryItem;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;

import app.net.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class CheckinModel extends WKBaseModel {

    /**
     * The holder class is initialized only when get() first runs, so the instance is built lazily.
     * The JVM's class-initialization locking makes that construction happen once, even when
     * several threads call getInstance at the same time.
     */
    private static abstract class SingletonHolder {
        private static final CheckinModel instance = new CheckinModel();

        static CheckinModel get() {
            return instance;
        }
    }

    public static CheckinModel getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Called once per request method, so each call asks the inherited createService for a
     * CheckinApi implementation instead of holding one in a field.
     */
    private CheckinApi getApi() {
        return createService(CheckinApi.class);
    }

    /**
     * The caller's onSuccess receives a CheckinStatus, not the raw JSON. The cast assumes the
     * request helper delivers the response as a JSONObject; any other type would throw
     * ClassCastException inside this callback.
     */
    public void getStatus(SimpleCallback callBack) {
        request(this.getApi().getStatus(), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(parseStatus((JSONObject) object));
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFailure(status, msg);
            }
        });
    }

    /**
     * Same pattern as getStatus, but the success value is a CheckinConfig built by parseConfig.
     */
    public void getConfig(SimpleCallback callBack) {
        request(this.getApi().getConfig(), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(parseConfig((JSONObject) object));
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFailure(status, msg);
            }
        });
    }

    /**
     * year and month are sent unchecked as query parameters; range checks, if any, happen on the
     * server side of the call.
     */
    public void getCalendar(int year, int month, SimpleCallback callBack) {
        request(this.getApi().getCalendar(year, month), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(parseCalendar((JSONObject) object));
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFailure(status, msg);
            }
        });
    }

    /**
     * Unlike the other requests, history rows are parsed inline. onSuccess always receives a List
     * of CheckinHistoryItem, in array order, possibly empty.
     */
    public void getRecords(int page, int pageSize, SimpleCallback callBack) {
        request(this.getApi().getHistory(page, pageSize), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject data = (JSONObject) object;
                List<CheckinHistoryItem> list = new ArrayList<>();
                // A missing array yields an empty list rather than null, so callers can iterate
                // the result without a null check.
                JSONArray items = data.getJSONArray(StringDecoder._se_v1("").intern());
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Null array entries are skipped, so the list can be shorter than the
                        // array: three entries with one null give two rows.
                        if (item == null) {
                            continue;
                        }
                        CheckinHistoryItem row = new CheckinHistoryItem();
                        String signDate = item.getString(StringDecoder._se_v1("").intern());
                        // Fall back to a second date key when the first is missing
                        if (signDate == null || signDate.isEmpty()) {
                            signDate = item.getString(StringDecoder._se_v1("").intern());
                        }
                        // If both keys are missing or empty, date ends up null or empty.
                        row.date = signDate;
                        // fastjson's getLongValue and getIntValue return 0 for a missing key, so a
                        // row without these fields still gets added, with zero reward and streak.
                        row.reward_cents = item.getLongValue(StringDecoder._se_v1("").intern());
                        row.streak_days = item.getIntValue(StringDecoder._se_v1("").intern());
                        list.add(row);
                    }
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFailure(status, msg);
            }
        });
    }

    public void sign(SimpleCallback callBack) {
        // The POST carries an empty JSON object, so the request sends no fields from the client.
        JSONObject body = new JSONObject();
        request(this.getApi().sign(body), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(parseSignResult((JSONObject) object));
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFailure(status, msg);
            }
        });
    }

    /**
     * Never returns null: a null input gives a freshly constructed CheckinConfig with its default
     * field values.
     */
    public static CheckinConfig parseConfig(JSONObject data) {
        CheckinConfig config = new CheckinConfig();
        if (data == null) {
            return config;
        }
        // Fields are read in order, and any exception ends the block silently. Example: if the
        // third read throws, enabled and activity_name are already set, while description and
        // everything after keep their defaults.
        try {
            // getBooleanValue returns false for a missing key, so an absent flag reads as disabled
            // rather than failing.
            config.enabled = data.getBooleanValue(StringDecoder._se_v1("").intern());
            config.activity_name = data.getString(StringDecoder._se_v1("").intern());
            config.description = data.getString(StringDecoder._se_v1("").intern());
            config.start_at = data.getString(StringDecoder._se_v1("").intern());
            config.end_at = data.getString(StringDecoder._se_v1("").intern());
            config.timezone = data.getString(StringDecoder._se_v1("").intern());
            config.grant_mode = data.getString(StringDecoder._se_v1("").intern());
            config.entry_visible = data.getBooleanValue(StringDecoder._se_v1("").intern());
            config.rule_text = data.getString(StringDecoder._se_v1("").intern());
        } catch (Exception ignore) {
        }
        return config;
    }

    /**
     * Never returns null. A null input, or an exception partway through, yields a CheckinStatus
     * holding whatever was set before that point.
     */
    public static CheckinStatus parseStatus(JSONObject data) {
        CheckinStatus status = new CheckinStatus();
        if (data == null) {
            return status;
        }
        try {
            status.signed_today = data.getBooleanValue(StringDecoder._se_v1("").intern());
            status.activity_enabled = data.getBooleanValue(StringDecoder._se_v1("").intern());
            status.today = data.getString(StringDecoder._se_v1("").intern());
            status.streak_days = data.getIntValue(StringDecoder._se_v1("").intern());
            status.month_days = data.getIntValue(StringDecoder._se_v1("").intern());
            status.total_days = data.getIntValue(StringDecoder._se_v1("").intern());
            status.today_reward_cents = data.getLongValue(StringDecoder._se_v1("").intern());
            status.total_reward_cents = data.getLongValue(StringDecoder._se_v1("").intern());
            // next_tier is assigned only when the nested object exists; otherwise it keeps
            // whatever the entity initializes it to.
            JSONObject next = data.getJSONObject(StringDecoder._se_v1("").intern());
            if (next != null) {
                CheckinStatus.NextTier nextTier = new CheckinStatus.NextTier();
                nextTier.days = next.getIntValue(StringDecoder._se_v1("").intern());
                nextTier.reward_cents = next.getLongValue(StringDecoder._se_v1("").intern());
                nextTier.remaining_days = next.getIntValue(StringDecoder._se_v1("").intern());
                status.next_tier = nextTier;
            }
            // status.tiers is replaced with a new list only when the array is present, so a
            // response without it leaves the entity's own default in place.
            JSONArray tiers = data.getJSONArray(StringDecoder._se_v1("").intern());
            if (tiers != null) {
                status.tiers = new ArrayList<>();
                for (int i = 0; i < tiers.size(); i++) {
                    JSONObject item = tiers.getJSONObject(i);
                    // Null entries are skipped, so the tiers list can be shorter than the JSON
                    // array.
                    if (item == null) {
                        continue;
                    }
                    CheckinStatus.Tier tier = new CheckinStatus.Tier();
                    tier.days = item.getIntValue(StringDecoder._se_v1("").intern());
                    tier.reward_cents = item.getLongValue(StringDecoder._se_v1("").intern());
                    tier.granted_this_cycle = item.getBooleanValue(StringDecoder._se_v1("").intern());
                    status.tiers.add(tier);
                }
            }
        } catch (Exception ignore) {
        }
        return status;
    }

    /**
     * Never returns null. year and month become 0 when their keys are missing, because getIntValue
     * defaults to 0.
     */
    public static CheckinCalendar parseCalendar(JSONObject data) {
        CheckinCalendar calendar = new CheckinCalendar();
        if (data == null) {
            return calendar;
        }
        try {
            calendar.year = data.getIntValue(StringDecoder._se_v1("").intern());
            calendar.month = data.getIntValue(StringDecoder._se_v1("").intern());
            // days is rebuilt only when the array exists. Each Day keeps the date and status
            // strings exactly as sent, and null items are dropped.
            JSONArray array = data.getJSONArray(StringDecoder._se_v1("").intern());
            if (array != null) {
                calendar.days = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    CheckinCalendar.Day day = new CheckinCalendar.Day();
                    day.date = item.getString(StringDecoder._se_v1("").intern());
                    day.status = item.getString(StringDecoder._se_v1("").intern());
                    day.reward_cents = item.getLongValue(StringDecoder._se_v1("").intern());
                    calendar.days.add(day);
                }
            }
        } catch (Exception ignore) {
        }
        return calendar;
    }

    /**
     * Builds the result of a sign call. Grants are collected the same way as tiers, and a missing
     * grants array leaves result.grants at its default.
     */
    public static CheckinSignResult parseSignResult(JSONObject data) {
        CheckinSignResult result = new CheckinSignResult();
        if (data == null) {
            return result;
        }
        try {
            result.sign_date = data.getString(StringDecoder._se_v1("").intern());
            result.streak_days = data.getIntValue(StringDecoder._se_v1("").intern());
            result.reward_cents = data.getLongValue(StringDecoder._se_v1("").intern());
            JSONArray grants = data.getJSONArray(StringDecoder._se_v1("").intern());
            if (grants != null) {
                result.grants = new ArrayList<>();
                for (int i = 0; i < grants.size(); i++) {
                    JSONObject item = grants.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    // Every grant keeps its tier days, its reward as a long, and its order number
                    // string. Missing numbers read as 0.
                    CheckinSignResult.Grant grant = new CheckinSignResult.Grant();
                    grant.tier_days = item.getIntValue(StringDecoder._se_v1("").intern());
                    grant.reward_cents = item.getLongValue(StringDecoder._se_v1("").intern());
                    grant.order_no = item.getString(StringDecoder._se_v1("").intern());
                    result.grants.add(grant);
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

}
