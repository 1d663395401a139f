package jp.ac.talvinor.message;

/**
 * Class RMPIBaseException is a base class for RMPI applications to throw
 * exceptions. This class, and the derived classes, utilize resource bundles
 * (whose base names are RMPIMessageResource).<br><br>
 */
public class  RMPIBaseException extends Exception
{
    private String m_strExceptionID;
    private boolean m_isLogged;
    
    /**
     * Public accessor for exception ID.
     * 
     * @return Exception ID
     */
    public String getExceptionID()
    {
        return m_strExceptionID;
    }
    
    /**
     * Public accessor for the isLogged attribute.
     * 
     * @return Is the exception logged.
     */
    public boolean isLogged()
    {
        return m_isLogged;
    }
    
    /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param isLogged          Has the exception been logged.
     */
    public RMPIBaseException(String resourceMessageID, boolean isLogged)
    {
        // The message is looked up and formatted before any field is set, because the super call
        // must come first. An unknown ID therefore fails here with a MissingResourceException, and
        // the exception is never built. The template is used raw, with no MessageFormat pass, so
        // doubled quotes such as ''{0}'' stay doubled and placeholders stay literal.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID));
        
        handleException(resourceMessageID, null, isLogged);
    }

   /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameter         Parameter used in resource message.
     * @param isLogged          Has the exception been logged.
     */
    public RMPIBaseException(String resourceMessageID, String parameter, boolean isLogged)
    {
        // The parameter fills {0}. A null parameter is printed as the text "null", and a template
        // that also uses {1} keeps "{1}" literally.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID, parameter));
        
        handleException(resourceMessageID, null, isLogged);
    }
    
    /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameterA        First parameter used in resource message.
     * @param parameterB        Second parameter used in resource message.
     * @param isLogged          Has the exception been logged.
     */   
    public RMPIBaseException(String resourceMessageID, 
                             String parameterA, 
                             String parameterB, 
                             boolean isLogged)
    {
        // The parameters fill {0} and {1} in that order. For example, component instance "c1" and
        // line "12" fill the two slots of a two-placeholder template.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID, parameterA, parameterB));
        
        handleException(resourceMessageID, null, isLogged);
    }
    
    /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameterA        First parameter used in resource message.
     * @param parameterB        Second parameter used in resource message.
     * @param parameterC        Third parameter used in resource message.
     * @param isLogged          Has the exception been logged.
     */   
    public RMPIBaseException(String resourceMessageID, 
            String parameterA, 
            String parameterB, 
            String parameterC,
            boolean isLogged)
    {
        // The parameters fill {0}, {1} and {2} in that order. This matches the templates that name
        // a service, a component and a line.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID, parameterA, parameterB, parameterC));
        
        handleException(resourceMessageID, null, isLogged);
    }
    
    /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     */
    public RMPIBaseException 
    (String resourceMessageID, Exception exception, boolean isLogged)
    {
        // The related exception contributes its message text, or its class name when that message
        // is blank, and its stack trace. It also must not be null, since its message is read while
        // the message text is built.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID, 
                                                              exception));
        
        handleException(resourceMessageID, exception, isLogged);
    }

    /**
     * Constructor for RMPIBaseException
     * 
     * @param resourceMessageID Resource message ID used to access
     *                          resource message.
     * @param parameter         Parameter used in resource message.
     * @param exception         Exception related with this exception.
     * @param isLogged          Has the exception been logged.
     */
    public RMPIBaseException 
    (String resourceMessageID, String parameter, Exception exception, boolean isLogged)
    {
        // The parameter fills {0} and the related exception's message fills {1}. A template that
        // has only {0} shows the parameter and drops the exception text.
        super(RMPIMessageUtility.getRMPResourceMessage(resourceMessageID, 
                                                              parameter,
                                                              exception));
        
        handleException(resourceMessageID, exception, isLogged);
    }
    
    /**
     * Common actions done by all the constructors.
     * 
     * @param resourceMessageID     Resource message ID used to access
     *                              resource message.
     * @param exception             Exception related with this exception.
     * @param isLogged              Has the exception been logged.
     */
    private void handleException(String resourceMessageID, 
                                 Exception exception, 
                                 boolean isLogged)
    {
        // The ID is the resource key, not the formatted text. Callers can therefore compare it
        // with the RMPIMessageResource constants whatever the message wording is.
        m_strExceptionID = resourceMessageID;
        
        // Only a non-null exception replaces this exception's stack trace with the related
        // exception's trace, so the trace then points to where that exception was thrown.
        if (exception != null)
        {
            setStackTrace(exception.getStackTrace());
        }
        
        // Handlers can read this flag through isLogged() to avoid logging the same failure twice.
        m_isLogged = isLogged;
    }
}
