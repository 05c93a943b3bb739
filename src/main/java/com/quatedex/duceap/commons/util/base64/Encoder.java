package com.quatedex.duceap.commons.util.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class that can encode/decode to and from streams
 */
public interface Encoder {

    /**
     * Encode the bytes from the passed byte array, and write the resulting bytes to the output
     * stream.
     *
     * @return bytes written
     */
    public int encode(byte[] in, int inPos, int inAvail, OutputStream out)
            throws IOException;

    /**
     * Decode the bytes from the passed byte array, and write the resulting bytes to the output
     * stream.
     *
     * @return bytes written
     */
    public int decode(byte[] in, int inPos, int inAvail, OutputStream out)
            throws IOException;

    /**
     * Decode the bytes from the passed String, and write the resulting bytes to the output stream.
     *
     * @return bytes written
     */
    public int decode(String in, OutputStream out) throws IOException;

}
