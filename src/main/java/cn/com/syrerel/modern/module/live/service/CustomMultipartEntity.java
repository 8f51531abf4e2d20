/*
 * Counts the bytes a multipart body writes as it is sent and passes the running total to a
 * listener. writeTo puts a counting stream between the entity and the output only when a listener
 * is set, so without one the body is written straight through.
 */
package cn.com.syrerel.modern.module.live.service;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A multipart body that reports how many bytes of it have been written so far.
 */
public class CustomMultipartEntity extends MultipartEntity {
    private ProgressListener listener;

    public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The total covers every byte super.writeTo writes, boundaries and part headers included,
        // not just file contents.
        super.writeTo(listener == null ? outstream : new CountingOutputStream(outstream));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    private class CountingOutputStream extends FilterOutputStream {
        private long transferred;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            // Reports the running total, not the chunk size: three 4096-byte writes report 4096,
            // 8192 and 12288.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
