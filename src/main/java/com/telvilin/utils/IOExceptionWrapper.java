/*
 * Carries an IOException through unchecked code. The exception is kept in its own field, readable
 * with getWrapped, and is not set as the cause.
 */
package com.telvilin.utils;

import java.io.IOException;

public class IOExceptionWrapper extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private final IOException wrapped;

    public IOExceptionWrapper (IOException wrapped) {
        this.wrapped = wrapped;
    }

    public IOException getWrapped () {
        return wrapped;
    }

}
