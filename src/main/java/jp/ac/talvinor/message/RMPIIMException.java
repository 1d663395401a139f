package jp.ac.talvinor.message;

/**
 * RMPIIMException exception thrown by the RMPI input model manager.
 * This class utilizes resource bundles (whose base name is
 * RMPIMessageResource).<br><br>
 */
public class RMPIIMException extends RMPIBaseException
{
    /**
     * Constructor for RMPIIMException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameter         Parameter used in resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     **/
    public RMPIIMException(String resourceMessageID, 
                           String parameter, 
                           Exception exception,
                           boolean isLogged)
    {
        // The parameter fills {0} and the related exception's message fills {1}. When that message
        // is null or blank, the exception's class name is used instead.
        super(resourceMessageID, parameter, exception, isLogged);
    }

    /**
     * Constructor for RMPIIMException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     **/
    public RMPIIMException(String resourceMessageID, 
                           Exception exception,
                           boolean isLogged)
    {
        // The related exception's message, or its class name when the message is blank, fills {0}.
        // With IMM_UNEXPECTED_EXCEPTION this gives "Unexpected exception: " followed by that text.
        super(resourceMessageID, exception, isLogged);
    }

     /**
      * Constructor for RMPIIMException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param parameterA        First parameter used in resource message.
      * @param parameterB        Second parameter used in resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPIIMException(String resourceMessageID, 
                            String parameterA,
                            String parameterB,
                            boolean isLogged)
     {
         // The two parameters fill {0} and {1}, usually a name and a line number. For example,
         // label "n" and line "7" make a duplicated-label message end with "Line 7."
         super(resourceMessageID, parameterA, parameterB, isLogged);
     }

     /**
      * Constructor for RMPIIMException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param parameterA        First parameter used in resource message.
      * @param parameterB        Second parameter used in resource message.
      * @param parameterC        Third parameter used in resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPIIMException(String resourceMessageID, 
                            String parameterA,
                            String parameterB,
                            String parameterC,
                            boolean isLogged)
     {
         // The three parameters fill {0}, {1} and {2}. This matches templates such as the
         // duplicated internal activity name, which names an activity, a provided service and a
         // component.
         super(resourceMessageID, parameterA, parameterB, parameterC, isLogged);
     }
     
     /**
      * Constructor for RMPIIMException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param parameterA        Parameter used in resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPIIMException(String resourceMessageID, 
                            String parameterA,
                            boolean isLogged)
     {
         // Only {0} is filled. A template that also uses {1} keeps "{1}" literally.
         super(resourceMessageID, parameterA, isLogged);
     }

     /**
      * Constructor for RMPIIMException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPIIMException(String resourceMessageID, 
                            boolean isLogged)
     {
         // The template is returned unformatted, so use this only with IDs whose text has no
         // placeholders or quotes, such as IMM_INVALID_INPUT_MODEL.
         super(resourceMessageID, isLogged);
     }
}
