/*
 * Binds sports matches to card views in a RecyclerView: title, formatted category, popular and
 * live badges, a start-time label and a poster loaded through the shared image loader. submitList
 * replaces the whole list, and a tap on a card hands the bound match to the listener. Cards can be
 * built at a fixed compact width for horizontal rows. The poster scale mode can be switched for
 * all rows at once. Poster loads are cancelled when a view is recycled.
 */
package com.lorlatia.voltratv.sports;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemSportsMatchBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Displays sports match cards. */
public final class SportsMatchAdapter extends RecyclerView.Adapter<SportsMatchAdapter.MatchViewHolder> {
    public interface OnMatchClickListener { void onMatchClicked(SportsMatch match); }

    /**
     * Set once in the constructor and read only in onCreateViewHolder.
     */
    private final boolean compactHorizontalCards;
    private final List<SportsMatch> items = new ArrayList<>();
    private final OnMatchClickListener listener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    /**
     * When true, posters fit whole inside the view; when false, they are cropped to fill it.
     */
    private boolean fitServerOneArtwork = true;

    public SportsMatchAdapter(OnMatchClickListener listener) {
        this(listener, false);
    }

    public SportsMatchAdapter(OnMatchClickListener listener, boolean compactHorizontalCards) {
        this.listener = listener;
        this.compactHorizontalCards = compactHorizontalCards;
    }

    public void submitList(List<SportsMatch> matches) {
        items.clear();
        items.addAll(matches);
        notifyDataSetChanged();
    }

    public void setServerOneArtwork(boolean serverOne) {
        // Skips the full rebind when the mode is unchanged.
        if (fitServerOneArtwork == serverOne) return;
        fitServerOneArtwork = serverOne;
        notifyItemRangeChanged(0, items.size());
    }

    @Override public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemSportsMatchBinding binding = ItemSportsMatchBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        if (compactHorizontalCards) {
            final ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
            // Converts 220 dp to pixels, e.g. 550 px at density 2.5.
            params.width = Math.round(220 * parent.getResources().getDisplayMetrics().density);
            binding.getRoot().setLayoutParams(params);
        }
        return new MatchViewHolder(binding);
    }

    @Override public void onBindViewHolder(MatchViewHolder holder, int position) {
        final SportsMatch match = items.get(position);
        holder.binding.sportsMatchTitle.setText(match.getTitle());
        holder.binding.sportsMatchCategory.setText(displayCategory(match.getCategory()));
        holder.binding.sportsMatchPopular.setVisibility(match.isPopular() ? View.VISIBLE : View.GONE);
        final boolean live = match.isLive();
        holder.binding.sportsMatchLive.setVisibility(live ? View.VISIBLE : View.GONE);
        holder.binding.sportsMatchStart.setVisibility(live ? View.GONE : View.VISIBLE);
        // Live matches hide the start label, so its text is set only for upcoming ones.
        if (!live) {
            holder.binding.sportsMatchStart.setText(match.getDate() > 0L
                    ? formatStart(holder.itemView.getContext(), match.getDate())
                    : holder.itemView.getContext().getString(R.string.sports_always_available));
        }
        holder.binding.sportsMatchPoster.setScaleType(fitServerOneArtwork
                ? ImageView.ScaleType.FIT_CENTER
                : ImageView.ScaleType.CENTER_CROP);
        imageLoader.loadProgressiveThumbnail(match.getPosterUrl(),
                holder.binding.sportsMatchPoster,
                R.drawable.bg_sports_image_placeholder);
        holder.binding.sportsMatchPoster.setContentDescription(match.getTitle());
        // The lambda captures this match, so each rebind replaces the listener with one for the
        // current item.
        holder.binding.getRoot().setOnClickListener(v -> listener.onMatchClicked(match));
    }

    @Override public void onViewRecycled(MatchViewHolder holder) {
        // Cancels the loader's work for this poster before the holder is reused.
        imageLoader.cancel(holder.binding.sportsMatchPoster);
        super.onViewRecycled(holder);
    }

    @Override public int getItemCount() { return items.size(); }

    private static String displayCategory(String category) {
        // Hyphens become word breaks and each word is capitalised, e.g. "ice-hockey" gives "Ice
        // Hockey"; runs of spaces produce empty parts, which are skipped.
        final String[] parts = category.replace('-', ' ').split(" ");
        final StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(Character.toUpperCase(part.charAt(0)))
                    .append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return builder.toString();
    }

    private static String formatStart(Context context, long startsAt) {
        final Date startDate = new Date(startsAt);
        // The time text follows the device's 12- or 24-hour setting.
        final String time = DateFormat.getTimeFormat(context).format(startDate);

        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startsAt);
        // Both calendars use the default time zone, so today and tomorrow mean local days.
        final Calendar nowCalendar = Calendar.getInstance();

        if (sameDay(startCalendar, nowCalendar)) {
            return context.getString(R.string.sports_starts_today, time);
        }

        final Calendar tomorrowCalendar = (Calendar) nowCalendar.clone();
        // Adding a day of year rolls over into the next year, e.g. 31 December to 1 January.
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        if (sameDay(startCalendar, tomorrowCalendar)) {
            return context.getString(R.string.sports_starts_tomorrow, time);
        }

        // Any date that is neither today nor tomorrow, including past dates, gets a medium date
        // plus the time.
        final String day = DateFormat.getMediumDateFormat(context).format(startDate);
        return context.getString(R.string.sports_starts_on, day, time);
    }

    private static boolean sameDay(Calendar first, Calendar second) {
        // Era and year are checked as well, since the same day-of-year comes round every year.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    static final class MatchViewHolder extends RecyclerView.ViewHolder {
        private final ItemSportsMatchBinding binding;
        MatchViewHolder(ItemSportsMatchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
