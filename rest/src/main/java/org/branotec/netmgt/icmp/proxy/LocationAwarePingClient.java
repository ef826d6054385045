package org.branotec.netmgt.icmp.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * Pings an address: one echo, timed with InetAddress.isReachable (ICMP where the program may
 * send it, else a TCP connection to the echo port). Every address is reached from here, so the
 * location is accepted and not used.
 */
@Component
public class LocationAwarePingClient {

    public PingRequestBuilder ping(InetAddress address) {
        return new PingRequestBuilder(address);
    }

    public static class PingRequestBuilder {

        private final InetAddress m_address;
        private long m_timeout = 1000;

        PingRequestBuilder(InetAddress address) {
            m_address = address;
        }

        public PingRequestBuilder withLocation(String location) {
            return this;
        }

        public PingRequestBuilder withTimeout(long timeout, TimeUnit unit) {
            m_timeout = unit.toMillis(timeout);
            return this;
        }

        /** Completes with the round trip time, or exceptionally when no echo comes in time. */
        public CompletableFuture<PingSummary> execute() {
            CompletableFuture<PingSummary> future = new CompletableFuture<>();
            try {
                long start = System.nanoTime();
                if (m_address.isReachable((int) m_timeout)) {
                    future.complete(new PingSummary((System.nanoTime() - start) / 1e6));
                } else {
                    future.completeExceptionally(new IOException("No echo from " + m_address.getHostAddress()
                            + " within " + m_timeout + " ms"));
                }
            } catch (IOException e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
