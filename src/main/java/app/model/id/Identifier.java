/*
 * Numeric identifiers. parse reads one from a JSON object and builds it through of as a
 * LongIdentifier, the only subclass shown.
 */
package app.model.id;

import android.util.JsonReader;
import android.util.JsonToken;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.Reader;

public abstract class Identifier {
    public abstract long getId();

    /**
     * Package-private, so outside code gets instances only through parse.
     */
    static Identifier of(long id) {
        return new LongIdentifier(id);
    }

    // Reads the first matching key of a JSON object; the value may be a number or a numeric string.
    public static Identifier parse(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                // Fields before the matching key are skipped whole, nested objects included; only
                // the top-level object is searched.
                if (jsonReader.nextName().equals(
                        StringDecoder._se_v1("").intern()
                )) {
                    // A matching value of 42 or "42" both give id 42. A string that is not a
                    // number throws NumberFormatException from Long.parseLong rather than
                    // IOException.
                    long id = jsonReader.peek() == JsonToken.STRING ?
                            Long.parseLong(jsonReader.nextString()) :
                            jsonReader.nextLong();
                    return Identifier.of(id);
                } else {
                    jsonReader.skipValue();
                }
            }
        } finally {
            // Runs on both the early return and the error paths, so the reader passed in is closed
            // in every case.
            jsonReader.close();
        }
        // Reached for an object without the key, including an empty object.
        throw new IOException(StringDecoder._se_v1("").intern());
    }
}
