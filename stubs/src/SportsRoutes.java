// Stand-in for the six sports servers (sports1..sports6.streamhost.example, one API shape under
// /api/: sports, matches/{live|today|sport id}, stream/{source}/{id}, images/{id}.png) and for the
// embed pages their streams name (sportsembed.streamhost.example). It is not any real service:
// every answer is computed from stubs/data/sports.json, whose start times are minutes from the
// stand-in's now, so some matches are live, some later today and some on later days.
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SportsRoutes {
    private static final String EMBED_HOST = "sportsembed.streamhost.example";

    private SportsRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(SportsRoutes::handle);
    }

    private static boolean handle(StandIn.Request request) throws IOException {
        boolean embed = request.host.equals(EMBED_HOST);
        if (!embed && !request.host.matches("sports[1-6]\\.streamhost\\.example")) return false;
        String[] raw = request.path.split("/");
        List<String> parts = new ArrayList<>();
        for (int index = 1; index < raw.length; index++) {
            parts.add(URLDecoder.decode(raw[index], StandardCharsets.UTF_8));
        }
        Map<String, Object> data = Json.map(Json.parse(StandIn.readData("sports.json")));
        if (embed) {
            // /embed/{source}/{id}/{number}
            if (parts.size() != 4 || !parts.get(0).equals("embed")) return false;
            if (streams(data, parts.get(1), parts.get(2)).size() < number(parts.get(3))
                    || number(parts.get(3)) < 1) {
                StandIn.send(request.exchange, 404, "text/html", "<h1>Stream not found</h1>");
                return true;
            }
            String media = "https://media.streamhost.example/media/sample.m3u8";
            StandIn.send(request.exchange, 200, "text/html; charset=utf-8",
                    "<!doctype html><html><body style=\"margin:0;background:#000\">"
                            + "<video autoplay muted playsinline style=\"width:100%;height:100%\" src=\""
                            + media + "\"></video></body></html>");
            return true;
        }
        if (parts.size() < 2 || !parts.get(0).equals("api")) return false;
        String what = parts.get(1);
        if (what.equals("sports") && parts.size() == 2) {
            StandIn.json(request, 200, Json.write(data.get("sports")));
            return true;
        }
        if (what.equals("matches") && parts.size() == 3) {
            String filter = parts.get(2);
            if (!filter.equals("live") && !filter.equals("today") && !isSport(data, filter)) {
                StandIn.json(request, 404, "{\"error\":\"Unknown sport\"}");
                return true;
            }
            StandIn.json(request, 200, Json.write(matches(data, filter, request.host)));
            return true;
        }
        if (what.equals("stream") && parts.size() == 4) {
            List<Object> streams = streams(data, parts.get(2), parts.get(3));
            if (streams.isEmpty()) {
                StandIn.json(request, 404, "{\"error\":\"Stream not found\"}");
                return true;
            }
            List<Object> out = new ArrayList<>();
            for (int index = 0; index < streams.size(); index++) {
                Map<String, Object> stream = new LinkedHashMap<>(Json.map(streams.get(index)));
                stream.put("embedUrl", "https://" + EMBED_HOST + "/embed/" + parts.get(2) + "/"
                        + parts.get(3) + "/" + (index + 1));
                out.add(stream);
            }
            StandIn.json(request, 200, Json.write(out));
            return true;
        }
        if (what.equals("images") && parts.size() == 3 && parts.get(2).endsWith(".png")) {
            String id = parts.get(2).substring(0, parts.get(2).length() - 4);
            if (match(data, id) == null) {
                StandIn.json(request, 404, "{\"error\":\"Image not found\"}");
                return true;
            }
            StandIn.send(request.exchange, 200, "image/png", StandIn.png(320, 180, id, 0.5f, 0.6f));
            return true;
        }
        return false;
    }

    /** Matches not yet over, by start time (always-available ones last), for one filter. */
    private static List<Object> matches(Map<String, Object> data, String filter, String host) {
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object value : Json.list(data.get("matches"))) {
            Map<String, Object> match = Json.map(value);
            boolean always = Boolean.TRUE.equals(match.get("always_available"));
            long start = always ? 0L : now + number(match.get("start_minutes")) * 60_000L;
            long end = start + (always ? 0L : number(match.get("duration_minutes")) * 60_000L);
            if (!always && now >= end) continue;
            boolean live = !always && start <= now;
            boolean startsToday = always
                    || Instant.ofEpochMilli(start).atZone(zone).toLocalDate().equals(today);
            boolean wanted = filter.equals("live") ? live
                    : filter.equals("today") ? startsToday
                    : filter.equals(match.get("category"));
            if (!wanted) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", match.get("id"));
            item.put("title", match.get("title"));
            item.put("category", match.get("category"));
            item.put("date", start);
            item.put("poster", "https://" + host + "/api/images/" + match.get("id") + ".png");
            item.put("popular", Boolean.TRUE.equals(match.get("popular")));
            item.put("live", live);
            List<Object> sources = new ArrayList<>();
            for (Object source : Json.list(match.get("sources"))) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("source", Json.map(source).get("source"));
                entry.put("id", match.get("id"));
                sources.add(entry);
            }
            item.put("sources", sources);
            out.add(item);
        }
        out.sort(Comparator.comparingLong(item -> {
            long date = (Long) item.get("date");
            return date == 0L ? Long.MAX_VALUE : date;
        }));
        return new ArrayList<>(out);
    }

    private static List<Object> streams(Map<String, Object> data, String source, String id) {
        Map<String, Object> match = match(data, id);
        if (match != null) {
            for (Object value : Json.list(match.get("sources"))) {
                if (source.equals(Json.map(value).get("source"))) return Json.list(Json.map(value).get("streams"));
            }
        }
        return new ArrayList<>();
    }

    private static Map<String, Object> match(Map<String, Object> data, String id) {
        for (Object value : Json.list(data.get("matches"))) {
            if (id.equals(Json.map(value).get("id"))) return Json.map(value);
        }
        return null;
    }

    private static boolean isSport(Map<String, Object> data, String id) {
        for (Object value : Json.list(data.get("sports"))) {
            if (id.equals(Json.map(value).get("id"))) return true;
        }
        return false;
    }

    private static long number(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
