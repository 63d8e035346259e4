/*
 * Prepares media sources: it copies content URIs into the app cache and turns raw paths into
 * something Glide can load. resolveSource first expands the path with resolveUrl. Results that
 * contain a decoded keyword become a GlideUrl carrying the user token as a header, raw paths with
 * a decoded prefix become a File, and anything else stays a string. resolveUrl passes two decoded
 * prefixes through, builds base URL plus an encoded path for a third, and defers the rest to
 * UrlHelper.
 */
package chat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public abstract class MediaUtils {
    /**
     * Copies the content behind uri into a new cache file named prefix plus current millis plus
     * extension. It returns null if the stream cannot be opened or if any step throws.
     */
    public static File copyUriToCache(Context context, Uri uri, String prefix) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String mime = resolver.getType(uri);
            // A decoded default extension is used when the resolver reports no MIME type or when
            // MimeTypeMap knows no extension for it.
            String ext = StringDecoder._se_v1("").intern();
            if (mime != null) {
                String fromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(fromMime)) ext = fromMime;
            }
            // The millisecond timestamp keeps names apart for calls with the same prefix made at
            // different moments.
            File outFile = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + "" + ext);
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(outFile)) {
                // openInputStream may return null. The try-with-resources block still closes the
                // output stream on this early return.
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read reports no further bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return outFile;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static Object resolveSource(String rawPath) {
        String resolved = resolveUrl(rawPath);
        // The keyword is tested on the resolved URL, so a path expanded by resolveUrl can still
        // get the header. A null token is sent as an empty value.
        if (hasKeyword(resolved)) {
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader(StringDecoder._se_v1("").intern(), UserConfig.getInstance().getToken() == null ? "" : UserConfig.getInstance().getToken())
                    .build();
            return new GlideUrl(resolved, headers);
        }
        // The prefix is tested on the raw path, and only after the keyword check has failed.
        if (isPrefixed(rawPath)) {
            return new File(rawPath);
        }

        return resolved;
    }

    public static String resolveUrl(String value) {
        String sk = StringDecoder._se_v1("").intern();
        // Null or empty input is returned as is, before any prefix check.
        if (TextUtils.isEmpty(value)) return value;
        if (value.startsWith(StringDecoder._se_v1("").intern()) || value.startsWith(StringDecoder._se_v1("").intern())) {
            return value;
        }
        if (value.startsWith(StringDecoder._se_v1("").intern())) {
            // The whole value, prefix included, is URL-encoded with a decoded charset name and
            // appended after the base URL and the decoded segment sk.
            try {
                return UrlHelper.getBaseUrl() +
                        sk +
                        URLEncoder.encode(value, StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
                // If that charset is unsupported, the value is appended without encoding.
                return UrlHelper.getBaseUrl() +
                        sk +
                        value;
            }
        }
        return UrlHelper.resolveUrl(value);
    }

    public static boolean hasKeyword(String value) {
        // This is false for null or empty input, and true only when the decoded keyword appears
        // anywhere in the value.
        return !TextUtils.isEmpty(value) && value.contains(StringDecoder._se_v1("").intern());
    }

    public static boolean isPrefixed(String src) {
        return !TextUtils.isEmpty(src) && src.startsWith(StringDecoder._se_v1("").intern());
    }
}
