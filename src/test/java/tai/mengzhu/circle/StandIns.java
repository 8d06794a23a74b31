package tai.mengzhu.circle;

import java.io.InputStream;

import standin.BackendStandIn;
import standin.OssStandIn;

/**
 * Starts the backend and OSS stand-ins once per run (the backend seeded from src/test/resources/backend-seed.json)
 * and points the app at them through the system properties jigong.backend and jigong.oss.endpoint.
 * Tests call start() before the screen sends anything; backend.settlements() and oss.object(..) show what landed.
 */
public final class StandIns {
    public static BackendStandIn backend;
    public static OssStandIn oss;

    public static synchronized void start() throws Exception {
        if (backend != null) return;
        try (InputStream seed = StandIns.class.getResourceAsStream("/backend-seed.json")) {
            backend = BackendStandIn.start(0, seed);
        }
        oss = OssStandIn.start(0);
        System.setProperty("jigong.backend", backend.address());
        System.setProperty("jigong.oss.endpoint", oss.endpoint());
    }
}
