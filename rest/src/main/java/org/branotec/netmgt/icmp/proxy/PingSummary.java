package org.branotec.netmgt.icmp.proxy;

import java.util.List;

/**
 * The result of a ping: one sequence, the echo that was answered.
 */
public class PingSummary {

    private final List<PingSequence> m_sequences;

    PingSummary(double rtt) {
        m_sequences = List.of(new PingSequence(new PingResponse(rtt)));
    }

    public PingSequence getSequence(int index) {
        return m_sequences.get(index);
    }

    public static class PingSequence {

        private final PingResponse m_response;

        PingSequence(PingResponse response) {
            m_response = response;
        }

        public PingResponse getResponse() {
            return m_response;
        }
    }

    public static class PingResponse {

        private final double m_rtt;

        PingResponse(double rtt) {
            m_rtt = rtt;
        }

        /** The round trip time in milliseconds. */
        public double getRtt() {
            return m_rtt;
        }
    }
}
