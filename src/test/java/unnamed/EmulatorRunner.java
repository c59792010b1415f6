package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

import com.sun.net.httpserver.HttpServer;

import feedstub.FeedServer;

/**
 * Runs a test class inside MicroEmulator: the cookbook MIDlet is started headless, as the
 * README's start command does, and the test class is loaded through the same MIDlet class
 * loader, so it drives the very classes the running MIDlet uses. The feed-server stand-in runs
 * in the same JVM, reached through the HTTP proxy setting; tests change its settings in FEED.
 */
public class EmulatorRunner extends Runner {
    private static final String[] SHARED = { "org.junit.Test", "org.junit.Before", "org.junit.After",
            "unnamed.EmulatorRunner", "org.microemu.MIDletBridge", "org.microemu.MIDletAccess",
            "org.microemu.DisplayAccess" };
    public static final Hashtable FEED = new Hashtable();
    private static HttpServer server;
    private final Runner runner;

    public EmulatorRunner(Class test) throws Exception {
        runner = new BlockJUnit4ClassRunner(start(true).loadClass(test.getName()));
    }

    /**
     * Starts the MIDlet in a new emulator and returns its class loader. With fresh set, the
     * record store is emptied first; otherwise the new run reads what the last one saved.
     */
    public static synchronized ClassLoader start(boolean fresh) throws Exception {
        File home = new File("target/home");
        if (fresh) {
            delete(home);
        }
        System.setProperty("user.home", home.getAbsolutePath());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new FeedServer(FEED));
            server.start();
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        Headless.main(new String[] { "--rms", "file", "com.veltenia.apetina.MIDlet" });
        Object midlet = MIDletBridge.getCurrentMIDlet();
        MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
        for (int i = 0; i < SHARED.length; i++) {
            loader.disableClassPreporcessing(SHARED[i]);
        }
        return loader;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    public Description getDescription() {
        return runner.getDescription();
    }

    public void run(RunNotifier notifier) {
        runner.run(notifier);
    }
}
