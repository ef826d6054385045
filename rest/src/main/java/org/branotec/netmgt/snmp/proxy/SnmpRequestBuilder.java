package org.branotec.netmgt.snmp.proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One SNMP request, sent by execute(). The future completes with the result, or exceptionally
 * with the reason when the agent refuses the request or does not answer. Every agent is reached
 * from here, so the location is accepted and not used.
 */
public class SnmpRequestBuilder<T> {

    private static final Logger LOG = LoggerFactory.getLogger(SnmpRequestBuilder.class);

    private final Callable<T> m_request;
    private String m_description;

    public SnmpRequestBuilder(String description, Callable<T> request) {
        m_description = description;
        m_request = request;
    }

    public SnmpRequestBuilder<T> withDescription(String description) {
        m_description = description;
        return this;
    }

    public SnmpRequestBuilder<T> withLocation(String location) {
        return this;
    }

    public CompletableFuture<T> execute() {
        CompletableFuture<T> future = new CompletableFuture<>();
        try {
            future.complete(m_request.call());
        } catch (Exception e) {
            LOG.warn("{}: {}", m_description, e.getMessage());
            future.completeExceptionally(e);
        }
        return future;
    }
}
