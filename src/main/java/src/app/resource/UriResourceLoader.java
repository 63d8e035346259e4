/*
 * A Glide decoder that turns a URI with one specific scheme into a drawable from this app's
 * resources or another installed package's resources. handles checks only the scheme; decode
 * forwards to loadUri, which picks a context for the URI authority, resolves a resource id from
 * the path, then loads the drawable, applying the theme option only for the app's own package.
 * Failing steps surface as IllegalArgumentException or IllegalStateException.
 */
package app.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;
import com.bumptech.glide.util.Preconditions;


import java.util.List;

public class UriResourceLoader implements ResourceDecoder {
    // Theme applied to drawables that come from this app's own package.
    public static final Option THEME_OPTION = Option.memory(StringDecoder._se_v1("")
            .intern());
    /**
     * Application context, used for the package-name checks, as the base for createPackageContext
     * and for loading drawables.
     */
    private final Context appContext;

    public UriResourceLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * An exact match with the app package returns the app context directly; any other authority
     * needs a package context for that installed package.
     */
    private Context getPackageContext(Uri uri, String str) {
        if (str.equals(this.appContext.getPackageName())) {
            return this.appContext;
        }
        try {
            return this.appContext.createPackageContext(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Authorities that contain the app's package name fall back to the app context.
            if (!str.contains(this.appContext.getPackageName())) {
                // An authority naming a package that is not installed and does not contain the app
                // package name cannot be resolved, so decoding fails.
                throw new IllegalArgumentException(StringDecoder._se_v1("")
                        .intern() + uri, e);
            }
            return this.appContext;
        }
    }

    private int parseResourceId(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        try {
            // A single path segment must be a decimal resource id, for example "123" yields 123; a
            // non-numeric segment throws IllegalArgumentException wrapping the parse error.
            return Integer.parseInt(pathSegments.get(0));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern() + uri, e);
        }
    }

    private int resolveTwoSegmentId(Context context, Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String authority = uri.getAuthority();
        String str = pathSegments.get(0);
        String str2 = pathSegments.get(1);
        // The first segment is the resource type and the second the name, looked up in the package
        // named by the authority; getIdentifier returns 0 when nothing matches.
        int identifier = context.getResources().getIdentifier(str2, str, authority);
        if (identifier == 0) {
            // On a miss the lookup is retried in the system Resources with a fixed package string
            // before giving up.
            identifier = Resources.getSystem().getIdentifier(str2, str, StringDecoder._se_v1("")
                    .intern());
        }
        if (identifier != 0) {
            return identifier;
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri);
    }

    // Two path segments are type and name, a single one is a numeric id.
    private int resolveResourceId(Context context, Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Path sizes other than 1 or 2, including an empty path, fall through to the exception
        // below.
        if (pathSegments.size() == 2) {
            return resolveTwoSegmentId(context, uri);
        }
        if (pathSegments.size() == 1) {
            return parseResourceId(uri);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri);
    }

    @Override // ResourceDecoder
    public boolean handles(Object obj, Options options) {
        return isResourceUri((Uri) obj, options);
    }

    @Override // ResourceDecoder
    public Resource decode(Object obj, int i, int i2, Options options) {
        return loadUri((Uri) obj, i, i2, options);
    }

    public Resource loadUri(Uri uri, int i, int i2, Options options) {
        Drawable drawable;
        Resources.Theme theme;
        String authority = uri.getAuthority();
        if (!TextUtils.isEmpty(authority)) {
            Context packageContext = getPackageContext(uri, authority);
            // The id is resolved against packageContext, so type and name pairs are looked up in
            // the authority's own package.
            int resolveResourceId = resolveResourceId(packageContext, uri);
            // authority is known non-empty here, so the null check cannot fail; a fallback
            // authority that only contains the app package name does not get the theme.
            if (((String) Preconditions.checkNotNull(authority)).equals(this.appContext.getPackageName())) {
                theme = (Resources.Theme) options.get(THEME_OPTION);
            } else {
                theme = null;
            }
            if (theme == null) {
                // Without a theme the drawable is loaded through the package context, which can
                // belong to another app.
                drawable = DrawableDecoderCompat.getDrawable(this.appContext, packageContext, resolveResourceId);
            } else {
                // The themed path loads through appContext, which matches because this branch is
                // reached only for the app's own package.
                drawable = DrawableDecoderCompat.getDrawable(this.appContext, resolveResourceId, theme);
            }
            return DrawableResource.wrap(drawable);
        }
        // A null or empty authority cannot name a package, so loading stops here.
        throw new IllegalStateException(StringDecoder._se_v1("").intern() + uri + StringDecoder._se_v1("").intern());
    }

    public boolean isResourceUri(Uri uri, Options options) {
        String scheme = uri.getScheme();
        // Only the scheme is checked; authority and path are validated in decode, so a URI
        // accepted here can still throw there.
        return scheme != null && scheme.equals(StringDecoder._se_v1("").intern());
    }
}
