package com.pelrivik.wordbook;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the app-server stand-in (stubs/server/AppServer.java) as a real process on a free loopback
 * port, with the java that runs the tests, and points the app at it through "wordbook.server".
 */
public class ServerStandIn {
    final Process process;
    final File output;

    public ServerStandIn(File settings) throws Exception {
        output = File.createTempFile("appserver", ".out");
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AppServer.java", "0", settings.getPath())
                .redirectErrorStream(true).redirectOutput(output).start();
        // The first line names the base URL: "AppServer on http://127.0.0.1:PORT/".
        for (int i = 0; i < 300 && !output().contains("\n"); i++)
            Thread.sleep(50);
        String first = output().split("\n")[0];
        System.setProperty("wordbook.server", first.substring(first.indexOf("http")));
    }

    /** Everything the server printed so far. */
    public String output() throws IOException {
        return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    }

    public void stop() {
        System.clearProperty("wordbook.server");
        process.destroy();
        output.delete();
    }
}
