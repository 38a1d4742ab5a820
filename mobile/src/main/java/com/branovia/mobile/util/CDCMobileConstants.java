package com.branovia.mobile.util;

/**
 * Constants of the device program.
 */
public class CDCMobileConstants {

    /**
     * Where attached documents are extracted when maximo.mobile.docextractfolder gives no folder.
     */
    public static final String ATTACHDOCDEFAULTFOLDER = System.getProperty("java.io.tmpdir") + java.io.File.separator + "attachdocs";
}
