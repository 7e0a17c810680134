package com.lorlatia.voltratv;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Starts the HTTPS stand-in (stubs/) as its own JVM process once per test run, unless one is
 * already listening on the stand-in address (127.0.0.1 unless -Dstandin.ip says otherwise) at port
 * 443, and stops it when the run ends.
 */
public final class StandInServer {
    private static Process process;

    private StandInServer() {}

    public static synchronized void ensureStarted() {
        if (listening()) return;
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java,
                    "-Dstandin.framework=" + System.getProperty("standin.framework"), "-cp", System.getProperty("standin.classes"),
                    "StandIn", System.getProperty("standin.keystore"), System.getProperty("standin.data"), ip())
                    .redirectErrorStream(true)
                    .redirectOutput(new File(System.getProperty("standin.classes"), "../standin.log"))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long deadline = System.currentTimeMillis() + 20_000;
            while (!listening()) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("stand-in did not start");
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Selects the remote config the stand-in serves from now on: stubs/data/config-VARIANT.json
     * over config.json (e.g. "maintenance", "updates"); null or "" serves config.json alone.
     */
    public static void useConfig(String variant) {
        ensureStarted();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "https://cdn.streamhost.example/standin/config?variant="
                            + URLEncoder.encode(variant == null ? "" : variant, StandardCharsets.UTF_8)).openConnection();
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IllegalArgumentException("no config variant " + variant);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ip() {
        return System.getProperty("standin.ip", "127.0.0.1");
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip(), 443), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
