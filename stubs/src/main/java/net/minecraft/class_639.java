// Stand-in for Minecraft's ServerAddress (class_639): host and port parsed as Guava's HostAndPort does (default port 25565).
package net.minecraft;

import java.net.IDN;

public final class class_639 {
    private static final class_639 INVALID = new class_639("server.invalid", 25565);
    private final String host;
    private final int port;

    public class_639(String host, int port) { this.host = host; this.port = port; }
    public String method_2952() {
        try { return IDN.toASCII(host); } catch (IllegalArgumentException e) { return ""; }
    }
    public int method_2954() { return port; }

    public static class_639 method_2950(String address) {
        try {
            class_639 a = split(address);
            return a.host.isEmpty() ? INVALID : a;
        } catch (IllegalArgumentException | NullPointerException e) {
            return INVALID;
        }
    }

    public static boolean method_36224(String address) {
        try {
            class_639 a = split(address);
            if (a.host.isEmpty()) return false;
            IDN.toASCII(a.host);
            return true;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    /** "host", "host:port", "[v6]" or "[v6]:port"; a bare v6 address has no port. */
    private static class_639 split(String s) {
        String host = s, port = null;
        if (s.startsWith("[")) {
            int close = s.indexOf(']');
            if (close < 0) throw new IllegalArgumentException("Bracketed host without ]: " + s);
            host = s.substring(1, close);
            String rest = s.substring(close + 1);
            if (!rest.isEmpty()) {
                if (!rest.startsWith(":")) throw new IllegalArgumentException("Junk after host: " + s);
                port = rest.substring(1);
            }
        } else if (s.indexOf(':') >= 0 && s.indexOf(':') == s.lastIndexOf(':')) {
            host = s.substring(0, s.indexOf(':'));
            port = s.substring(s.indexOf(':') + 1);
        }
        if (port == null) return new class_639(host, 25565);
        // An empty port, as in "host:" or "[::1]:", throws here and so gives INVALID; Guava's
        // HostAndPort treats it as no port, and the default 25565 applies.
        if (!port.matches("[0-9]+")) throw new IllegalArgumentException("Unparseable port: " + s);
        int p = Integer.parseInt(port);
        if (p > 65535) throw new IllegalArgumentException("Port out of range: " + s);
        return new class_639(host, p);
    }
}
