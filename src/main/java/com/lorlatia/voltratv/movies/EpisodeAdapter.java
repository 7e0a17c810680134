/*
 * Lists a season's episodes with title, air date and runtime, local watched progress, an upcoming
 * or now-playing badge and a still image. submitList replaces the rows and appendItems adds rows
 * at the end. setPlayingEpisode and setWatchedProgress change state that every bind reads, so each
 * of them rebinds all rows. Air dates are parsed as yyyy-MM-dd and compared with today at local
 * midnight. Rows dated today or later are disabled and show a countdown instead of a play button.
 */
package com.lorlatia.voltratv.movies;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemEpisodeBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    public interface OnEpisodeClickListener {
        void onEpisodeClick(EpisodeItem episode);
    }

    private final OnEpisodeClickListener clickListener;
    private final List<EpisodeItem> items = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    /**
     * -1 until setPlayingEpisode is called; a row counts as playing when its episode number equals
     * this value.
     */
    private int playingEpisodeNumber = -1;
    /**
     * Maps an episode number to a watched percentage; values are clamped to 0..100 at bind time.
     */
    private final java.util.Map<Integer, Integer> watchedProgress = new java.util.LinkedHashMap<>();

    public EpisodeAdapter(OnEpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void submitList(List<EpisodeItem> episodes) {
        items.clear();
        items.addAll(episodes);
        notifyDataSetChanged();
    }

    /**
     * Only the new range is announced, so rows already shown are not rebound; an empty list sends
     * no notification.
     */
    public void appendItems(List<EpisodeItem> newItems) {
        if (newItems.isEmpty()) {
            return;
        }
        int insertAt = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(insertAt, newItems.size());
    }

    public void setPlayingEpisode(int episodeNumber) {
        // Met à jour l'épisode en cours de lecture et rafraîchit la liste.
        playingEpisodeNumber = episodeNumber;
        notifyDataSetChanged();
    }

    /**
     * A null map simply clears all progress.
     */
    public void setWatchedProgress(java.util.Map<Integer, Integer> progressByEpisode) {
        watchedProgress.clear();
        if (progressByEpisode != null) {
            watchedProgress.putAll(progressByEpisode);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(ItemEpisodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        EpisodeItem item = items.get(position);
        holder.binding.episodeTitle.setText(holder.itemView.getContext().getString(
                R.string.detail_episode_title, item.getNumber(), item.getTitle()));

        String runtime = item.getRuntimeMinutes() > 0
                ? holder.itemView.getContext().getString(R.string.detail_runtime_minutes, item.getRuntimeMinutes())
                : "";
        // Joins air date and runtime with a bullet, shows whichever one is present alone, and
        // hides the line when both are empty.
        String meta = TextUtils.isEmpty(item.getAirDate()) ? runtime : (TextUtils.isEmpty(runtime) ? item.getAirDate() : item.getAirDate() + "  •  " + runtime);
        holder.binding.episodeMeta.setText(meta);
        holder.binding.episodeMeta.setVisibility(TextUtils.isEmpty(meta) ? View.GONE : View.VISIBLE);

        Long daysUntilRelease = daysUntilRelease(item.getAirDate());
        // daysUntilRelease returns null for past, missing or unparsable dates, so only dates from
        // today onward count as upcoming.
        boolean upcoming = daysUntilRelease != null && daysUntilRelease >= 0;
        boolean shouldBePlaying = item.getNumber() == playingEpisodeNumber;

        // Affiche la progression locale de l'épisode via watchedProgress.
        int watched = watchedProgress.containsKey(item.getNumber())
                ? Math.max(0, Math.min(100, watchedProgress.get(item.getNumber()))) : 0;
        holder.binding.episodeWatchedProgress.setProgress(watched);
        holder.binding.episodeWatchedProgress.setVisibility(watched > 0 ? View.VISIBLE : View.GONE);

        // Upcoming rows are dimmed to 72% opacity and get no click listener; released rows are
        // clickable only when a listener was given.
        holder.itemView.setEnabled(!upcoming);
        holder.itemView.setAlpha(upcoming ? 0.72f : 1.0f);
        holder.itemView.setOnClickListener(!upcoming && clickListener != null ? view -> clickListener.onEpisodeClick(item) : null);
        // When a row is both playing and upcoming, the playing text, black text colour and playing
        // background win.
        boolean showBadge = upcoming || shouldBePlaying;
        holder.binding.episodeUpcomingBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        holder.binding.episodeUpcomingBadge.setText(shouldBePlaying
                ? holder.itemView.getContext().getString(R.string.player_playing)
                : holder.itemView.getContext().getString(R.string.detail_episode_soon_badge));
        holder.binding.episodeUpcomingBadge.setTextColor(shouldBePlaying ? 0xFF000000 : 0xFFFFFFFF);
        holder.binding.episodeUpcomingBadge.setBackgroundResource(shouldBePlaying ? R.drawable.bg_episode_playing : R.drawable.bg_episode_soon);
        // The play icon shows only for released episodes that are not the one playing.
        holder.binding.episodePlay.setVisibility(!upcoming && !shouldBePlaying ? View.VISIBLE : View.GONE);

        holder.binding.episodeReleaseStatus.setVisibility(upcoming ? View.VISIBLE : View.GONE);
        if (upcoming) {
            // daysUntilRelease is non-null here, because upcoming requires it.
            holder.binding.episodeReleaseStatus.setText(releaseCountdown(holder, daysUntilRelease));
        }

        holder.binding.episodeOverview.setText(item.getOverview());
        holder.binding.episodeOverview.setVisibility(TextUtils.isEmpty(item.getOverview()) ? View.GONE : View.VISIBLE);
        holder.binding.episodeStill.setContentDescription(item.getTitle());
        // An empty still path becomes an empty string; other paths get the w300 image prefix.
        imageLoader.loadThumbnail(
                TextUtils.isEmpty(item.getStillPath()) ? "" : "https://image.tmdb.org/t/p/w300" + item.getStillPath(),
                holder.binding.episodeStill);
    }

    @Override
    public void onViewRecycled(@NonNull EpisodeViewHolder holder) {
        // Cancels any pending still load, so a late image cannot land on a row that now shows
        // another episode.
        imageLoader.cancel(holder.binding.episodeStill);
        super.onViewRecycled(holder);
    }

    /**
     * 0 and 1 use dedicated today and tomorrow strings; larger counts use the plural resource, so
     * 5 selects the "many days" form filled with 5.
     */
    private String releaseCountdown(EpisodeViewHolder holder, long daysUntil) {
        if (daysUntil == 0L) {
            return holder.itemView.getContext().getString(R.string.detail_releases_today);
        }
        if (daysUntil == 1L) {
            return holder.itemView.getContext().getString(R.string.detail_releases_tomorrow);
        }
        // Clamps to the int range before the narrowing cast.
        int days = (int) Math.min(Integer.MAX_VALUE, daysUntil);
        return holder.itemView.getResources().getQuantityString(
                R.plurals.detail_releases_in_days, days, days);
    }

    private Long daysUntilRelease(String airDate) {
        if (TextUtils.isEmpty(airDate)) {
            return null;
        }
        // A fresh formatter per call keeps no shared mutable state between binds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects out-of-range fields such as month 13 with a ParseException
        // instead of rolling them over.
        format.setLenient(false);
        try {
            Date releaseDate = format.parse(airDate);
            if (releaseDate == null) {
                return null;
            }
            Calendar today = Calendar.getInstance();
            clearTime(today);
            Calendar release = Calendar.getInstance();
            release.setTime(releaseDate);
            clearTime(release);
            // Both calendars sit at local midnight, so the difference is whole days except across
            // a daylight-saving change.
            long diff = release.getTimeInMillis() - today.getTimeInMillis();
            if (diff < 0) {
                return null;
            }
            // Arrondi au jour le plus proche (changements d'heure)
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException ignored) {
            return null;
        }
    }

    /**
     * Zeroes the time fields in the calendar's own time zone, leaving only the date.
     */
    private void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final ItemEpisodeBinding binding;

        EpisodeViewHolder(ItemEpisodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
