/*
 * Stand-in for the speech-recognition service that EditTextHandler posts each sound to (the file
 * as the request body, its name in the header X-File-Name). It recognises nothing and has no
 * canned answers: it reads the sound's length from the file (a WAV's from its header, an MP4's or
 * M4A's from its movie header, mvhd) and answers sentences of up to 2 s that lie inside it, each
 * with a placeholder text, the file's name and the sentence's number ("clip.mp4 1"), in FindText's
 * format: {"Response":{"Data":{"Result":"[m:ss.sss,m:ss.sss]text..."}}}. A file whose length
 * can't be read is refused (415). AppServer.start serves it on its own address at /asr (serve),
 * and serve sets "sdk.asr", the address EditTextHandler reads, to it.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

class AsrServer {

    static void serve(HttpServer http, String address) {
        http.createContext("/asr", AsrServer::recognize);
        System.setProperty("sdk.asr", address + "/asr");
    }

    private static void recognize(HttpExchange ex) throws IOException {
        byte[] file = ex.getRequestBody().readAllBytes();
        String name = ex.getRequestHeaders().getFirst("X-File-Name");
        double length = length(file);
        if (length < 0) {
            ex.sendResponseHeaders(415, -1);
            ex.close();
            return;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i * 2 < length; i++) {
            result.append('[').append(time(i * 2)).append(',').append(time(Math.min(i * 2 + 2, length)))
                    .append(']').append(name).append(' ').append(i + 1).append('\n');
        }
        byte[] out = new Gson().toJson(Collections.singletonMap("Response", Collections.singletonMap("Data",
                Collections.singletonMap("Result", result.toString())))).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The sound's length in seconds, -1 when it can't be read. */
    private static double length(byte[] file) throws IOException {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(file));
            return format.getFrameLength() / format.getFormat().getFrameRate();
        } catch (UnsupportedAudioFileException e) {
            // mvhd: version, flags, then (version 1: 8-byte times) the time scale and the duration
            int i = new String(file, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            if (i < 0 || i + 36 > file.length) {
                return -1;
            }
            ByteBuffer b = ByteBuffer.wrap(file);
            boolean v1 = file[i + 4] == 1;
            long duration = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
            return duration / (double) b.getInt(i + (v1 ? 24 : 16));
        }
    }

    private static String time(double seconds) {
        return String.format(Locale.ROOT, "%d:%06.3f", (int) seconds / 60, seconds % 60);
    }
}
