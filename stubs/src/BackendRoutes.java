// Stand-in for the app's own backend: the remote config (cdn.streamhost.example, from
// stubs/data/config.json, with the variants a run selects), the banner images it names
// (ads.streamhost.example), the update packages its "updates" variant names
// (downloads.streamhost.example) and the project-ref.supabase.co functions: the device registry,
// which issues VLT- ids, and the licence endpoints (code redeem, watch access, quiz access), which
// always refuse.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendRoutes {
    private static final String FUNCTIONS = "/functions/v1/";
    private static final Pattern BANNER = Pattern.compile("/banners/([a-z_]+)\\.png");
    private static final Pattern PACKAGE = Pattern.compile("/releases/voltratv-(mobile|tv)-(\\d+)\\.apk");
    private static final Pattern SIGNAL = Pattern.compile("[0-9a-f]{64}");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The registry: device signal to Quavatec ID, and ID to its latest credential signal. */
    private static final Map<String, String> IDS = new ConcurrentHashMap<>();
    private static final Map<String, String> CREDENTIALS = new ConcurrentHashMap<>();
    /** The config variant served now: "" for config.json alone, else config-<variant>.json over it. */
    private static volatile String variant = "";

    private BackendRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(request -> {
            if (!request.host.equals("cdn.streamhost.example")) return false;
            if (request.path.equals("/new/config.json")) {
                StandIn.json(request, 200, config());
            } else if (request.path.equals("/standin/config")) {
                // Control path for tests and start commands: ?variant=maintenance selects
                // config-maintenance.json; an empty variant goes back to config.json alone.
                String name = request.query.getOrDefault("variant", "");
                if (!name.isEmpty() && (!name.matches("[a-z0-9-]+")
                        || !Files.exists(StandIn.data.resolve("config-" + name + ".json")))) {
                    StandIn.json(request, 404, "{\"error\":\"unknown variant\"}");
                } else {
                    variant = name;
                    StandIn.json(request, 200, "{\"variant\":\"" + name + "\"}");
                }
            } else {
                return false;
            }
            return true;
        });
        routes.add(request -> {
            if (!request.host.equals("ads.streamhost.example")) return false;
            Matcher m = BANNER.matcher(request.path);
            // Only the images that the served config names exist.
            if (!m.matches() || !config().contains("https://ads.streamhost.example" + request.path)) return false;
            StandIn.send(request.exchange, 200, "image/png", banner(m.group(1)));
            return true;
        });
        routes.add(request -> {
            if (!request.host.equals("downloads.streamhost.example")) return false;
            Matcher m = PACKAGE.matcher(request.path);
            if (!m.matches()) return false;
            StandIn.send(request.exchange, 200, "application/vnd.android.package-archive",
                    updatePackage(m.group(1), m.group(2)));
            return true;
        });
        routes.add(request -> {
            if (!request.host.equals("project-ref.supabase.co") || !request.path.startsWith(FUNCTIONS)) return false;
            String function = request.path.substring(FUNCTIONS.length());
            if (!function.equals("quavatec-device-register") && !function.equals("quavatec-code-redeem")
                    && !function.equals("quavatec-watch-access") && !function.equals("quiz-access-start")) {
                return false;
            }
            if (!request.method.equals("POST")) {
                StandIn.json(request, 405, "{\"error\":\"method_not_allowed\"}");
            } else if (function.equals("quavatec-device-register")) {
                registerDevice(request);
            } else if (!knownDevice(request)) {
                // 403, not 401: the JDK's HttpURLConnection (under Robolectric) throws on a 401 to a
                // streamed POST instead of handing the body on, as the app's recovery needs
                StandIn.json(request, 403, "{\"error\":\"invalid_device_credentials\"}");
            } else if (function.equals("quavatec-code-redeem")) {
                redeem(request);
            } else if (function.equals("quavatec-watch-access")) {
                watchAccess(request);
            } else {
                StandIn.json(request, 403, "{\"error\":\"quiz_access_unavailable\"}");
            }
            return true;
        });
    }

    /** config.json, with the top-level members of the selected variant file put over it. */
    private static String config() throws IOException {
        String base = StandIn.readData("config.json");
        String name = variant;
        if (name.isEmpty()) return base;
        Map<String, String> members = members(base);
        members.putAll(members(StandIn.readData("config-" + name + ".json")));
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> member : members.entrySet()) {
            if (out.length() > 1) out.append(',');
            out.append('"').append(member.getKey()).append("\":").append(member.getValue());
        }
        return out.append('}').toString();
    }

    /** The top-level members of a JSON object, each value as its raw text, in order. */
    private static Map<String, String> members(String json) {
        Map<String, String> members = new LinkedHashMap<>();
        int i = json.indexOf('{') + 1;
        while (true) {
            int keyStart = json.indexOf('"', i);
            if (keyStart < 0) return members;
            int keyEnd = json.indexOf('"', keyStart + 1);
            int valueStart = json.indexOf(':', keyEnd) + 1;
            int depth = 0;
            boolean inString = false;
            int j = valueStart;
            for (; j < json.length(); j++) {
                char c = json.charAt(j);
                if (inString) {
                    if (c == '\\') j++;
                    else if (c == '"') inString = false;
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    if (depth-- == 0) break;
                } else if (c == ',' && depth == 0) {
                    break;
                }
            }
            members.put(json.substring(keyStart + 1, keyEnd), json.substring(valueStart, j).trim());
            i = j + 1;
        }
    }

    /** A plain placeholder banner, its colour taken from the placement name. */
    private static byte[] banner(String name) throws IOException {
        boolean tv = name.endsWith("_tv");
        return StandIn.png(tv ? 1280 : 1200, tv ? 160 : 300, name.replace("_tv", ""), 0.55f, 0.45f);
    }

    /**
     * The update's APK: its manifest compiled by aapt (the build's Android tool) against the
     * framework that -Dstandin.framework names, so the installer's package checks can read it.
     */
    private static byte[] updatePackage(String platform, String version) throws IOException {
        String manifest = StandIn.readData("update/AndroidManifest.xml")
                .replace("{platform}", platform).replace("{version}", version);
        Path dir = Files.createTempDirectory("update");
        try {
            Files.write(dir.resolve("AndroidManifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml",
                    "-I", System.getProperty("standin.framework"), "-F", "update.apk")
                    .directory(dir.toFile()).redirectErrorStream(true).start();
            String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0) throw new IOException("aapt: " + output);
            return Files.readAllBytes(dir.resolve("update.apk"));
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            for (String name : new String[]{"update.apk", "AndroidManifest.xml", ""}) {
                Files.deleteIfExists(dir.resolve(name));
            }
        }
    }

    /** Same device signal, same ID, for the life of this process; the credential is the latest sent. */
    private static void registerDevice(StandIn.Request request) throws IOException {
        String body = request.bodyText();
        String signal = field(body, "device_signal");
        String credential = field(body, "credential_signal");
        if (!SIGNAL.matcher(signal).matches() || !SIGNAL.matcher(credential).matches()) {
            StandIn.json(request, 400, "{\"error\":\"invalid_device_signal\"}");
            return;
        }
        String id = IDS.computeIfAbsent(signal, s -> newId());
        CREDENTIALS.put(id, credential);
        StandIn.json(request, 200, "{\"quavatec_id\":\"" + id + "\"}");
    }

    private static synchronized String newId() {
        while (true) {
            StringBuilder id = new StringBuilder("VLT");
            for (int group = 0; group < 5; group++) {
                id.append(String.format("-%04X", RANDOM.nextInt(0x10000)));
            }
            if (!IDS.containsValue(id.toString())) return id.toString();
        }
    }

    private static boolean knownDevice(StandIn.Request request) {
        String body = request.bodyText();
        String credential = CREDENTIALS.get(field(body, "quavatec_id"));
        return credential != null && credential.equals(field(body, "credential_signal"));
    }

    /** No code is valid and no device is premium. */
    private static void redeem(StandIn.Request request) throws IOException {
        String action = field(request.bodyText(), "action");
        if (action.equals("redeem")) {
            StandIn.json(request, 404, "{\"error\":\"invalid_code\"}");
        } else if (action.equals("status") || action.equals("debug_strip_premium")) {
            StandIn.json(request, 200, "{\"status\":\"inactive\",\"is_premium\":false,\"duration_days\":0,"
                    + "\"remaining_seconds\":0,\"access_expires_at\":\"\"}");
        } else {
            StandIn.json(request, 400, "{\"error\":\"invalid_action\"}");
        }
    }

    /** Every watch request is answered with no access and no session. */
    private static void watchAccess(StandIn.Request request) throws IOException {
        String action = field(request.bodyText(), "action");
        if (action.matches("status|start|heartbeat|pause")) {
            StandIn.json(request, 200, "{\"enabled\":true,\"can_watch\":false,\"is_premium\":false,"
                    + "\"remaining_watch_seconds\":0,\"status\":\"access_required\"}");
        } else {
            StandIn.json(request, 400, "{\"error\":\"invalid_action\"}");
        }
    }

    /** A string field of a flat JSON request body, or "". */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"\\\\]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
