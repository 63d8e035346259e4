package res;

/** Dimension resources read under the name Dimens (ids from com.chat.uikit.R). */
public final class Dimens {
    private Dimens() {
    }

    public static final int avatarSize = com.chat.uikit.R.dimen.avatar_size;
}
