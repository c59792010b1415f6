package feedstub;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.ElementBuilder;
import unnamed.FeedClient;
import unnamed.MessageSerializer;

/**
 * Stand-in for the app's feed server, http://recipes.example/cookbook-servlet/news.do, which
 * cannot be reached from here. A small HTTP server on this machine's loopback interface; the app
 * reaches it through the emulator JVM's -Dhttp.proxyHost/-Dhttp.proxyPort, so requests arrive
 * with the absolute URI in the request line.
 *
 * Each POST body is read as raw binary and parsed with the app's own field tables (those that
 * FeedClient registers). For each message:
 * - versionget {feedid, id}: versionreply {feedid, message, url, new}; new is 1 when the setting
 *   "version" is a later version than the asked id (compared part by part, numerically where
 *   both parts are numbers), else 0 (always 0 when "version" is not set).
 * - imageget {feedid, id, width, height}: imagereply {id, imagedata} with the picture
 *   &lt;images&gt;/&lt;id&gt;.png (or .jpg, .jpeg, .gif) as PNG, scaled to the asked width with its
 *   aspect kept (width 0: its own size), or empty image data when there is no such file.
 * - gekkoStats: appended in readable form to the file named by "stats" (standard output when
 *   not set); no reply.
 * Version replies come first in a reply body; the body ends with the int -1, which no handler
 * takes, so the app stops reading there.
 *
 * Settings, each as an argument name=value or else as the system property feed.&lt;name&gt;:
 * port (default 0: any free port; the port is printed as "FeedServer listening on port N"),
 * version, message (default "Version &lt;version&gt; is available."), url (default ""), images,
 * stats.
 */
public final class FeedServer implements HttpHandler {
    private static final String PATH = "/cookbook-servlet/news.do";

    /** Part names of the records that have parts, for writing stats readably. */
    private static final Hashtable PARTS = new Hashtable();

    static {
        PARTS.put("gekkoStats", new String[] { "gekkoStatsVersionId", "gekkoStatsUniqueId",
                "gekkoStatsNumStarts", "gekkoStatsAverageStartInterval" });
        PARTS.put("gekkoStatsPanel", new String[] { "gekkoStatsPanelName", "gekkoStatsPanelViewTime",
                "gekkoStatsPanelViewCount" });
        PARTS.put("customStatsMeal", new String[] { "customStatsMealName", "customStatsMealViewCount" });
        PARTS.put("page", new String[] { "viewname", "viewtime", "viewcount" });
    }

    private final Hashtable settings;
    private final MessageSerializer serializer;

    public FeedServer(Hashtable settings) {
        this.settings = settings;
        // The client's constructor registers every field table the app uses; nothing is sent.
        this.serializer = new FeedClient(null, null, null).serializer;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Hashtable settings = new Hashtable();
        String[] names = { "port", "version", "message", "url", "images", "stats" };
        for (int i = 0; i < names.length; i++) {
            String v = System.getProperty("feed." + names[i]);
            if (v != null) {
                settings.put(names[i], v);
            }
        }
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) {
                System.err.println("usage: FeedServer [port=N] [version=V] [message=TEXT] [url=URL] [images=DIR] [stats=FILE]");
                System.exit(2);
            }
            settings.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        int port = Integer.parseInt(setting(settings, "port", "0"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new FeedServer(settings));
        server.start();
        System.out.println("FeedServer listening on port " + server.getAddress().getPort());
    }

    private static String setting(Hashtable settings, String name, String dflt) {
        String v = (String) settings.get(name);
        return v == null ? dflt : v;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod()) || !PATH.equals(path)) {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
                reply(ex, 404, new byte[0]);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            ByteArrayOutputStream versions = new ByteArrayOutputStream();
            ByteArrayOutputStream others = new ByteArrayOutputStream();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            while (in.available() > 0) {
                ElementBuilder msg = serializer.read(in);
                if (msg == null) {
                    log("unreadable message, " + in.available() + " bytes left unread");
                    break;
                }
                if ("versionget".equals(msg.name)) {
                    answerVersion(msg, new DataOutputStream(versions));
                } else if ("imageget".equals(msg.name)) {
                    answerImage(msg, new DataOutputStream(others));
                } else if ("gekkoStats".equals(msg.name)) {
                    recordStats(msg, ex);
                } else {
                    log("ignored " + msg.name);
                }
            }
            DataOutputStream out = new DataOutputStream(versions);
            out.write(others.toByteArray());
            out.writeInt(-1);
            out.flush();
            reply(ex, 200, versions.toByteArray());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, new byte[0]);
        }
    }

    private void answerVersion(ElementBuilder msg, DataOutputStream out) {
        String feedid = text(msg, "feedid");
        String asked = text(msg, "id");
        String latest = (String) settings.get("version");
        boolean isNew = latest != null && asked != null && compareVersions(latest, asked) > 0;
        ElementBuilder reply = new ElementBuilder("versionreply");
        reply.addChild(new ElementBuilder("feedid").setValue(feedid));
        reply.addChild(new ElementBuilder("message").setValue(
                isNew ? setting(settings, "message", "Version " + latest + " is available.") : ""));
        reply.addChild(new ElementBuilder("url").setValue(setting(settings, "url", "")));
        reply.addChild(new ElementBuilder("new").setValue(new Integer(isNew ? 1 : 0)));
        serializer.write(reply, out);
        log("versionget feedid=" + feedid + " id=" + asked + " -> new=" + (isNew ? 1 : 0));
    }

    /**
     * Compares dotted versions part by part; parts that are both numbers compare as numbers, a
     * missing part counts as 0 ("1.0" equals "1").
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void answerImage(ElementBuilder msg, DataOutputStream out) throws IOException {
        String id = text(msg, "id");
        ElementBuilder w = msg.getField("width");
        int width = w == null || w.value == null ? 0 : ((Integer) w.value).intValue();
        File file = findImage(id);
        byte[] png = new byte[0];
        String what = "no picture";
        if (file != null) {
            BufferedImage img = ImageIO.read(file);
            if (img == null) {
                what = "unreadable picture " + file;
            } else {
                img = scale(img, width);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                ImageIO.write(img, "png", buf);
                png = buf.toByteArray();
                what = file.getName() + " as " + img.getWidth() + "x" + img.getHeight() + " PNG, " + png.length + " bytes";
            }
        }
        ElementBuilder reply = new ElementBuilder("imagereply");
        reply.addChild(new ElementBuilder("id").setValue(id));
        reply.addChild(new ElementBuilder("imagedata").setValue(png));
        serializer.write(reply, out);
        log("imageget id=" + id + " width=" + width + " -> " + what);
    }

    private File findImage(String id) {
        String dir = (String) settings.get("images");
        if (dir == null || id == null || id.length() == 0 || id.indexOf('/') >= 0 || id.indexOf('\\') >= 0
                || id.startsWith(".")) {
            return null;
        }
        String[] exts = { ".png", ".jpg", ".jpeg", ".gif" };
        for (int i = 0; i < exts.length; i++) {
            File f = new File(dir, id + exts[i]);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** Scales to the given width keeping the aspect ratio; width 0 or less keeps the size. */
    static BufferedImage scale(BufferedImage src, int width) {
        int w = width > 0 ? width : src.getWidth();
        int h = width > 0 ? Math.max(1, (src.getHeight() * width + src.getWidth() / 2) / src.getWidth()) : src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        Image scaled = (w == src.getWidth() && h == src.getHeight()) ? (Image) src
                : src.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
        g.drawImage(scaled, 0, 0, null);
        g.dispose();
        return out;
    }

    private void recordStats(ElementBuilder msg, HttpExchange ex) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append("# gekkoStats received ").append(new Date()).append(" from ")
                .append(ex.getRemoteAddress().getAddress().getHostAddress()).append('\n');
        dump(msg, "", sb);
        byte[] bytes = sb.toString().getBytes("UTF-8");
        String file = (String) settings.get("stats");
        if (file == null) {
            System.out.print(sb);
            System.out.flush();
        } else {
            synchronized (FeedServer.class) {
                OutputStream out = new FileOutputStream(file, true);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
        }
        log("gekkoStats recorded (" + msg.children.length + " children)");
    }

    /** One line per element: name, its part values as name=value, its own value; children indented. */
    private static void dump(ElementBuilder e, String indent, StringBuffer sb) {
        sb.append(indent).append(e.name);
        String[] parts = (String[]) PARTS.get(e.name);
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                sb.append(' ').append(parts[i]).append('=').append(show(e.getValue(parts[i])));
            }
        }
        if (e.value != null) {
            sb.append(" = ").append(show(e.value));
        }
        sb.append('\n');
        for (int i = 0; i < e.children.length; i++) {
            dump(e.children[i], indent + "  ", sb);
        }
    }

    private static String show(Object v) {
        if (v instanceof String) {
            return "\"" + v + "\"";
        }
        return String.valueOf(v);
    }

    private static String text(ElementBuilder msg, String name) {
        ElementBuilder f = msg.getField(name);
        return f == null || f.value == null ? null : f.value.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void log(String s) {
        System.out.println(new StringBuffer("FeedServer: ").append(s).toString());
        System.out.flush();
    }
}
