/*
 * Groups a user's id, name and token. When id or token is omitted, each construction calls e2_2
 * again for it.
 */
package app.perf.stats

import com.tencent.bugly.proguard.e2_2

data class UserCredentials(
    var id: String = e2_2.b(),
    var name: String = "",
    val token: String = e2_2.a()
)
