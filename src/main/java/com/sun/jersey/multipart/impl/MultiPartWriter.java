/*
 * Serializes a MultiPart as a MIME multipart body for JAX-RS. writeTo rejects an empty part list
 * and makes sure the Content-Type carries a boundary. For each part it writes the delimiter, the
 * Content-* headers and a blank line through a buffered character writer. It then hands the part's
 * entity to whatever MessageBodyWriter the injected Providers finds, which writes straight to the
 * raw stream. isWriteable accepts any MultiPart subtype, and getSize reports an unknown length.
 */
package com.sun.jersey.multipart.impl;

import com.sun.jersey.multipart.BodyPart;
import com.sun.jersey.multipart.BodyPartEntity;
import com.sun.jersey.multipart.Boundary;
import com.sun.jersey.multipart.MultiPart;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Providers;

@Produces("multipart/*")
public class MultiPartWriter
        implements MessageBodyWriter<MultiPart> {
    
    /**
     * One shared empty array, so nested part writers are looked up and called with no annotations.
     */
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[0];
    private final Providers providers;
    
    public MultiPartWriter(@Context Providers providers) {
        this.providers = providers;
    }
    
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return MultiPart.class.isAssignableFrom(type);
    }
    
    @Override
    public void writeTo(MultiPart multiPart,
            Class<?> type, Type genericType, Annotation[] annotations,
            MediaType mediaType,
            MultivaluedMap<String, Object> headers,
            OutputStream out) throws IOException, WebApplicationException {
        // A null or empty part list is rejected before anything is written.
        if (multiPart.getBodyParts() == null || multiPart.getBodyParts().size() < 1)
            throw new WebApplicationException(
                    new IllegalArgumentException("Must specify at least one body part"));
        
        // A top-level multipart without a MIME-Version header gets MIME-Version 1.0
        if (multiPart.getParent() == null && headers.getFirst("MIME-Version") == null)
            headers.putSingle("MIME-Version", "1.0");
        
        // Headers and delimiters go through this writer in the platform default charset, while
        // entities bypass it and write to out.
        Writer w = new BufferedWriter(new OutputStreamWriter(out));
        
        // Make sure the media type carries a boundary parameter
        MediaType requestMediaType = Boundary.addBoundary(mediaType);
        // Set back the headers if must do so
        if (requestMediaType != mediaType)
            headers.putSingle("Content-Type", requestMediaType);
        
        // Read from requestMediaType, not mediaType, because only the former is sure to have the
        // boundary parameter.
        String boundary = requestMediaType.getParameters().get("boundary");
        
        // For each body part, write
        boolean first = true;
        for (BodyPart bp : multiPart.getBodyParts()) {
            // The first delimiter is "--" plus the boundary; later ones start with CRLF, which
            // ends the previous entity. With boundary "b", two parts give
            // "--b\r\n...\r\n--b\r\n..." and then "\r\n--b--\r\n".
            if (first) {
                w.write("--");
                first = false;
            } else
                w.write("\r\n--");
            w.write(boundary);
            w.write("\r\n");
            
            // Write the body part headers
            MediaType mediaBPType = bp.getMediaType();
            if (mediaBPType == null)
                throw new WebApplicationException(
                        new IllegalArgumentException("Missing body part media type"));
            
            MultivaluedMap<String, String> bpHeaders = bp.getHeaders();
            // Content-Type is always overwritten from getMediaType; Content-Disposition is added
            // only when the headers lack it.
            bpHeaders.putSingle("Content-Type", mediaBPType.toString());
            if (bpHeaders.getFirst("Content-Disposition") == null
                    && bp.getContentDisposition() != null)
                bpHeaders.putSingle("Content-Disposition",
                        bp.getContentDisposition().toString());
            // Header lines written before a non-Content-* header is met stay in the buffer when
            // the exception is thrown. Several values are joined by commas, e.g. ["en", "fr"]
            // gives "Content-Language: en,fr".
            for (Map.Entry<String, List<String>> bph : bpHeaders.entrySet()) {
                if (bph.getKey().toLowerCase().startsWith("content-")) {
                    w.write(bph.getKey());
                    w.write(':');
                    boolean firstValue = true;
                    for (String value : bph.getValue()) {
                        if (firstValue) {
                            w.write(' ');
                            firstValue = false;
                        } else
                            w.write(',');
                        w.write(value);
                    }
                    w.write("\r\n");
                } else {
                    throw new WebApplicationException(
                            new IllegalArgumentException("Invalid body part header '"
                            + bph.getKey()
                            + "', only Content-* allowed"));
                }
            }
            w.write("\r\n");
            // Must flush here: the entity writer below writes to out directly, and unflushed
            // header text would land after the entity bytes.
            w.flush();
            
            // Write the body part entity
            Object entity = bp.getEntity();
            if (entity == null)
                throw new WebApplicationException(
                        new IllegalArgumentException("Missing body part entity of type '"
                        + mediaBPType + "'"));
            
            Class<?> entityClass = entity.getClass();
            // A BodyPartEntity is swapped for its input stream, and the writer is looked up for
            // InputStream so the stream's bytes are copied.
            if (entity instanceof BodyPartEntity) {
                entityClass = InputStream.class;
                entity = BodyPartEntity.class.cast(entity).getInputStream();
            }
            final MessageBodyWriter bpw =
                    providers.getMessageBodyWriter(entityClass,
                    entityClass,
                    EMPTY_ANNOTATIONS, mediaBPType);
            if (bpw == null)
                throw new WebApplicationException(
                        new IllegalArgumentException("No MessageBodyWriter for body part"
                        + " of type '" + entity.getClass().getName() + "'"
                        + " and media type '" + mediaBPType + "'"));
            bpw.writeTo(entity, entityClass, entityClass, EMPTY_ANNOTATIONS, mediaBPType, bpHeaders, out);
        }
        // Closing delimiter with trailing "--" marks the end of the multipart body.
        w.write("\r\n--");
        w.write(boundary);
        w.write("--\r\n");
        w.flush();
    }
    
    @Override
    public long getSize(MultiPart multiPart, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // -1 tells the JAX-RS runtime that the length is not known in advance.
        return -1;
    }
}
