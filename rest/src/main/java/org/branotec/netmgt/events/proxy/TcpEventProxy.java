/*
 * Sends each event over a fresh TCP connection per call: connect, write the event as JAXB XML,
 * signal the end of output, close; no connection outlives a call. The JAXB context is built once
 * in the constructor and shared by every send, while host and port are injected from the settings
 * after construction.
 */
package org.branotec.netmgt.events.proxy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.branotec.netmgt.events.api.EventProxy;
import org.branotec.netmgt.events.api.EventProxyException;
import org.branotec.netmgt.xml.event.Event;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The eventProxy bean: writes each event as XML over one TCP connection to the event daemon at
 * the host and port of the settings.
 */
@Component("eventProxy")
public class TcpEventProxy implements EventProxy {

    /**
     * Connect timeout in milliseconds; it bounds only the connect, not the write.
     */
    private static final int TIMEOUT = 5000;

    @Value("${branotec.eventd.host}")
    private String m_host;

    @Value("${branotec.eventd.port}")
    private int m_port;

    private final JAXBContext m_context;

    public TcpEventProxy() throws JAXBException {
        m_context = JAXBContext.newInstance(Event.class);
    }

    @Override
    public void send(Event event) throws EventProxyException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(m_host, m_port), TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // A marshaller is made per call because JAXB marshallers are not thread-safe, while
            // the shared context is.
            m_context.createMarshaller().marshal(event, out);
            // Half-closing the output gives the daemon end of stream, so it knows the XML document
            // is complete before the socket closes.
            socket.shutdownOutput();
        } catch (IOException | JAXBException e) {
            throw new EventProxyException("Could not send event " + event.getUei() + " to " + m_host + ":" + m_port, e);
        }
    }
}
