// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helper (not a NeoForge class): reads the simple TOML a config file holds into a flat map
 * of dotted keys. Supports [a.b] tables, key = value with integers (as Long), floats (as Double),
 * booleans, "basic" / 'literal' strings and (possibly multi-line) arrays of those; # comments.
 */
final class SimpleToml {
    private SimpleToml() {
    }

    static Map<String, Object> parse(String text) {
        Map<String, Object> out = new LinkedHashMap<>();
        String table = "";
        String[] lines = text.split("\\R", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = stripComment(lines[i]).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                // Arrays of tables ([[name]]) are rejected here, though TOML allows them.
                if (!line.endsWith("]") || line.startsWith("[[")) throw new IllegalArgumentException("Bad table header at line " + (i + 1) + ": " + line);
                table = unquoteKey(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("Expected key = value at line " + (i + 1) + ": " + line);
            String key = unquoteKey(line.substring(0, eq).trim());
            StringBuilder value = new StringBuilder(line.substring(eq + 1).trim());
            while (value.toString().startsWith("[") && depth(value.toString()) > 0 && i + 1 < lines.length) {
                value.append(' ').append(stripComment(lines[++i]).trim());
            }
            Cursor c = new Cursor(value.toString());
            Object v = c.value();
            c.skipWs();
            if (!c.done()) throw new IllegalArgumentException("Trailing text at line " + (i + 1) + ": " + line);
            // A repeated key silently overwrites the earlier value, where TOML treats it as an
            // error.
            out.put(table.isEmpty() ? key : table + "." + key, v);
        }
        return out;
    }

    private static String unquoteKey(String k) {
        StringBuilder sb = new StringBuilder();
        for (String part : k.split("\\.")) {
            part = part.trim();
            if (part.length() >= 2 && (part.startsWith("\"") || part.startsWith("'"))) part = part.substring(1, part.length() - 1);
            if (sb.length() > 0) sb.append('.');
            sb.append(part);
        }
        return sb.toString();
    }

    private static int depth(String s) {
        int d = 0;
        boolean inStr = false;
        char q = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (inStr) {
                if (ch == '\\' && q == '"') i++;
                else if (ch == q) inStr = false;
            } else if (ch == '"' || ch == '\'') { inStr = true; q = ch; }
            else if (ch == '[') d++;
            else if (ch == ']') d--;
        }
        return d;
    }

    private static String stripComment(String line) {
        boolean inStr = false;
        char q = 0;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (inStr) {
                if (ch == '\\' && q == '"') i++;
                else if (ch == q) inStr = false;
            } else if (ch == '"' || ch == '\'') { inStr = true; q = ch; }
            else if (ch == '#') return line.substring(0, i);
        }
        return line;
    }

    private static final class Cursor {
        private final String s;
        private int p;

        Cursor(String s) { this.s = s; }

        boolean done() { return p >= s.length(); }

        void skipWs() { while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++; }

        /**
         * Inline tables, triple-quoted strings, dates, and octal or binary numbers are not
         * supported: such text ends in a Bad value or Trailing text error rather than a parsed
         * value.
         */
        Object value() {
            skipWs();
            if (done()) throw new IllegalArgumentException("Missing value");
            char ch = s.charAt(p);
            if (ch == '"') return basic();
            if (ch == '\'') {
                int end = s.indexOf('\'', p + 1);
                if (end < 0) throw new IllegalArgumentException("Unclosed string: " + s);
                String r = s.substring(p + 1, end);
                p = end + 1;
                return r;
            }
            if (ch == '[') {
                p++;
                List<Object> list = new ArrayList<>();
                while (true) {
                    skipWs();
                    if (done()) throw new IllegalArgumentException("Unclosed array: " + s);
                    if (s.charAt(p) == ']') { p++; return list; }
                    list.add(value());
                    skipWs();
                    if (!done() && s.charAt(p) == ',') p++;
                }
            }
            int start = p;
            while (p < s.length() && ",]".indexOf(s.charAt(p)) < 0 && !Character.isWhitespace(s.charAt(p))) p++;
            String tok = s.substring(start, p);
            if (tok.equals("true")) return Boolean.TRUE;
            if (tok.equals("false")) return Boolean.FALSE;
            String num = tok.replace("_", "");
            if (num.matches("[+-]?(inf|nan)")) return num.endsWith("nan") ? Double.NaN : num.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
            try {
                if (num.matches("[+-]?\\d+")) return Long.parseLong(num);
                if (num.matches("0x[0-9a-fA-F]+")) return Long.parseLong(num.substring(2), 16);
                return Double.parseDouble(num);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad value: " + tok);
            }
        }

        private String basic() {
            StringBuilder sb = new StringBuilder();
            p++;
            while (p < s.length()) {
                char ch = s.charAt(p++);
                if (ch == '"') return sb.toString();
                if (ch == '\\' && p < s.length()) {
                    char e = s.charAt(p++);
                    switch (e) {
                        case 'n' -> sb.append('\n');
                        case 't' -> sb.append('\t');
                        case 'r' -> sb.append('\r');
                        case 'u' -> { sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; }
                        default -> sb.append(e);
                    }
                } else sb.append(ch);
            }
            throw new IllegalArgumentException("Unclosed string: " + s);
        }
    }
}
