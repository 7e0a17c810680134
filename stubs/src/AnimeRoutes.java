// Stand-in for the anime sources: the catalogue's GraphQL API, its recently-updated feed, its
// stream API and poster images (anime.streamhost.example), the AniPm and MegaPlay source APIs
// (anipm.streamhost.example, megaplay.streamhost.example) and the AnimeOnsen video API that the
// anime debugger calls (api.animeonsen.xyz). Every answer is computed from stubs/data/anime.json:
// searches match titles, sections and genres filter, pages slice, ids look up; an unknown id gets
// the error each API gives. Streams and subtitles point at the media host's sample files.
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AnimeRoutes {
    private static final String HOST = "anime.streamhost.example";
    private static final String ANIPM_HOST = "anipm.streamhost.example";
    private static final String MEGAPLAY_HOST = "megaplay.streamhost.example";
    private static final String ONSEN_HOST = "api.animeonsen.xyz";
    private static final Pattern STREAM = Pattern.compile("/stream/([^/]+)/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/]+)/([a-z0-9]+)\\.png");
    private static final Pattern ANIPM_WATCH = Pattern.compile("/api/watch/([^/]+)/(\\d+)");
    private static final Pattern ONSEN_VIDEO = Pattern.compile("/v4/content/([^/]+)/video/(-?\\d+)");

    private AnimeRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(AnimeRoutes::handle);
    }

    private static boolean handle(StandIn.Request request) throws IOException {
        switch (request.host) {
            case HOST: return catalogue(request);
            case ANIPM_HOST: return aniPm(request);
            case MEGAPLAY_HOST: return megaPlay(request);
            case ONSEN_HOST: return onsen(request);
            default: return false;
        }
    }

    // ---- anime.streamhost.example ----

    private static boolean catalogue(StandIn.Request request) throws IOException {
        Matcher matcher;
        if (request.path.equals("/graphql") && request.method.equals("POST")) {
            graphql(request);
        } else if (request.path.equals("/recent")) {
            List<Map<String, Object>> titles = titles();
            titles.sort(Comparator.comparing((Map<String, Object> t) -> str(t, "updated")).reversed());
            Map<String, Object> page = page(titles, integer(request.query.get("page"), 1),
                    integer(request.query.get("perPage"), 20));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("page", ((Map<?, ?>) page.get("pageInfo")).get("currentPage"));
            out.put("hasNextPage", ((Map<?, ?>) page.get("pageInfo")).get("hasNextPage"));
            out.put("results", page.get("items"));
            StandIn.json(request, 200, Json.write(out));
        } else if ((matcher = STREAM.matcher(request.path)).matches()) {
            Map<String, Object> title = find(matcher.group(1));
            String category = request.query.getOrDefault("category", "sub");
            String error = episodeError(title, integer(matcher.group(2), 0), category);
            if (error != null) {
                StandIn.json(request, 404, Json.write(Map.of("error", error)));
                return true;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sources", List.of(Map.of("url", streamUrl("anistream", title, matcher.group(2), category),
                    "type", "hls")));
            out.put("headers", Map.of("Referer", "https://" + HOST + "/"));
            out.put("subtitles", subtitles(title, category, "label", "url"));
            StandIn.json(request, 200, Json.write(out));
        } else if ((matcher = IMAGE.matcher(request.path)).matches()) {
            boolean poster = matcher.group(2).equals("poster");
            StandIn.send(request.exchange, 200, "image/png",
                    StandIn.png(poster ? 60 : 160, 90, matcher.group(1), 0.5f, 0.6f));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Answers by operation name and variables (the query text names the same fields): Home,
     * Animes (section, genre or search, paged) and Anime (one title by slug). Like a GraphQL
     * server, a missing title is a null field with an error beside it, still HTTP 200.
     */
    private static void graphql(StandIn.Request request) throws IOException {
        // The query text in the body is never read, so each operation returns the same fields
        // whatever its selection set asks for, whereas a GraphQL server returns only the fields
        // that the query selects.
        Map<?, ?> body = (Map<?, ?>) Json.parse(request.bodyText());
        Map<?, ?> variables = body.get("variables") instanceof Map ? (Map<?, ?>) body.get("variables") : Map.of();
        String operation = String.valueOf(body.get("operationName"));
        int perPage = integer(variables.get("perPage"), 20);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> errors = new ArrayList<>();
        switch (operation) {
            case "Home":
                data.put("featured", section("featured", 1, integer(variables.get("featuredPerPage"), 8)));
                for (String name : new String[] {"trending", "popular", "airing", "finished"}) {
                    data.put(name, section(name, 1, perPage));
                }
                break;
            case "Animes": {
                int page = integer(variables.get("page"), 1);
                Object search = variables.get("search");
                Object genre = variables.get("genre");
                if (search != null) {
                    data.put("animes", page(filter(t -> matches(t, search.toString())), page, perPage));
                } else if (genre != null) {
                    data.put("animes", page(filter(t -> hasGenre(t, genre.toString())), page, perPage));
                } else {
                    Map<String, Object> section = section(String.valueOf(variables.get("section")), page, perPage);
                    data.put("animes", section);
                    if (section == null) errors.add(error("Unknown section: " + variables.get("section"), "animes", "BAD_USER_INPUT"));
                }
                break;
            }
            case "Anime": {
                Map<String, Object> title = find(String.valueOf(variables.get("slug")));
                if (title == null) {
                    data.put("anime", null);
                    errors.add(error("Anime not found: " + variables.get("slug"), "anime", "NOT_FOUND"));
                } else {
                    Map<String, Object> anime = item(title);
                    anime.put("episodes", episodes(title));
                    List<Object> related = new ArrayList<>();
                    for (Object slug : (List<?>) title.get("related")) related.add(item(find(slug.toString())));
                    anime.put("related", related);
                    data.put("anime", anime);
                }
                break;
            }
            default:
                StandIn.json(request, 400, Json.write(Map.of("errors",
                        List.of(error("Unknown operation: " + operation, null, "GRAPHQL_VALIDATION_FAILED")))));
                return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", data);
        if (!errors.isEmpty()) out.put("errors", errors);
        StandIn.json(request, 200, Json.write(out));
    }

    private static Map<String, Object> section(String name, int page, int perPage) throws IOException {
        List<Map<String, Object>> titles;
        switch (name) {
            case "featured": titles = filter(t -> Boolean.TRUE.equals(t.get("featured"))); break;
            case "trending": titles = titles(); break;
            case "popular":
                titles = titles();
                titles.sort(Comparator.comparing((Map<String, Object> t) -> number(t, "popularity")).reversed());
                break;
            case "airing": titles = filter(t -> str(t, "status").equals("Currently Airing")); break;
            case "finished": titles = filter(t -> str(t, "status").equals("Finished Airing")); break;
            case "subbed": titles = filter(t -> number(t, "sub") > 0); break;
            case "dubbed": titles = filter(t -> number(t, "dub") > 0); break;
            case "movies": titles = filter(t -> str(t, "type").equalsIgnoreCase("Movie")); break;
            default: return null;
        }
        return page(titles, page, perPage);
    }

    // ---- anipm.streamhost.example ----

    private static boolean aniPm(StandIn.Request request) throws IOException {
        Matcher matcher;
        if (request.path.equals("/api/search")) {
            // Ids win; without them the title must match and the year, when given, must agree.
            int anilist = integer(request.query.get("anilist"), 0);
            int mal = integer(request.query.get("mal"), 0);
            String q = request.query.getOrDefault("q", "");
            String year = request.query.getOrDefault("year", "");
            List<Map<String, Object>> found = filter(t -> anilist > 0 && number(t, "anilistId") == anilist);
            if (found.isEmpty()) found = filter(t -> mal > 0 && number(t, "malId") == mal);
            if (found.isEmpty() && !q.isBlank()) {
                found = filter(t -> matches(t, q) && (year.isBlank() || str(t, "aired").equals(year)));
            }
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> title : found) {
                results.add(Map.of("id", title.get("slug"), "title", title.get("title"), "year", title.get("aired")));
            }
            StandIn.json(request, 200, Json.write(Map.of("results", results)));
        } else if ((matcher = ANIPM_WATCH.matcher(request.path)).matches()) {
            Map<String, Object> title = find(matcher.group(1));
            int episode = integer(matcher.group(2), 0);
            String error = episodeError(title, episode, "sub");
            if (error != null && episodeError(title, episode, "dub") != null) {
                StandIn.json(request, 404, Json.write(Map.of("message", error)));
                return true;
            }
            List<Object> streams = new ArrayList<>();
            for (String category : new String[] {"sub", "dub"}) {
                if (episodeError(title, episode, category) != null) continue;
                Map<String, Object> stream = new LinkedHashMap<>();
                stream.put("category", category);
                stream.put("file", streamUrl("anipm", title, matcher.group(2), category));
                stream.put("type", "hls");
                stream.put("subtitles", subtitles(title, category, "lang", "file"));
                streams.add(stream);
            }
            StandIn.json(request, 200, Json.write(Map.of("streams", streams)));
        } else {
            return false;
        }
        return true;
    }

    // ---- megaplay.streamhost.example ----

    private static boolean megaPlay(StandIn.Request request) throws IOException {
        if (!request.path.equals("/stream/getSources")) return false;
        // Keyed by AniList id, or by MAL id when no title has that AniList id.
        int id = integer(request.query.get("id"), 0);
        List<Map<String, Object>> found = filter(t -> number(t, "anilistId") == id);
        if (found.isEmpty()) found = filter(t -> number(t, "malId") == id);
        Map<String, Object> title = found.isEmpty() ? null : found.get(0);
        String category = request.query.getOrDefault("type", "sub");
        String ep = request.query.getOrDefault("ep", "0");
        String error = episodeError(title, integer(ep, 0), category);
        if (error != null) {
            StandIn.json(request, 404, Json.write(Map.of("status", 404, "message", error)));
            return true;
        }
        List<Object> tracks = subtitles(title, category, "label", "file");
        for (Object track : tracks) ((Map<String, Object>) track).put("kind", "captions");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sources", Map.of("file", streamUrl("megaplay", title, ep, category)));
        out.put("tracks", tracks);
        StandIn.json(request, 200, Json.write(out));
        return true;
    }

    // ---- api.animeonsen.xyz ----

    private static boolean onsen(StandIn.Request request) throws IOException {
        Matcher matcher = ONSEN_VIDEO.matcher(request.path);
        if (!matcher.matches()) return false;
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            StandIn.json(request, 401, Json.write(Map.of("error", "unauthorized")));
            return true;
        }
        Map<String, Object> title = find(matcher.group(1));
        int total = title == null ? 0 : Math.max(number(title, "sub"), number(title, "dub"));
        int episode = integer(matcher.group(2), 0);
        // The title's metadata answers any episode number, as the debugger's probe of episode 12
        // expects; only an episode that exists carries its stream.
        if (title == null || episode < 1) {
            StandIn.json(request, 404, Json.write(Map.of("error", title == null ? "content not found" : "episode not found")));
            return true;
        }
        Map<String, Object> titles = new LinkedHashMap<>();
        for (Object e : episodes(title)) {
            Map<?, ?> ep = (Map<?, ?>) e;
            titles.put(String.valueOf(ep.get("number")), Map.of("contentTitle_episode_en", ep.get("title"),
                    "contentTitle_episode_jp", "Dai " + ep.get("number") + "-wa"));
        }
        Map<String, Object> names = new LinkedHashMap<>();
        Map<String, Object> files = new LinkedHashMap<>();
        for (Object code : (List<?>) title.get("subtitles")) {
            Map<?, ?> subtitle = (Map<?, ?>) ((Map<?, ?>) media("subtitles")).get(code.toString());
            names.put(code.toString(), subtitle.get("label"));
            files.put(code.toString(), subtitle.get("url"));
        }
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("content_id", title.get("slug"));
        metadata.put("content_title", title.get("japaneseTitle"));
        metadata.put("content_title_en", title.get("title"));
        metadata.put("total_episodes", total);
        metadata.put("episode", List.of(titles));
        metadata.put("subtitles", names);
        if (episode <= total) {
            metadata.put("uri", Map.of("stream", streamUrl("animeonsen", title, matcher.group(2), "sub"),
                    "subtitles", files));
        }
        StandIn.json(request, 200, Json.write(Map.of("metadata", metadata)));
        return true;
    }

    // ---- the data ----

    private static Map<?, ?> data() throws IOException {
        return (Map<?, ?>) Json.parse(StandIn.readData("anime.json"));
    }

    /** All titles, in trending order. */
    private static List<Map<String, Object>> titles() throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object title : (List<?>) data().get("titles")) out.add((Map<String, Object>) title);
        out.sort(Comparator.comparing(t -> number(t, "trending")));
        return out;
    }

    private static Object media(String key) throws IOException {
        return ((Map<?, ?>) data().get("media")).get(key);
    }

    private static List<Map<String, Object>> filter(Predicate<Map<String, Object>> keep) throws IOException {
        List<Map<String, Object>> out = titles();
        out.removeIf(keep.negate());
        return out;
    }

    private static Map<String, Object> find(String slug) throws IOException {
        List<Map<String, Object>> found = filter(t -> str(t, "slug").equals(slug));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every word of the query occurs in the title or the Japanese title, in any case. */
    private static boolean matches(Map<String, Object> title, String query) {
        String text = (str(title, "title") + " " + str(title, "japaneseTitle")).toLowerCase(Locale.ROOT);
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String word : words) if (!text.contains(word)) return false;
        return words.length > 0 && !words[0].isEmpty();
    }

    private static boolean hasGenre(Map<String, Object> title, String genre) {
        for (Object g : (List<?>) title.get("genres")) if (g.toString().equalsIgnoreCase(genre)) return true;
        return false;
    }

    private static Map<String, Object> page(List<Map<String, Object>> titles, int page, int perPage) {
        int from = Math.min(titles.size(), Math.max(0, (page - 1) * perPage));
        int to = Math.min(titles.size(), from + perPage);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> title : titles.subList(from, to)) items.add(item(title));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("currentPage", page);
        info.put("hasNextPage", to < titles.size());
        info.put("total", titles.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pageInfo", info);
        out.put("items", items);
        return out;
    }

    private static Map<String, Object> item(Map<String, Object> title) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : new String[] {"slug", "title", "japaneseTitle", "type", "status", "score", "aired",
                "duration", "sub", "dub", "anilistId", "malId", "genres", "overview"}) {
            out.put(key, title.get(key));
        }
        out.put("poster", image(title, "poster"));
        out.put("backdrop", image(title, "backdrop"));
        return out;
    }

    private static List<Object> episodes(Map<String, Object> title) {
        List<?> names = title.get("episodes") instanceof List ? (List<?>) title.get("episodes") : List.of();
        List<Object> out = new ArrayList<>();
        for (int n = 1; n <= Math.max(number(title, "sub"), number(title, "dub")); n++) {
            Map<String, Object> episode = new LinkedHashMap<>();
            episode.put("number", n);
            episode.put("title", n <= names.size() ? names.get(n - 1) : "Episode " + n);
            episode.put("image", image(title, "ep" + n));
            episode.put("hasSub", n <= number(title, "sub"));
            episode.put("hasDub", n <= number(title, "dub"));
            out.add(episode);
        }
        return out;
    }

    /** Null when the title has that episode in that category, else the reason. */
    private static String episodeError(Map<String, Object> title, int episode, String category) {
        if (title == null) return "Anime not found";
        if (!category.equals("sub") && !category.equals("dub")) return "Unknown category: " + category;
        if (episode < 1 || episode > number(title, category)) return "Episode not found";
        return null;
    }

    /** Dubbed streams carry no subtitles; subbed ones carry the title's languages. */
    private static List<Object> subtitles(Map<String, Object> title, String category, String labelKey,
            String urlKey) throws IOException {
        List<Object> out = new ArrayList<>();
        if (category.equals("dub")) return out;
        for (Object code : (List<?>) title.get("subtitles")) {
            Map<?, ?> subtitle = (Map<?, ?>) ((Map<?, ?>) media("subtitles")).get(code.toString());
            Map<String, Object> track = new LinkedHashMap<>();
            track.put(labelKey, subtitle.get("label"));
            track.put(urlKey, subtitle.get("url"));
            out.add(track);
        }
        return out;
    }

    /** The media host's sample stream; the query names what it stands for. */
    private static String streamUrl(String source, Map<String, Object> title, String episode, String category)
            throws IOException {
        return media("stream") + "?source=" + source + "&anime=" + title.get("slug") + "&ep=" + episode
                + "&lang=" + category;
    }

    private static String image(Map<String, Object> title, String name) {
        return "https://" + HOST + "/images/" + title.get("slug") + "/" + name + ".png";
    }

    private static Map<String, Object> error(String message, String path, String code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("message", message);
        if (path != null) out.put("path", List.of(path));
        out.put("extensions", Map.of("code", code));
        return out;
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static int number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static int integer(Object value, int fallback) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
