package app.display

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.state.ResourceIds

import apkmanager.stringen.v1.StringDecoder

import java.util.Locale

/**
 * Display Utilities
 * Utility class for display-related operations
 */
object DisplayUtils {

    /**
     * Convert dp to px
     * @param context Context
     * @param dp DP value
     * @return PX value
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    private fun getDimensionPixelSizeByName(resources: Resources, name: String): Int {
        val resourceId = resources.getIdentifier(name, StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Get view's absolute position on screen
     * @param view Target View
     * @return IntArray [x, y] coordinates
     */
    @JvmStatic
    fun getScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * Get view's relative position in window
     * @param view Target View
     * @return IntArray [x, y] coordinates
     */
    @JvmStatic
    fun getWindowLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    /**
     * Get navigation bar height
     *
     * The height comes from the dimension resource; on devices of a matching
     * manufacturer it is corrected from the window insets.
     *
     * @param context Context
     * @param window  Current Window (for obtaining decorView and its insets)
     */
    @JvmStatic
    fun getNavigationBarHeight(context: Context, window: Window): Int {
        val resources = context.resources

        // Height from the dimension resource
        val resourceHeight = getDimensionPixelSizeByName(
            resources, StringDecoder.xorDecode("").intern()
        )

        // Device manufacturer, normalized for comparison
        val manufacturer = (Build.MANUFACTURER?.trim() ?: "").lowercase(Locale.ROOT)

        // Correct the resource value from the window insets on matching devices
        if (manufacturer.contains(StringDecoder.xorDecode("").intern())) {
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.P until Build.VERSION_CODES.Q) {

                val decorView = window.decorView
                val windowInsets = decorView.rootWindowInsets

                if (windowInsets != null) {
                    val bottomStableInset = windowInsets.stableInsetBottom

                    if (bottomStableInset < resourceHeight) {
                        // 纠正：强制等于stableInsets小
                        return bottomStableInset
                    }

                }

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val insetsCompat = ViewCompat.getRootWindowInsets(window.decorView)
                val windowInsets = insetsCompat?.getInsets(WindowInsetsCompat.Type.navigationBars())
                val h = windowInsets?.bottom ?: 0

                if (h > resourceHeight) {
                    return h
                }

            }
        }
        // Otherwise use the resource value
        return resourceHeight
    }

    /**
     * Get screen height
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Get the height of the content area visible to the window
     */
    @JvmStatic
    fun getVisibleFrameHeight(window: Window): Int {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.height()
    }

    /**
     * Get the top Y coordinate of the content area visible to the window (excluding status bar)
     */
    @JvmStatic
    fun getVisibleFrameTop(window: Window): Int {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.top
    }

    /**
     * Get the top of the content view
     */
    @JvmStatic
    fun getContentTop(window: Window): Int {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        return contentView!!.top
    }

    /**
     * Whether a soft navigation bar is shown: read from a boolean resource,
     * overridden by a value obtained by reflection. Without the resource,
     * falls back to the permanent menu key check.
     */
    private fun hasSoftNavigationBar(context: Context): Boolean {
        val resources = context.resources
        val index = resources.getIdentifier(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
        if (index != 0) {
            val showNavigationBar = resources.getBoolean(index)

            val propertyValue = try {
                val c = Class.forName(StringDecoder.xorDecode("").intern())
                val m = c.getDeclaredMethod(StringDecoder.xorDecode("").intern(), String::class.java)
                m.isAccessible = true
                m.invoke(null, StringDecoder.xorDecode("").intern()) as? String
            } catch (e: Throwable) {
                null
            }

            return when (propertyValue) {
                StringDecoder.xorDecode("").intern() -> false
                StringDecoder.xorDecode("").intern() -> true
                else -> showNavigationBar
            }
        }

        // If resource ID not found, check if device has permanent menu key
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
    }

    fun hasSystemUiFlag(window: Window, flag: Int): Boolean = (window.decorView.systemUiVisibility and flag) == flag

    @JvmStatic
    fun isFullscreen(window: Window): Boolean = (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN



    fun checkNavigationBar(context: Context, window: Window): Boolean {
        val decorView = window.decorView as ViewGroup?

        // Approach 1: Search the decor view's children by resource entry name
        var hasNavBarView = false
        if (decorView != null) {
            val childCount = decorView.childCount

            for (i in 0 until childCount) {
                val child = decorView.getChildAt(i)
                val id_name = StringDecoder.xorDecode("").intern()
                val id = child.id

                if (id != View.NO_ID) {
                    try {
                        val resourceName = context.resources.getResourceEntryName(id)
                        if (id_name == resourceName && decorView.getChildAt(i).visibility == View.VISIBLE) {
                            hasNavBarView = true
                        }
                    } catch (e: Exception) {
                        Log.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + e.message)
                    }
                }
            }

            // Approach 2: Try a known view ID
            if (!hasNavBarView) {
                val navBarId = ResourceIds.navigationBarView
                val navBarView = decorView.findViewById<View>(navBarId)
                if (navBarView != null && navBarView.visibility == View.VISIBLE) {
                    hasNavBarView = true
                }
            }
        }

        // Get device manufacturer for specific checks
        val manufacturer = (Build.MANUFACTURER?.trim() ?: "").lowercase()
        val isMatchingManufacturer = manufacturer.contains(StringDecoder.xorDecode("").intern())

        var supportsNavBar = hasNavBarView

        if ((decorView == null || !hasNavBarView) && isMatchingManufacturer) {
            supportsNavBar = hasSoftNavigationBar(context)
        }

        if (supportsNavBar) {
            // On matching devices a global setting of 0 reports a navigation bar
            if (isMatchingManufacturer) {
                try {
                    val settingsValue = Settings.Global.getInt(
                        context.contentResolver,
                        StringDecoder.xorDecode("").intern()
                    )

                    if (settingsValue == 0) {
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            supportsNavBar = !hasSystemUiFlag(
                window,
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
        }

        return supportsNavBar
    }

    fun getRealScreenHeight(window: Window): Int {
        val displayMetrics = DisplayMetrics()

        // 此方法返回真实物理屏幕高度，包含导航栏
        val windowManager = window.context.getSystemService(StringDecoder.xorDecode("").intern()) as WindowManager
        val display = windowManager.defaultDisplay
        display.getRealMetrics(displayMetrics)

        return displayMetrics.heightPixels
    }

    /**
     * Determine if the device has a bottom navigation bar
     *
     * @param context Context
     * @param window Window
     * @return true if has navigation bar, false otherwise
     */
    @JvmStatic
    fun hasNavigationBar(context: Context, window: Window): Boolean {
        return checkNavigationBar(context, window)
    }

    /**
     * Determine if the current screen orientation is portrait
     */
    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        val configuration = context.resources.configuration
        // First check configuration
        return when (configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> true
            Configuration.ORIENTATION_LANDSCAPE -> false
            else -> {
                // Fallback to display size check
                val display = (context.getSystemService(StringDecoder.xorDecode("").intern()) as WindowManager).defaultDisplay
                val size = Point()
                display.getSize(size)
                size.x <= size.y
            }
        }
    }
}
