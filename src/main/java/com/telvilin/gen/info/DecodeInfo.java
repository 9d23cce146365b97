/*
 * Groups a property-name array, a defaults array and a format string. The constructor checks each
 * argument with Utils.notNull. The arrays are kept by reference, so changes the caller makes to
 * them show up here.
 */
package com.telvilin.gen.info;

import com.telvilin.utils.Utils;

public class DecodeInfo {

    private String[] props;
    private String[] defaults;
    private String format;

    public DecodeInfo (String[] props, String[] defaults, String format) {
        super();
        Utils.notNull(props, "props");
        Utils.notNull(defaults, "defaults");
        Utils.notNull(format, "format");
        this.props = props;
        this.defaults = defaults;
        this.format = format;
    }

    public String[] getDefaults () {
        return defaults;
    }

    public String getFormat () {
        return format;
    }

    public String[] getProps () {
        return props;
    }

    /**
     * Returns Object's default class-and-hash form.
     */
    @Override
    public String toString () {
        return super.toString();
    }

}
