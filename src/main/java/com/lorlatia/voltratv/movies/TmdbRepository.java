/*
 * Fetches movie, series, person and season data from TMDB through TmdbClient on a background pool
 * and hands parsed model objects back on the main thread. Each public load submits a task to the
 * shared executor, adds the language derived from the constructor's locale to the request, parses
 * the JSON with the private helpers, and posts onSuccess or onError through the main-looper
 * Handler, so callbacks run on the UI thread. Adult-flagged results are skipped in lists, and a
 * details request for an adult title fails. After shutdown, execute throws on the caller's thread
 * instead of reaching the callback.
 */
package com.lorlatia.voltratv.movies;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TmdbRepository {
	public interface ResultCallback<T> {
		void onSuccess(T result);
		void onError(Exception error);
	}

	private final TmdbClient client;
	/**
	 * Shared by every load, so up to six requests run at once and callbacks for overlapping calls
	 * may arrive in any order.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(6);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * TMDB language tag computed once at construction; for example, a French locale gives fr-FR.
	 */
	private final String language;

	public TmdbRepository(Locale locale) {
		this(null, locale);
	}

	public TmdbRepository(Context context, Locale locale) {
		// A null context selects TmdbClient's no-argument constructor.
		this.client = context == null ? new TmdbClient() : new TmdbClient(context);
		language = tmdbLanguage(locale);
	}

	/**
	 * Only the language part of the locale is used and the region is ignored, so pt-BR gives pt-PT
	 * and any unlisted language, such as it, gives en-US.
	 */
	private static String tmdbLanguage(Locale locale) {
		switch (locale.getLanguage()) {
			case "es":
				return "es-ES";
			case "fr":
				return "fr-FR";
			case "de":
				return "de-DE";
			case "pt":
				return "pt-PT";
			case "en":
			default:
				return "en-US";
		}
	}

	/**
	 * Requests page 1 and passes on just the item list, dropping the page counts.
	 */
	public void loadMedia(String path, String fallbackMediaType, Map<String, String> parameters, ResultCallback<List<MediaItem>> callback)
	{
		loadMediaPage(path, fallbackMediaType, parameters, 1, new ResultCallback<MediaPage>() {
			@Override
			public void onSuccess(MediaPage result) {
				callback.onSuccess(result.getItems());
			}

			@Override
			public void onError(Exception error) {
				callback.onError(error);
			}
		});
	}

	public void loadMediaPage(String path, String fallbackMediaType, Map<String, String> parameters, int page, ResultCallback<MediaPage> callback)
	{
		executor.execute(() -> {
			try
			{
				// The caller's map is copied so it is never modified, and the keys set below
				// override any caller values for language, page and include_adult.
				Map<String, String> requestParameters = new LinkedHashMap<>(parameters);
				requestParameters.put("language", language);
				// Pages below 1 are sent as 1; for example, page 0 requests page 1.
				requestParameters.put("page", Integer.toString(Math.max(1, page)));
				requestParameters.put("include_adult", "false");
				JSONObject payload = client.get(path, requestParameters);
				// getJSONArray throws when results is missing, and that exception reaches the
				// callback through onError.
				JSONArray results = payload.getJSONArray("results");
				List<MediaItem> items = parseMedia(results, fallbackMediaType);
				MediaPage mediaPage = new MediaPage(
						items,
						payload.optInt("page", page),
						Math.max(1, payload.optInt("total_pages", 1))
				);
				mainHandler.post(() -> callback.onSuccess(mediaPage));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	public void searchMedia(String query, String mediaType, ResultCallback<List<MediaItem>> callback)
	{
		executor.execute(() -> {
			try
			{
				// Any mediaType other than tv, including null, searches movies.
				String normalizedType = "tv".equals(mediaType) ? "tv" : "movie";
				Map<String, String> params = new LinkedHashMap<>();
				params.put("query", query);
				params.put("language", language);
				params.put("page", "1");
				params.put("include_adult", "false");
				JSONObject payload = client.get("/search/" + normalizedType, params);
				List<MediaItem> items = parseMedia(payload.getJSONArray("results"), normalizedType);
				mainHandler.post(() -> callback.onSuccess(items));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	/**
	 * Movies and series in one list, in TMDB's order. People in the results are skipped.
	 */
	public void searchMixedMedia(String query, ResultCallback<List<MediaItem>> callback)
	{
		Map<String, String> params = new LinkedHashMap<>();
		params.put("query", query);
		// Multi search entries carry their own media_type, so movie is used only when that field
		// is absent. parseMedia drops person entries because their type is neither movie nor tv.
		loadMedia("/search/multi", "movie", params, callback);
	}

	public void loadDetails(int mediaId, String fallbackType, ResultCallback<MediaDetails> callback)
	{
		executor.execute(() -> {
			try
			{
				String type = "tv".equals(fallbackType) ? "tv" : "movie";
				// append_to_response credits makes this one request also return the cast that
				// parseDetails reads.
				JSONObject payload = client.get("/" + type + "/" + mediaId, parameters(
						"language", language,
						"append_to_response", "credits"
				));
				// Checked before parsing, so an adult title reaches the callback as a
				// SecurityException through onError.
				if (payload.optBoolean("adult", false))
				{
					throw new SecurityException("Adult content is blocked");
				}
				MediaDetails details = parseDetails(payload, type);
				mainHandler.post(() -> callback.onSuccess(details));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	public void loadRecommendations(int mediaId, String fallbackType, ResultCallback<List<MediaItem>> callback)
	{
		// Any type other than tv falls back to movie, and the same type is used as the parse
		// fallback.
		String type = "tv".equals(fallbackType) ? "tv" : "movie";
		loadMedia("/" + type + "/" + mediaId + "/recommendations", type, Collections.emptyMap(), callback);
	}

	public void loadPopularActors(int limit, ResultCallback<List<ActorItem>> callback)
	{
		executor.execute(() -> {
			try {
				// A limit of 0 or below still collects up to one actor.
				int safeLimit = Math.max(1, limit);
				List<ActorItem> actors = new ArrayList<>();
				// Used as a set of seen ids, so a person listed on two pages is added once.
				Map<Integer, Boolean> actorIds = new LinkedHashMap<>();
				int page = 1;
				// At most five pages are fetched, so fewer than limit actors can come back when
				// many entries are filtered out.
				int maxPages = 5;
				while (actors.size() < safeLimit && page <= maxPages) {
					JSONObject payload = client.get("/person/popular", parameters(
							"language", language,
							"page", Integer.toString(page)
					));
					JSONArray results = payload.optJSONArray("results");
					if (results == null || results.length() == 0) {
						break;
					}
					appendPopularActors(results, actors, actorIds, safeLimit);
					// When total_pages is missing, the current page is treated as the last.
					int totalPages = payload.optInt("total_pages", page);
					if (page >= totalPages) {
						break;
					}
					page++;
				}
				mainHandler.post(() -> callback.onSuccess(actors));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	/**
	 * Adds only non-adult people whose known_for_department is Acting and who have a positive id,
	 * a name and a profile image. The loop condition re-checks the size, so a page never pushes
	 * the list past limit.
	 */
	private void appendPopularActors(JSONArray results, List<ActorItem> actors, Map<Integer, Boolean> actorIds, int limit) {
		for (int index = 0; index < results.length() && actors.size() < limit; index++) {
			JSONObject person = results.optJSONObject(index);
			if (person == null || person.optBoolean("adult", false)) {
				continue;
			}
			if (!"Acting".equalsIgnoreCase(person.optString("known_for_department", ""))) {
				continue;
			}
			int id = person.optInt("id");
			String name = person.optString("name", "").trim();
			// isNull is checked first because optString on a JSON null yields the text null rather
			// than the fallback.
			String profilePath = person.isNull("profile_path") ? "" : person.optString("profile_path", "").trim();
			if (id <= 0 || name.isEmpty() || profilePath.isEmpty() || actorIds.containsKey(id)) {
				continue;
			}
			actorIds.put(id, true);
			actors.add(new ActorItem(id, name, knownForTitles(person), profilePath));
		}
	}

	/**
	 * Joins up to the first three known_for entries with a bullet separator, skipping adult or
	 * untitled ones, and stops once the text reaches 38 characters. For example, titles of 20 and
	 * 25 characters give 20 + 3 + 25 = 48, so no third title is added. A missing array gives an
	 * empty string.
	 */
	private String knownForTitles(JSONObject person) {
		JSONArray knownFor = person.optJSONArray("known_for");
		if (knownFor == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < knownFor.length() && index < 3; index++) {
			JSONObject item = knownFor.optJSONObject(index);
			if (item == null || item.optBoolean("adult", false)) {
				continue;
			}
			// Movies carry title and series carry name, so name is the fallback.
			String title = item.optString("title", item.optString("name", "")).trim();
			if (title.isEmpty()) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(" \u2022 ");
			}
			builder.append(title);
			if (builder.length() >= 38) {
				break;
			}
		}
		return builder.toString();
	}

	public void loadPersonCredits(int actorId, ResultCallback<List<MediaItem>> callback)
	{
		executor.execute(() -> {
			try {
				JSONObject payload = client.get("/person/" + actorId + "/combined_credits", parameters("language", language));
				List<MediaItem> items = parsePersonCredits(payload.optJSONArray("cast"));
				mainHandler.post(() -> callback.onSuccess(items));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	public void loadSeasonEpisodes(int seriesId, int seasonNumber, ResultCallback<List<EpisodeItem>> callback)
	{
		executor.execute(() -> {
			try {
				JSONObject payload = client.get("/tv/" + seriesId + "/season/" + seasonNumber, parameters("language", language));
				JSONArray results = payload.optJSONArray("episodes");
				List<EpisodeItem> episodes = new ArrayList<>();
				if (results != null) {
					for (int index = 0; index < results.length(); index++) {
						JSONObject episode = results.optJSONObject(index);
						if (episode == null) {
							continue;
						}
						episodes.add(new EpisodeItem(
								episode.optInt("episode_number", index + 1),
								episode.optString("name", ""),
								episode.optString("overview", ""),
								episode.optString("still_path", ""),
								episode.optString("air_date", ""),
								episode.optInt("runtime", 0)
						));
					}
				}
				mainHandler.post(() -> callback.onSuccess(episodes));
			}
			catch (Exception exception)
			{
				mainHandler.post(() -> callback.onError(exception));
			}
		});
	}

	/**
	 * Interrupts running tasks and drops queued ones, which then never call back.
	 */
	public void shutdown()
	{
		executor.shutdownNow();
	}

	private List<MediaItem> parseMedia(JSONArray payloadArray, String fallbackMediaType)
	{
		List<MediaItem> items = new ArrayList<>();
		for (int index = 0; index < payloadArray.length(); index++)
		{
			JSONObject item = payloadArray.optJSONObject(index);
			// Entries without a poster are skipped; isNull catches a JSON null that optString
			// would otherwise render as non-empty text.
			if (item == null || item.optBoolean("adult", false) || item.isNull("poster_path") || item.optString("poster_path").isEmpty())
			{
				continue;
			}
			String title = item.optString("title", item.optString("name", ""));
			// media_type, when present, wins over the fallback. Anything other than movie or tv,
			// such as a person entry from multi search, is dropped.
			String type = item.optString("media_type", fallbackMediaType);
			if (!"movie".equals(type) && !"tv".equals(type))
			{
				continue;
			}
			// Movies use release_date and series use first_air_date.
			String date = item.optString("release_date", item.optString("first_air_date", ""));
			items.add(new MediaItem(
					item.optInt("id"),
					title,
					item.optString("overview", ""),
					item.optString("poster_path", ""),
					item.optString("backdrop_path", ""),
					date,
					type,
					item.optDouble("vote_average", 0)
			));
		}
		return items;
	}

	/**
	 * Credits are sorted by descending popularity before deduplication. When the same media_type
	 * and id appear more than once, the first copy kept is the most popular one, and the output
	 * stays in popularity order. A missing cast array gives an empty list.
	 */
	private List<MediaItem> parsePersonCredits(JSONArray cast) {
		if (cast == null) {
			return Collections.emptyList();
		}
		List<JSONObject> rankedItems = new ArrayList<>();
		for (int index = 0; index < cast.length(); index++) {
			JSONObject item = cast.optJSONObject(index);
			if (item != null) {
				rankedItems.add(item);
			}
		}
		Collections.sort(rankedItems, (left, right) -> Double.compare(
				right.optDouble("popularity", 0),
				left.optDouble("popularity", 0)
		));
		Map<String, MediaItem> dedupedItems = new LinkedHashMap<>();
		for (JSONObject item : rankedItems) {
			String mediaType = item.optString("media_type", "");
			int id = item.optInt("id");
			String poster = item.isNull("poster_path") ? "" : item.optString("poster_path", "");
			if (item.optBoolean("adult", false) || id <= 0 || poster.isEmpty()) {
				continue;
			}
			if (!"movie".equals(mediaType) && !"tv".equals(mediaType)) {
				continue;
			}
			// The type is part of the key, so a movie and a series sharing an id are both kept.
			String key = mediaType + ":" + id;
			if (dedupedItems.containsKey(key)) {
				continue;
			}
			String title = item.optString("title", item.optString("name", ""));
			String date = item.optString("release_date", item.optString("first_air_date", ""));
			dedupedItems.put(key, new MediaItem(
					id,
					title,
					item.optString("overview", ""),
					poster,
					item.optString("backdrop_path", ""),
					date,
					mediaType,
					item.optDouble("vote_average", 0)
			));
		}
		return new ArrayList<>(dedupedItems.values());
	}

	private MediaDetails parseDetails(JSONObject item, String type)
	{
		String title = item.optString("title", item.optString("name", ""));
		String date = item.optString("release_date", item.optString("first_air_date", ""));
		MediaItem mediaItem = new MediaItem(
				item.optInt("id"),
				title,
				item.optString("overview", ""),
				item.optString("poster_path", ""),
				item.optString("backdrop_path", ""),
				date,
				type,
				item.optDouble("vote_average", 0)
		);
		List<String> genres = new ArrayList<>();
		JSONArray genresArray = item.optJSONArray("genres");
		if (genresArray != null) {
			for (int index = 0; index < genresArray.length(); index++) {
				JSONObject genre = genresArray.optJSONObject(index);
				if (genre != null && !genre.optString("name").isEmpty()) {
					genres.add(genre.optString("name"));
				}
			}
		}
		List<SeasonItem> seasons = new ArrayList<>();
		JSONArray seasonsArray = item.optJSONArray("seasons");
		if (seasonsArray != null) {
			for (int index = 0; index < seasonsArray.length(); index++) {
				JSONObject season = seasonsArray.optJSONObject(index);
				// Seasons numbered 0 or below, or with no episodes, are skipped; for example, a
				// season_number 0 entry never appears.
				if (season == null || season.optInt("season_number", 0) <= 0 || season.optInt("episode_count", 0) <= 0) {
					continue;
				}
				int seasonNumber = season.optInt("season_number");
				String name = season.optString("name", "");
				if (name.isEmpty()) {
					// An unnamed season gets a short label; for example, season 2 becomes S2.
					name = "S" + seasonNumber;
				}
				seasons.add(new SeasonItem(seasonNumber, name, season.optInt("episode_count")));
			}
		}
		// A runtime of 0 falls back to the first episode_run_time value, which is how series get a
		// length.
		int runtime = item.optInt("runtime", 0);
		if (runtime == 0) {
			JSONArray episodeRunTimes = item.optJSONArray("episode_run_time");
			if (episodeRunTimes != null && episodeRunTimes.length() > 0) {
				runtime = episodeRunTimes.optInt(0, 0);
			}
		}
		List<StudioItem> studios = new ArrayList<>();
		JSONArray companies = item.optJSONArray("production_companies");
		if (companies != null) {
			for (int index = 0; index < companies.length(); index++) {
				JSONObject company = companies.optJSONObject(index);
				if (company == null || company.optInt("id", 0) <= 0 || company.optString("name", "").isEmpty()) {
					continue;
				}
				studios.add(new StudioItem(company.optInt("id"), company.optString("name")));
			}
		}
		List<ActorItem> actors = new ArrayList<>();
		JSONObject credits = item.optJSONObject("credits");
		JSONArray cast = credits == null ? null : credits.optJSONArray("cast");
		if (cast != null) {
			// Only the first 30 cast entries are examined, and unnamed ones among them are
			// skipped, so the list can hold fewer than 30.
			int count = Math.min(cast.length(), 30);
			for (int index = 0; index < count; index++) {
				JSONObject actor = cast.optJSONObject(index);
				if (actor == null || actor.optString("name", "").isEmpty()) {
					continue;
				}
				actors.add(new ActorItem(
						actor.optInt("id"),
						actor.optString("name"),
						actor.optString("character", ""),
						actor.optString("profile_path", "")
				));
			}
		}
		// number_of_seasons falls back to the count of seasons kept above.
		return new MediaDetails(
				mediaItem,
				item.optString("tagline", ""),
				TextUtils.join(" \u2022 ", genres),
				item.optString("status", ""),
				item.optString("original_language", "").toUpperCase(Locale.ROOT),
				runtime,
				item.optInt("number_of_seasons", seasons.size()),
				studios,
				actors,
				seasons
		);
	}

	/**
	 * Pairs consecutive arguments as key then value, in order. An odd trailing argument is
	 * ignored, and a repeated key keeps its last value. With zero arguments the result is an
	 * immutable empty map, which callers must not modify; loadMediaPage copies it before adding
	 * keys.
	 */
	public static Map<String, String> parameters(String... values)
	{
		if (values.length == 0)
		{
			return Collections.emptyMap();
		}
		Map<String, String> result = new LinkedHashMap<>();
		for (int index = 0; index + 1 < values.length; index += 2)
		{
			result.put(values[index], values[index + 1]);
		}
		return result;
	}
}
