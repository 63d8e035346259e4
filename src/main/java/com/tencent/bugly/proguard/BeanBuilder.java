/*
 * Converts two record types into the SDK's bean objects: a user-info bean stamped with the current
 * time, and a crash-detail bean copied field by field from its source record. The user-info path
 * also rewrites a keyed id list held by a shared singleton, removing each stored id and then
 * adding the record's own. The crash path fills a one-entry map and attaches two extra string
 * entries, the second a JSON object wrapping a one-element array. Exceptions inside either try
 * block are printed rather than thrown, so they never stop the bean from being returned.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类, 构建 Bean
 */
public class BeanBuilder {

    /**
     * 构建 UserInfoBean
     */
    public static UserInfoBean buildUserInfoBean(ci record) {
        String featureTag = StringDecoder._se_v1("").intern();
        UserInfoBean bean = new UserInfoBean();
        bean.d = record.d();
        bean.f = record.e();
        bean.o = record.a();
        bean.g = System.currentTimeMillis();
        // Stored as a two-valued code, 1 when c() is true and 2 otherwise, not as a boolean.
        if (record.c()) {
            bean.c = 1;
        } else {
            bean.c = 2;
        }
        try {
            List<String> ids = (List<String>) z3_2.a().l(featureTag);
            for (String id : ids) {
                z3_2.a().p(featureTag, id);
            }

            // Runs only after every id returned by l has been passed to p.
            z3_2.a().m(featureTag, record.b());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 构建 CrashDetailBean
     */
    public static CrashDetailBean buildCrashDetailBean(l3_2 bean) {
        CrashDetailBean crashDetailBean = new CrashDetailBean();
        crashDetailBean.A = bean.m();
        crashDetailBean.e = bean.c();
        crashDetailBean.c = bean.t();
        crashDetailBean.w = bean.n();
        crashDetailBean.l = bean.b();
        crashDetailBean.k = bean.q();
        crashDetailBean.z = bean.k();
        crashDetailBean.K = bean.l();
        crashDetailBean.J = bean.i();
        crashDetailBean.F = bean.r();
        crashDetailBean.H = bean.w().getBytes();

        crashDetailBean.c0 = bean.o();
        crashDetailBean.b0 = bean.p();

        crashDetailBean.x = bean.h();
        crashDetailBean.y = bean.g();
        crashDetailBean.j = bean.f();
        crashDetailBean.v = bean.v();
        // Taken from the shared session singleton, not from the source record.
        crashDetailBean.i = UserSessionInfo.peekInstance().n();
        crashDetailBean.E = bean.s();
        Map<String, String> packages = new HashMap<>();
        crashDetailBean.e0 = packages;
        packages.put(StringDecoder._se_v1("").intern(), bean.a());
        crashDetailBean.k0 = bean.d();
        crashDetailBean.j0 = bean.u();
        String dumpPath = bean.j();
        crashDetailBean.a(StringDecoder._se_v1("").intern(), dumpPath);

        try {
            // Builds an object with one key mapping to an array that holds e(); if building it
            // throws, the second extra entry is skipped.
            JSONObject jsonObject = new JSONObject();
            JSONArray appIdList = new JSONArray();
            appIdList.put(bean.e());
            jsonObject.put(StringDecoder._se_v1("").intern(), appIdList);
            crashDetailBean.a(StringDecoder._se_v1("").intern(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return crashDetailBean;
    }

}
