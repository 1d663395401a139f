/*
 * Exception for input-model errors that adds no state or behaviour of its own: each constructor
 * passes its message resource ID, its message parameters, an optional cause and a logging flag
 * straight to the matching RMPIBaseException constructor.
 */
package jp.ac.talvinor.message;

public class RMPInputModelException extends RMPIBaseException
{
   /**
    * Pairs a single parameters string with the exception that caused the failure.
    */
   public RMPInputModelException(String p_strResourceMessageID,
         String p_strParameters, Exception p_oException, boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_strParameters, p_oException,
            p_bTriggerLog);
   }



   public RMPInputModelException(String p_strResourceMessageID,
         Exception p_oException, boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_oException, p_bTriggerLog);
   }



   public RMPInputModelException(String p_strResourceMessageID,
         String p_strParameter1, String p_strParameter2, boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_strParameter1, p_strParameter2,
            p_bTriggerLog);
   }



   public RMPInputModelException(String p_strResourceMessageID,
         String p_strParameter1, String p_strParameter2,
         String p_strParameter3, boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_strParameter1, p_strParameter2,
            p_strParameter3, p_bTriggerLog);
   }



   public RMPInputModelException(String p_strResourceMessageID,
         String p_strParameter, boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_strParameter, p_bTriggerLog);
   }



   public RMPInputModelException(String p_strResourceMessageID,
         boolean p_bTriggerLog)
   {
      super(p_strResourceMessageID, p_bTriggerLog);
   }
}
