/*
 * Stand-in for the radios: the SNMP agent of a node. It binds a UDP address and port and answers
 * GET, GETNEXT and GETBULK (SNMP v1 and v2c) from a table of object id -> typed value loaded from
 * a data file, and applies SET to that table (in memory). Read community "public" (or
 * "private"), write community "private"; a request with another community gets no answer. A SET
 * naming an unknown id, a read-only id, or a value of another type than the one held is refused
 * with the SNMP error status (v2c noCreation, notWritable, wrongType; v1 noSuchName, badValue)
 * and nothing of it is applied.
 *
 * Data file: one object a line, "<oid> <access> <type> <value>"; access rw or ro; type i
 * (Integer32), u (Gauge32), c (Counter32), C (Counter64), t (TimeTicks), a (IpAddress), s
 * (OctetString, the rest of the line as text, may be empty), x (OctetString as hex bytes,
 * 00:1a:2b), o (OID). Lines starting with # are comments. stubs/radio.txt is one radio.
 *
 * Start: java -cp "stubs/target/stubs-1.0-SNAPSHOT.jar:stubs/target/lib/*" org.branotec.stubs.RadioAgentStub <address> <port> <datafile>
 */
package org.branotec.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class RadioAgentStub implements CommandResponder, Closeable {

    private final TreeMap<OID, Variable> values = new TreeMap<>();
    private final Set<OID> writable = new HashSet<>();
    private final DefaultUdpTransportMapping transport;
    private final Snmp snmp;

    public RadioAgentStub(String address, int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] field = line.trim().split("\\s+", 4);
            if (field[0].isEmpty() || field[0].startsWith("#")) {
                continue;
            }
            if (field.length < 3) {
                throw new IOException(dataFile + ": not \"<oid> <access> <type> <value>\": " + line);
            }
            OID oid = new OID(field[0].startsWith(".") ? field[0].substring(1) : field[0]);
            values.put(oid, value(field[2], field.length > 3 ? field[3] : ""));
            if ("rw".equals(field[1])) {
                writable.add(oid);
            }
        }
        transport = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), port));
        snmp = new Snmp(transport);
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    private static Variable value(String type, String text) {
        return switch (type) {
            case "i" -> new Integer32(Integer.parseInt(text));
            case "u" -> new Gauge32(Long.parseLong(text));
            case "c" -> new Counter32(Long.parseLong(text));
            case "C" -> new Counter64(Long.parseLong(text));
            case "t" -> new TimeTicks(Long.parseLong(text));
            case "a" -> new IpAddress(text);
            case "s" -> new OctetString(text);
            case "x" -> OctetString.fromHexString(text);
            case "o" -> new OID(text);
            default -> throw new IllegalArgumentException("unknown type " + type);
        };
    }

    public int getPort() {
        return transport.getListenAddress().getPort();
    }

    @Override
    public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        String community = new String(event.getSecurityName(), StandardCharsets.UTF_8);
        if (request == null || !("private".equals(community) || "public".equals(community) && request.getType() != PDU.SET)) {
            return;
        }
        boolean v1 = request instanceof PDUv1;
        List<? extends VariableBinding> in = request.getVariableBindings();
        List<VariableBinding> out = new ArrayList<>();
        int error = 0;
        int index = 0;
        if (request.getType() == PDU.SET) {
            for (int i = 0; i < in.size() && error == 0; i++) {
                Variable held = values.get(in.get(i).getOid());
                error = held == null ? (v1 ? PDU.noSuchName : PDU.noCreation)
                        : !writable.contains(in.get(i).getOid()) ? (v1 ? PDU.noSuchName : PDU.notWritable)
                        : held.getSyntax() != in.get(i).getSyntax() ? (v1 ? PDU.badValue : PDU.wrongType) : 0;
                index = i + 1;
            }
            if (error == 0) {
                in.forEach(binding -> values.put(binding.getOid(), binding.getVariable()));
                out.addAll(in);
            }
        } else if (request.getType() == PDU.GETBULK) {
            int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), in.size());
            for (int i = 0; i < nonRepeaters; i++) {
                out.add(next(in.get(i).getOid()));
            }
            List<OID> last = new ArrayList<>();
            in.subList(nonRepeaters, in.size()).forEach(binding -> last.add(binding.getOid()));
            boolean more = !last.isEmpty();
            for (int r = 0; r < request.getMaxRepetitions() && more; r++) {
                more = false;
                for (int j = 0; j < last.size(); j++) {
                    VariableBinding binding = next(last.get(j));
                    out.add(binding);
                    if (!binding.isException()) {
                        last.set(j, binding.getOid());
                        more = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < in.size(); i++) {
                OID oid = in.get(i).getOid();
                VariableBinding binding = request.getType() == PDU.GET
                        ? new VariableBinding(oid, values.getOrDefault(oid, Null.noSuchObject)) : next(oid);
                out.add(binding);
                if (v1 && binding.isException() && error == 0) {
                    error = PDU.noSuchName;
                    index = i + 1;
                }
            }
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(error);
        response.setErrorIndex(error == 0 ? 0 : index);
        response.setVariableBindings(error == 0 ? out : in);
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (MessageException e) {
            System.err.println("radio agent stub: " + e);
        }
    }

    private VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> entry = values.higherEntry(oid);
        return entry == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(entry.getKey(), entry.getValue());
    }

    @Override
    public void close() throws IOException {
        snmp.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: RadioAgentStub <address> <port> <datafile>");
            System.exit(2);
        }
        RadioAgentStub agent = new RadioAgentStub(args[0], Integer.parseInt(args[1]), Paths.get(args[2]));
        System.out.println("radio agent stub listening on " + args[0] + ":" + agent.getPort());
        Thread.currentThread().join();
    }
}
