/*
 * Checks MultiPartWriter by writing MultiPart entities into an in-memory stream, with a hand-built
 * Providers that supplies only a String writer for the part bodies. The first test pins the exact
 * bytes: each part opens with the boundary line, then its Content-Type header, a blank line and
 * the entity. The output then closes with the final delimiter, and the writer adds MIME-Version
 * 1.0 to the caller's header map. The second test expects WebApplicationException for an empty
 * MultiPart, with nothing written, and for a part carrying an X-Other header.
 */
package com.sun.jersey.multipart.impl;

import com.sun.jersey.core.impl.provider.entity.StringProvider;
import com.sun.jersey.core.util.StringKeyObjectValueIgnoreCaseMultivaluedMap;
import com.sun.jersey.multipart.BodyPart;
import com.sun.jersey.multipart.MultiPart;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MultiPartWriterTest {
    /** Hands out jersey-core's String writer for the parts' entities. */
    static final Providers STRINGS = new Providers() {
        public <T> MessageBodyReader<T> getMessageBodyReader(Class<T> c, Type t, Annotation[] a, MediaType m) { return null; }
        @SuppressWarnings("unchecked")
        public <T> MessageBodyWriter<T> getMessageBodyWriter(Class<T> c, Type t, Annotation[] a, MediaType m) {
            // Returns null for every class but String, so parts in these tests must carry String
            // entities.
            return c == String.class ? (MessageBodyWriter<T>) new StringProvider() : null;
        }
        public <T extends Throwable> ExceptionMapper<T> getExceptionMapper(Class<T> c) { return null; }
        public <T> ContextResolver<T> getContextResolver(Class<T> c, MediaType m) { return null; }
    };

    @Test
    public void writesBoundariesHeadersAndEntities() throws Exception {
        MultiPart mp = new MultiPart()
                .bodyPart(new BodyPart("hello", MediaType.TEXT_PLAIN_TYPE))
                .bodyPart(new BodyPart("{\"a\":1}", MediaType.APPLICATION_JSON_TYPE));
        MultivaluedMap<String, Object> headers = new StringKeyObjectValueIgnoreCaseMultivaluedMap();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The boundary is fixed as "b1" so the expected output below can be written out in full.
        MediaType type = new MediaType("multipart", "mixed", java.util.Collections.singletonMap("boundary", "b1"));

        // The headers map is handed in so that the MIME-Version header the writer adds can be read
        // back afterwards.
        new MultiPartWriter(STRINGS).writeTo(mp, MultiPart.class, MultiPart.class, new Annotation[0], type, headers, out);

        // CRLF separates each header block from its entity, and a CRLF precedes every later
        // delimiter, including the closing "--b1--".
        assertEquals("--b1\r\nContent-Type: text/plain\r\n\r\nhello"
                + "\r\n--b1\r\nContent-Type: application/json\r\n\r\n{\"a\":1}"
                + "\r\n--b1--\r\n", out.toString("UTF-8"));
        assertEquals("1.0", headers.getFirst("MIME-Version"));
    }

    @Test
    public void refusesEmptyMultiPartAndNonContentHeaders() throws Exception {
        MultiPartWriter writer = new MultiPartWriter(STRINGS);
        MediaType type = MediaType.valueOf("multipart/mixed; boundary=b1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writer.writeTo(new MultiPart(), MultiPart.class, MultiPart.class, new Annotation[0], type,
                    new StringKeyObjectValueIgnoreCaseMultivaluedMap(), out);
            fail();
        } catch (WebApplicationException expected) {
            // The empty MultiPart is refused before any byte reaches the stream.
            assertEquals(0, out.size());
        }
        BodyPart part = new BodyPart("x", MediaType.TEXT_PLAIN_TYPE);
        part.getHeaders().putSingle("X-Other", "1");
        try {
            // The same stream is reused here, and its size is not checked after this second
            // refusal.
            writer.writeTo(new MultiPart().bodyPart(part), MultiPart.class, MultiPart.class, new Annotation[0], type,
                    new StringKeyObjectValueIgnoreCaseMultivaluedMap(), out);
            fail();
        } catch (WebApplicationException expected) {
        }
    }
}
