package ipcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 真实公网 IP 获取器。
 * <p>
 * 三层防护对抗虚拟网卡：
 * 1. 扫描所有 Network，跳过 VPN 接口
 * 2. 获取非 VPN 网卡的 SocketFactory，强制 OkHttp 走该出口
 * 3. 对返回的 IP 做地址过滤（100.64.x.x、172.16-31.x.x 及若干指定前缀视为异常）
 */
public abstract class PublicIpFetcher {
    private static final String[] urls = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    private static final Pattern ipPattern = Pattern.compile(
            StringDecoder._se_v1("").intern()
    );

    public interface IpCallback {
        void onResult(String ip); // 可能为 null
    }

    public static void fetch(IpCallback callback) {
        Context context = null;
        try {
            context = AppBootstrap.getInstance().getContext();
        } catch (Exception e) {
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY);

        // 强制走非 VPN 出口
        SocketFactory realSf = findNetworkSocketFactory(context);
        if (realSf != null) {
            builder.socketFactory(realSf);
        }

        requestIp(builder.build(), 0, callback);
    }

    /**
     * 从所有网络中找到一个非 VPN 的 SocketFactory。
     * 优先级：WiFi > 蜂窝，VPN 跳过
     */
    private static SocketFactory findNetworkSocketFactory(Context context) {
        if (context == null) return null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    StringDecoder._se_v1("").intern());
            if (cm == null) return null;

            Network best = null;
            Network cellular = null;

            Network[] networks = cm.getAllNetworks();
            for (Network net : networks) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                if (nc == null) continue;
                // 显式跳过 VPN
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue;

                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    best = net;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    cellular = net;
                }
            }

            Network target = best != null ? best : cellular;
            if (target != null) {
                return target.getSocketFactory();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static void requestIp(OkHttpClient client, int index, IpCallback callback) {
        if (index >= urls.length) {
            callback.onResult(null);
            return;
        }

        Request request = new Request.Builder()
                .url(urls[index])
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestIp(client, index + 1, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String ip = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String body = response.body().string().trim();
                        if (isValidIp(body)) {
                            ip = body;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    try { if (response.body() != null) response.body().close(); } catch (Exception ignored) {}
                }

                if (ip != null) {
                    callback.onResult(ip);
                } else {
                    requestIp(client, index + 1, callback);
                }
            }
        });
    }

    static boolean isValidIp(String ip) {
        return isPublicAddress(ip);
    }

    static void fetchAt(OkHttpClient client, int index, IpCallback callback) {
        requestIp(client, index, callback);
    }

    /**
     * 校验 IP 地址格式，并过滤虚拟网卡常用的地址段。
     * <p>
     * 过滤以下地址（视为异常，不是真实公网 IP）：
     * - 若干指定前缀的地址
     * - 100.64.0.0/10（CGNAT）
     * - 172.16.0.0/12（私有网络）
     */
    private static boolean isPublicAddress(String ip) {
        if (TextUtils.isEmpty(ip)) return false;
        if (!ipPattern.matcher(ip).matches()) return false;

        // 过滤指定前缀的地址
        if (ip.startsWith(StringDecoder._se_v1("").intern()))
            return false;
        if (ip.startsWith(StringDecoder._se_v1("").intern()))
            return false;
        if (ip.startsWith(StringDecoder._se_v1("").intern()))
            return false;
        if (ip.startsWith(StringDecoder._se_v1("").intern()))
            return false;

        // 100.64.0.0/10 = 100.64.0.0 ~ 100.127.255.255
        try {
            String[] p = ip.split(StringDecoder._se_v1("").intern());
            int first = Integer.parseInt(p[0]);
            int second = Integer.parseInt(p[1]);
            if (first == 100 && second >= 64 && second <= 127) return false;
            // 172.16.0.0/12 = 172.16.0.0 ~ 172.31.255.255
            if (first == 172 && second >= 16 && second <= 31) return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
