// Stand-in for the six live-channel servers (channels1..channels6.streamhost.example), the
// server 3 embed host (dlstreams.st) and the hosts ChannelRepository falls back to when the remote
// config names no referer/origin for servers 4 and 5 (hesgoaler.com, hoofoot.ru: the same answers
// as channels4 and channels5). It is not any real service: every answer is computed from
// stubs/data/channels.json. Each server answers its catalogue at its root in the shape its branch
// of ChannelRepository reads:
//   1  {"channels":[{name, code, url, image, status}]}, url an embed page (/embed/{id})
//   2  {"channels":[{name, genre, logo, vip, streams:[{url, vip}]}], "genres":{number: country}},
//      stream URLs playable as they are (/live/{id}/index.m3u8)
//   3  {"channels":[{id, name, country, image}]}; the app opens https://dlstreams.st/stream/stream-{id}.php
//   4  [{channel_id, channel_name, channel_code, category, channel_image, status}]; the app opens
//      {referer}stream.php?id={id}
//   5  {"channels":[{id, name, country, category, logo, status}]} as plain JSON (no "iv"/"encrypted"
//      envelope); /api/stream/{id} answers {"streamUrl": "/live/{id}/index.m3u8"}
//   6  {"channels":[{name, url, active, country, category, logo}]}, url a player page (/player/{id})
//      whose script names the stream in playbackURL (gzip when the client accepts it)
// Embed pages play the shared media (media.streamhost.example) in a video element; the per-channel
// /live/{id}/index.m3u8 playlists point at that media too. Logos are plain PNGs (/logos/{id}.png).
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

final class ChannelRoutes {
    private static final String MEDIA = "https://media.streamhost.example/media/sample.m3u8";
    private static final String SERVER_THREE_EMBED_HOST = "dlstreams.st";
    /** The hosts ChannelRepository falls back to without a configured referer (4) or origin (5). */
    private static final String SERVER_FOUR_DEFAULT_HOST = "hesgoaler.com";
    private static final String SERVER_FIVE_DEFAULT_HOST = "hoofoot.ru";
    private static final Pattern SERVER_HOST = Pattern.compile("channels([1-6])\\.streamhost\\.example");
    private static final Pattern SERVER_THREE_EMBED = Pattern.compile("/stream/stream-([^/]+)\\.php");

    private ChannelRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(ChannelRoutes::handle);
    }

    private static boolean handle(StandIn.Request request) throws IOException {
        int server;
        Matcher host = SERVER_HOST.matcher(request.host);
        if (host.matches()) {
            server = Integer.parseInt(host.group(1));
        } else if (request.host.equals(SERVER_THREE_EMBED_HOST)) {
            server = 3;
        } else if (request.host.equals(SERVER_FOUR_DEFAULT_HOST)) {
            server = 4;
        } else if (request.host.equals(SERVER_FIVE_DEFAULT_HOST)) {
            server = 5;
        } else {
            return false;
        }
        Map<String, Object> data = Json.map(Json.parse(StandIn.readData("channels.json")));
        String path = request.path;
        String base = "https://" + request.host;
        if (request.host.equals(SERVER_THREE_EMBED_HOST)) {
            Matcher embed = SERVER_THREE_EMBED.matcher(path);
            return embed.matches() && embedPage(request, channel(data, server, decode(embed.group(1))));
        }
        if (path.equals("/")) {
            StandIn.json(request, 200, catalogue(data, server, base));
            return true;
        }
        if (server == 1 && path.startsWith("/embed/")) {
            return embedPage(request, channel(data, 1, decode(path.substring("/embed/".length()))));
        }
        if (server == 4 && path.equals("/stream.php")) {
            return embedPage(request, channel(data, 4, request.query.getOrDefault("id", "")));
        }
        if (server == 5 && path.startsWith("/api/stream/")) {
            Map<String, Object> channel = channel(data, 5, decode(path.substring("/api/stream/".length())));
            if (channel == null) {
                StandIn.json(request, 404, "{\"error\":\"Channel not found\"}");
            } else {
                StandIn.json(request, 200, "{\"streamUrl\":\"/live/" + channel.get("id") + "/index.m3u8\"}");
            }
            return true;
        }
        if (server == 6 && path.startsWith("/player/")) {
            Map<String, Object> channel = channel(data, 6, decode(path.substring("/player/".length())));
            if (channel == null) {
                StandIn.send(request.exchange, 404, "text/html; charset=utf-8", page("Not found", ""));
                return true;
            }
            String stream = (base + "/live/" + channel.get("id") + "/index.m3u8").replace("/", "\\/");
            String html = page((String) channel.get("name"), "<div id=\"player\"></div><script>"
                    + "var playbackURL = \"" + stream + "\";player.load(playbackURL);</script>");
            String accept = request.header("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                    gzip.write(html.getBytes(StandardCharsets.UTF_8));
                }
                request.exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                StandIn.send(request.exchange, 200, "text/html; charset=utf-8", out.toByteArray());
            } else {
                StandIn.send(request.exchange, 200, "text/html; charset=utf-8", html);
            }
            return true;
        }
        return liveOrLogo(request, data, server, path);
    }

    /** The catalogue of one server, in that server's own shape. */
    private static String catalogue(Map<String, Object> data, int server, String base) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> genres = Json.map(data.get("genres"));
        for (Object value : Json.list(data.get("channels"))) {
            Map<String, Object> channel = Json.map(value);
            if (!Json.list(channel.get("servers")).contains((long) server)) continue;
            String id = (String) channel.get("id");
            String country = Json.str(channel.get("country"));
            String logo = base + "/logos/" + id + ".png";
            Map<String, Object> item = new LinkedHashMap<>();
            switch (server) {
                case 1:
                    item.put("name", channel.get("name"));
                    item.put("code", country.toLowerCase());
                    item.put("url", base + "/embed/" + id);
                    item.put("image", logo);
                    item.put("status", channel.getOrDefault("status", "online"));
                    break;
                case 2:
                    item.put("name", channel.get("name"));
                    item.put("genre", genreOf(genres, country));
                    item.put("logo", logo);
                    item.put("vip", Boolean.TRUE.equals(channel.get("vip")));
                    List<Object> streams = new ArrayList<>();
                    streams.add(stream(base + "/vip/" + id + "/index.m3u8", true));
                    streams.add(stream(base + "/live/" + id + "/index.m3u8", false));
                    item.put("streams", streams);
                    break;
                case 3:
                    item.put("id", id);
                    item.put("name", channel.get("name"));
                    item.put("country", country);
                    item.put("image", logo);
                    break;
                case 4:
                    item.put("channel_id", id);
                    item.put("channel_name", channel.get("name"));
                    item.put("channel_code", country);
                    item.put("category", channel.get("category"));
                    item.put("channel_image", logo);
                    item.put("status", channel.getOrDefault("status", "online"));
                    break;
                case 5:
                    item.put("id", id);
                    item.put("name", channel.get("name"));
                    item.put("country", country);
                    item.put("category", channel.get("category"));
                    item.put("logo", logo);
                    item.put("status", channel.getOrDefault("status", "online"));
                    break;
                default:
                    item.put("name", channel.get("name"));
                    item.put("url", base + "/player/" + id);
                    item.put("active", !Boolean.FALSE.equals(channel.get("active")));
                    item.put("country", country);
                    item.put("category", channel.get("category"));
                    item.put("logo", logo);
                    break;
            }
            items.add(item);
        }
        if (server == 4) return Json.write(items);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("channels", items);
        if (server == 2) root.put("genres", genres);
        return Json.write(root);
    }

    /** A channel's live playlist and logo; the playlist names the shared media as its one variant. */
    private static boolean liveOrLogo(StandIn.Request request, Map<String, Object> data, int server,
            String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("live") && parts[3].equals("index.m3u8")) {
            if (channel(data, server, decode(parts[2])) == null) {
                StandIn.send(request.exchange, 404, "text/plain", "Stream not found");
            } else {
                StandIn.send(request.exchange, 200, "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.2\"\n" + MEDIA + "\n");
            }
            return true;
        }
        if (parts.length == 4 && parts[1].equals("vip")) {
            StandIn.send(request.exchange, 403, "text/plain", "VIP only");
            return true;
        }
        if (parts.length == 3 && parts[1].equals("logos") && parts[2].endsWith(".png")) {
            String id = decode(parts[2].substring(0, parts[2].length() - 4));
            if (channel(data, server, id) == null) return false;
            StandIn.send(request.exchange, 200, "image/png", StandIn.png(256, 256, id, 0.45f, 0.7f));
            return true;
        }
        return false;
    }

    /** An embed page plays the media in a video element, so a browser requests the media URL. */
    private static boolean embedPage(StandIn.Request request, Map<String, Object> channel) throws IOException {
        if (channel == null) {
            StandIn.send(request.exchange, 404, "text/html; charset=utf-8", page("Not found", "<p>Channel not found</p>"));
        } else {
            StandIn.send(request.exchange, 200, "text/html; charset=utf-8", page((String) channel.get("name"),
                    "<video autoplay muted playsinline style=\"width:100%;height:100%\" src=\"" + MEDIA + "\"></video>"));
        }
        return true;
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body style=\"margin:0;background:#000\">" + body + "</body></html>";
    }

    private static Map<String, Object> channel(Map<String, Object> data, int server, String id) {
        for (Object value : Json.list(data.get("channels"))) {
            Map<String, Object> channel = Json.map(value);
            if (id.equals(channel.get("id")) && Json.list(channel.get("servers")).contains((long) server)) return channel;
        }
        return null;
    }

    private static String genreOf(Map<String, Object> genres, String country) {
        String name = new java.util.Locale("", country).getDisplayCountry(java.util.Locale.ENGLISH);
        for (Map.Entry<String, Object> genre : genres.entrySet()) {
            if (genre.getValue().equals(name)) return genre.getKey();
        }
        return "";
    }

    private static Map<String, Object> stream(String url, boolean vip) {
        Map<String, Object> stream = new LinkedHashMap<>();
        stream.put("url", url);
        stream.put("vip", vip);
        return stream;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
