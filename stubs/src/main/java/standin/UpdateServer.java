// Stand-in for the update server: a small HTTPS server on this machine that answers every GET
// with the JSON document in the file it is given, read anew for each request. Its certificate is
// self-signed for localhost; the trust store it writes beside its key store lets a JVM trust it
// (javax.net.ssl.trustStore).
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer {
    public static final String PASSWORD = "changeit";

    private UpdateServer() {}

    /** Usage: UpdateServer JSON_FILE [PORT] [KEY_DIR]; defaults 8443 and stubs/target/update-keys. */
    public static void main(String[] args) throws Exception {
        Path keys = Path.of(args.length > 2 ? args[2] : "stubs/target/update-keys");
        HttpsServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8443, Path.of(args[0]), keys);
        System.out.println("serving " + args[0] + " at https://localhost:" + server.getAddress().getPort() + "/ (trust store " + keys.resolve("trust.p12") + ")");
    }

    /** Starts the server on localhost (port 0 picks a free one), making its keys in keyDir first if missing. */
    public static HttpsServer start(int port, Path json, Path keyDir) throws Exception {
        Path keyStore = makeKeys(keyDir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** keyDir/server.p12 (key and self-signed certificate) and keyDir/trust.p12 (that certificate), made with the JDK's keytool. */
    public static Path makeKeys(Path keyDir) throws IOException, InterruptedException {
        Path keyStore = keyDir.resolve("server.p12");
        if (Files.exists(keyDir.resolve("trust.p12"))) return keyStore;
        Files.createDirectories(keyDir);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Path cert = keyDir.resolve("server.crt");
        keytool(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "localhost", "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-file", cert.toString());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "localhost", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", keyDir.resolve("trust.p12").toString(), "-storepass", PASSWORD);
        return keyStore;
    }

    private static void keytool(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }
}
