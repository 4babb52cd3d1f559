package edu.ncsu.csc.emh.fixbugs;

/**
 * This class holds all constants and everything else of generic nature that is
 * "global" for the plugin.
 *
 *
 */
public final class Constants {

    /**
     * Resource path of the resolutions XML file.
     */
    public static final String RESOLUTION_FILE = "/edu/ncsu/csc/emh/fixbugs/resolutions.xml";

    /**
     * All-static holder of consts, should be never instantiated.
     */
    private Constants() {
    }

}
