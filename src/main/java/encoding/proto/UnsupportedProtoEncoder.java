/*
 * Fallback for the proto encoder: it rejects any value it receives and reports the value's class
 * in the exception message.
 */
package encoding.proto;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/** Encoder that always fails with {@link EncodingException}. */
public final class UnsupportedProtoEncoder implements ObjectEncoder<Object> {
    public static final UnsupportedProtoEncoder instance = new UnsupportedProtoEncoder();

    @Override
    public void encode(Object o, ObjectEncoderContext objectEncoderContext) {
        // getCanonicalName is null for anonymous and local classes, so the message then ends in
        // "null".
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
