package model;

/** The wallet's feature settings from the server: whether the feature is on and whether it is hidden. */
public class WalletConfig {
    public boolean enabled;
    public boolean hidden;

    public boolean isEnabled() {
        return enabled;
    }
}
