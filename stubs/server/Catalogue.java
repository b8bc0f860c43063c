/*
 * Part of the replacement server (stubs/server), which stands in for the app's own HTTP/JSON
 * server. Builds the catalogue database the app downloads (file_url) from the plain SQL text
 * catalogue.sql beside it, with sqlite-jdbc, and makes the placeholder PNGs the catalogue's image
 * URLs point at. Image paths in the SQL are relative; they are made absolute on this server.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Catalogue {

    static final class Item {
        final int id;
        final int catId;
        final String name;
        final String category;
        final double price;
        final String thumb;
        final String image;

        Item(int id, int catId, String name, String category, double price, String thumb, String image) {
            this.id = id;
            this.catId = catId;
            this.name = name;
            this.category = category;
            this.price = price;
            this.thumb = thumb;
            this.image = image;
        }
    }

    final byte[] file;
    final Map<Integer, Item> items = new LinkedHashMap<>();
    /** Home promotions: {promo_id, cake_id, promo_type, promo_title}. */
    final List<String[]> promos = new ArrayList<>();

    /** Runs catalogue.sql into a new SQLite file, then points its image columns at baseUrl. */
    Catalogue(String baseUrl) throws Exception {
        String sql;
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.sql")) {
            if (in == null) throw new IOException("catalogue.sql is not on the class path");
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path tmp = Files.createTempFile("catalogue", ".db");
        Files.delete(tmp);
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + tmp, new Properties())) {
            try (Statement st = c.createStatement()) {
                st.executeUpdate(sql);
            }
            String[][] columns = {
                    {"tblItems", "thumb"}, {"tblItems", "itemimage"},
                    {"tblHomePromo", "promo_img_land"}, {"tblHomePromo", "promo_img_port"},
                    {"tblLocation", "promo_loc_land"}, {"tblLocation", "promo_loc_port"}};
            for (String[] tc : columns) {
                try (PreparedStatement ps = c.prepareStatement("UPDATE " + tc[0] + " SET " + tc[1] + " = ? || " + tc[1]
                        + " WHERE " + tc[1] + " <> '' AND " + tc[1] + " NOT LIKE 'http%'")) {
                    ps.setString(1, baseUrl);
                    ps.executeUpdate();
                }
            }
            // Branch pictures are stored in the database itself, as Base64 PNG.
            try (PreparedStatement ps = c.prepareStatement("UPDATE tblLocation SET img_loc = ? WHERE img_loc = ''")) {
                ps.setString(1, Base64.getEncoder().encodeToString(png("branch", 240, 160)));
                ps.executeUpdate();
            }
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT i.item_id, i.cat_id, i.item_name, c.cat_name, i.Price, i.thumb, i.itemimage"
                         + " FROM tblItems i LEFT JOIN tblCategory c ON c.cat_id = i.cat_id ORDER BY i.item_id")) {
                while (rs.next()) {
                    items.put(rs.getInt(1), new Item(rs.getInt(1), rs.getInt(2), rs.getString(3),
                            rs.getString(4) == null ? "" : rs.getString(4), Double.parseDouble(rs.getString(5)),
                            rs.getString(6), rs.getString(7)));
                }
            }
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT promo_id, cake_id, promo_type, promo_title FROM tblHomePromo ORDER BY promo_id")) {
                while (rs.next()) promos.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
            }
        }
        file = Files.readAllBytes(tmp);
        Files.delete(tmp);
    }

    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    /**
     * A plain placeholder PNG for an image path: its size from the first "WxH" in the name (at
     * most 480 on the longer side, 120x120 without one), filled with a colour taken from the
     * name, with a darker frame.
     */
    static byte[] png(String name, int w, int h) throws IOException {
        Matcher m = SIZE.matcher(name);
        if (w == 0 && m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        if (w <= 0 || h <= 0) w = h = 120;
        double scale = Math.min(1.0, 480.0 / Math.max(w, h));
        w = Math.max(1, (int) (w * scale));
        h = Math.max(1, (int) (h * scale));
        // A light colour whose hue comes from the name (sizes left out), so each picture differs.
        float hue = (name.replaceAll("\\d+x\\d+", "").hashCode() & 0xffff) / 65536f * 6;
        int sector = (int) hue;
        float f = hue - sector, hi = 0.9f, lo = 0.9f * 0.55f, up = lo + (hi - lo) * f, down = hi - (hi - lo) * f;
        float[][] table = {{hi, up, lo}, {down, hi, lo}, {lo, hi, up}, {lo, down, hi}, {up, lo, hi}, {hi, lo, down}};
        float[] rgb = table[sector % 6];
        int r = (int) (rgb[0] * 255), g = (int) (rgb[1] * 255), b = (int) (rgb[2] * 255);
        int border = Math.max(1, Math.min(w, h) / 24);
        byte[] raw = new byte[h * (1 + 3 * w)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                boolean edge = x < border || y < border || x >= w - border || y >= h - border;
                raw[p++] = (byte) (edge ? r / 2 : r);
                raw[p++] = (byte) (edge ? g / 2 : g);
                raw[p++] = (byte) (edge ? b / 2 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
