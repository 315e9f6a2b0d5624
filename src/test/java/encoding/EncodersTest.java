/*
 * Checks the json boolean and string encoders and the two unsupported-value encoders. The first
 * pair should pass their value to the context and throw ClassCastException for other types. The
 * other two should throw EncodingException whose message ends with the value's class name. The
 * context is a dynamic proxy that records the first argument of every call and returns itself.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ValueEncoderContext;
import encoding.json.BooleanEncoder;
import encoding.json.StringEncoder;
import encoding.json.UnsupportedValueEncoder;
import encoding.proto.UnsupportedProtoEncoder;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EncodersTest {
    private final List<Object> added = new ArrayList<>();
    /**
     * Any method called on the proxy records args[0] and returns the proxy, matching add's fluent
     * return type.
     */
    private final ValueEncoderContext context = (ValueEncoderContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ValueEncoderContext.class},
            (proxy, method, args) -> { added.add(args[0]); return proxy; });

    @Test
    public void valueEncodersAddTheValueAndRejectOtherTypes() throws Exception {
        BooleanEncoder.instance.encode(true, context);
        StringEncoder.instance.encode("text", context);
        assertEquals(List.of(true, "text"), added);
        // A String given to the boolean encoder, or an Integer given to the string encoder, fails
        // with ClassCastException.
        assertThrows(ClassCastException.class, () -> BooleanEncoder.instance.encode("true", context));
        assertThrows(ClassCastException.class, () -> StringEncoder.instance.encode(1, context));
    }

    @Test
    public void unsupportedEncodersNameTheClass() {
        // A null context suffices because the encoder throws before using it.
        EncodingException json = assertThrows(EncodingException.class,
                () -> UnsupportedValueEncoder.instance.encode(new StringBuilder(), null));
        assertTrue(json.getMessage().endsWith("java.lang.StringBuilder"));
        EncodingException proto = assertThrows(EncodingException.class,
                () -> UnsupportedProtoEncoder.instance.encode(1L, null));
        // The proto encoder's message ends with the boxed value's class name, java.lang.Long.
        assertTrue(proto.getMessage().endsWith("java.lang.Long"));
    }
}
