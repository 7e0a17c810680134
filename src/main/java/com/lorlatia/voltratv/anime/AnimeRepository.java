/*
 * Each public load method wraps its work in a Request lambda and hands it to submit, which runs it
 * on the single worker thread and passes the outcome to deliver for posting to the main thread.
 * GraphQL work goes through graphql, which builds the POST body, checks the response's errors and
 * data and returns data. request does the HTTP call for both GraphQL and the plain JSON feeds.
 * parsePage, parseItems and parseItem turn the JSON into AnimePage and AnimeItem values. The
 * executor, the main-thread handler and the shutdown flag are shared by all requests.
 */
package com.lorlatia.voltratv.anime;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorlatia.voltratv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anime catalogue client. Home rows, sections, genres, search and details come from the GraphQL
 * API (anime_graphql_url), the "recent" section and the home's latest row from the recently
 * updated feed (anime_recent_url), and episode streams from the stream API
 * (anime_stream_api_base_url). Requests run one at a time on a background thread; every result
 * reaches its callback on the main thread, unless shutdown() came first.
 */
public final class AnimeRepository {
    /**
     * Each submitted request posts exactly one of these two calls; shutdown only stops the posted
     * call from running.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Exception error);
    }

    /**
     * The six home rows; every list comes from parseItems, so each is unmodifiable.
     */
    public static final class HomeData {
        private final List<AnimeItem> featured;
        private final List<AnimeItem> trending;
        private final List<AnimeItem> popular;
        private final List<AnimeItem> airing;
        private final List<AnimeItem> finished;
        private final List<AnimeItem> latest;

        HomeData(List<AnimeItem> featured, List<AnimeItem> trending, List<AnimeItem> popular,
                 List<AnimeItem> airing, List<AnimeItem> finished, List<AnimeItem> latest) {
            this.featured = featured;
            this.trending = trending;
            this.popular = popular;
            this.airing = airing;
            this.finished = finished;
            this.latest = latest;
        }

        public List<AnimeItem> getFeatured() { return featured; }
        public List<AnimeItem> getTrending() { return trending; }
        public List<AnimeItem> getPopular() { return popular; }
        public List<AnimeItem> getAiring() { return airing; }
        public List<AnimeItem> getFinished() { return finished; }
        public List<AnimeItem> getLatest() { return latest; }
    }

    /**
     * A title with its episodes and related titles; episodes is the plain ArrayList built in
     * loadDetails, while related comes from parseItems and is unmodifiable.
     */
    public static final class Details {
        private final AnimeItem anime;
        private final List<AnimeEpisode> episodes;
        private final List<AnimeItem> related;

        Details(AnimeItem anime, List<AnimeEpisode> episodes, List<AnimeItem> related) {
            this.anime = anime;
            this.episodes = episodes;
            this.related = related;
        }

        public AnimeItem getAnime() { return anime; }
        public List<AnimeEpisode> getEpisodes() { return episodes; }
        public List<AnimeItem> getRelated() { return related; }
    }

    /** One episode stream with the headers it needs and its subtitles (label to URL). */
    public static final class Playback {
        private final String url;
        private final Map<String, String> headers;
        private final Map<String, String> subtitles;

        Playback(String url, Map<String, String> headers, Map<String, String> subtitles) {
            this.url = url;
            this.headers = headers;
            this.subtitles = subtitles;
        }

        public String getUrl() { return url; }
        public Map<String, String> getHeaders() { return headers; }
        public Map<String, String> getSubtitles() { return subtitles; }
    }

    /**
     * page is the page the server reports, or the requested one when it reports none. hasNextPage
     * is false when the response gives no paging info.
     */
    public static final class AnimePage {
        private final int page;
        private final boolean hasNextPage;
        private final List<AnimeItem> items;

        AnimePage(int page, boolean hasNextPage, List<AnimeItem> items) {
            this.page = page;
            this.hasNextPage = hasNextPage;
            this.items = items;
        }

        public int getPage() { return page; }
        public boolean hasNextPage() { return hasNextPage; }
        public List<AnimeItem> getItems() { return items; }
    }

    /**
     * The work of one job; any exception it throws, JSON parsing included, reaches the caller's
     * onError.
     */
    private interface Request<T> {
        T run() throws Exception;
    }

    /**
     * Sent as perPage to both the GraphQL API and the recently updated feed.
     */
    private static final int PAGE_SIZE = 20;
    /** The hero slider shows at most eight titles. */
    private static final int FEATURED_SIZE = 8;
    /**
     * The rest of the section name is the genre. For example, "genre:Action" sends genre "Action".
     */
    private static final String GENRE_PREFIX = "genre:";
    /**
     * Appended to each query that spreads ...AnimeFields, because the query text must define the
     * fragment it uses. These are the fields parseItem reads.
     */
    private static final String ANIME_FIELDS = "fragment AnimeFields on Anime { slug title poster "
            + "backdrop score type status sub dub overview aired duration japaneseTitle anilistId malId }";
    /**
     * The page shape that parsePage reads: pageInfo for paging and items for the titles.
     */
    private static final String PAGE_FIELDS = "{ pageInfo { currentPage hasNextPage } items { ...AnimeFields } }";
    /**
     * Aliases return five sections from one request, under the keys that loadHome reads by name.
     */
    private static final String HOME_QUERY = "query Home($perPage: Int, $featuredPerPage: Int) { "
            + "featured: animes(section: \"featured\", perPage: $featuredPerPage) " + PAGE_FIELDS
            + " trending: animes(section: \"trending\", perPage: $perPage) " + PAGE_FIELDS
            + " popular: animes(section: \"popular\", perPage: $perPage) " + PAGE_FIELDS
            + " airing: animes(section: \"airing\", perPage: $perPage) " + PAGE_FIELDS
            + " finished: animes(section: \"finished\", perPage: $perPage) " + PAGE_FIELDS
            + " } " + ANIME_FIELDS;
    private static final String ANIMES_QUERY = "query Animes($section: String, $genre: String, "
            + "$search: String, $page: Int, $perPage: Int) { animes(section: $section, genre: $genre, "
            + "search: $search, page: $page, perPage: $perPage) " + PAGE_FIELDS + " } " + ANIME_FIELDS;
    /**
     * slug is declared non-null, so the caller must pass a value.
     */
    private static final String ANIME_QUERY = "query Anime($slug: String!) { anime(slug: $slug) { "
            + "...AnimeFields episodes { number title image hasSub hasDub } "
            + "related { ...AnimeFields } } } " + ANIME_FIELDS;

    /**
     * One thread, so a slow request holds back every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String graphqlUrl;
    private final String recentUrl;
    private final String streamApiBaseUrl;
    /**
     * volatile so that a shutdown() call on any thread is seen by the check in deliver.
     */
    private volatile boolean shutdown;

    public AnimeRepository(Context context) {
        graphqlUrl = context.getString(R.string.anime_graphql_url);
        recentUrl = context.getString(R.string.anime_recent_url);
        streamApiBaseUrl = context.getString(R.string.anime_stream_api_base_url);
    }

    /** The hero titles, the first page of four GraphQL sections, and the latest updated titles. */
    public void loadHome(ResultCallback<HomeData> callback) {
        // Two network calls run in sequence, the GraphQL home query and then page 1 of the recent
        // feed. If either one fails, or an alias is missing and getJSONObject throws, the whole
        // home load fails.
        submit(() -> {
            JSONObject variables = new JSONObject()
                    .put("perPage", PAGE_SIZE)
                    .put("featuredPerPage", FEATURED_SIZE);
            JSONObject data = graphql("Home", HOME_QUERY, variables);
            return new HomeData(
                    parsePage(data.getJSONObject("featured"), 1).getItems(),
                    parsePage(data.getJSONObject("trending"), 1).getItems(),
                    parsePage(data.getJSONObject("popular"), 1).getItems(),
                    parsePage(data.getJSONObject("airing"), 1).getItems(),
                    parsePage(data.getJSONObject("finished"), 1).getItems(),
                    loadRecent(1).getItems());
        }, callback);
    }

    public void loadDetails(String slug, ResultCallback<Details> callback) {
        submit(() -> {
            JSONObject data = graphql("Anime", ANIME_QUERY, new JSONObject().put("slug", slug));
            // A null anime, for example an unknown slug that returned no error, ends in onError.
            JSONObject anime = data.optJSONObject("anime");
            if (anime == null) throw new IOException("Anime not found: " + slug);
            List<AnimeEpisode> episodes = new ArrayList<>();
            JSONArray rawEpisodes = anime.optJSONArray("episodes");
            // The null check in the loop condition gives an empty episode list when the array is
            // missing.
            for (int i = 0; rawEpisodes != null && i < rawEpisodes.length(); i++) {
                JSONObject episode = rawEpisodes.getJSONObject(i);
                int number = episode.optInt("number");
                // A null title becomes a numbered label. For example, episode 3 becomes "Episode
                // 3". A missing number reads as 0.
                episodes.add(new AnimeEpisode(number,
                        episode.isNull("title") ? "Episode " + number : episode.optString("title"),
                        episode.optString("image"),
                        "",
                        "",
                        episode.optBoolean("hasSub"),
                        episode.optBoolean("hasDub")));
            }
            return new Details(parseItem(anime), episodes, parseItems(anime.optJSONArray("related")));
        }, callback);
    }

    /**
     * The subbed stream when the episode has one, else the dubbed stream. The stream API's headers
     * go with the stream, and its subtitle tracks become label to URL.
     */
    public void loadPlayback(String animeId, AnimeEpisode episode, ResultCallback<Playback> callback) {
        submit(() -> {
            // For example, animeId "naruto" and episode 5 with subs gives base +
            // "naruto/5?category=sub". The dub category is chosen whenever hasSub is false.
            String url = streamApiBaseUrl + Uri.encode(animeId) + "/" + episode.getNumber()
                    + "?category=" + (episode.hasSub() ? "sub" : "dub");
            JSONObject response = new JSONObject(request(url, null));
            JSONArray sources = response.optJSONArray("sources");
            // Only the first source is used, and an empty or blank URL counts as no stream.
            String streamUrl = sources == null || sources.length() == 0
                    ? "" : sources.getJSONObject(0).optString("url").trim();
            if (streamUrl.isEmpty()) throw new IOException("No stream for " + animeId + " episode " + episode.getNumber());
            Map<String, String> headers = new LinkedHashMap<>();
            JSONObject rawHeaders = response.optJSONObject("headers");
            if (rawHeaders != null) {
                // Every header is copied, in the order the response lists them.
                Iterator<String> names = rawHeaders.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    headers.put(name, rawHeaders.optString(name));
                }
            }
            Map<String, String> subtitles = new LinkedHashMap<>();
            JSONArray tracks = response.optJSONArray("subtitles");
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                String trackUrl = track.optString("url").trim();
                // Tracks without a URL are skipped, and a missing label becomes "Subtitle".
                // Because labels are map keys, a later track with the same label replaces an
                // earlier one.
                if (!trackUrl.isEmpty()) subtitles.put(track.optString("label", "Subtitle"), trackUrl);
            }
            return new Playback(streamUrl, headers, subtitles);
        }, callback);
    }

    public void searchPage(String query, int page, ResultCallback<AnimePage> callback) {
        // animes adds the page and perPage variables to this search object.
        submit(() -> animes(new JSONObject().put("search", query), page), callback);
    }

    /**
     * Sections: "recent" (the recently updated feed), "genre:&lt;name&gt;", or a GraphQL section
     * such as trending, subbed, dubbed or movies.
     */
    public void loadSectionPage(String section, int page, ResultCallback<AnimePage> callback) {
        submit(() -> {
            // "recent" is checked first. Any other name without the genre prefix is sent as a
            // GraphQL section as it stands.
            if ("recent".equals(section)) return loadRecent(page);
            if (section.startsWith(GENRE_PREFIX)) {
                return animes(new JSONObject().put("genre", section.substring(GENRE_PREFIX.length())), page);
            }
            return animes(new JSONObject().put("section", section), page);
        }, callback);
    }

    /** Drops every pending callback and stops the background thread. */
    public void shutdown() {
        // The flag is set first, so results already posted to the main thread are dropped.
        // shutdownNow then interrupts the running job and discards queued ones.
        shutdown = true;
        executor.shutdownNow();
    }

    private AnimePage animes(JSONObject variables, int page) throws Exception {
        // This adds page and perPage to the caller's object, so the variables sent contain the
        // filter plus paging.
        variables.put("page", page).put("perPage", PAGE_SIZE);
        JSONObject data = graphql("Animes", ANIMES_QUERY, variables);
        JSONObject animes = data.optJSONObject("animes");
        // A response without an animes object fails rather than giving an empty page.
        if (animes == null) throw new IOException("No anime page");
        return parsePage(animes, page);
    }

    private AnimePage loadRecent(int page) throws Exception {
        // For example, page 2 requests recentUrl + "?page=2&perPage=20".
        JSONObject response = new JSONObject(request(
                recentUrl + "?page=" + page + "&perPage=" + PAGE_SIZE, null));
        // A missing hasNextPage reads as false, which ends paging for this section.
        return new AnimePage(response.optInt("page", page), response.optBoolean("hasNextPage"),
                parseItems(response.optJSONArray("results")));
    }

    /** A GraphQL error, such as an unknown slug, fails the call with the server's message. */
    private JSONObject graphql(String operation, String query, JSONObject variables) throws Exception {
        // operationName matches the name inside the query text ("Home", "Animes" or "Anime").
        JSONObject body = new JSONObject()
                .put("operationName", operation)
                .put("query", query)
                .put("variables", variables);
        JSONObject response = new JSONObject(request(graphqlUrl, body.toString()));
        JSONArray errors = response.optJSONArray("errors");
        // Errors take priority, so a response that carries both data and errors still fails, with
        // the first error's message.
        if (errors != null && errors.length() > 0) {
            JSONObject first = errors.optJSONObject(0);
            throw new IOException(first == null ? "Anime API error" : first.optString("message", "Anime API error"));
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) throw new IOException("Anime API returned no data");
        return data;
    }

    /**
     * requestedPage is used when pageInfo or its currentPage is missing.
     */
    private AnimePage parsePage(JSONObject page, int requestedPage) {
        JSONObject info = page.optJSONObject("pageInfo");
        return new AnimePage(info == null ? requestedPage : info.optInt("currentPage", requestedPage),
                info != null && info.optBoolean("hasNextPage"),
                parseItems(page.optJSONArray("items")));
    }

    private List<AnimeItem> parseItems(JSONArray items) {
        List<AnimeItem> out = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not objects, or that have no slug, are dropped, since loadDetails
            // looks titles up by slug.
            if (item != null && !item.optString("slug").isEmpty()) out.add(parseItem(item));
        }
        return Collections.unmodifiableList(out);
    }

    private AnimeItem parseItem(JSONObject item) {
        // Missing text fields become "" and missing numbers become 0, so an AnimeItem is built
        // even from a sparse entry.
        return new AnimeItem(
                item.optString("slug"),
                item.optString("title"),
                item.optString("poster"),
                item.optString("backdrop"),
                item.optString("score"),
                item.optString("type"),
                item.optString("status"),
                item.optInt("sub"),
                item.optInt("dub"),
                item.optString("overview"),
                item.optString("aired"),
                item.optString("duration"),
                item.optString("japaneseTitle"),
                item.optInt("anilistId"),
                item.optInt("malId"));
    }

    /** GET, or POST of a JSON body. Non-2xx statuses fail with the server's error text. */
    private String request(String url, String jsonBody) throws IOException {
        // The connection is always closed in finally, whether the call succeeds or throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect waits up to 15 seconds and each read up to 25 seconds; a timeout throws an
            // IOException that reaches onError.
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(25_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "QuavatecTV/1.0 Android");
            // A null body leaves the default GET method in place.
            if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // On non-2xx the error stream is read so its text goes into the exception. If there is
            // no error stream, read returns "".
            InputStream stream = status >= 200 && status < 300
                    ? connection.getInputStream() : connection.getErrorStream();
            String body = read(stream);
            if (status < 200 || status >= 300) throw new IOException("Anime API HTTP " + status + " " + body);
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * readLine drops line breaks, which does not change how the JSON parses.
     */
    private static String read(InputStream stream) throws IOException {
        if (stream == null) return "";
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line);
        }
        return builder.toString();
    }

    private <T> void submit(Request<T> request, ResultCallback<T> callback) {
        // Both outcomes go through deliver, so failures also reach the main thread.
        executor.execute(() -> {
            try {
                T result = request.run();
                deliver(() -> callback.onSuccess(result));
            } catch (Exception exception) {
                deliver(() -> callback.onError(exception));
            }
        });
    }

    private void deliver(Runnable result) {
        // The flag is checked when the runnable runs on the main thread, not when the job
        // finishes, so a shutdown between the two still drops the result.
        mainHandler.post(() -> {
            if (!shutdown) result.run();
        });
    }
}
