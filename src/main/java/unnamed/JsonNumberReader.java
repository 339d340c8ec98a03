/*
 * Reads one Number from a Gson JsonReader; may throw IOException.
 */
package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface JsonNumberReader {
   Number readNumber(JsonReader reader) throws IOException;
}
