package com.zerog.ia.api.pub;

import java.util.Hashtable;

/**
 * Stand-in for the installer host's proxy: the installer variables. A variable not set here
 * resolves from the system property of the same name, so $USER_MAGIC_FOLDER_4$ is a setting
 * (-DUSER_MAGIC_FOLDER_4=folder).
 */
public class InstallerProxy {

    private Hashtable variables = new Hashtable();

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public String getVariable(String name) {
        String value = (String) variables.get(name);
        return value != null ? value : System.getProperty(name);
    }

    /**
     * Replaces each $NAME$ in text by the variable's value; an unknown variable becomes empty.
     */
    public String substitute(String text) {
        StringBuffer out = new StringBuffer();
        int pos = 0;
        int start;
        while ((start = text.indexOf('$', pos)) >= 0) {
            int end = text.indexOf('$', start + 1);
            if (end < 0)
                break;
            String value = getVariable(text.substring(start + 1, end));
            out.append(text.substring(pos, start)).append(value == null ? "" : value);
            pos = end + 1;
        }
        return out.append(text.substring(pos)).toString();
    }
}
