/*
 * Shows discover entries as an icon and a title, and for one entry key also a status line built
 * from the state passed to setState. convert picks the icon through iconForKey, falls back to a
 * string resource for the title when the entry has none, and then shows or hides the status line.
 * The state fields are read only during binding, so new values appear when rows are bound again.
 */
package app.workplace.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.workplace.entity.DiscoverEntry;

import com.chat.uikit.wallet.WalletLedgerFormatter;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

public class DiscoverAdapter extends BaseQuickAdapter<DiscoverEntry, BaseViewHolder> {

    private int count;
    private long totalBytes;
    /**
     * Boxed so that null can mean setState has not been called yet; while it is null the status
     * line stays hidden even for the status entry.
     */
    private Boolean enabled;

    public DiscoverAdapter() {
        super(ResourceIds.discoverItem);
    }

    /**
     * Only stores the values and does not notify the adapter, so rows already on screen keep their
     * old status text until they are rebound.
     */
    public void setState(boolean enabled, int count, long totalBytes) {
        this.enabled = enabled;
        this.count = count;
        this.totalBytes = totalBytes;
    }

    @Override
    protected void convert(BaseViewHolder holder, DiscoverEntry entry) {
        ImageView iv = holder.getView(ViewIds.icon);
        iv.setImageResource(iconForKey(entry.key));
        // Clears any tint so the chosen drawable shows in its own colours.
        iv.setImageTintList(null);

        String title = entry.title;
        // ключ записи, у которой показывается строка статуса
        String statusKey = StringDecoder.xorDecode("").intern();
        // The entry's own title wins; only an empty one is replaced, by matching the key against a
        // fixed chain of keys where the first match decides, and a key with no match gives an
        // empty title.
        if (TextUtils.isEmpty(title)) {
            if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle1);
            else if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle2);
            else if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle3);
            else if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle4);
            else if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle5);
            else if (statusKey.equals(entry.key)) title = getContext().getString(StringRes.discoverTitle6);
            else if (StringDecoder.xorDecode("").intern().equals(entry.key)) title = getContext().getString(StringRes.discoverTitle7);
            else title = "";
        }
        holder.setText(ViewIds.name, title);

        // The enabled state shows the count between a prefix and a suffix resource in the on
        // colour. The disabled state shows the off label, with a separator and the formatted
        // totalBytes appended only when the total is above zero, so a total of 0 shows the label
        // alone.
        if (statusKey.equals(entry.key) && enabled != null) {
            TextView tv = holder.getView(ViewIds.extraText);
            if (enabled) {
                tv.setText(getContext().getString(StringRes.statusCountPrefix) + StringDecoder.xorDecode("").intern() + count + getContext().getString(StringRes.statusCountSuffix));
                tv.setTextColor(ContextCompat.getColor(getContext(), ColorIds.statusOn));
            } else {
                String base = getContext().getString(StringRes.statusOffLabel);
                String text = totalBytes > 0 ? base + StringDecoder.xorDecode("").intern() + WalletLedgerFormatter.formatAmountCents(totalBytes) : base;
                tv.setText(text);
                tv.setTextColor(ContextCompat.getColor(getContext(), ColorIds.statusOff));
            }
            holder.setGone(ViewIds.extraText, false);
        } else {
            // Hiding the line on every other row keeps a recycled view from showing status text
            // left over from the status entry.
            holder.setGone(ViewIds.extraText, true);
        }
    }

    /**
     * Returns the drawable for the first key in the chain that equals the given one, and
     * defaultIcon when none matches, including for a null key.
     */
    private int iconForKey(String key) {
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon1;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableRes.discoverIcon2;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon3;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon4;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon5;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon6;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon7;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon8;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon9;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon10;
        if (StringDecoder.xorDecode("").intern().equals(key)) return DrawableIds.discoverIcon11;
        return DrawableIds.defaultIcon;
    }
}
