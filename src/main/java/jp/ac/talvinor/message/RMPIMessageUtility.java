package jp.ac.talvinor.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * RMPIMessageUtility produces messages using resource bundles.
 */
public class RMPIMessageUtility    
{
    // Constant resource bundle name
    private final static String TALVINOR_AC_JP_MESSAGE_RMPIMESSAGERESOURCE =
        "jp.ac.talvinor.message.RMPIMessageResource";
    
    // Resource bundle, loaded on first use
    private static ResourceBundle m_oResourceBundle = null;
    
    // ======================================================================
    // Resource messages
    // ======================================================================

    /**
     * Retrieve a resource message.
     * 
     * @param resouceMessageID Resource message ID for the resource message to
     *                         retrieve.
     * 
     * @return The stored message in the resource bundle for the resource
     *         message ID to retrieve.
     */
    public static String getRMPResourceMessage(String resouceMessageID)
    {
        if (m_oResourceBundle == null)
        {
            // The bundle is loaded once, on the first call, and then reused. A missing bundle
            // class raises a MissingResourceException here.
            m_oResourceBundle = ResourceBundle.getBundle(TALVINOR_AC_JP_MESSAGE_RMPIMESSAGERESOURCE);
        }

        // An ID that is not in the bundle raises a MissingResourceException. The raw template is
        // returned, with '' and {n} not yet processed.
        return m_oResourceBundle.getString(resouceMessageID);
    }
    
    /**
     * Retrieve a formatted resource message.
     * 
     * @param resouceMessageID Resource message ID for the resource message to
     *                         retrieve.
     * @param parameter        Parameter for the resource message.
     * 
     * @return The formatted stored message in the resource bundle for the 
     *         resource message ID to retrieve.
     */
    public static String getRMPResourceMessage(String resouceMessageID, String parameter)
    {
        String resourceMessage = getRMPResourceMessage(resouceMessageID);
        // A null parameter is formatted as the text "null". For example, "Duplicated service
        // ''{0}''." with "S1" gives "Duplicated service 'S1'."
        return MessageFormat.format(resourceMessage, parameter);
    }

    /**
     * Retrieve a formatted resource message.
     * 
     * @param resouceMessageID Resource message ID for the resource message to
     *                         retrieve.
     * @param parameterA        Parameter A for the resource message.
     * @param parameterB        Parameter B for the resource message.
     * 
     * @return The formatted stored message in the resource bundle for the 
     *         resource message ID to retrieve.
     */
    public static String getRMPResourceMessage(String resouceMessageID, 
                                               String parameterA, 
                                               String parameterB)
    {
        String resourceMessage = getRMPResourceMessage(resouceMessageID);
        // Arguments map by position to {0} and {1}. Swapping them swaps the names in the message.
        return MessageFormat.format(resourceMessage, parameterA, parameterB);
    }


    /**
     * Retrieve a formatted resource message.
     * 
     * @param resouceMessageID Resource message ID for the resource message to
     *                         retrieve.
     * @param parameterA        Parameter A for the resource message.
     * @param parameterB        Parameter B for the resource message.
     * @param parameterC        Parameter C for the resource message.
     * 
     * @return The formatted stored message in the resource bundle for the 
     *         resource message ID to retrieve.
     */
    public static String getRMPResourceMessage(String resouceMessageID, 
                                               String parameterA, 
                                               String parameterB,
                                               String parameterC)
     {
         String resourceMessage = getRMPResourceMessage(resouceMessageID);
         // Arguments map by position to {0}, {1} and {2}, matching templates that name a service,
         // an instance and a line.
         return MessageFormat.format(resourceMessage, parameterA, parameterB, parameterC);
     }

     /**
      * Retrieve a formatted resource message.
      * 
      * @param resouceMessageID Resource message ID for the resource message to
      *                         retrieve.
      * @param exception        Exception
      * 
      * @return The formatted stored message in the resource bundle for the 
      *         resource message ID to retrieve.
      */
     public static String getRMPResourceMessage(String resouceMessageID, 
                                                Exception exception)
     {
         String resourceMessage = getRMPResourceMessage(resouceMessageID);
         // The exception must not be null. Only its message text is used, not its stack trace or
         // cause.
         String exceptionMessage = exception.getMessage();
                
         // This covers null, empty and whitespace-only messages, so {0} is never left empty. A new
         // IOException() has a null message and is shown as "java.io.IOException".
         if (StringUtils.isBlank(exceptionMessage))
         {
             exceptionMessage = exception.getClass().getName();
         }
         
         return MessageFormat.format(resourceMessage, exceptionMessage);
     }
     
     /**
      * Retrieve a formatted resource message.
      * 
      * @param resouceMessageID Resource message ID for the resource message to
      *                         retrieve.
      * @param parameter        Parameter for the resource message.
      * @param exception        Exception
      * 
      * @return The formatted stored message in the resource bundle for the 
      *         resource message ID to retrieve.
      */
     public static String getRMPResourceMessage(String resouceMessageID, 
                                                String parameter, 
                                                Exception exception)
     {
         String resourceMessage = getRMPResourceMessage(resouceMessageID);
         // The exception must not be null. Only its message text is used, not its stack trace or
         // cause.
         String exceptionMessage = exception.getMessage();
                
         // This covers null, empty and whitespace-only messages, so {1} is never left empty.
         if (StringUtils.isBlank(exceptionMessage))
         {
             exceptionMessage = exception.getClass().getName();
         }
         
         // The parameter fills {0} and the exception text fills {1}. A template with only {0}
         // drops the exception text.
         return MessageFormat.format(resourceMessage, parameter, exceptionMessage);
     }
}
