// Part of the stand-in servers for local runs and tests: the files behind the URLs in the data,
// served on the API port. /img/<name>.png is a small solid-colour PNG whose colour comes from the
// name, /stream/<media id> and /audio/<name> are silent WAV files, and /upload/<id>.jpg gives back
// a picture uploaded with User/UpdateUser or News/LeaveNewsMsg. /graph.facebook.com/<name> stands in for
// the Facebook Graph lookup of a page link: the station's fan page (info.fanpage) is a page with a
// category, any other name a profile.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Assets {
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    private Assets() {
    }

    /** Serves the file for path, or answers 404. */
    static void serve(HttpExchange ex, String path, State state, Content content) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (path.startsWith("/img/") && !name.isEmpty()) {
            Http.send(ex, 200, "image/png", png(name.replaceAll("\\.png$", "")));
        } else if (path.startsWith("/stream/") && !name.isEmpty()) {
            Http.send(ex, 200, "audio/wav", wav(30));
        } else if (path.startsWith("/audio/") && !name.isEmpty()) {
            Http.send(ex, 200, "audio/wav", wav(5));
        } else if (path.startsWith("/upload/")) {
            Http.Part part;
            synchronized (content) {
                part = state.uploads.get(name.replaceAll("\\.jpg$", ""));
            }
            if (part != null) Http.send(ex, 200, part.type, part.data);
            else Http.send(ex, 404, "text/plain", "no such upload".getBytes());
        } else if (path.startsWith("/graph.facebook.com/") && !name.isEmpty()) {
            Map<String, Object> found = new LinkedHashMap<>();
            found.put("id", String.valueOf(name.hashCode() & 0x7fffffff));
            found.put("name", name);
            synchronized (content) {
                if (String.valueOf(content.map("info").get("fanpage")).endsWith("/" + name))
                    found.put("category", "Radio Station");
            }
            Http.json(ex, 200, found);
        } else {
            Http.send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    /** A 96x96 PNG of one colour picked from the name's hash. */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            float hue = (n.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
            for (int y = 0; y < 96; y++)
                for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** Silent 8 kHz 8-bit mono PCM WAV of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000, size = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(size);
        byte[] silence = new byte[size];
        Arrays.fill(silence, (byte) 0x80);
        b.put(silence);
        return b.array();
    }
}
