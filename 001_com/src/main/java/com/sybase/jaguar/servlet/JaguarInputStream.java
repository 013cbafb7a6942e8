/*
 * Reads the request body from the native connection in chunks of up to 4096 bytes and hands it out
 * one byte at a time. Each chunk is read through a ByteArrayInputStream over one reused buffer.
 * The connection must be supplied by init before the first read.
 */
package com.sybase.jaguar.servlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

class JaguarInputStream extends ServletInputStream
{
    private static final int MAXBUF = 4096;
    private JaguarConnection conn;
    private byte[] buf = new byte[MAXBUF];
    private ByteArrayInputStream byteStream;
    private boolean atEOF = false;

    public JaguarInputStream ()
    {
    }

    public JaguarInputStream (JaguarConnection conn)
    {
        init (conn);
    }

    public void init (JaguarConnection conn)
    {
        this.conn = conn;
    }

    public int read () throws IOException
    {
        int i = -1;
        if (byteStream != null) i = byteStream.read ();
        // When the current chunk is exhausted, the next one is fetched. getData returning 0 marks
        // the end for good, and read then returns -1 without calling the connection again.
        if (i == -1 && !atEOF) {
            int s = conn.getData (buf, 0, buf.length);
            ServletEngine.trace("JaguarConnection.getData="+s);
            if (s == 0) {
                atEOF = true;
                byteStream = null;
                ServletEngine.trace("JaguarInputStream.read: at EOF");
            }
            else {
                byteStream = new ByteArrayInputStream (buf, 0, s);
                i = byteStream.read ();
            }
        }
        return i;
    }
}
