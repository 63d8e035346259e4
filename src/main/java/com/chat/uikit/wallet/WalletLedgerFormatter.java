/*
 * Turns raw wallet ledger values into what the UI shows: status and business-type codes become
 * localized or mapped text, drawable ids, colours and small integer levels; amounts in cents
 * become signed text; epoch-second timestamps become dates; account strings are cut to their last
 * four characters. All methods are static and keep no state, so they can be called in any order.
 * Several text methods end in normalizeLabel for codes they do not handle, and applyStatusStyle
 * draws whatever level 0 to 3 the getStatusLevel, getStatusWeight and getStatusRank methods
 * return. Most methods answer null input with an empty string, zero or a default id instead of
 * throwing.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.wallet.entity.WalletLedgerItem;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Declared abstract and holding only static members, so it works as a holder of helpers and is not
 * meant to be created.
 */
public abstract class WalletLedgerFormatter {

    /**
     * Styles a status chip in one call: text, background drawable and text colour. The level
     * chooses the look, and only 1, 2 and 3 have their own look. Every other value, including the
     * 0 that the getStatus* methods return for unknown codes, uses the default pair. A null view
     * is ignored.
     */
    public static void applyStatusStyle(TextView textView, String str, int level) {
        if (textView == null) {
            return;
        }
        // Null text is shown as empty, and the background and colour below are still applied.
        textView.setText(str == null ? "" : str);
        Context context = textView.getContext();
        // The ternary ladder reads from the inside out. For example, level 2 fails "!= 1", then
        // matches 2 and picks statusBgLevel2, while level 0 or 7 falls through to statusBgDefault.
        textView.setBackgroundResource(level != 1 ? level != 2 ? level != 3 ? DrawableIds.statusBgDefault : DrawableIds.statusBgLevel3 : DrawableIds.statusBgLevel2 : DrawableIds.statusBgLevel1);
        // This uses the same ladder as the background, so the text colour and the background
        // always change together. The colour is resolved through the view's own Context, so it
        // follows that Context's theme.
        textView.setTextColor(ContextCompat.getColor(context, level != 1 ? level != 2 ? level != 3 ? ColorIds.statusTextDefault : ColorIds.statusTextLevel3 : ColorIds.statusTextLevel2 : ColorIds.statusTextLevel1));
    }

    /**
     * Maps each of sixteen known status strings to its canonical string. An unknown string gets
     * one fixed fallback constant and is not passed through, unlike normalizeDirectionKey. Null
     * gives an empty string.
     */
    public static String normalizeStatusKey(String str) {
        if (str == null) {
            return "";
        }
        // 65535 is the largest char value, and no case uses it. It stays in c when nothing
        // matches, which sends the second switch to its default branch.
        char c = 65535;
        // hashCode only narrows the input to one candidate. The equals check inside each case
        // confirms it, because different strings can share a hash. On a hash match with an equals
        // failure, break leaves c at the sentinel.
        switch (str.hashCode()) {
            case -2008797703:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1266402665:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -940242166:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case -813120594:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case -806191449:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
            case -758423679:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 5;
                break;
            case -379899280:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 6;
                break;
            case 246309406:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 7;
                break;
            case 380343890:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 8;
                break;
            case 548485334:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 9;
                break;
            case 653141760:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 10;
                break;
            case 972286226:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 11;
                break;
            case 1280882667:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 12;
                break;
            case 1369805453:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 13;
                break;
            case 1562867276:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 14;
                break;
            case 1893962841:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 15;
                break;
        }
        // Once an input has become an index, this switch picks the output. Keeping the two steps
        // apart lets several inputs share one output, as the later status methods do.
        switch (c) {
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            case 7:
                return StringDecoder._se_v1("").intern();
            case 8:
                return StringDecoder._se_v1("").intern();
            case 9:
                return StringDecoder._se_v1("").intern();
            case 10:
                return StringDecoder._se_v1("").intern();
            case 11:
                return StringDecoder._se_v1("").intern();
            case 12:
                return StringDecoder._se_v1("").intern();
            case 13:
                return StringDecoder._se_v1("").intern();
            case 14:
                return StringDecoder._se_v1("").intern();
            case 15:
                return StringDecoder._se_v1("").intern();
            // Unknown statuses all collapse to this single constant, so callers never see a raw
            // unmapped key from this method.
            default:
                return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Two constants are tested in order, and the first match wins. Null or any other string gives
     * typeIconDefault. equals is called on the constant, so a null argument cannot throw here.
     */
    public static int getDirectionCode(String str) {
        String key = StringDecoder._se_v1("").intern();
        return key.equals(str) ? DrawableIds.typeIconPrimary : StringDecoder._se_v1("").intern().equals(str) ? DrawableIds.typeIconSecondary : DrawableIds.typeIconDefault;
    }

    /**
     * Rewrites four known direction keys to their mapped form. Any other non-null string is
     * returned unchanged.
     */
    public static String normalizeDirectionKey(String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1414960566:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -791770330:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case 3016252:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case 1865400007:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
        }
        switch (c) {
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            // Unlike normalizeStatusKey and normalizeAccountType, an unknown key comes back
            // exactly as it was given.
            default:
                return str;
        }
    }

    /**
     * Maps five account-type keys to their display constants. Anything unknown, and null, gives an
     * empty string, so callers can test isEmpty() to detect an unmapped type.
     */
    public static String normalizeAccountType(String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1352291591:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1266402665:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -379899280:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case 95458540:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case 1369805453:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
        }
        switch (c) {
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            default:
                return "";
        }
    }

    /**
     * Three input keys map to only two outputs, and an unknown state gives an empty string.
     */
    public static String normalizeRefundState(String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1352291591:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case 95458540:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case 1369805453:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
        }
        switch (c) {
            case 0:
                return StringDecoder._se_v1("").intern();
            // Cases 1 and 2 fall through to one shared return, so those two distinct inputs show
            // the same text.
            case 1:
            case 2:
                return StringDecoder._se_v1("").intern();
            default:
                return "";
        }
    }

    /**
     * Splits the absolute value into whole units and a two-digit-position remainder. For example,
     * 12345 gives 12345 / 100 = 123 and 12345 % 100 = 45, and -705 gives 7 and 5 before the sign
     * prefix is added. Working on the absolute value keeps the remainder from going negative.
     */
    public static String formatAmountCents(long amount) {
        boolean negative = amount < 0L;
        StringBuilder sb2 = new StringBuilder();
        sb2.append(Math.abs(amount) / 100L);
        sb2.append(StringDecoder._se_v1("").intern());
        // Locale.US keeps the number formatting the same whatever the device locale is.
        String format = String.format(Locale.US, "", Math.abs(amount) % 100L);
        sb2.append(format);
        String sb2String = sb2.toString();
        // Zero and positive amounts get no prefix. Only a negative amount gets the prefix below.
        if (!negative) {
            return sb2String;
        }
        return StringDecoder._se_v1("").intern() + sb2String;
    }

    // The timestamp is given in seconds.
    public static String formatTimestamp(long seconds) {
        // Zero or a negative value counts as "no time" and shows as empty text, instead of
        // formatting the epoch start.
        if (seconds <= 0L) {
            return "";
        }
        // Date takes milliseconds, hence the multiplication; 60 seconds becomes 60000 ms. A new
        // formatter is built on each call, so no SimpleDateFormat, which is not thread-safe, is
        // shared. The output follows the device's default locale.
        return new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Returns at most the last four characters after trimming, so surrounding spaces never count.
     * " 1234567 " gives "4567", "12" gives "12", and a string of only whitespace gives an empty
     * string.
     */
    public static String lastFourChars(String str) {
        if (str == null) {
            return "";
        }
        String trim = str.trim();
        if (trim.isEmpty()) {
            return "";
        }
        // A string of exactly four characters gives substring(0), which is the whole trimmed
        // string.
        return trim.length() >= 4 ? trim.substring(trim.length() - 4) : trim;
    }

    /**
     * Picks a ledger row icon through three checks on the item, and the first match wins. First
     * comes a prefix on biz_type, then an exact biz_type match, and last the item's direction. A
     * null item, or one that matches none of these, gets ledgerIconDefault.
     */
    public static int getItemTypeIcon(WalletLedgerItem walletLedgerItem) {
        if (walletLedgerItem == null) {
            return DrawableIds.ledgerIconDefault;
        }
        String str = walletLedgerItem.biz_type;
        // The null check must come first, because startsWith on a null biz_type would throw. The
        // later equals calls are made on the constant, so they accept null.
        if (str != null && str.startsWith(StringDecoder._se_v1("").intern())) {
            return DrawableIds.ledgerIconPrefixed;
        }
        if (StringDecoder._se_v1("").intern().equals(str)) {
            return DrawableIds.typeIconDefault;
        }
        // Only this last check looks at direction. An item whose biz_type matched above never gets
        // the direction-based icon.
        return StringDecoder._se_v1("").intern().equals(walletLedgerItem.direction) ? DrawableIds.ledgerIconDirection : DrawableIds.ledgerIconDefault;
    }

    /**
     * Returns 0 for a null item or for a direction equal to the constant. Every other direction,
     * including null, gives 1. directionSign builds its plus or minus on this value.
     */
    public static int getDirectionIndex(WalletLedgerItem walletLedgerItem) {
        if (walletLedgerItem == null) {
            return 0;
        }
        return StringDecoder._se_v1("").intern().equals(walletLedgerItem.direction) ? 0 : 1;
    }

    /**
     * Chooses a row title from biz_type through an ordered chain of equality tests, and the first
     * match decides. The context is used only after the null-item check, so a null item never
     * touches it. Most branches return localized resources, but one branch returns normalizeLabel
     * of a constant instead.
     */
    public static String getLedgerTitle(Context context, WalletLedgerItem walletLedgerItem) {
        if (walletLedgerItem == null) {
            return "";
        }
        String str = walletLedgerItem.biz_type;
        // Either of these two biz_type values skips the whole inner chain and goes straight to
        // ledgerTitleLeading at the end.
        if (!StringDecoder._se_v1("").intern().equals(str) && !StringDecoder._se_v1("").intern().equals(str)) {
            boolean equals = StringDecoder._se_v1("").intern().equals(str);
            // Compared both against the direction and against the business type below.
            String matchKey = StringDecoder._se_v1("").intern();
            // For this single biz_type the title depends on direction: a direction equal to
            // matchKey gets the directed title, and any other direction gets the default title.
            if (equals) {
                return matchKey.equals(walletLedgerItem.direction) ? context.getString(StringRes.ledgerTitleDirected) : context.getString(StringRes.ledgerTitleDefault);
            }
            // Each nested pair below is an either-of test. If str matches one member of a pair,
            // the negated condition fails and control drops to that pair's return after the inner
            // block.
            if (!StringDecoder._se_v1("").intern().equals(str) && !StringDecoder._se_v1("").intern().equals(str)) {
                if (!StringDecoder._se_v1("").intern().equals(str) && !StringDecoder._se_v1("").intern().equals(str)) {
                    if (!StringDecoder._se_v1("").intern().equals(str) && !StringDecoder._se_v1("").intern().equals(str)) {
                        if (StringDecoder._se_v1("").intern().equals(str)) {
                            return context.getString(StringRes.ledgerTitleSpecial);
                        }
                        // The same matchKey that was tested against direction is now tested
                        // against biz_type. Here it only matters after every constant above has
                        // failed.
                        if (matchKey.equals(str)) {
                            return context.getString(StringRes.ledgerTitleDirected);
                        }
                        return context.getString(StringRes.ledgerTitleDefault);
                    }
                    // This branch returns a mapped label rather than a context resource, so its
                    // text comes from normalizeLabel and not from the app's string resources.
                    return normalizeLabel(StringDecoder._se_v1("").intern());
                }
                return context.getString(StringRes.ledgerTitleGrouped);
            }
            return context.getString(StringRes.statusLabelMain);
        }
        return context.getString(StringRes.ledgerTitleLeading);
    }

    /**
     * Turns six known status codes into a style level that applyStatusStyle accepts. Null or any
     * other code gives 0, which applyStatusStyle draws with its default look.
     */
    public static int getStatusLevel(String str) {
        if (str == null) {
            return 0;
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1357520532:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -608496514:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case 476588369:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case 1185244855:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
            case 1822874968:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 5;
                break;
        }
        // Several codes share a level: indexes 0, 4 and 5 give level 1, indexes 1 and 3 give level
        // 3, and only index 2 gives level 2.
        switch (c) {
            case 0:
            case 4:
            case 5:
                return 1;
            case 1:
            case 3:
                return 3;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Three codes share the localized statusLabelMain text. Every other code goes to
     * normalizeLabel, which returns the code itself when it does not know it either.
     */
    public static String getStatusLabel(Context context, String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case 1185244855:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case 1822874968:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
        }
        switch (c) {
            case 0:
            case 1:
            case 2:
                return context.getString(StringRes.statusLabelMain);
            default:
                return normalizeLabel(str);
        }
    }

    // Parses a decimal amount into cents; returns -1 for invalid or non-positive input.
    public static long parseAmountToCents(String str) {
        // A null, blank or pattern-rejected input all give the same -1, so callers cannot tell the
        // causes apart.
        if (str == null) {
            return -1L;
        }
        String trimmed = str.trim();
        if (trimmed.isEmpty()) {
            return -1L;
        }
        // The pattern check runs before any parsing, so Long.parseLong only ever sees strings the
        // pattern accepted.
        if (!trimmed.matches(StringDecoder._se_v1("").intern())) {
            return -1L;
        }
        long whole;
        long fraction;
        try {
            // Only the first '.' splits the string. Without a '.', the whole trimmed string is
            // parsed as whole units.
            int dotIndex = trimmed.indexOf('.');
            whole = Long.parseLong(dotIndex < 0 ? trimmed : trimmed.substring(0, dotIndex));
            if (dotIndex >= 0) {
                String fractionText = trimmed.substring(dotIndex + 1);
                // A fraction of exactly one digit gets a constant suffix appended before it is
                // parsed. Any other fraction length is parsed as written.
                fraction = Long.parseLong(fractionText.length() == 1 ? fractionText + StringDecoder._se_v1("").intern() : fractionText);
            } else {
                fraction = 0L;
            }
        } catch (NumberFormatException e) {
            return -1L;
        }
        // For an accepted "12", whole 12 and fraction 0 give 1200. For an accepted "3.25", whole 3
        // and fraction 25 give 325.
        long cents = whole * 100L + fraction;
        // Zero is rejected together with bad input, so "0" also returns -1.
        if (cents <= 0L) {
            return -1L;
        }
        return cents;
    }

    /**
     * Works like getStatusLevel but over a different set of six codes, giving a weight from 0 to
     * 3. Null and unknown codes give 0.
     */
    public static int getStatusWeight(String str) {
        if (str == null) {
            return 0;
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1357520532:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -1281977283:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case 3433164:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case 476588369:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
            case 1822874968:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 5;
                break;
        }
        // Indexes 0, 3 and 5 give 1, indexes 1 and 4 give 3, and only index 2 gives 2.
        switch (c) {
            case 0:
            case 3:
            case 5:
                return 1;
            case 1:
            case 4:
                return 3;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Three codes give statusLabelMain and one gives statusLabelAlternate. Anything else goes to
     * normalizeLabel, so an unknown code shows as itself.
     */
    public static String getStatusText(Context context, String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1281977283:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case 3433164:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case 1822874968:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
        }
        switch (c) {
            case 0:
            case 2:
            case 3:
                return context.getString(StringRes.statusLabelMain);
            case 1:
                return context.getString(StringRes.statusLabelAlternate);
            default:
                return normalizeLabel(str);
        }
    }

    /**
     * Keeps at most the first 19 characters. A longer string is cut to exactly 19 characters, and
     * a shorter one is returned as it is.
     */
    public static String truncateDateTime(String str) {
        if (str == null) {
            return "";
        }
        return str.length() >= 19 ? str.substring(0, 19) : str;
    }

    /**
     * Serves as the shared fallback for the other label methods. It maps eighteen known codes to
     * display strings and returns any other non-null string unchanged, so unmapped codes still
     * show something.
     */
    public static String normalizeLabel(String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1422950650:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -1357520532:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case -1309235419:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case -1281977283:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
            case -707924457:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 5;
                break;
            case -682587753:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 6;
                break;
            case -673660814:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 7;
                break;
            case -608496514:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 8;
                break;
            case -607408624:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 9;
                break;
            case 3433164:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 10;
                break;
            case 48186188:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 11;
                break;
            case 476588369:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 12;
                break;
            case 1185244855:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 13;
                break;
            case 1305294854:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 14;
                break;
            case 1585146952:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 15;
                break;
            case 1822874968:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 16;
                break;
            case 2135147264:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 17;
                break;
        }
        switch (c) {
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            case 7:
                return StringDecoder._se_v1("").intern();
            case 8:
                return StringDecoder._se_v1("").intern();
            case 9:
                return StringDecoder._se_v1("").intern();
            case 10:
                return StringDecoder._se_v1("").intern();
            case 11:
                return StringDecoder._se_v1("").intern();
            case 12:
                return StringDecoder._se_v1("").intern();
            case 13:
                return StringDecoder._se_v1("").intern();
            case 14:
                return StringDecoder._se_v1("").intern();
            case 15:
                return StringDecoder._se_v1("").intern();
            case 16:
                return StringDecoder._se_v1("").intern();
            case 17:
                return StringDecoder._se_v1("").intern();
            default:
                // Passing unknown codes through means that adding a case here changes the output
                // of every method that falls back to normalizeLabel.
                return str;
        }
    }

    /**
     * Four codes are handled here. For two of them the flag z chooses between two constants, and
     * the other two ignore z. Any other code gives exactly what normalizeLabel gives.
     */
    public static String normalizeLabelWithFlag(String str, boolean z) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1309235419:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -707924457:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case -682587753:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
        }
        switch (c) {
            case 0:
                // When z is true the first constant is returned, and when z is false the second.
                return z ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return z ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            default:
                return normalizeLabel(str);
        }
    }

    /**
     * Maps five codes to a rank from 1 to 3. Index 0 alone gives 1, indexes 1 and 3 give 2, and
     * indexes 2 and 4 give 3. Null and unknown codes give 0.
     */
    public static int getStatusRank(String str) {
        if (str == null) {
            return 0;
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1281977283:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case -707924457:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 2;
                break;
            case -607408624:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 3;
                break;
            case 476588369:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 4;
                break;
        }
        switch (c) {
            case 0:
                return 1;
            case 1:
            case 3:
                return 2;
            case 2:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Five codes map to four localized strings, since indexes 2 and 3 share statusLabelGrouped.
     * Unmatched codes fall back to normalizeLabel.
     */
    public static String getStatusDescription(Context context, String str) {
        if (str == null) {
            return "";
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1867169789:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 0;
                break;
            case -1281977283:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 1;
                break;
            case 48186188:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 2;
                break;
            case 1185244855:
                if (!str.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                c = 3;
                break;
            case 2135147264:
                if (!str.equals(StringDecoder._se_v1("")
                        .intern())) {
                    break;
                }
                c = 4;
                break;
        }
        switch (c) {
            case 0:
                return context.getString(StringRes.statusLabelMain);
            case 1:
                return context.getString(StringRes.statusLabelAlternate);
            case 2:
            case 3:
                return context.getString(StringRes.statusLabelGrouped);
            case 4:
                return context.getString(StringRes.statusLabelSingle);
            default:
                return normalizeLabel(str);
        }
    }

    // The sign shown before a ledger amount: the first direction (getDirectionIndex 0) adds, the other takes away.
    public static String directionSign(String direction) {
        // The direction is wrapped in a new item so that the direction rule lives only in
        // getDirectionIndex. The item is never null, so that method's null-item branch cannot fire
        // here, and a null direction therefore gives "-".
        WalletLedgerItem item = new WalletLedgerItem();
        item.direction = direction;
        return getDirectionIndex(item) == 0 ? "+" : "-";
    }
}
