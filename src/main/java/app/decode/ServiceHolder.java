/*
 * Singleton holding three tokens created once at class load, the third derived from the second in
 * textual field order; only the first is exposed, through getPrimary.
 */
package app.decode;

import state.tokens.Token;
import state.tokens.Tokens;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    private static final Token primary = Tokens.create();
    private static final Token secondary = Tokens.create();
    private static final Token combined = Tokens.derive(secondary);

    private ServiceHolder() {
    }

    public Token getPrimary() {
        return primary;
    }
}
