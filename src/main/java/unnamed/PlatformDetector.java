package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

/**
 * Device capability check for the {@code j2me} platform that looks for the
 * optional Samsung vibration and M3G APIs.
 */
public final class PlatformDetector {

    /**
     * Delegate to the static {@link #probeDevice} method.
     *
     * @param midlet the midlet instance (unused)
     * @param screen the screen that may be marked dirty
     */
    public static void checkPlatform(GekkoMIDlet midlet, GameScreen screen) {
        // midlet is passed on but not read.
        probeDevice(midlet, screen);
    }

    /**
     * On the {@code j2me} platform, calls {@link GameScreen#markDirty()}
     * when the Samsung vibration API is present but the M3G loader is not.
     *
     * @param midlet the midlet instance (unused)
     * @param screen the screen that may be marked dirty
     */
    private static void probeDevice(GekkoMIDlet midlet, GameScreen screen) {
        // Runs only when microedition.platform is exactly "j2me". Other platforms skip every
        // check.
        if ("j2me".equals(System.getProperty("microedition.platform"))) {
            try {
                Class samsungVibration = Class
                        .forName("com.samsung.util.Vibration");
                if (samsungVibration != null) {
                    try {
                        Class m3g = Class
                                .forName("javax.microedition.m3g.Loader");
                        if (m3g != null) {
                            // M3G is present: nothing to do.
                            return;
                        }
                        screen.markDirty();
                    } catch (Throwable ignored) {
                        // Any Throwable from the M3G lookup, such as a missing class, marks the
                        // screen dirty.
                        screen.markDirty();
                    }
                }
            } catch (ClassNotFoundException e) {
                // No Samsung vibration API: nothing to do.
            }
        }
    }

}
