/*
 * Writes a URL as its full external form. A null argument throws NullPointerException.
 */
package com.telvilin.utils.serial;

import java.net.URL;

public class URLSerializer
    extends AbstractSerializer<URL>
{
    public URLSerializer() {
        super(URL.class);
    }

    public String serialize(URL obj) {
        return obj.toExternalForm();
    }
}
