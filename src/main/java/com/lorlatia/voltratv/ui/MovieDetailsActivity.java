/*
 * Shows one movie's details screen from intent extras, then refines it with three TMDB requests
 * (logo images, details with credits, similar titles) sent through one Volley queue that onDestroy
 * cancels and stops. Watch Now gathers playable sources from two producers that share a countdown
 * held in a one-element int array. Whichever producer counts it down to zero merges both lists,
 * caches them and launches the first source. Launching builds a PlayerViewActivity intent carrying
 * the stream URL, Referer and Origin headers, subtitles and parallel lists describing every
 * source, and records watch history first. Listener and task classes reach the private handlers
 * through the static dispatch methods at the end.
 */
package com.lorlatia.voltratv.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.databinding.ActivityMovieDetailsBinding;
import com.lorlatia.voltratv.databinding.DialogStreamLoadingBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppStrings;
import unnamed.ApiStreamSource;
import unnamed.ActivityLauncher;
import unnamed.AppUtils;
import unnamed.ClickListener2;
import unnamed.DelayedAction;
import unnamed.FadeTransition;
import unnamed.ImageRequest;
import unnamed.ImageRequestBuilder;
import unnamed.InfoCardListener;
import unnamed.PlayableSource;
import unnamed.RoundedCornersTransform;
import unnamed.SimilarMovie;
import unnamed.SimilarMoviesAdapter;
import unnamed.SourceCollector;
import unnamed.SourceFetcher;
import unnamed.SourceReadyTask;
import unnamed.SourceTask;
import unnamed.StringUtils;
import unnamed.TransitionOption;
import unnamed.UrlBuilder;
import unnamed.VolleyListener;
import unnamed.VolorSource;
import unnamed.WatchHistoryRecorder;

public class MovieDetailsActivity extends BaseActivity {

    private static final int CHANNEL_ID = 1;

    /**
     * Intent extra keys read once in onCreate; EXTRA_MOVIE_ID is read as an int defaulting to 0,
     * all others with getStringExtra, which yields null if the caller stored a non-String value,
     * so for example a rating put as a double shows as "-".
     */
    public static final String EXTRA_MOVIE_ID      = "extra_movie_id";
    public static final String EXTRA_TITLE         = "extra_title";
    public static final String EXTRA_RELEASE_DATE  = "extra_release_date";
    public static final String EXTRA_RATING        = "extra_rating";
    public static final String EXTRA_GENRE         = "extra_genre";
    public static final String EXTRA_POSTER_URL    = "extra_poster_url";
    public static final String EXTRA_BACKDROP_URL  = "extra_backdrop_url";
    public static final String EXTRA_OVERVIEW      = "extra_overview";

    private ActivityMovieDetailsBinding binding;
    private RequestQueue requestQueue;
    private AppConfig appConfig;
    /**
     * An empty key makes the logo, info and similar loaders skip their requests and fall back to
     * local defaults.
     */
    private String apiKey;
    private String tmdbLanguage;
    /**
     * Language code without region, used both in the logo query and to match each logo's iso_639_1
     * in pickLogoPath.
     */
    private String tmdbLogoLanguage;
    private String playerPackage;

    /**
     * Starts from the intent title or "Unknown", may be replaced by the localized title, and is
     * the title handed to the player and to watch history.
     */
    private String movieTitle;
    /**
     * Kept in fields because streamLauncher records them in watch history;
     * bindLocalizedMovieDetails rebuilds them from the response paths when present.
     */
    private String moviePosterUrl;
    private String movieBackdropUrl;
    /**
     * 0 when the extra is missing; every loader and onWatchNowClicked treat a value of 0 or less
     * as not ready.
     */
    private int    movieId;

    /**
     * Merged list from the last fetch that found sources; while non-empty, Watch Now relaunches
     * without fetching, and it stays empty after a fetch finds nothing so the next click retries.
     */
    private List<PlayableSource> cachedSources = new ArrayList<>();

    /**
     * Filled only by onSimilarLoaded, capped at 12 entries, and displayed through similarAdapter.
     */
    private final List<SimilarMovie> similarItems = new ArrayList<>();
    private SimilarMoviesAdapter similarAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMovieDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The queue must exist before tryLoadMovieLogo, loadMovieInfoCard and loadMoreLikeThis
        // below, which all add requests to it.
        requestQueue   = Volley.newRequestQueue(this);
        appConfig      = AppConfig.getInstance();
        apiKey         = appConfig.getTmdbApiKey();
        tmdbLanguage   = AppUtils.getDeviceLanguage(this);
        String lang    = AppUtils.getDeviceLanguage(this);
        int    dash    = lang.indexOf('-');
        // Strips the region for logo matching: "pt-BR" gives "pt", while "en" (no dash) is kept
        // whole; requiring dash > 0 means a leading dash leaves the string unchanged.
        tmdbLogoLanguage = dash > 0 ? lang.substring(0, dash) : lang;
        playerPackage  = appConfig.getPlayerPackage();

        String title    = getIntent().getStringExtra(EXTRA_TITLE);
        movieId         = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
        movieTitle      = TextUtils.isEmpty(title) ? "Unknown" : title;

        String release  = getIntent().getStringExtra(EXTRA_RELEASE_DATE);
        String rating   = getIntent().getStringExtra(EXTRA_RATING);
        String genre    = getIntent().getStringExtra(EXTRA_GENRE);
        moviePosterUrl  = getIntent().getStringExtra(EXTRA_POSTER_URL);
        movieBackdropUrl = getIntent().getStringExtra(EXTRA_BACKDROP_URL);
        String overview = getIntent().getStringExtra(EXTRA_OVERVIEW);

        binding.titleText.setText(movieTitle);
        // safe turns each missing value into "-": rating null, release "2020" and genre "Drama"
        // give "★ -    2020    Drama".
        binding.metaText.setText(
                "★ " + safe(rating) + "    " + safe(release) + "    " + safe(genre));
        binding.overviewText.setText(
                TextUtils.isEmpty(overview)
                        ? getString(AppStrings.details_no_overview) : overview);

        // All six info fields start at "N/A" so they read sensibly until loadMovieInfoCard
        // answers, and stay that way if it fails.
        setInfoCardDefaults();

        a.d(this).e(this).load(movieBackdropUrl).into(binding.backdropImage);

        // Must run before loadMoreLikeThis, whose success handler calls notifyDataSetChanged on
        // similarAdapter.
        setupMoreLikeThis();

        // View.post queues the action on the UI thread to run after the current setup work
        // finishes.
        binding.watchNowButton.post(new DelayedAction(this, 21));
        // The three requests run in parallel; their completion order does not matter, because the
        // logo handler changes only titleText's visibility while the details handler changes only
        // its text.
        tryLoadMovieLogo(movieId);
        loadMovieInfoCard(movieId, release);
        loadMoreLikeThis(movieId);

        binding.backButton.setOnClickListener(new ClickListener2(this, 1));
        binding.watchNowButton.setOnClickListener(new ClickListener2(this, 0));
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // A filter that accepts every request cancels everything pending on this queue, so
            // Volley does not deliver responses to a destroyed activity; stop then halts the
            // queue's dispatcher threads.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Private, so other classes reach it through dispatchFocusWatchButton.
     */
    private void focusWatchButton() {
        binding.watchNowButton.requestFocus();
    }

    // ── EventListener ────────────────────────────────────────────────

    private void onBackClick(View v) { finish(); }

    private void onWatchNowClick(View v) { onWatchNowClicked(); }

    // ── SourceStage ──────────────────────────────────────────────────

    private void onDirectSourcesLoaded(List collected, int[] pendingCount, List cachedSources, Dialog dialog, List results) {
        // Converts each result with a non-empty URL into a PlayableSource appended to collected;
        // null or URL-less results are dropped. A blank label becomes "Source n" numbered by
        // collected's current size, so with two sources already collected an unlabeled one becomes
        // "Source 3".
        List<ApiStreamSource> sources = results;
        for(int i = 0; i < sources.size(); ++i) {
            ApiStreamSource src = sources.get(i);
            if(src != null && !TextUtils.isEmpty(src.url)) {
                PlayableSource ps = new PlayableSource();
                ps.url = src.url;
                ps.label = TextUtils.isEmpty(src.label) ? "Source " + (collected.size() + 1) : src.label;
                ps.referer = src.referer;
                ps.origin = src.origin;
                ps.subtitleUrls.addAll(src.subtitleUrls);
                ps.subtitleLanguages.addAll(src.subtitleLanguages);
                ps.subtitleTypes.addAll(src.subtitleTypes);
                collected.add(ps);
            }
        }

        // pendingCount is the shared countdown that onWatchNowClicked sets to 2; only the producer
        // that brings it to 0 merges, putting the cachedSources argument first and collected
        // after.
        if(--pendingCount[0] == 0) {
            List<PlayableSource> all = new ArrayList<>(cachedSources);
            all.addAll(collected);
            this.onAllSourcesReady(dialog, all);
        }
    }

    /**
     * Wraps each VolorSource with a non-empty URL as a PlayableSource whose label is built on the
     * "Volora (" prefix and adds it to the cachedSources argument; that prefix later makes
     * launchDirectStream choose the configured vixsrc referer.
     */
    private void onVolorSourcesLoaded(List collected, List cachedSources, int[] pendingCount, List otherSources, Dialog dialog) {
        List<VolorSource> sources = collected;
        for(VolorSource vs : sources) {
            if(!vs.url.isEmpty()) {
                PlayableSource ps = new PlayableSource();
                ps.url = vs.url;
                StringBuilder sb  = new StringBuilder("Volora (");
                ps.label = StringUtils.appendAndBuild(vs.label, ")", sb);
                cachedSources.add(ps);
            }
        }

        // Same countdown rule as the other source handlers; here the Volora list comes first in
        // the merged order.
        if(--pendingCount[0] == 0) {
            List<PlayableSource> all = new ArrayList<>(cachedSources);
            all.addAll(otherSources);
            this.onAllSourcesReady(dialog, all);
        }
    }

    /**
     * Counts down without adding any sources; if this makes the count 0, it merges firstSources
     * then secondSources in that order.
     */
    private void onFallbackSourcesDone(int[] pendingCount, List firstSources, List secondSources, Dialog dialog) {
        if(--pendingCount[0] != 0) {
            return;
        }

        List<PlayableSource> all = new ArrayList<>(firstSources);
        all.addAll(secondSources);
        this.onAllSourcesReady(dialog, all);
    }

    private void fetchVixsrcSources(List cachedSources, int[] pendingCount, List otherSources, Dialog dialog) {
        // AppUtils.fetchVixsrc is called synchronously on the current thread, and both the result
        // and the failure path go back to the UI thread through runOnUiThread.
        try {
            ArrayList vixsrcResult = AppUtils.fetchVixsrc("https://vixsrc.to/api/movie/" + movieId);
            this.runOnUiThread(new SourceReadyTask(this, vixsrcResult, cachedSources, pendingCount, otherSources, dialog));
        }
        catch(Exception e) {
            // A failed fetch still posts a task carrying the same counter and lists, so the
            // countdown can still reach zero and the non-cancellable loading dialog can close.
            this.runOnUiThread(new SourceTask(this, pendingCount, cachedSources, otherSources, dialog, 3));
        }
    }

    // ── LogoStage ────────────────────────────────────────────────────

    private void onLogoResponse(JSONObject response) {
        // Skips all work once the activity is destroyed, since the views and image requests are
        // tied to it.
        if(!this.isDestroyed()) {
            // An absent logos array or no usable file path falls back to the text title.
            String logoPath = pickLogoPath(response.optJSONArray("logos"));
            if(TextUtils.isEmpty(logoPath)) {
                showTitleFallback();
                return;
            }

            // Logo and title swap visibility: showing the logo hides the text title, and
            // showTitleFallback reverses it.
            binding.titleText.setVisibility(View.GONE);
            binding.logoImage.setVisibility(View.VISIBLE);
            ImageRequestBuilder requestBuilder = a.d(this).e(this);
            StringBuilder sb = new StringBuilder();
            UrlBuilder.appendPath(this.appConfig, sb, "/");
            // The URL is the prefix written by UrlBuilder.appendPath, then the configured logo
            // size, then the path chosen by pickLogoPath.
            ImageRequest imgReq = requestBuilder.load(sb.append(this.appConfig.getTmdbLogoSize()).append(logoPath).toString());
            TransitionOption trans = new FadeTransition();
            // The fade transition carries a RoundedCornersTransform with radius 25.
            trans.transform = new RoundedCornersTransform(25);
            imgReq.transition(trans).into(binding.logoImage);
        }
    }

    /**
     * Any network or parse failure leaves the text title visible instead of an empty logo slot.
     */
    private void onLogoError(VolleyError error) {
        this.showTitleFallback();
    }

    // ── InfoStage ────────────────────────────────────────────────────

    private void onInfoResponse(String stringUrl, JSONObject json) {
        // stringUrl holds the intent's release date, not a URL; both binders use it when the
        // response has no release_date.
        this.bindLocalizedMovieDetails(json, stringUrl);
        this.bindInfoCard(json, stringUrl);
    }

    /**
     * Only the release date gets a value; the other info fields keep the "N/A" set by
     * setInfoCardDefaults.
     */
    private void onInfoError(String fallbackValue, VolleyError error) {
        binding.infoReleaseDateValue.setText(valueOrNA(fallbackValue));
    }

    // ── SimilarStage ─────────────────────────────────────────────────

    private void onSimilarLoaded(JSONObject response) {
        // Clearing first means a repeated response replaces the row instead of appending to it.
        similarItems.clear();
        JSONArray arr = response.optJSONArray("results");
        if(arr != null) {
            int i = 0;
            while(true) {
                if(i >= arr.length()) {
                    break;
                }
                JSONObject item = arr.optJSONObject(i);
                // Entries flagged adult or lacking poster_path are skipped and do not count toward
                // the 12-item cap.
                if(item != null && !item.optBoolean("adult", false)) {
                    String poster = item.optString("poster_path", "");
                    if(!TextUtils.isEmpty(poster)) {
                        SimilarMovie movie = new SimilarMovie();
                        movie.id = item.optInt("id", 0);
                        movie.title = item.optString("title", "Unknown");
                        String date = item.optString("release_date", "");
                        // Dates shorter than four characters become "N/A"; longer dates are kept
                        // whole, so "2019-05-03" stays as is.
                        if(date.length() < 4) {
                            date = "N/A";
                        }
                        movie.releaseDate = date;
                        // Locale.US keeps a dot as decimal separator on any device; 6.843 becomes
                        // "6.8", and a missing score gives "0.0".
                        movie.rating = String.format(Locale.US, "%.1f", item.optDouble("vote_average", 0.0));
                        movie.mediaType = "Movie";
                        StringBuilder posterUrlBuilder = new StringBuilder();
                        UrlBuilder.appendPath(this.appConfig, posterUrlBuilder, "/");
                        movie.posterUrl = posterUrlBuilder.append(this.appConfig.getTmdbPosterSize()).append(poster).toString();
                        String backdrop = item.optString("backdrop_path", "");
                        String backdropUrl;
                        // Without a backdrop path the poster URL stands in, so every accepted item
                        // gets a non-empty backdropUrl.
                        if(TextUtils.isEmpty(backdrop)) {
                            backdropUrl = movie.posterUrl;
                        }
                        else {
                            StringBuilder backdropUrlBuilder = new StringBuilder();
                            UrlBuilder.appendPath(this.appConfig, backdropUrlBuilder, "/");
                            backdropUrl = backdropUrlBuilder.append(this.appConfig.getTmdbBackdropSize()).append(backdrop).toString();
                        }
                        movie.backdropUrl = backdropUrl;
                        movie.overview = item.optString("overview", "");
                        similarItems.add(movie);
                        // Stops after 12 accepted items even if more results remain.
                        if(similarItems.size() >= 12) {
                            break;
                        }
                    }
                }
                ++i;
            }
        }

        // Notifies only after the list is rebuilt; the adapter was constructed with similarItems
        // in setupMoreLikeThis.
        similarAdapter.notifyDataSetChanged();
        boolean empty = similarItems.isEmpty();
        // Title and row are hidden together when the list is empty.
        binding.moreLikeThisTitle.setVisibility(!empty ? View.VISIBLE : View.GONE);
        int visibility;
        if(empty) {
            visibility = View.GONE;
        }
        else {
            visibility = View.VISIBLE;
        }
        binding.moreLikeThisRecycler.setVisibility(visibility);
    }

    /**
     * A failed request hides the heading and row together instead of leaving an empty section.
     */
    private void onSimilarError(VolleyError error) {
        int visibility = View.GONE;
        binding.moreLikeThisTitle.setVisibility(visibility);
        binding.moreLikeThisRecycler.setVisibility(visibility);
    }

    /**
     * Fills the six info fields from one details response that includes credits; each empty part
     * shows as "N/A". Runtime 135 gives hours "2h " with the remaining 15 handed to
     * StringUtils.appendUnit with "m". Genres join every non-empty name with ", ". Director is the
     * first crew entry whose job equals "Director" ignoring case and whose name is non-empty. Cast
     * takes the non-empty names among the first five entries, so fewer than five may appear.
     */
    private void bindInfoCard(JSONObject details, String fallbackReleaseDate) {
        int castIndex = 0;
        // An empty language code yields "", which valueOrNA later shows as "N/A".
        String language = this.formatLanguageName(details.optString("original_language", ""));
        int runtimeMinutes = details.optInt("runtime", 0);
        String runtime = "";
        // A runtime of 0 or a missing one leaves the string empty, so the field shows "N/A" rather
        // than an hours-and-minutes value.
        if(runtimeMinutes > 0) {
            runtime = (runtimeMinutes / 60) + "h ";
            runtime = StringUtils.appendUnit("m", runtimeMinutes % 60, new StringBuilder(runtime));
        }

        String genres = "";
        JSONArray genreArray = details.optJSONArray("genres");
        if(genreArray != null && genreArray.length() > 0) {
            StringBuilder genreSb = new StringBuilder();
            int gi = 0;
            while(gi < genreArray.length()) {
                JSONObject genre = genreArray.optJSONObject(gi);
                if(genre != null) {
                    String name = genre.optString("name", "");
                    if(!TextUtils.isEmpty(name)) {
                        if(genreSb.length() > 0) {
                            genreSb.append(", ");
                        }
                        genreSb.append(name);
                    }
                }
                ++gi;
            }

            genres = genreSb.toString();
        }

        String director = "";
        String cast = "";
        JSONObject creds = details.optJSONObject("credits");
        if(creds != null) {
            JSONArray crewArr = creds.optJSONArray("crew");
            if(crewArr != null) {
                int ci = 0;
                while(ci < crewArr.length()) {
                    JSONObject member = crewArr.optJSONObject(ci);
                    // Null entries and other jobs are skipped; the loop ends at the first director
                    // with a name, so any later directors are ignored.
                    if(member == null || !"Director".equalsIgnoreCase(member.optString("job", ""))) {
                        ++ci;
                        continue;
                    }
                    director = member.optString("name", "");
                    if(TextUtils.isEmpty(director)) {
                        ++ci;
                        continue;
                    }
                    break;
                }
            }

            JSONArray castArr = creds.optJSONArray("cast");
            if(castArr != null && castArr.length() > 0) {
                StringBuilder castSb = new StringBuilder();
                // Only the first five cast slots are examined; null or nameless slots among them
                // shrink the list rather than being replaced by later entries.
                int castLimit = Math.min(5, castArr.length());
                while(castIndex < castLimit) {
                    JSONObject castMember = castArr.optJSONObject(castIndex);
                    if(castMember != null) {
                        String name = castMember.optString("name", "");
                        if(!TextUtils.isEmpty(name)) {
                            if(castSb.length() > 0) {
                                castSb.append(", ");
                            }
                            castSb.append(name);
                        }
                    }
                    ++castIndex;
                }

                cast = castSb.toString();
            }
        }

        // The response date wins; the intent's date is used only when the response has none.
        String releaseDate = details.optString("release_date", "");
        if(TextUtils.isEmpty(releaseDate)) {
            releaseDate = fallbackReleaseDate;
        }

        binding.infoOriginalLanguageValue.setText(valueOrNA(language));
        binding.infoRuntimeValue.setText(valueOrNA(runtime));
        binding.infoGenresValue.setText(valueOrNA(genres));
        binding.infoDirectorValue.setText(valueOrNA(director));
        binding.infoReleaseDateValue.setText(valueOrNA(releaseDate));
        binding.infoCastValue.setText(valueOrNA(cast));
    }

    /**
     * Overwrites the header from the localized response only with non-empty values, so a missing
     * title or overview keeps what the intent supplied. The meta line takes the formatted vote
     * average, the release date (falling back to the intent value) and only the first genre. New
     * poster and backdrop paths replace the stored URLs used by watch history, and the backdrop
     * view is reloaded only when a backdrop path exists.
     */
    private void bindLocalizedMovieDetails(JSONObject details, String fallbackReleaseDate) {
        // The response may arrive after the user has left, so a finishing or destroyed activity
        // gets no view updates.
        if(!this.isFinishing() && !this.isDestroyed()) {
            String title = details.optString("title", "");
            if(!TextUtils.isEmpty(title)) {
                movieTitle = title;
                binding.titleText.setText(title);
            }

            String overview = details.optString("overview", "");
            if(!TextUtils.isEmpty(overview)) {
                binding.overviewText.setText(overview);
            }

            String releaseDate = details.optString("release_date", "");
            if(TextUtils.isEmpty(releaseDate)) {
                releaseDate = fallbackReleaseDate;
            }

            // Unlike the intent rating, a missing score here shows as "0.0" rather than "-".
            String rating = String.format(Locale.US, "%.1f", details.optDouble("vote_average", 0.0));
            String genres = "";
            JSONArray genreArray = details.optJSONArray("genres");
            if(genreArray != null && genreArray.length() > 0) {
                JSONObject firstGenre = genreArray.optJSONObject(0);
                if(firstGenre == null) {
                    genres = "";
                }
                else {
                    genres = firstGenre.optString("name", "");
                }
            }

            // Same layout as the meta line set in onCreate; StringUtils.concatToBuilder starts the
            // builder with the star, rating and spacing.
            binding.metaText.setText(StringUtils.concatToBuilder("★ ", rating, "    ").append(this.safe(releaseDate)).append("    ").append(this.safe(genres)).toString());

            String posterPath = details.optString("poster_path", "");
            if(!TextUtils.isEmpty(posterPath)) {
                StringBuilder posterSb = new StringBuilder();
                UrlBuilder.appendPath(appConfig, posterSb, "/");
                moviePosterUrl = posterSb.append(appConfig.getTmdbPosterSize()).append(posterPath).toString();
            }

            String backdropPath = details.optString("backdrop_path", "");
            // Returning here skips only the backdrop; everything above has already been applied.
            if(TextUtils.isEmpty(backdropPath)) {
                return;
            }

            StringBuilder backdropSb = new StringBuilder();
            UrlBuilder.appendPath(appConfig, backdropSb, "/");
            movieBackdropUrl = backdropSb.append(appConfig.getTmdbBackdropSize()).append(backdropPath).toString();
            a.d(this).e(this).load(movieBackdropUrl).into(binding.backdropImage);
        }
    }

    // ── UI helpers ───────────────────────────────────────────────────

    private void onWatchNowClicked() {
        // An id of 0 or less means the intent carried no id, so no source lookup can be made.
        if(this.movieId <= 0) {
            Toast.makeText(this, "Movie not ready", Toast.LENGTH_SHORT).show();
            return;
        }

        // A cached list from an earlier fetch that found sources is relaunched without new
        // requests.
        if(!this.cachedSources.isEmpty()) {
            this.showSourcesDialog(this.cachedSources);
            return;
        }

        // Two producers run at once: SourceFetcher.fetchAll on the Volley queue with a
        // SourceCollector, and a SourceTask on a new thread. Both receive workingCount, which
        // starts at 2, one per producer; the source handlers above decrement it and merge when it
        // reaches 0.
        Dialog loadingDialog = this.showLoadingDialog("Loading sources...");
        ArrayList<PlayableSource> successSource = new ArrayList<>();
        int[] workingCount = new int[]{2};
        ArrayList<PlayableSource> volorSource = new ArrayList<>();
        SourceFetcher.fetchAll(this.requestQueue, this.movieId, new SourceCollector(this, volorSource, workingCount, successSource, loadingDialog));
        new Thread(new SourceTask(this, successSource, workingCount, volorSource, loadingDialog, 2)).start();
    }

    private void showTitleFallback() {
        binding.logoImage.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
    }

    private void setInfoCardDefaults() {
        binding.infoOriginalLanguageValue.setText("N/A");
        binding.infoRuntimeValue.setText("N/A");
        binding.infoGenresValue.setText("N/A");
        binding.infoDirectorValue.setText("N/A");
        binding.infoReleaseDateValue.setText("N/A");
        binding.infoCastValue.setText("N/A");
    }

    /**
     * Turns an ISO language code into its name in the device language with the first letter
     * capitalised, so code "fr" on an "en-US" device gives "French". An empty display name falls
     * back to the code in upper case, and an empty code returns "".
     */
    private String formatLanguageName(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        Locale deviceLocale = Locale.forLanguageTag(this.tmdbLanguage);
        String word = Locale.forLanguageTag(languageCode).getDisplayLanguage(deviceLocale);
        if (TextUtils.isEmpty(word)) {
            return languageCode.toUpperCase(Locale.US);
        }
        // substring(0, 1) needs a non-empty word, which the check above guarantees.
        return word.substring(0, 1).toUpperCase(deviceLocale) + word.substring(1);

    }

    private void loadMovieInfoCard(int movieId, String releaseDate) {
        // Without an id or API key no request is sent, and the intent's date goes straight into
        // the info card.
        if (movieId <= 0 || TextUtils.isEmpty(this.apiKey)) {
            binding.infoReleaseDateValue.setText(valueOrNA(releaseDate));
            return;
        }

        // Builds base/movie/{id}?api_key=...&language=, then StringUtils.appendAndBuild receives
        // the language plus the credits and include_adult parameters.
        StringBuilder sb = new StringBuilder();
        sb.append(this.appConfig.getTmdbBase()).append("/movie/").append(movieId);
        sb.append("?api_key=").append(this.apiKey);
        sb.append("&language=");
        // Credits are appended to the details request so bindInfoCard can read director and cast
        // from one response.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, StringUtils.appendAndBuild(this.tmdbLanguage, "&append_to_response=credits&include_adult=false", sb), null, new InfoCardListener(this, releaseDate), new InfoCardListener(this, releaseDate));
        // Volley policy: 9000 ms timeout, one retry, backoff multiplier 1.0 so the retry keeps the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    private void loadMoreLikeThis(int movieId) {
        // Hides the whole section when nothing can be requested.
        if (movieId <= 0 || TextUtils.isEmpty(this.apiKey)) {
            binding.moreLikeThisTitle.setVisibility(View.GONE);
            binding.moreLikeThisRecycler.setVisibility(View.GONE);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.appConfig.getTmdbBase()).append("/movie/").append(movieId);
        sb.append("/similar?api_key=").append(this.apiKey);
        sb.append("&include_adult=false&language=");
        sb.append(this.tmdbLanguage);
        // One VolleyListener class serves both success and error, told apart by the number; the
        // logo request uses the same class with other numbers.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, sb.toString(), null, new VolleyListener(this, 0), new VolleyListener(this, 1));
        request.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    private void setupMoreLikeThis() {
        binding.moreLikeThisRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        similarAdapter = new SimilarMoviesAdapter(this, similarItems);
        binding.moreLikeThisRecycler.setAdapter(similarAdapter);
    }

    private void tryLoadMovieLogo(int movieId) {
        // Without an id or API key the text title stays shown.
        if (movieId <= 0 || TextUtils.isEmpty(this.apiKey)) {
            this.showTitleFallback();
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.appConfig.getTmdbBase()).append("/movie/").append(movieId);
        sb.append("/images?api_key=").append(this.apiKey);
        sb.append("&include_adult=false&include_image_language=");
        // Asks for logos in the short device language, in English and with no language tag
        // ("null"); pickLogoPath then chooses among them.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, StringUtils.appendAndBuild(this.tmdbLogoLanguage, ",en,null", sb), null, new VolleyListener(this, 2), new VolleyListener(this, 3));
        request.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1.0f));
        this.requestQueue.add(request);
    }

    /**
     * Not cancellable, so the user cannot dismiss it while work runs; the caller owns the returned
     * dialog and must dismiss it, as onAllSourcesReady and streamLauncher do.
     */
    private Dialog showLoadingDialog(String message) {
        Dialog dialog = new Dialog(this);
        DialogStreamLoadingBinding dialogBinding = DialogStreamLoadingBinding.inflate(LayoutInflater.from(this));
        dialogBinding.dialogMessage.setText(message);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.setCancelable(false);
        // getWindow can return null; the transparent background leaves the look to the inflated
        // layout.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Final step of a source fetch, reached from whichever source handler brings the countdown to
     * 0.
     */
    private void onAllSourcesReady(Dialog dialog, List<PlayableSource> cachedSources) {
        // The fetch can finish after the user has left, in which case the result and the dialog
        // are left untouched.
        if (!this.isFinishing() && !this.isDestroyed()) {

            if(dialog.isShowing()) {
                dialog.dismiss();
            }

            // An empty result is not cached, so the next Watch Now click fetches again.
            if(cachedSources.isEmpty()) {
                Toast.makeText(this, "No playable sources found", Toast.LENGTH_LONG).show();
                return;
            }

            this.cachedSources = cachedSources;
            this.showSourcesDialog(this.cachedSources);
        }
    }

    /**
     * No list is shown despite the name; a null or empty list only produces a toast.
     */
    private void showSourcesDialog(List<PlayableSource> sources) {
        if (sources == null || sources.isEmpty()) {
            Toast.makeText(this, "No playable sources found", Toast.LENGTH_LONG).show();
            return;
        }
        // Launch the first source directly
        this.launchDirectStream(sources, 0);
    }


    /**
     * Launches the source at index with headers for the player. Sources labelled "Volora..." use
     * the configured vixsrc referer; others use their own referer or else the configured streaming
     * referer. Origin is the source's own origin when set, otherwise taken from the referer, which
     * first passes through UrlBuilder.removeSuffix when it ends in "/".
     */
    private void launchDirectStream(List<PlayableSource> sources, int index) {
        PlayableSource source = sources.get(index);
        // A null source or empty URL aborts before the loading dialog is shown, so no dialog is
        // left open.
        if (source == null || TextUtils.isEmpty(source.url)) {
            Toast.makeText(this, "Invalid source URL", Toast.LENGTH_SHORT).show();
            return;
        }

        // streamLauncher dismisses this dialog before starting the player.
        Dialog launchDialog = showLoadingDialog("Getting Stream Ready...");
        HashMap<String, String> httpHeaders = new HashMap<>();
        String label = source.label;
        String referer;

        if (label != null && label.startsWith("Volora")) {
            referer = appConfig.getVixsrcReferer();
        } else {
            String storedReferer = source.referer;
            referer = (storedReferer != null && !storedReferer.isEmpty())
                    ? source.referer : appConfig.getStreamingReferer();
        }

        httpHeaders.put("Referer", referer);

        String storedOrigin = source.origin;
        if (storedOrigin != null && !storedOrigin.isEmpty()) {
            httpHeaders.put("Origin", source.origin);
        } else {
            String origin = referer.endsWith("/") ? UrlBuilder.removeSuffix(1, 0, referer) : referer;
            httpHeaders.put("Origin", origin);
        }

        String streamTitle = this.movieTitle;
        String streamUrl = source.url;
        String packageName = this.playerPackage;

        // packageId 1 and a null single subtitle URL are passed; subtitles travel as the three
        // parallel lists from the source.
        this.streamLauncher(streamTitle, streamUrl, httpHeaders, packageName, 1, null, launchDialog, source.subtitleUrls, source.subtitleLanguages, source.subtitleTypes, sources, index);
    }

    /**
     * Builds the PlayerViewActivity intent. Headers go into a Bundle, one string per header name.
     * Every source with a URL is copied into four parallel lists of URL, label, referer and
     * origin; a null referer or origin becomes "" so the lists stay the same length, and a blank
     * label becomes "Source n" from its position in sources, so the third entry gives "Source 3".
     */
    private void streamLauncher(String streamTitle, String streamUrl, HashMap<String, String> httpHeaders, String playerPackage, int packageId, String subtitleUrl, Dialog launchDialog, ArrayList<String> subUrls, ArrayList<String> subLangs, ArrayList<String> subTypes, List<PlayableSource> sources, int sourceIndex) {
        launchDialog.dismiss();
        Intent intent = new Intent(this, PlayerViewActivity.class);
        intent.putExtra("extra_stream_title", streamTitle);
        intent.putExtra("extra_stream_url", streamUrl);
        Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry : httpHeaders.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        intent.putExtra("extra_http_headers", bundle);
        intent.putExtra("PackageID", packageId);
        intent.putExtra("subtitle_url", subtitleUrl);
        intent.putStringArrayListExtra("extra_subtitle_urls", subUrls);
        intent.putStringArrayListExtra("extra_subtitle_languages", subLangs);
        intent.putStringArrayListExtra("extra_subtitle_types", subTypes);
        ArrayList<String> sourceUrls = new ArrayList<>();
        ArrayList<String> sourceLabels = new ArrayList<>();
        ArrayList<String> sourceReferers = new ArrayList<>();
        ArrayList<String> sourceOrigins = new ArrayList<>();
        int i = 0;
        while(true) {
            if(i >= sources.size()) {
                break;
            }

            PlayableSource src = sources.get(i);
            if(src != null && !TextUtils.isEmpty(src.url)) {
                sourceUrls.add(src.url);
                String srcLabel = src.label;
                if(srcLabel != null && !srcLabel.isEmpty()) {
                    sourceLabels.add(srcLabel);
                }
                else {
                    sourceLabels.add("Source " + (i + 1));
                }

                String srcRef = src.referer;
                if(srcRef == null) {
                    srcRef = "";
                }

                sourceReferers.add(srcRef);
                String srcOrig = src.origin;
                if(srcOrig == null) {
                    srcOrig = "";
                }

                sourceOrigins.add(srcOrig);
            }

            ++i;
        }

        intent.putStringArrayListExtra("extra_source_urls", sourceUrls);
        intent.putStringArrayListExtra("extra_source_labels", sourceLabels);
        intent.putStringArrayListExtra("extra_source_referers", sourceReferers);
        intent.putStringArrayListExtra("extra_source_origins", sourceOrigins);
        intent.putExtra("extra_source_index", sourceIndex);
        intent.putExtra("extra_tmdb_id", this.movieId);
        intent.putExtra("extra_media_type", "movie");
        intent.putExtra("extra_stream_type", "movie");

        // History is recorded before launch, using the title and image URLs as possibly updated by
        // bindLocalizedMovieDetails.
        new WatchHistoryRecorder(this).record(movieId, "movie", movieTitle, moviePosterUrl, movieBackdropUrl);

        ActivityLauncher.launch(this, intent);
    }

    /**
     * Returns the first logo whose iso_639_1 equals the short device language; otherwise the first
     * entry with a non-empty file_path, whatever its language. With logo language "de" and logos
     * fr:a, en:b, de:c the result is c; without the de entry it is a. A null or empty array, or
     * one with no usable path, gives "".
     */
    private String pickLogoPath(JSONArray logos) {
        if (logos != null && logos.length() != 0) {
            String fallbackPath = "";
            for (int i = 0; i < logos.length(); ++i) {
                JSONObject item = logos.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                String filePath = item.optString("file_path", "");
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                String lang = item.optString("iso_639_1", "");
                if (this.tmdbLogoLanguage.equalsIgnoreCase(lang)) {
                    return filePath;
                }
                if ("en".equalsIgnoreCase(lang) && fallbackPath.isEmpty()) {
                    fallbackPath = filePath;
                }
                if (fallbackPath.isEmpty()) {
                    fallbackPath = filePath;
                }
            }
            return fallbackPath;

        }

        return "";
    }

    /**
     * Placeholder "-" is used for the meta line; valueOrNA below uses "N/A" for the info card.
     */
    private String safe(String value) {
        if(!TextUtils.isEmpty(value)) {
            return value;
        }
        return "-";
    }

    private String valueOrNA(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "N/A";
    }

    /**
     * Converts dp to pixels by the display density and truncates, so 5 dp at density 2.75 gives
     * 13.75, returned as 13.
     */
    private static int dpToPixels(View view, int dp) {

        float density = view.getResources().getDisplayMetrics().density;
        return (int) (dp * density);

    }

    // ── Callback bridges ─────────────────────────────────────────────
    // Entry points used by the listener and task classes to reach the private handlers above.

    public static void dispatchLogoResponse(MovieDetailsActivity activity, JSONObject response) {
        activity.onLogoResponse(response);
    }

    public static void dispatchSimilarError(MovieDetailsActivity activity, VolleyError error) {
        activity.onSimilarError(error);
    }

    public static void dispatchLogoError(MovieDetailsActivity activity, VolleyError error) {
        activity.onLogoError(error);
    }

    public static void dispatchFocusWatchButton(MovieDetailsActivity activity) {
        activity.focusWatchButton();
    }

    /**
     * Returns null if called before onCreate inflates the binding.
     */
    public static ActivityMovieDetailsBinding getBinding(MovieDetailsActivity activity) {
        return activity.binding;
    }

    /**
     * Public wrapper taking dp first and the view second, the reverse order of dpToPixels.
     */
    public static int toPixels(int dp, View view) {
        return dpToPixels(view, dp);
    }

    public static void dispatchDirectSources(MovieDetailsActivity activity, ArrayList collected, int[] pendingCount,
            ArrayList cachedSources, Dialog dialog, ArrayList results) {
        // Raw ArrayList arguments pass through unchanged; onDirectSourcesLoaded treats results as
        // a list of ApiStreamSource.
        activity.onDirectSourcesLoaded(collected, pendingCount, cachedSources, dialog, results);
    }

    public static void dispatchInfoResponse(MovieDetailsActivity activity, String fallbackReleaseDate, JSONObject json) {
        // fallbackReleaseDate arrives as onInfoResponse's first parameter.
        activity.onInfoResponse(fallbackReleaseDate, json);
    }

    public static void dispatchFallbackDone(MovieDetailsActivity activity, int[] pendingCount, List firstSources,
            List secondSources, Dialog dialog) {
        activity.onFallbackSourcesDone(pendingCount, firstSources, secondSources, dialog);
    }

    public static void dispatchWatchNowClick(MovieDetailsActivity activity, View view) {
        activity.onWatchNowClick(view);
    }

    public static void dispatchVolorSources(MovieDetailsActivity activity, ArrayList collected, List cachedSources,
            int[] pendingCount, List otherSources, Dialog dialog) {
        activity.onVolorSourcesLoaded(collected, cachedSources, pendingCount, otherSources, dialog);
    }

    public static void dispatchInfoError(MovieDetailsActivity activity, String fallbackValue, VolleyError error) {
        activity.onInfoError(fallbackValue, error);
    }

    public static void dispatchBackClick(MovieDetailsActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void dispatchVixsrcFetch(MovieDetailsActivity activity, ArrayList cachedSources, int[] pendingCount,
            ArrayList otherSources, Dialog dialog) {
        // fetchVixsrcSources runs on the caller's thread and blocks until AppUtils.fetchVixsrc
        // returns or throws.
        activity.fetchVixsrcSources(cachedSources, pendingCount, otherSources, dialog);
    }

    public static void dispatchSimilarLoaded(MovieDetailsActivity activity, JSONObject response) {
        activity.onSimilarLoaded(response);
    }
}
