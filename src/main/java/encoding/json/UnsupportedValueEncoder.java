/*
 * Fallback object encoder that rejects any value and names the value's class in the exception
 * message. One stateless instance is shared.
 */
package encoding.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/** Encoder that always fails with {@link EncodingException}. */
public final class UnsupportedValueEncoder implements ObjectEncoder<Object> {
    public static final UnsupportedValueEncoder instance = new UnsupportedValueEncoder();

    @Override
    public void encode(Object o, ObjectEncoderContext objectEncoderContext) {
        // A null value throws NullPointerException before the message is built.
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
