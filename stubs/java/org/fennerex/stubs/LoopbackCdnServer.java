/*
 * Stand-in for the data CDN (the hosts CdnDownloader probes and downloads offline data from): a
 * small static file server on the loopback interface. It serves the files under a root directory
 * it is given (GET and HEAD, "Range: bytes=a-b" and If-Range, Last-Modified, 404 for anything
 * missing) and answers "/status.json" with {"cdn":{"status":"ready"}} unless the root holds its
 * own status.json. With chunked set, bodies go out in chunked transfer coding, without a length.
 * The app finds it through the setting fennerex.cdn.hosts (a Java system property read by the
 * native download controller, stubs/native/maps.c); start() can set it.
 *
 * Run on its own: java org.fennerex.stubs.LoopbackCdnServer ROOT_DIR [PORT]
 */
package org.fennerex.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LoopbackCdnServer implements AutoCloseable {
    public static final String HOSTS_PROPERTY = "fennerex.cdn.hosts";
    public static final String STATUS_READY = "{\"cdn\":{\"status\":\"ready\"}}";

    private final File root;
    private final ServerSocket serverSocket;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean running = true;
    public volatile boolean chunked;

    public LoopbackCdnServer(File root) throws IOException {
        this(root, 0);
    }

    public LoopbackCdnServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "loopback-cdn");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server for root and makes it the app's CDN host. */
    public static LoopbackCdnServer start(File root) throws IOException {
        LoopbackCdnServer server = new LoopbackCdnServer(root);
        System.setProperty(HOSTS_PROPERTY, server.getBaseUrl());
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public File getRoot() {
        return root;
    }

    /** Request lines served so far ("GET /offline/6/33/22.pfd 200"). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Puts a file under the root, creating its folders. */
    public File putFile(String path, byte[] content) throws IOException {
        File file = new File(root, path.startsWith("/") ? path.substring(1) : path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    @Override
    public void close() throws IOException {
        running = false;
        serverSocket.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "loopback-cdn-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                // The HTTP version is not looked at: only Connection: close ends the connection,
                // so an HTTP/1.0 client that sends no such header is kept open until it closes the
                // socket itself.
                boolean keepAlive = !"close".equalsIgnoreCase(headers.get("connection"));
                respond(requestLine, headers, out);
                out.flush();
                if (!keepAlive) {
                    return;
                }
            }
        } catch (SocketException e) {
            // client went away
        } catch (IOException e) {
            // connection ends
        }
    }

    private void respond(String requestLine, Map<String, String> headers, OutputStream out) throws IOException {
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            send(out, 400, "Bad Request", null, new byte[0], true, requestLine);
            return;
        }
        String method = parts[0];
        boolean head = method.equals("HEAD");
        if (!method.equals("GET") && !head) {
            send(out, 405, "Method Not Allowed", null, new byte[0], true, requestLine);
            return;
        }
        String path = parts[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = URLDecoder.decode(path, "UTF-8");
        File file = new File(root, path).getCanonicalFile();
        boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
        if (path.equals("/status.json") && !(inside && file.isFile())) {
            send(out, 200, "OK", null, STATUS_READY.getBytes(StandardCharsets.UTF_8), !head, requestLine);
            return;
        }
        if (!inside || !file.isFile()) {
            send(out, 404, "Not Found", null, "not found".getBytes(StandardCharsets.UTF_8), !head, requestLine);
            return;
        }
        long length = file.length();
        String lastModified = httpDate(file.lastModified());
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        String range = headers.get("range");
        String ifRange = headers.get("if-range");
        // Only one bytes range is read: a list such as bytes=0-1,5-6 fails to parse and gets a 200
        // with the whole file. If-Range must equal the Last-Modified text exactly, so an entity
        // tag in it always brings the full file.
        if (range != null && range.startsWith("bytes=") && (ifRange == null || ifRange.equals(lastModified))) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1));
                    start = Math.max(0, length - suffix);
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                partial = false;
            }
            if (partial && (start >= length || start > end)) {
                String extra = "Content-Range: bytes */" + length + "\r\n";
                send(out, 416, "Range Not Satisfiable", extra, new byte[0], true, requestLine);
                return;
            }
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(body);
        }
        String extra = "Last-Modified: " + lastModified + "\r\nAccept-Ranges: bytes\r\n";
        if (partial) {
            extra += "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n";
            send(out, 206, "Partial Content", extra, body, !head, requestLine);
        } else {
            send(out, 200, "OK", extra, body, !head, requestLine);
        }
    }

    private void send(OutputStream out, int code, String reason, String extraHeaders, byte[] body, boolean withBody, String requestLine) throws IOException {
        requests.add(requestLine.replace(" HTTP/1.1", "").replace(" HTTP/1.0", "") + " " + code);
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        boolean inChunks = chunked && withBody;
        // With chunked set, error and status replies go out in chunks too, while HEAD replies keep
        // a Content-Length and send no body.
        sb.append(inChunks ? "Transfer-Encoding: chunked" : "Content-Length: " + body.length).append("\r\n");
        // Only a 200 body starting with '{' is labelled application/json; every other reply, a 206
        // part of a JSON file included, is application/octet-stream.
        sb.append("Content-Type: ").append(code == 200 && body.length > 0 && body[0] == '{' ? "application/json" : "application/octet-stream").append("\r\n");
        if (extraHeaders != null) {
            sb.append(extraHeaders);
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (inChunks) {
            out.write((Integer.toHexString(body.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.write((body.length > 0 ? "\r\n0\r\n\r\n" : "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        } else if (withBody) {
            out.write(body);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            // A bare LF ends a line as well as CRLF, and a CR anywhere in the line is dropped
            // rather than rejected.
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString("ISO-8859-1");
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: LoopbackCdnServer ROOT_DIR [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        LoopbackCdnServer server = new LoopbackCdnServer(new File(args[0]), port);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }
}
