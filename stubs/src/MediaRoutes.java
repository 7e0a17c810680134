// Stand-in for the media host that the stream sources point at (media.streamhost.example). It is
// not any real service: it makes its media in code (a sine tone as WAV, and an HLS playlist over
// ADTS/AAC segments of silent frames), serves the WebVTT files in stubs/data/subs, and answers
// 404 for /media/missing.m3u8 so that a player moves on to its next source.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

final class MediaRoutes {
    static final String HOST = "media.streamhost.example";
    private static final int WAV_RATE = 8000;
    private static final int WAV_SECONDS = 120;
    private static final int AAC_RATE_INDEX = 4; // 44100 Hz
    private static final int AAC_FRAMES_PER_SEGMENT = 172; // 1024 samples a frame, about 4 s
    private static final int HLS_SEGMENTS = 3;
    private static byte[] wav;

    private MediaRoutes() {}

    static void register(List<StandIn.Route> routes) {
        routes.add(request -> {
            if (!request.host.equals(HOST)) return false;
            String path = request.path;
            if (path.equals("/media/sample.wav")) {
                sendRange(request, "audio/wav", wav());
            } else if (path.equals("/media/sample.m3u8")) {
                StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n"
                        + "#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
                double seconds = AAC_FRAMES_PER_SEGMENT * 1024 / 44100.0;
                for (int i = 0; i < HLS_SEGMENTS; i++) {
                    playlist.append(String.format(java.util.Locale.ROOT, "#EXTINF:%.3f,\nsegment%d.aac\n", seconds, i));
                }
                playlist.append("#EXT-X-ENDLIST\n");
                StandIn.send(request.exchange, 200, "application/vnd.apple.mpegurl", playlist.toString());
            } else if (path.matches("/media/segment\\d+\\.aac")) {
                int index = Integer.parseInt(path.replaceAll("\\D", ""));
                if (index >= HLS_SEGMENTS) return false;
                StandIn.send(request.exchange, 200, "audio/aac", silentAdts(AAC_FRAMES_PER_SEGMENT));
            } else if (path.matches("/subs/[a-z]{2}\\.vtt")) {
                Path file = StandIn.data.resolve("subs").resolve(path.substring("/subs/".length()));
                if (!Files.exists(file)) return false;
                StandIn.send(request.exchange, 200, "text/vtt; charset=utf-8", Files.readAllBytes(file));
            } else if (path.equals("/media/missing.m3u8")) {
                StandIn.send(request.exchange, 404, "text/plain", "no such stream");
            } else {
                return false;
            }
            return true;
        });
    }

    /**
     * A mono 8-bit PCM WAV of a 440 Hz tone, two minutes long so that a position in it can be
     * saved for resuming (the history keeps no progress within a title's last minute).
     */
    private static synchronized byte[] wav() {
        if (wav != null) return wav;
        int samples = WAV_RATE * WAV_SECONDS;
        int dataLength = samples;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLength);
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataLength, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2); // PCM
        writeLe(out, 1, 2); // mono
        writeLe(out, WAV_RATE, 4);
        writeLe(out, WAV_RATE, 4);
        writeLe(out, 1, 2);
        writeLe(out, 8, 2);
        writeAscii(out, "data");
        writeLe(out, dataLength, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (Math.sin(2 * Math.PI * 440 * i / WAV_RATE) * 40));
        }
        wav = out.toByteArray();
        return wav;
    }

    /**
     * ADTS frames (AAC-LC, 44.1 kHz, mono), each a single channel element with no spectral data,
     * which decodes to silence.
     */
    private static byte[] silentAdts(int frames) {
        byte[] payload = {0x01, 0x40, 0x20, 0x07};
        int length = 7 + payload.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * length);
        for (int i = 0; i < frames; i++) {
            out.write(0xFF);
            out.write(0xF1); // MPEG-4, no CRC
            out.write((1 << 6) | (AAC_RATE_INDEX << 2)); // profile LC, channel config high bit 0
            out.write((1 << 6) | (length >> 11)); // channel config 1
            out.write((length >> 3) & 0xFF);
            out.write(((length & 7) << 5) | 0x1F); // buffer fullness 0x7FF
            out.write(0xFC); // one raw data block
            out.write(payload, 0, payload.length);
        }
        return out.toByteArray();
    }

    /** Answers a Range request with 206 and the asked part; otherwise sends the whole body. */
    private static void sendRange(StandIn.Request request, String type, byte[] body) throws IOException {
        request.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = request.header("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            StandIn.send(request.exchange, 200, type, body);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(bounds[1]));
        if (start >= body.length || start > end) {
            request.exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            StandIn.send(request.exchange, 416, type, new byte[0]);
            return;
        }
        request.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(body, start, part, 0, part.length);
        StandIn.send(request.exchange, 206, type, part);
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) out.write(c);
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xFF);
    }
}
