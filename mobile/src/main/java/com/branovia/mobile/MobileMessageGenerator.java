package com.branovia.mobile;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Gives the texts of the device program from its messages resource, formatted with their
 * arguments. A key that has no text gives the key itself, with the arguments after it.
 */
public class MobileMessageGenerator {

    /**
     * Read only on the first generate call. Changing it afterwards has no effect, because the
     * loaded table is kept.
     */
    public static String messagesResource = "/messages/messages.properties";

    private static Properties messages = null;

    public static synchronized String generate(String key, Object[] args) {
        // Loaded once under the class lock. A missing resource or a load failure leaves an empty
        // table, which is kept, so every key then falls back to itself.
        if (messages == null) {
            messages = new Properties();
            try {
                InputStream in = MobileMessageGenerator.class.getResourceAsStream(messagesResource);
                if (in != null) {
                    messages.load(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String text = messages.getProperty(key);
        if (text == null) {
            // For example, key "noscreens" with args {"/a.xml"} and no text gives "noscreens:
            // /a.xml".
            StringBuffer missing = new StringBuffer(key);
            for (int i = 0; args != null && i < args.length; i++)
                missing.append(i == 0 ? ": " : ", ").append(args[i]);
            return missing.toString();
        }
        // Without arguments the text is returned as it is, so MessageFormat does not process its
        // quotes and braces.
        if (args == null || args.length == 0)
            return text;
        return MessageFormat.format(text, args);
    }
}
