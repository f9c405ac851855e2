// Stand-in code in stubs/, not part of the library: it replaces the ledger node and the central service, which cannot be had here.
package com.belrito.stubs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts both stand-ins for a caller (they are not the real services): the node on
 * 127.0.0.1:14265 and the central service on 127.0.0.1:8081 under /api/. Arguments:
 * [nodePort [centralPort]] [ADDRESS=VALUE ...], each ADDRESS funded with VALUE.
 */
public class StandIns {

    public static void main(String[] args) throws IOException {
        int[] ports = {14265, 8081};
        int portsGiven = 0;
        Map<String, Long> funded = new LinkedHashMap<>();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (equals < 0) {
                ports[portsGiven++] = Integer.parseInt(arg);
            } else {
                funded.put(arg.substring(0, equals), Long.parseLong(arg.substring(equals + 1)));
            }
        }
        NodeStub node = new NodeStub(ports[0], funded);
        CentralStub central = new CentralStub(ports[1]);
        System.out.println("Node stand-in on http://127.0.0.1:" + node.getPort() + "/, central stand-in on http://127.0.0.1:"
                + central.getPort() + "/api/ (-Dbelrito.central.url=http://127.0.0.1:" + central.getPort() + "/api/)");
    }
}
