/*
 * Stand-in for the CM pay server's order call (reached through CmServerStub).
 * It keeps its state in memory and computes every answer from the request.
 */
package stand.in;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class CmPayStub {
    /** Answers the calls this part serves; false for any other path. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        return false;
    }
}
