/*
 * Stand-in for the SDK maker's content server: the resource lists (.../filemanage/file/typeData,
 * appData and soundData) and the files they name. It answers from a folder of resources
 * (stubs/sdk-resources, read from the project root, where the tests and the start run): each kind
 * the app asks for (videoae, recorderAE, mvae2, cloud_music, audio, scale) is a folder there, each
 * category of a kind a folder named by its id, holding name.txt (the category's name) and its
 * items. An item is a file; a picture of the same name beside it is its cover (a picture alone is
 * its own cover). A template package's size and its picture, video and text counts come from its
 * config.json, a sound's duration (seconds) from the sound. Lists are paged as asked (page, and
 * page_num items a page), no login needed. The files are served at their path under the folder,
 * also under /filemanage2/public/ (where the items point). AppServer.start serves these on its own
 * address (serve), and serve sets "matting.server" (VideoMattingActivity's resource server) to it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

class ResourceServer {

    private static final String PUBLIC = "/filemanage2/public/";

    private final File root = new File("stubs/sdk-resources");
    private final String address;

    private ResourceServer(String address) {
        this.address = address;
    }

    static void serve(HttpServer http, String address) {
        ResourceServer s = new ResourceServer(address);
        http.createContext("/filemanage/file/", s::lists);
        http.createContext(PUBLIC, s::files);
        http.createContext("/accredit/", s::files);
        System.setProperty("matting.server", address);
    }

    /** typeData: the categories of a kind; appData, soundData: the items of a category (all without one). */
    private void lists(HttpExchange ex) throws IOException {
        Map<String, String> p = AppServer.params(ex, new HashMap<>());
        String kind = p.getOrDefault("type", "");
        String category = p.getOrDefault("category", "");
        String path = ex.getRequestURI().getPath();
        List<Map<String, Object>> list = new ArrayList<>();
        for (File dir : sorted(new File(root, kind), true)) {
            if (path.endsWith("/typeData")) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", dir.getName());
                c.put("name", new String(Files.readAllBytes(new File(dir, "name.txt").toPath()), StandardCharsets.UTF_8).trim());
                list.add(c);
            } else if (category.isEmpty() || category.equals(dir.getName())) {
                list.addAll(items(kind + "/" + dir.getName(), dir));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        if (p.containsKey("page") || path.endsWith("/soundData")) {
            int size = Math.max(1, Integer.parseInt(p.getOrDefault("page_num", "20")));
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("total", list.size());
            d.put("current_page", page);
            d.put("last_page", Math.max(1, (list.size() + size - 1) / size));
            d.put("data", list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
            r.put("data", d);
        } else {
            r.put("data", list);
        }
        send(ex, new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private List<Map<String, Object>> items(String rel, File dir) throws IOException {
        // base name -> {file, cover}
        Map<String, File[]> groups = new LinkedHashMap<>();
        for (File f : sorted(dir, false)) {
            String n = f.getName();
            if (n.equals("name.txt")) continue;
            boolean picture = n.endsWith(".png") || n.endsWith(".jpg");
            groups.computeIfAbsent(n.substring(0, n.lastIndexOf('.')), k -> new File[2])[picture ? 1 : 0] = f;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, File[]> g : groups.entrySet()) {
            File file = g.getValue()[0] != null ? g.getValue()[0] : g.getValue()[1];
            String name = file.getName();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf((rel + "/" + name).hashCode() & 0x7fffffff));
            m.put("name", g.getKey());
            m.put("file", address + PUBLIC + rel + "/" + name);
            m.put("cover", g.getValue()[1] == null ? "" : address + PUBLIC + rel + "/" + g.getValue()[1].getName());
            m.put("video", "");
            m.put("updatetime", file.lastModified() / 1000);
            if (name.endsWith(".zip")) {
                template(file, m);
            } else if (name.endsWith(".wav")) {
                try {
                    AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                    m.put("duration", Math.round(format.getFrameLength() / format.getFormat().getFrameRate()));
                } catch (UnsupportedAudioFileException e) {
                    throw new IOException(e);
                }
            }
            list.add(m);
        }
        return list;
    }

    /** Size and media counts of a template package: config.json at its root or in one top folder. */
    private static void template(File zip, Map<String, Object> m) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (!e.getName().matches("([^/]+/)?config\\.json")) continue;
                JsonObject config = JsonParser.parseReader(new InputStreamReader(z.getInputStream(e), StandardCharsets.UTF_8)).getAsJsonObject();
                m.put("width", config.get("width").getAsInt());
                m.put("height", config.get("height").getAsInt());
                int[] need = new int[3];
                for (JsonElement layer : config.getAsJsonArray("layers")) {
                    need[Arrays.asList("image", "video", "text").indexOf(layer.getAsJsonObject().get("type").getAsString())]++;
                }
                m.put("picture_need", need[0]);
                m.put("video_need", need[1]);
                m.put("text_need", need[2]);
            }
        }
    }

    /** A file of the folder, by its path under it (or under /filemanage2/public/). */
    private void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path.startsWith(PUBLIC) ? path.substring(PUBLIC.length()) : path.substring(1));
        if (path.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, Files.readAllBytes(f.toPath()));
    }

    private static File[] sorted(File dir, boolean folders) {
        File[] files = dir.listFiles(f -> f.isDirectory() == folders);
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static void send(HttpExchange ex, byte[] out) throws IOException {
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
