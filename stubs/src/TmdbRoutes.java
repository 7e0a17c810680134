// Stand-in for TMDB's public v3 API (api.themoviedb.org/3) and its image host (image.tmdb.org).
// It is not TMDB: it answers in TMDB's JSON shapes from the made-up catalogue in
// stubs/data/tmdb.json (movies, series with seasons and episodes, people, companies, networks,
// genres, watch providers). Lists filter, sort and slice into pages of 20; search matches a part of
// the title or name, ignoring case; an unknown id or path gives TMDB's 404 body and a missing or
// wrong api_key its 401 body. Every image is a small one-colour PNG placeholder.
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TmdbRoutes {
    private static final int PAGE_SIZE = 20;
    private static final Pattern IMAGE_PATH = Pattern.compile("/t/p/[^/]+/([^/]+)");

    private TmdbRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(request -> {
            if (request.host.equals("image.tmdb.org")) {
                Matcher image = IMAGE_PATH.matcher(request.path);
                if (image.matches()) {
                    // The size segment (such as w500 or original) is ignored, and any file name
                    // gets a small placeholder. TMDB's image host instead serves the named size
                    // and only the files it holds.
                    StandIn.send(request.exchange, 200, "image/png", placeholderPng(image.group(1)));
                } else {
                    StandIn.send(request.exchange, 404, "text/plain", "Not found");
                }
                return true;
            }
            if (!request.host.equals("api.themoviedb.org")) return false;
            Catalogue catalogue = Catalogue.get();
            // Only the api_key query parameter is checked here, so a request that sends just a
            // bearer token in the Authorization header gets the 401 body, whereas TMDB accepts
            // that token as well.
            if (!catalogue.apiKey.equals(request.query.get("api_key"))) {
                error(request, 401, 7, "Invalid API key: You must be granted a valid key.");
                return true;
            }
            String page = request.query.getOrDefault("page", "1");
            if (!page.matches("\\d{1,3}") || Integer.parseInt(page) < 1 || Integer.parseInt(page) > 500) {
                error(request, 400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
                return true;
            }
            Object answer = request.path.startsWith("/3/")
                    ? catalogue.answer(request.path.substring(2), request.query, Integer.parseInt(page))
                    : null;
            if (answer == null) {
                error(request, 404, 34, "The resource you requested could not be found.");
            } else {
                StandIn.json(request, 200, Json.write(answer));
            }
            return true;
        });
    }

    private static void error(StandIn.Request request, int status, int code, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("status_code", code);
        body.put("status_message", message);
        StandIn.json(request, status, Json.write(body));
    }

    /** The catalogue, read once, with its indexes; answer() maps one API path to its body. */
    static final class Catalogue {
        private static Catalogue instance;

        final String apiKey;
        final List<Map<String, Object>> movies;
        final List<Map<String, Object>> series;
        final List<Map<String, Object>> people;
        final Map<String, Map<String, Object>> titles = new HashMap<>();
        final Map<Long, Map<String, Object>> peopleById = new HashMap<>();
        final Map<String, String> genreNames = new HashMap<>();
        final Map<Long, Map<String, Object>> companies = new HashMap<>();
        final Map<Long, Map<String, Object>> networks = new HashMap<>();
        /** Per person: [title, character] pairs for every title the person is cast in. */
        final Map<Long, List<Object[]>> credits = new HashMap<>();
        final LocalDate newestRelease;

        static synchronized Catalogue get() throws IOException {
            if (instance == null) instance = new Catalogue(Json.map(Json.parse(StandIn.readData("tmdb.json"))));
            return instance;
        }

        private Catalogue(Map<String, Object> data) {
            apiKey = Json.str(data.get("api_key"));
            movies = Json.maps(data.get("movies"));
            series = Json.maps(data.get("series"));
            people = Json.maps(data.get("people"));
            for (Map<String, Object> movie : movies) movie.put("media_type", "movie");
            for (Map<String, Object> show : series) show.put("media_type", "tv");
            Map<String, Object> genres = Json.map(data.get("genres"));
            for (String type : genres.keySet()) {
                for (Map<String, Object> genre : Json.maps(genres.get(type))) {
                    genreNames.put(type + ":" + Json.num(genre.get("id")), Json.str(genre.get("name")));
                }
            }
            for (Map<String, Object> company : Json.maps(data.get("companies"))) companies.put(Json.num(company.get("id")), company);
            for (Map<String, Object> network : Json.maps(data.get("networks"))) networks.put(Json.num(network.get("id")), network);
            for (Map<String, Object> person : people) peopleById.put(Json.num(person.get("id")), person);
            LocalDate newest = LocalDate.MIN;
            for (Map<String, Object> title : all()) {
                titles.put(type(title) + ":" + Json.num(title.get("id")), title);
                for (Object entry : Json.list(title.get("cast"))) {
                    List<Object> pair = Json.list(entry);
                    credits.computeIfAbsent(Json.num(pair.get(0)), id -> new ArrayList<>())
                            .add(new Object[] {title, pair.get(1)});
                }
                if (date(title).isAfter(newest)) newest = date(title);
            }
            newestRelease = newest;
        }

        private List<Map<String, Object>> all() {
            List<Map<String, Object>> all = new ArrayList<>(movies);
            all.addAll(series);
            return all;
        }

        private List<Map<String, Object>> ofType(String type) {
            return "movie".equals(type) ? movies : "tv".equals(type) ? series : all();
        }

        Object answer(String path, Map<String, String> query, int page) {
            String[] parts = path.substring(1).split("/");
            String first = parts[0];
            // Only all, movie and tv are accepted, so trending/person gets the 404 body here
            // although TMDB serves it. Here all means movies and series only, while TMDB's
            // trending/all also mixes in people. The ranking comes from catalogue popularity
            // rather than from TMDB's activity counts.
            if (parts.length == 3 && first.equals("trending") && parts[1].matches("all|movie|tv") && parts[2].matches("day|week")) {
                return page(trending(ofType(parts[1]), parts[2].equals("day")), page, true, null);
            }
            if (parts.length == 2 && first.equals("movie") && parts[1].equals("now_playing")) {
                // "In theatres": the movies released in the 120 days up to the catalogue's newest
                // release, newest first.
                LocalDate min = newestRelease.minusDays(120);
                // The window hangs on the catalogue's newest release, not on today's date, and the
                // region parameter that TMDB takes for this list is ignored.
                List<Map<String, Object>> playing = filter(movies, m -> !date(m).isBefore(min));
                playing.sort(Comparator.comparing(Catalogue::date).reversed());
                Map<String, Object> dates = new LinkedHashMap<>();
                dates.put("maximum", newestRelease.toString());
                dates.put("minimum", min.toString());
                return page(playing, page, false, dates);
            }
            if (parts.length == 2 && first.matches("movie|tv") && parts[1].matches("popular|top_rated")) {
                return page(sorted(ofType(first), parts[1].equals("popular") ? "popularity.desc" : "vote_average.desc"), page, false, null);
            }
            if (parts.length == 2 && first.equals("discover") && parts[1].matches("movie|tv")) {
                return page(discover(ofType(parts[1]), parts[1], query), page, false, null);
            }
            if (parts.length == 2 && first.equals("search") && parts[1].matches("movie|tv|multi|person")) {
                return search(parts[1], query.getOrDefault("query", ""), page);
            }
            if (parts.length == 2 && first.equals("person") && parts[1].equals("popular")) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> person : sortedByPopularity(people)) list.add(personItem(person, false));
                return page(list, page);
            }
            // Of the person endpoints, only popular and combined_credits are routed. TMDB's person
            // details at /person/{id} and its other person sub-paths answer the 404 body here.
            if (parts.length == 3 && first.equals("person") && parts[1].matches("\\d+") && parts[2].equals("combined_credits")) {
                return combinedCredits(Long.parseLong(parts[1]));
            }
            if (parts.length >= 2 && first.matches("movie|tv") && parts[1].matches("\\d+")) {
                Map<String, Object> title = titles.get(first + ":" + Long.parseLong(parts[1]));
                if (title == null) return null;
                if (parts.length == 2) return details(title, query.getOrDefault("append_to_response", ""));
                // Other title sub-paths that TMDB serves, such as similar, videos, images or
                // credits, fall through to the 404 body here.
                if (parts.length == 3 && parts[2].equals("recommendations")) return page(recommendations(title), page, false, null);
                if (parts.length == 4 && first.equals("tv") && parts[2].equals("season") && parts[3].matches("\\d+")) {
                    return season(title, Integer.parseInt(parts[3]));
                }
            }
            return null;
        }

        // ---- lists ----

        private List<Map<String, Object>> trending(List<Map<String, Object>> titles, boolean day) {
            List<Map<String, Object>> list = new ArrayList<>(titles);
            // The week ranks by popularity; the day also favours recent releases.
            list.sort(Comparator.comparingDouble((Map<String, Object> t) -> {
                double popularity = Json.dbl(t.get("popularity"));
                if (!day) return popularity;
                double years = (newestRelease.toEpochDay() - date(t).toEpochDay()) / 365.0;
                return popularity / (1.0 + Math.max(0, years) / 2);
            }).reversed());
            return list;
        }

        private List<Map<String, Object>> discover(List<Map<String, Object>> titles, String type, Map<String, String> query) {
            String region = query.get("watch_region");
            List<Map<String, Object>> list = new ArrayList<>(titles);
            list = filter(list, t -> matchesIds(query.get("with_genres"), Json.list(t.get("genres"))));
            list = filter(list, t -> matchesIds(query.get("with_companies"), Json.list(t.get("companies"))));
            list = filter(list, t -> matchesIds(query.get("with_networks"), Json.list(t.get("networks"))));
            list = filter(list, t -> matchesIds(query.get("with_watch_providers"), providers(t, region)));
            return sorted(list, query.getOrDefault("sort_by", "popularity.desc"));
        }

        /** TMDB's id lists: "a,b" needs all of them, "a|b" any of them; no value matches all. */
        private static boolean matchesIds(String wanted, List<Object> have) {
            if (wanted == null || wanted.isEmpty()) return true;
            List<Long> ids = new ArrayList<>();
            for (Object id : have) ids.add(Json.num(id));
            boolean any = wanted.contains("|");
            for (String id : wanted.split(any ? "\\|" : ",")) {
                boolean found = id.trim().matches("\\d+") && ids.contains(Long.parseLong(id.trim()));
                if (any && found) return true;
                if (!any && !found) return false;
            }
            return !any;
        }

        private static List<Object> providers(Map<String, Object> title, String region) {
            Map<String, Object> byRegion = Json.map(title.get("providers"));
            if (region != null && !region.isEmpty()) return Json.list(byRegion.get(region.toUpperCase(Locale.ROOT)));
            List<Object> all = new ArrayList<>();
            for (Object ids : byRegion.values()) all.addAll(Json.list(ids));
            return all;
        }

        private static List<Map<String, Object>> sorted(List<Map<String, Object>> titles, String sortBy) {
            int dot = sortBy.lastIndexOf('.');
            String field = dot < 0 ? sortBy : sortBy.substring(0, dot);
            boolean ascending = sortBy.endsWith(".asc");
            Comparator<Map<String, Object>> order;
            switch (field) {
                case "vote_average":
                    order = Comparator.comparingDouble((Map<String, Object> t) -> Json.dbl(t.get("vote_average")))
                            .thenComparingDouble(t -> Json.dbl(t.get("vote_count")));
                    break;
                case "vote_count":
                    order = Comparator.comparingDouble(t -> Json.dbl(t.get("vote_count")));
                    break;
                case "primary_release_date":
                case "release_date":
                case "first_air_date":
                    order = Comparator.comparing(Catalogue::date);
                    break;
                case "title":
                case "original_title":
                case "name":
                case "original_name":
                    order = Comparator.comparing(t -> name(t).toLowerCase(Locale.ROOT));
                    break;
                default:
                    order = Comparator.comparingDouble(t -> Json.dbl(t.get("popularity")));
            }
            List<Map<String, Object>> list = new ArrayList<>(titles);
            list.sort(ascending ? order : order.reversed());
            return list;
        }

        private static List<Map<String, Object>> sortedByPopularity(List<Map<String, Object>> items) {
            List<Map<String, Object>> list = new ArrayList<>(items);
            list.sort(Comparator.comparingDouble((Map<String, Object> t) -> Json.dbl(t.get("popularity"))).reversed());
            return list;
        }

        private List<Map<String, Object>> recommendations(Map<String, Object> title) {
            // Titles of the same type sharing a genre, the most shared genres first.
            List<Object> genres = Json.list(title.get("genres"));
            List<Map<String, Object>> list = filter(sortedByPopularity(ofType(type(title))),
                    t -> t != title && shared(genres, t) > 0);
            list.sort(Comparator.comparingInt((Map<String, Object> t) -> shared(genres, t)).reversed());
            return list;
        }

        private static int shared(List<Object> genres, Map<String, Object> title) {
            int count = 0;
            for (Object genre : Json.list(title.get("genres"))) if (genres.contains(genre)) count++;
            return count;
        }

        private Object search(String type, String query, int page) {
            String needle = query.trim().toLowerCase(Locale.ROOT);
            List<Object> results = new ArrayList<>();
            if (!needle.isEmpty()) {
                List<Map<String, Object>> found = new ArrayList<>();
                if (!type.equals("person")) {
                    found.addAll(filter(ofType(type.equals("multi") ? "all" : type),
                            t -> name(t).toLowerCase(Locale.ROOT).contains(needle)));
                }
                if (type.equals("person") || type.equals("multi")) {
                    found.addAll(filter(people, t -> Json.str(t.get("name")).toLowerCase(Locale.ROOT).contains(needle)));
                }
                for (Map<String, Object> item : sortedByPopularity(found)) {
                    results.add(item.containsKey("media_type")
                            ? listItem(item, type.equals("multi"))
                            : personItem(item, type.equals("multi")));
                }
            }
            return page(results, page);
        }

        private Object combinedCredits(long personId) {
            if (!peopleById.containsKey(personId)) return null;
            List<Object> cast = new ArrayList<>();
            int order = 0;
            for (Object[] credit : credits.getOrDefault(personId, List.of())) {
                @SuppressWarnings("unchecked")
                Map<String, Object> item = listItem((Map<String, Object>) credit[0], true);
                item.put("character", credit[1]);
                item.put("credit_id", "c" + personId + "-" + item.get("id"));
                item.put("order", order++);
                cast.add(item);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("cast", cast);
            // The crew list is always empty here, while TMDB lists a person's crew credits as
            // well.
            body.put("crew", List.of());
            body.put("id", personId);
            return body;
        }

        // ---- single items ----

        private Object details(Map<String, Object> title, String append) {
            boolean movie = "movie".equals(type(title));
            Map<String, Object> body = listItem(title, false);
            body.remove("genre_ids");
            List<Object> genres = new ArrayList<>();
            for (Object id : Json.list(title.get("genres"))) {
                Map<String, Object> genre = new LinkedHashMap<>();
                genre.put("id", id);
                genre.put("name", genreNames.get(type(title) + ":" + Json.num(id)));
                genres.add(genre);
            }
            body.put("genres", genres);
            // The homepage is always empty here, and each company's or network's logo_path is
            // always null, where TMDB fills them in when known.
            body.put("homepage", "");
            body.put("production_companies", named(companies, title.get("companies")));
            body.put("status", title.get("status"));
            body.put("tagline", Json.str(title.get("tagline")));
            if (movie) {
                body.put("runtime", title.get("runtime"));
            } else {
                List<Object> seasons = new ArrayList<>();
                int regularSeasons = 0;
                int episodes = 0;
                String lastAirDate = Json.str(title.get("first_air_date"));
                for (Map<String, Object> season : Json.maps(title.get("seasons"))) {
                    int number = (int) Json.num(season.get("season_number"));
                    int count = Json.list(season.get("episodes")).size();
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("air_date", season.get("air_date"));
                    item.put("episode_count", count);
                    item.put("id", seasonId(title, number));
                    item.put("name", season.get("name"));
                    // Season overviews are always empty and season vote_average is always 0 here.
                    item.put("overview", "");
                    item.put("poster_path", "/pt" + Json.num(title.get("id")) + "s" + number + ".jpg");
                    item.put("season_number", number);
                    item.put("vote_average", 0);
                    seasons.add(item);
                    if (number > 0) {
                        regularSeasons++;
                        episodes += count;
                        lastAirDate = episodeDate(season, count);
                    }
                }
                body.put("episode_run_time", title.get("episode_run_time"));
                body.put("in_production", !"Ended".equals(title.get("status")));
                body.put("last_air_date", lastAirDate);
                body.put("networks", named(networks, title.get("networks")));
                body.put("number_of_episodes", episodes);
                body.put("number_of_seasons", regularSeasons);
                body.put("seasons", seasons);
                // Only Documentary (genre 99) and Scripted are produced; TMDB also uses other
                // series types, such as Reality, Miniseries and Talk Show.
                body.put("type", Json.list(title.get("genres")).contains(99L) ? "Documentary" : "Scripted");
            }
            // Only credits and recommendations are honoured in append_to_response. Other parts
            // that TMDB supports, such as videos or images, are left out without an error.
            for (String part : append.split(",")) {
                if (part.trim().equals("credits")) {
                    Map<String, Object> credits = new LinkedHashMap<>();
                    List<Object> cast = new ArrayList<>();
                    int order = 0;
                    for (Object entry : Json.list(title.get("cast"))) {
                        List<Object> pair = Json.list(entry);
                        Map<String, Object> person = personItem(peopleById.get(Json.num(pair.get(0))), false);
                        person.remove("known_for");
                        person.put("character", pair.get(1));
                        person.put("credit_id", "c" + person.get("id") + "-" + title.get("id"));
                        person.put("order", order++);
                        cast.add(person);
                    }
                    credits.put("cast", cast);
                    credits.put("crew", List.of());
                    body.put("credits", credits);
                } else if (part.trim().equals("recommendations")) {
                    body.put("recommendations", page(recommendations(title), 1, false, null));
                }
            }
            return body;
        }

        private Object season(Map<String, Object> show, int number) {
            for (Map<String, Object> season : Json.maps(show.get("seasons"))) {
                if (Json.num(season.get("season_number")) != number) continue;
                long showId = Json.num(show.get("id"));
                List<Object> episodes = new ArrayList<>();
                List<Object> names = Json.list(season.get("episodes"));
                for (int index = 0; index < names.size(); index++) {
                    int episodeNumber = index + 1;
                    Map<String, Object> episode = new LinkedHashMap<>();
                    episode.put("air_date", episodeDate(season, episodeNumber));
                    episode.put("episode_number", episodeNumber);
                    episode.put("episode_type", episodeNumber == names.size() ? "finale" : "standard");
                    episode.put("id", seasonId(show, number) * 100 + episodeNumber);
                    episode.put("name", names.get(index));
                    episode.put("overview", "");
                    // Every episode takes the show's first listed run time. Episodes carry no crew
                    // or guest_stars lists, which TMDB includes.
                    episode.put("runtime", Json.list(show.get("episode_run_time")).get(0));
                    episode.put("season_number", number);
                    episode.put("show_id", showId);
                    episode.put("still_path", "/st" + showId + "s" + number + "e" + episodeNumber + ".jpg");
                    episode.put("vote_average", 0);
                    episode.put("vote_count", 0);
                    episodes.add(episode);
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("_id", "s" + seasonId(show, number));
                body.put("air_date", season.get("air_date"));
                body.put("episodes", episodes);
                body.put("name", season.get("name"));
                body.put("overview", "");
                body.put("id", seasonId(show, number));
                body.put("poster_path", "/pt" + showId + "s" + number + ".jpg");
                body.put("season_number", number);
                body.put("vote_average", 0);
                return body;
            }
            return null;
        }

        /** A title as list endpoints show it; withType adds media_type as mixed lists do. */
        private Map<String, Object> listItem(Map<String, Object> title, boolean withType) {
            boolean movie = "movie".equals(type(title));
            String art = (movie ? "m" : "t") + Json.num(title.get("id")) + ".jpg";
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("adult", false);
            item.put("backdrop_path", "/b" + art);
            item.put("genre_ids", title.get("genres"));
            item.put("id", title.get("id"));
            if (withType) item.put("media_type", type(title));
            item.put("original_language", title.get("original_language"));
            item.put(movie ? "original_title" : "original_name", name(title));
            item.put("overview", title.get("overview"));
            item.put("popularity", title.get("popularity"));
            item.put("poster_path", "/p" + art);
            item.put(movie ? "release_date" : "first_air_date", date(title).toString());
            item.put(movie ? "title" : "name", name(title));
            if (movie) item.put("video", false);
            else item.put("origin_country", List.of("US"));
            item.put("vote_average", title.get("vote_average"));
            item.put("vote_count", title.get("vote_count"));
            return item;
        }

        private Map<String, Object> personItem(Map<String, Object> person, boolean withType) {
            long id = Json.num(person.get("id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("adult", false);
            item.put("gender", person.get("gender"));
            item.put("id", id);
            if (withType) item.put("media_type", "person");
            item.put("known_for_department", person.get("known_for_department"));
            item.put("name", person.get("name"));
            item.put("original_name", person.get("name"));
            item.put("popularity", person.get("popularity"));
            item.put("profile_path", person.containsKey("profile_path") ? person.get("profile_path") : "/h" + id + ".jpg");
            // known_for: the person's three most popular titles.
            List<Map<String, Object>> titles = new ArrayList<>();
            for (Object[] credit : credits.getOrDefault(id, List.of())) {
                @SuppressWarnings("unchecked")
                Map<String, Object> title = (Map<String, Object>) credit[0];
                titles.add(title);
            }
            List<Object> knownFor = new ArrayList<>();
            for (Map<String, Object> title : sortedByPopularity(titles)) {
                if (knownFor.size() == 3) break;
                knownFor.add(listItem(title, true));
            }
            item.put("known_for", knownFor);
            return item;
        }

        private static List<Object> named(Map<Long, Map<String, Object>> index, Object ids) {
            List<Object> list = new ArrayList<>();
            for (Object id : Json.list(ids)) {
                Map<String, Object> entry = index.get(Json.num(id));
                if (entry == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", entry.get("id"));
                item.put("logo_path", null);
                item.put("name", entry.get("name"));
                item.put("origin_country", entry.get("origin_country"));
                list.add(item);
            }
            return list;
        }

        // ---- helpers ----

        /** One page of title maps, as list items. */
        private Map<String, Object> page(List<Map<String, Object>> titles, int page, boolean withType,
                Map<String, Object> dates) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> title : titles) items.add(listItem(title, withType));
            Map<String, Object> body = page(items, page);
            if (dates != null) {
                Map<String, Object> withDates = new LinkedHashMap<>();
                withDates.put("dates", dates);
                withDates.putAll(body);
                return withDates;
            }
            return body;
        }

        private static Map<String, Object> page(List<Object> items, int page) {
            int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(items.size(), from + PAGE_SIZE);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("page", page);
            body.put("results", new ArrayList<>(items.subList(from, to)));
            body.put("total_pages", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            body.put("total_results", items.size());
            return body;
        }

        private static List<Map<String, Object>> filter(List<Map<String, Object>> items, Predicate<Map<String, Object>> keep) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : items) if (keep.test(item)) list.add(item);
            return list;
        }

        private static String type(Map<String, Object> title) {
            return Json.str(title.get("media_type"));
        }

        private static String name(Map<String, Object> title) {
            return Json.str(title.containsKey("title") ? title.get("title") : title.get("name"));
        }

        private static LocalDate date(Map<String, Object> title) {
            return LocalDate.parse(Json.str(title.containsKey("release_date") ? title.get("release_date") : title.get("first_air_date")));
        }

        private static long seasonId(Map<String, Object> show, int number) {
            return Json.num(show.get("id")) * 100 + number;
        }

        /** Episodes air weekly from the season's air date. */
        private static String episodeDate(Map<String, Object> season, int episodeNumber) {
            return LocalDate.parse(Json.str(season.get("air_date"))).plusWeeks(episodeNumber - 1).toString();
        }
    }

    // ---- placeholder images ----

    /**
     * A one-colour PNG; the colour comes from the file name. Backdrops and stills ("b…", "s…")
     * are landscape, posters and profiles portrait.
     */
    static byte[] placeholderPng(String file) throws IOException {
        boolean landscape = file.startsWith("b") || file.startsWith("s");
        return StandIn.png(landscape ? 96 : 60, landscape ? 54 : 90, file, 0.45f, 0.55f);
    }
}
