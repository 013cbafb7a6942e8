/*
 * Buffers a response body in memory as rows of bufferSize bytes, up to 100 rows, and sends it to
 * the native connection only through writeOut. bytesWritten counts every byte accepted, while
 * rowCount and bytesInBuffer locate the next free byte. maxBytes, set by setContentLength, caps
 * the body. init must run before writing, and setBufferSize is accepted only while nothing has
 * been written.
 */
package com.sybase.jaguar.servlet;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

class JaguarOutputStream extends ServletOutputStream
{
    private ResponseImpl res;
    private JaguarConnection conn;
    /**
     * It starts true, so write(int) drops bytes sent before init.
     */
    private boolean closed = true;
    private int bufferSize = 8*1024;	// default buffer size
    private int actualBufferSize;
    private int bytesInBuffer;
    private int bytesWritten;
    private int maxBytes = -1;
    /**
     * The row cap limits the body to 100 rows of bufferSize bytes, which is 819,200 bytes at the
     * default size.
     */
    private int MAX_ROW_COUNT = 100;
    private int rowCount;
    private byte[][] buffers;

    public void init (JaguarConnection conn, ResponseImpl res)
    {
        this.conn = conn;
        this.res = res;
        // Only the first row is allocated here, and later rows are created as writing reaches
        // them.
        buffers = new byte[MAX_ROW_COUNT][];
        buffers[0] = new byte[bufferSize];
        for (int i = 1; i < MAX_ROW_COUNT; i++)
            buffers[i] = null;
        actualBufferSize = bufferSize;
        
        ServletEngine.trace("Created buffer of size " + bufferSize);
        closed = false;
    }

    public void setBufferSize (int bufferSize)
    {
        ServletEngine.trace("Set buffer size " + bufferSize);
        if (bytesWritten > 0)
            throw new IllegalStateException("Buffer size cannot be set after data has been written to the output stream.");

        // The size only grows, and a smaller request is ignored. The first row is reallocated only
        // when the new size exceeds every size used before.
        if (bufferSize > this.bufferSize) {
            this.bufferSize = bufferSize;
            if (this.bufferSize > actualBufferSize) {
                actualBufferSize = this.bufferSize;
                buffers[0] = new byte[bufferSize];
            }
        }       
    }

    public int getBufferSize () { return bufferSize; }
    
    public void reset() {
        ServletEngine.trace("Reset JaguarOutputStream");

        // Reset is refused once closed, or once a row has been completed, since bytesWritten then
        // exceeds the current row's bytes. For example, with 8192-byte rows, 100 written bytes can
        // be reset but 9000 cannot.
        if ((closed) || (bytesWritten > bytesInBuffer))
            throw new IllegalStateException("Response has been committed.");

        bytesWritten = 0;
        bytesInBuffer = 0;
        maxBytes = -1;
        rowCount = 0;
    }

    public void close () throws IOException {
        ServletEngine.trace("JaguarOutputStream:close");
        ServletEngine.trace("Close JaguarOutputStream");
        if (!closed) {
            closed = true;
            res.closeResponse ();
        }
    }

    public void write (int b) throws IOException {
        // Once maxBytes bytes are accepted, further bytes are dropped and the stream is marked
        // closed. Buffered data is then committed and written out if the current row holds any
        // bytes.
        if (closed || (maxBytes != -1 && bytesWritten >=maxBytes)) {
            ServletEngine.trace("write() - closed");
            closed = true;
            if (bytesInBuffer > 0) {
                res.commitResponse ();
                writeOut ();
            }
            return;
        }

        if (rowCount >= MAX_ROW_COUNT) {
            ServletEngine.trace("Buffer Overflow");
            throw new IOException("Buffer Overflow");
        }

        ServletEngine.trace("write(" + (char)b+")");

        buffers[rowCount][bytesInBuffer++] = (byte)b;
        bytesWritten++;

        // A full row moves writing to the next row and allocates it if needed. After the 100th
        // full row nothing is allocated, and the next write throws.
        if (bytesInBuffer > 0 && bytesInBuffer == bufferSize) {  
            rowCount++;
            if (rowCount < MAX_ROW_COUNT && buffers[rowCount] == null) {
                buffers[rowCount] = new byte[bufferSize];
            }
            bytesInBuffer = 0;
        }            
    }

    public void write (byte[] bytes) throws IOException
    {
        if (bytes == null)
            return;
        write (bytes, 0, bytes.length);
    }

    public void write (byte[] bytes, int offset, int length) 
	throws IOException
    {
        int l = length;

        if (bytes == null)
            return;
        
        if (length < 0)
            throw new IllegalArgumentException ("length of the buffer cannot be negative");

        // One spare row is reserved beyond those length can fill. For example, with 8192-byte rows
        // and rowCount 0, a 20000-byte write needs 0+2+1=3 < 100 and passes.
        if (rowCount + (length/bufferSize)+1 >= MAX_ROW_COUNT)
            throw new IOException("Buffer Overflow");

        // The rest of the current row is filled first, and a write that fits without filling it
        // returns here.
        if (buffers[rowCount] != null) {
            int bytesLeft = bufferSize - bytesInBuffer;
            if (length < bytesLeft) {
                System.arraycopy(bytes, offset, buffers[rowCount], 
                                 bytesInBuffer, length);
                bytesInBuffer += length;            
                bytesWritten += length;
                ServletEngine.trace("Write " + length + " bytes"); 
                return;
            }
            System.arraycopy(bytes, offset, buffers[rowCount], 
                             bytesInBuffer, bufferSize-bytesInBuffer);
            length -= bytesLeft;
            offset += bytesLeft;
            rowCount++;
            bytesInBuffer = 0;

            // When the write exactly fills the row, the next row is allocated so later writes have
            // a target.
            if (length == 0) {
                if (buffers[rowCount] == null)
                    buffers[rowCount] = new byte[bufferSize];
                bytesWritten += l;
                ServletEngine.trace("Write " + l + " bytes"); 
                return;
            }
        }

        // fill whole rows, reusing rows that are already allocated
        int fullRows = length/bufferSize;
        // Continuing the 20000-byte example, row 0 took 8192 bytes, this loop fills row 1, and
        // 3616 bytes remain.
        for (int j=0; j< fullRows; j++) {
            if (buffers[rowCount] == null) {
                buffers[rowCount] = new byte[bufferSize];
            }
            System.arraycopy(bytes, offset, buffers[rowCount], 
                             0, bufferSize);
            length -= bufferSize;
            offset += bufferSize; 
            rowCount++;
            bytesInBuffer = 0;
        }
        
        // The remainder, which may be 0 bytes, goes into a freshly allocated row that replaces any
        // row already there.
        buffers[rowCount] = new byte[bufferSize];
        System.arraycopy(bytes, offset, buffers[rowCount], 
                         0, length);
        bytesInBuffer = length;
               
        bytesWritten += l;
        ServletEngine.trace("Write " + l + " bytes"); 
    }

    /**
     * Sends the full rows and then the partial row in order, then empties the buffer. bytesWritten
     * is kept, so count still reports the total.
     */
    public void writeOut () throws IOException {
        ServletEngine.trace("writeOut(): Writing "+ 
                            (rowCount*bufferSize+bytesInBuffer) + " bytes");

        for (int i=0; i<rowCount; i++) {
            conn.writeClient (buffers[i], 0, bufferSize);
        }

        if (bytesInBuffer != 0) {
            conn.writeClient (buffers[rowCount], 0, bytesInBuffer);
        }

        rowCount = 0;
        bytesInBuffer = 0;
    }

    protected int count ()
    {
        return bytesWritten;
    }

    /**
     * -1, the initial value, means no limit.
     */
    protected void setContentLength (int bytes)
    {
        maxBytes = bytes;
    }
}
