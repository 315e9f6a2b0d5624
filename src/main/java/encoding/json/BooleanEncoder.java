/*
 * Writes a boxed Boolean as a boolean value through the encoder context; one stateless shared
 * instance serves every call.
 */
package encoding.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/** Encodes a boolean value with {@link ValueEncoderContext#add(boolean)}. */
public final class BooleanEncoder implements ValueEncoder<Object> {
    public static final BooleanEncoder instance = new BooleanEncoder();

    @Override
    public void encode(Object o, ValueEncoderContext valueEncoderContext) throws IOException {
        // A non-Boolean argument throws ClassCastException, and null throws NullPointerException
        // on unboxing.
        valueEncoderContext.add(((Boolean) o).booleanValue());
    }
}
