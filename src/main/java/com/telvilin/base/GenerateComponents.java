/*
 * Build-time entry point that first generates a tag handler from PassThroughTagSpec, then
 * generates and updates component classes from DataIteratorSpec.
 */
package com.telvilin.base;

import com.telvilin.gen.ComponentGenerator;
import com.telvilin.gen.ConstantsComponentInfoFactory;

public class GenerateComponents {

    public static void main(String[] args) throws Exception {

        // Generate Tags
        new ComponentGenerator(ConstantsComponentInfoFactory.parse(PassThroughTagSpec.class)).generateTagHandler();

        // Generate UI Components
        ConstantsComponentInfoFactory.genAndUpdateAll(DataIteratorSpec.class);
    }

}
