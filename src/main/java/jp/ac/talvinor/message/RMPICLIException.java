package jp.ac.talvinor.message;

/**
 * RMPICLIException exception thrown by the RMPI client. This class
 * utilizes resource bundles (whose base name is
 * RMPIMessageResource).<br><br>
 */
public class RMPICLIException extends RMPIBaseException
{
    /**
     * Constructor for RMPICLIException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameter         Parameter used in resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     **/
    public RMPICLIException(String resourceMessageID, 
                           String parameter, 
                           Exception exception,
                           boolean isLogged)
    {
        // The parameter fills {0} and the related exception's message fills {1}. When that message
        // is null or blank, the exception's class name is used instead.
        super(resourceMessageID, parameter, exception, isLogged);
    }

    /**
     * Constructor for RMPICLIException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     **/
    public RMPICLIException(String resourceMessageID, 
                           Exception exception,
                           boolean isLogged)
    {
        // The related exception's message, or its class name when the message is blank, fills {0}.
        // With CLI_UNEXPECTED_EXCEPTION and a bare IOException this gives "Unexpected exception:
        // java.io.IOException."
        super(resourceMessageID, exception, isLogged);
    }

     /**
      * Constructor for RMPICLIException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param parameterA        First parameter used in resource message.
      * @param parameterB        Second parameter used in resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPICLIException(String resourceMessageID, 
                            String parameterA,
                            String parameterB,
                            boolean isLogged)
     {
         // The two parameters fill {0} and {1}. A placeholder beyond those two is left in the text
         // as written.
         super(resourceMessageID, parameterA, parameterB, isLogged);
     }

     /**
      * Constructor for RMPICLIException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param parameterA        Parameter used in resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPICLIException(String resourceMessageID, 
                            String parameterA,
                            boolean isLogged)
     {
         // Only {0} is filled. This suits the templates that carry one name or one line number.
         super(resourceMessageID, parameterA, isLogged);
     }

     /**
      * Constructor for RMPICLIException
      * 
      * @param resourceMessageID Resource message ID used to access
      *                          resource message.
      * @param isLogged          Has the exception been logged.
      **/
     public RMPICLIException(String resourceMessageID, 
                            boolean isLogged)
     {
         // The template is returned unformatted, so use this only with IDs whose text has no
         // placeholders or quotes, such as IMM_INVALID_INPUT_MODEL.
         super(resourceMessageID, isLogged);
     }
}
