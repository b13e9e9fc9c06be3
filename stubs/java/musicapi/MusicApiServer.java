/*
 * Stand-in for the music web API that the app's ApiService calls, which can't be had here. It
 * serves a catalogue of songs and song lists read from a JSON file:
 *   GET /songs?q=TEXT           songs whose title holds TEXT (case-insensitive)
 *   GET /songs/trending         all songs, newest published first
 *   GET /songlists              the song lists, each with its tracks_count
 *   GET /songlists/{id}/songs   a list's songs in the list's order; 404 for an unknown id
 *   GET /stream/{id}            a short audio file (WAV) for the song; 404 for an unknown id
 * Each song's stream_url points back at this server.
 * Run: MusicApiServer <catalogue.json> [port]
 */
package musicapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MusicApiServer implements HttpHandler {

    private final Map<String, JsonObject> songs = new LinkedHashMap<>();
    private final Map<String, JsonObject> songLists = new LinkedHashMap<>();

    public MusicApiServer(String cataloguePath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(cataloguePath), StandardCharsets.UTF_8)) {
            JsonObject catalogue = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement song : catalogue.getAsJsonArray("songs")) {
                songs.put(song.getAsJsonObject().get("id").getAsString(), song.getAsJsonObject());
            }
            for (JsonElement list : catalogue.getAsJsonArray("song_lists")) {
                songLists.put(list.getAsJsonObject().get("id").getAsString(), list.getAsJsonObject());
            }
        }
    }

    public static HttpServer start(String cataloguePath, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new MusicApiServer(cataloguePath));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(args[0], port);
        System.out.println("Music API stand-in serving " + args[0] + " on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.length == 1 && path[0].equals("songs")) {
            String text = queryParameter(exchange, "q").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject song : songs.values()) {
                if (song.has("title") && song.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(song);
                }
            }
            sendSongs(exchange, found, base);
        } else if (path.length == 2 && path[0].equals("songs") && path[1].equals("trending")) {
            List<JsonObject> trending = new ArrayList<>(songs.values());
            trending.sort(Comparator.comparing((JsonObject song) -> song.get("published_at").getAsString()).reversed());
            sendSongs(exchange, trending, base);
        } else if (path.length == 1 && path[0].equals("songlists")) {
            JsonArray lists = new JsonArray();
            for (JsonObject list : songLists.values()) {
                JsonObject copy = list.deepCopy();
                copy.remove("songs");
                copy.addProperty("tracks_count", list.getAsJsonArray("songs").size());
                lists.add(copy);
            }
            send(exchange, 200, "application/json", new Gson().toJson(lists).getBytes(StandardCharsets.UTF_8));
        } else if (path.length == 3 && path[0].equals("songlists") && path[2].equals("songs")
                && songLists.containsKey(path[1])) {
            List<JsonObject> listSongs = new ArrayList<>();
            for (JsonElement id : songLists.get(path[1]).getAsJsonArray("songs")) {
                listSongs.add(songs.get(id.getAsString()));
            }
            sendSongs(exchange, listSongs, base);
        } else if (path.length == 2 && path[0].equals("stream") && songs.containsKey(path[1])) {
            send(exchange, 200, "audio/wav", silentWav(1));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name)) {
                    return URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8");
                }
            }
        }
        return "";
    }

    private static void sendSongs(HttpExchange exchange, List<JsonObject> songs, String base) throws IOException {
        JsonArray body = new JsonArray();
        for (JsonObject song : songs) {
            JsonObject copy = song.deepCopy();
            copy.addProperty("stream_url", base + "stream/" + song.get("id").getAsString());
            body.add(copy);
        }
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A mono 8 kHz 8-bit PCM WAV file of silence.
     */
    private static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataLength = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
