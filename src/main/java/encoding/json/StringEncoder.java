/*
 * Writes its argument as a string value through the encoder context, using one stateless shared
 * instance.
 */
package encoding.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder<Object> {

    public static final StringEncoder instance = new StringEncoder();

    @Override
    public void encode(Object o, ValueEncoderContext valueEncoderContext) throws IOException {
        // A non-String argument throws ClassCastException here.
        valueEncoderContext.add((String) o);
    }
}
