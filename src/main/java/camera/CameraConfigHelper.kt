package camera

import android.gov.nist.javax.sip.a_2
import androidx.camera.core.CameraXConfig
import androidx.camera.core.impl.Config

import apkmanager.stringen.v1.StringDecoder

/**
 * Reads an [ApiCallback] option from a CameraX configuration.
 */
object CameraConfigHelper {

    // Option under which the ApiCallback is stored in the CameraX config
    private val configKey: Config.Option<ApiCallback> = Config.Option.create(
        StringDecoder._se_v1("").intern(),
        ApiCallback::class.java
    )

    /**
     * Looks up `configKey` in the config of `cameraXConfig` and hands the value to `a_2.a`; always returns null.
     */
    @JvmStatic
    fun applyConfig(cameraXConfig: CameraXConfig): ApiCallback? {
        a_2.a(cameraXConfig.config.retrieveOption(configKey, null))
        return null
    }
}
