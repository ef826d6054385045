/*
 * Stand-in for the event daemon, which this program's eventProxy sends its events to. It accepts
 * TCP connections, reads one XML event from each and logs its uei and parameters, one line an
 * event, to standard output and to a file.
 *
 * Start: java -cp stubs/target/stubs-1.0-SNAPSHOT.jar org.branotec.stubs.EventDaemonStub <host> <port> <logfile>
 */
package org.branotec.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EventDaemonStub implements Closeable {

    private final ServerSocket serverSocket;
    private final Path logFile;
    private final List<String> received = new ArrayList<>();

    public EventDaemonStub(String host, int port, Path logFile) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.logFile = logFile;
        Thread acceptor = new Thread(this::accept, "event-daemon-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The events received so far, each as "uei name=value ...". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept(); InputStream in = socket.getInputStream()) {
                log(describe(in));
            } catch (Exception e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("event daemon stub: " + e);
                }
            }
        }
    }

    private static String describe(InputStream in) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        Element event = document.getDocumentElement();
        StringBuilder line = new StringBuilder(text(event, "uei"));
        NodeList parms = event.getElementsByTagName("parm");
        for (int i = 0; i < parms.getLength(); i++) {
            Element parm = (Element) parms.item(i);
            line.append(' ').append(text(parm, "parmName")).append('=').append(text(parm, "value"));
        }
        return line.toString();
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private synchronized void log(String line) throws IOException {
        received.add(line);
        System.out.println(line);
        Files.write(logFile, (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: EventDaemonStub <host> <port> <logfile>");
            System.exit(2);
        }
        EventDaemonStub stub = new EventDaemonStub(args[0], Integer.parseInt(args[1]), Paths.get(args[2]));
        System.out.println("event daemon stub listening on " + args[0] + ":" + stub.getPort());
        Thread.currentThread().join();
    }
}
