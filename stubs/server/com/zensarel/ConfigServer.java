// Stand-in for the configuration server, which can't be had here; see README.md.
// It serves the files in stubs/config as they are, on 127.0.0.1:18765, and points the app's
// configuration address (system property zensarel.config.url) at itself.
package com.zensarel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ConfigServer {
    public static final int PORT = 18765;

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("stubs/config", request.getRequestUrl().encodedPath().substring(1));
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), PORT);
        pointAt(server);
        return server;
    }

    /** Points the app's configuration address at server. */
    public static void pointAt(MockWebServer server) {
        System.setProperty("zensarel.config.url", server.url("/").toString().replaceAll("/$", ""));
    }
}
