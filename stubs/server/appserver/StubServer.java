// Stand-in for the app's server (see README): serves, from a data folder, the data set, the app
// settings, the download count and the content files and category zips that the app asks for.
//
// Data folder: Stickers/<category>/<image>, ABC/<category>/<letter>, Frames/<category>/<image>
// (each category may hold a favicon.png) and apps.json with the AppMaster and
// TodayTrandingMaster lists. Run: java appserver.StubServer <data folder> [port]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final String BASE = "/appAdmin/";
    private final HttpServer http;
    private final File data;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public StubServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::handle);
        http.start();
    }

    /**
     * Starts a server of the sample data on a free port and points the app's server setting at
     * it; done before the app first reads the setting.
     */
    public static StubServer startForApp() {
        try {
            StubServer server = new StubServer(new File("stubs/data"), 0);
            System.setProperty("server.url", server.url());
            return server;
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The address to give the app as its server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    /** How often setdownload was posted for the app id. */
    public int downloads(String appId) {
        return downloads.getOrDefault(appId, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        try {
            if (path.startsWith("data/")) {
                send(exchange, 200, dataSet().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("index.php/api/getsettings")) {
                send(exchange, 200, settings(query(exchange, "amid")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("index.php/api/setdownload") && exchange.getRequestMethod().equals("POST")) {
                String appId = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("aId");
                int count = downloads.merge(appId, 1, Integer::sum);
                send(exchange, 200, new JSONObject().put("aId", appId).put("count", count).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, new File(data, path));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data set: a Sticker and a Borders entry a category folder, an ABCs entry a letter. */
    private JSONObject dataSet() throws Exception {
        JSONObject set = new JSONObject();
        if (new File(data, "Stickers").isDirectory()) {
            set.put("Sticker", categories("Stickers", "Sticker"));
        }
        if (new File(data, "Frames").isDirectory()) {
            set.put("Borders", categories("Frames", "Borders"));
        }
        if (new File(data, "ABC").isDirectory()) {
            JSONArray abcs = new JSONArray();
            for (File category : sorted(new File(data, "ABC"))) {
                for (File letter : sorted(category)) {
                    if (!letter.getName().equals("favicon.png")) {
                        abcs.put(new JSONObject().put("ABC", category.getName() + "/" + letter.getName()));
                    }
                }
            }
            set.put("ABCs", abcs);
        }
        return set;
    }

    private JSONArray categories(String folder, String key) throws Exception {
        JSONArray list = new JSONArray();
        for (File category : sorted(new File(data, folder))) {
            JSONArray images = new JSONArray();
            for (File image : sorted(category)) {
                if (!image.getName().equals("favicon.png")) {
                    images.put(image.getName());
                }
            }
            list.put(new JSONObject().put(key, category.getName()).put("Images", images));
        }
        return list;
    }

    /** The apps newer than amid and the trending list, each with its success flag. */
    private JSONObject settings(String amid) throws Exception {
        JSONObject apps = new JSONObject(new String(Files.readAllBytes(new File(data, "apps.json").toPath()), StandardCharsets.UTF_8));
        long after = amid == null || amid.trim().isEmpty() ? 0 : Long.parseLong(amid.trim());
        JSONArray newer = new JSONArray();
        JSONArray all = apps.getJSONArray("AppMaster");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if (app.getLong("AMID") > after) {
                app.put("IconPath", url() + app.getString("IconPath"));
                newer.put(app);
            }
        }
        JSONArray trending = apps.getJSONArray("TodayTrandingMaster");
        return new JSONObject()
                .put("AppDataSuccess", newer.length() > 0 ? "1" : "0").put("AppMaster", newer)
                .put("TodayTrandingSuccess", trending.length() > 0 ? "1" : "0").put("TodayTrandingMaster", trending);
    }

    /** A file of the folder, or a category's zip (Stickers/Love/Love.zip) made from its folder. */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        File folder = file.getParentFile();
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else if (file.getName().equals(folder.getName() + ".zip") && folder.isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File entry : sorted(folder)) {
                    zip.putNextEntry(new ZipEntry(folder.getName() + "/" + entry.getName()));
                    zip.write(Files.readAllBytes(entry.toPath()));
                    zip.closeEntry();
                }
            }
            send(exchange, 200, bytes.toByteArray());
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.url());
    }
}
