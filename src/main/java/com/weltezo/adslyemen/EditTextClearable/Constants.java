package com.weltezo.adslyemen.EditTextClearable;

/**
 * Clearable Edit Text<br>
 * <br>
 * This object defines the constants used in Clearable Edit Text Library<br>
 * <br>
 */

public interface Constants {

    /**
     * Buffer size.
     */
    public final static int BUFFER_SIZE = 8192;

    /**
     * Charset used.
     */
    public final static String UTF8 = "utf-8";

}
