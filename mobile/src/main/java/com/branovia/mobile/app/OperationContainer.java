/*
 * Holds an operation name, an optional data bean name and the OperationHandler for it as a mutable
 * record; each field can be replaced through its setter.
 */
package com.branovia.mobile.app;

public class OperationContainer {
    private String operationName = null;
    private String MobileMboDataBeanName = null;
    private OperationHandler handler = null;
    
    public OperationContainer(String _operationName, String _MobileMboDataBeanName, OperationHandler _handler){
        operationName = _operationName;
        MobileMboDataBeanName = _MobileMboDataBeanName;
        handler = _handler;
    }
    /**
     * The bean name stays null until setMobileMboDataBeanName is called.
     */
    public OperationContainer(String _operationName, OperationHandler _handler){
        operationName = _operationName;
        MobileMboDataBeanName = null;
        handler = _handler;
    }
    
    public OperationHandler getHandler(){
        return handler;
    }
    
    public void setHandler(OperationHandler _handler){
        handler = _handler;
    }

    public String getMobileMboDataBeanName(){
        return MobileMboDataBeanName;
    }
    
    public void setMobileMboDataBeanName(String _MobileMboDataBeanName){
        MobileMboDataBeanName = _MobileMboDataBeanName;
    }
    public String getOperationName(){
        return operationName;
    }
    
    public void setOperationName(String _operationName){
        operationName = _operationName;
    }
}
