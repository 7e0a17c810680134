// Stand-in for the movie and episode source servers that MovieStreamResolver asks (the remote
// config's servers.movies: <api_url>movie/<id> and <api_url>tv/<id>/<season>/<episode>) and for
// the embed pages that the WebView extractors load (embed.streamhost.example/embed/<id>). Not any
// real service: answers are computed from stubs/data/movie_sources.json and
// stubs/data/embeds.json. The media they point at is served by MediaRoutes.
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SourceRoutes {
    private static final String MEDIA_ORIGIN = "https://media.streamhost.example";
    private static final String EMBED_HOST = "embed.streamhost.example";

    private SourceRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(SourceRoutes::movieSource);
        routes.add(SourceRoutes::embedPage);
    }

    /**
     * A server carries every title except the ones data lists as unavailable; an unknown title,
     * season 0 or episode 0 gets the 404 error shape.
     */
    @SuppressWarnings("unchecked")
    private static boolean movieSource(StandIn.Request request) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(StandIn.readData("movie_sources.json"));
        Map<String, Object> server = (Map<String, Object>) ((Map<String, Object>) data.get("servers")).get(request.host);
        if (server == null || !request.path.startsWith("/api/")) return false;
        String[] parts = request.path.substring("/api/".length()).split("/");
        boolean movie = parts.length == 2 && parts[0].equals("movie");
        boolean episode = parts.length == 4 && parts[0].equals("tv");
        Map<String, Object> unavailable = (Map<String, Object>) data.get("unavailable");
        long id = number(parts.length > 1 ? parts[1] : "");
        boolean known = (movie || episode) && id > 0
                && !((List<Object>) unavailable.get(parts[0])).contains(id)
                && (movie || (number(parts[2]) > 0 && number(parts[3]) > 0));
        if (!known) {
            StandIn.json(request, 404, "{\"error\":\"title not found\"}");
            return true;
        }
        List<Object> sources = new ArrayList<>();
        for (Object value : (List<Object>) server.get("sources")) {
            Map<String, Object> source = (Map<String, Object>) value;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("url", MEDIA_ORIGIN + source.get("path"));
            item.put("quality", source.get("quality"));
            item.put("type", source.get("type"));
            sources.add(item);
        }
        List<Object> subtitles = new ArrayList<>();
        for (Object language : (List<Object>) server.get("subtitles")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("language", language);
            item.put("url", MEDIA_ORIGIN + "/subs/" + language + ".vtt");
            subtitles.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", id);
        answer.put("sources", sources);
        answer.put("subtitles", subtitles);
        StandIn.json(request, 200, Json.write(answer));
        return true;
    }

    /**
     * An embed page plays its media in a video element, so a browser requests the media URL. An
     * embed with a referer refuses other embedding sites; one without media shows "offline".
     */
    @SuppressWarnings("unchecked")
    private static boolean embedPage(StandIn.Request request) throws IOException {
        if (!request.host.equals(EMBED_HOST) || !request.path.startsWith("/embed/")) return false;
        Map<String, Object> embeds = (Map<String, Object>) ((Map<String, Object>) Json.parse(
                StandIn.readData("embeds.json"))).get("embeds");
        Map<String, Object> embed = (Map<String, Object>) embeds.get(request.path.substring("/embed/".length()));
        if (embed == null) {
            StandIn.send(request.exchange, 404, "text/html; charset=utf-8", page("Not found", ""));
            return true;
        }
        String referer = (String) embed.get("referer");
        String sent = request.header("Referer");
        if (referer != null && (sent == null || !sent.startsWith(referer))) {
            StandIn.send(request.exchange, 403, "text/html; charset=utf-8", page("Forbidden", ""));
            return true;
        }
        String media = (String) embed.get("media");
        String body = media == null
                ? "<p>Stream offline</p>"
                : "<video autoplay muted playsinline src=\"" + MEDIA_ORIGIN + media + "\"></video>";
        StandIn.send(request.exchange, 200, "text/html; charset=utf-8", page((String) embed.get("title"), body));
        return true;
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
