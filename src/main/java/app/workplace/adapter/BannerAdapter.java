/*
 * Shows a list of workplace banners in a RecyclerView, each as a cover image with an optional
 * title. setBanners replaces the held list and redraws every row, onBindViewHolder fills a row
 * from the banner at its position, and clicks go to whichever listener is set at the moment of the
 * click.
 */
package app.workplace.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chat.base.config.UrlHelper;
import com.chat.uikit.workplace.entity.WorkplaceBanner;

import app.ids.ColorIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер баннеров воркплейса.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public interface BannerClickListener {
        void onBannerClick(WorkplaceBanner banner);
    }

    /**
     * The adapter's own list: setBanners copies into it, so later changes to the caller's list do
     * not reach the adapter until setBanners is called again.
     */
    private final List<WorkplaceBanner> banners = new ArrayList<>();
    private BannerClickListener bannerListener;

    public void setBannerListener(BannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * A null argument leaves the adapter empty, giving zero items.
     */
    public void setBanners(List<WorkplaceBanner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.bannerItem, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        WorkplaceBanner banner = banners.get(position);
        // A banner with no cover gets a cleared image and a muted background; otherwise Glide
        // loads the cover from the URL that UrlHelper resolves.
        if (TextUtils.isEmpty(banner.cover)) {
            holder.cover.setImageDrawable(null);
            holder.cover.setBackgroundColor(ContextCompat.getColor(holder.cover.getContext(),
                    ColorIds.muted));
        } else {
            Glide.with(holder.cover.getContext())
                    .load(UrlHelper.resolveUrl(banner.cover))
                    .centerCrop()
                    .into(holder.cover);
        }
        // An empty title hides the view with GONE, so the row takes no space for it.
        if (TextUtils.isEmpty(banner.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(banner.title);
        }
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after binding still receives clicks and a null one makes clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (bannerListener != null) {
                bannerListener.onBannerClick(banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        BannerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ViewIds.bannerCover);
            title = itemView.findViewById(ViewIds.bannerTitle);
        }
    }
}
