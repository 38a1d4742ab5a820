package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataBean;

/**
 * Callback the GUI uses to finish a panel operation; the constants are the operation names passed
 * in.
 */
public interface OperationHandler {

    public static final String OPERATION_DONE = "done";
    public static final String OPERATION_UNDO = "undo";
    public static final String OPERATION_SAVE = "save";

    /**
     *  Method invoked by the GUI to handle completion of the operation associated with the particular button on a panel
     *  (e.g. print, save, delete).
     *
     *  @param operation String Operation done,  either of OPERATION_DONE, OPERATION_SAVE or OPERATION_UNDO
     *  @param dataBean MobileMboDataBean The MobileMboDataBean containing the mbos the operation is to apply to.
     *  @param id int The record in the mbo data bean against which the opereation is to be performed. For OPERATION_UNDO in add mode
     *  the id will be -1.
     */
    public void handleOperation(String operation, MobileMboDataBean dataBean, int id) throws MobileApplicationException;
}
