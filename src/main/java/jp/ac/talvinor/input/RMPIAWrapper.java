/*
 * Stores a sparse table of probabilities keyed by a pair of failure-name sets: an input's involved
 * failures, and the failures of the signaled failure or output that follows it. The constructors
 * fill the table in one of three ways: empty, as an identity over the input sets from the
 * RMPInputModelManager singleton, or from a FailureModelType laid over a default that sends every
 * input set to the F0 set. getProbability reads missing pairs as 0.0, setProbability edits entries
 * afterwards, and toString walks the manager's sets to print every pair.
 */
package jp.ac.talvinor.input;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.ac.talvinor.FailureModelType;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.lang3.StringUtils;

public class RMPIAWrapper
{
   /**
    * Probabilities keyed by the input's involved failures and the involved
    * failures of the signaled failure or output that follows it.
    */
   private MultiKeyMap m_oFailureModelData;

   // ======================PRIVATE CONSTANTS======================
   /**
    * RMP Input Model's nonfailure literal.
    */
   private static final String RMP_F0 = "F0";

   /**
    * RMP's comma literal.
    */
   private static final String RMP_COMMA = ",";



   /**
    * Create a new RMP's IA wrapper. The new wrapper is
    * either an all-zero model or an identity model.
    *
    * @param p_bAllZeroModel true for an all-zero model, false for an identity
    *           model
    */
   public RMPIAWrapper(boolean p_bAllZeroModel)
   {
      m_oFailureModelData = new MultiKeyMap();
      // An all-zero model stores nothing, because getProbability reads every missing pair as 0.0;
      // the identity model maps each input set from the manager's AIOS to itself with 1.0.
      if (p_bAllZeroModel)
      {
         createAllZeroIAWrapper();
      }
      else
      {
         createIdentityIAWrapper();
      }
   }



   /**
    * Create a new RMP's IA wrapper from a failure model. Without
    * a failure model the wrapper is an identity model.
    *
    * @param p_oFailureModel the failure model, may be null
    */
   public RMPIAWrapper(FailureModelType p_oFailureModel)
   {
      m_oFailureModelData = new MultiKeyMap();
      if (p_oFailureModel == null)
      {
         createIdentityIAWrapper();
      }
      else
      {
         // Every input set first gets 1.0 toward the F0 set; inputs listed in the model overwrite
         // their own F0 entry at the end of the loop, while unlisted inputs keep this default.
         createPerfectIAWrapper();

         FailureModelType.Input[] oInputs = p_oFailureModel.getInputArray();
         for (FailureModelType.Input oInput : oInputs)
         {
            String strInputFailures = oInput.getInvolvedFailures();
            Set<String> oSetOfInputFailures = new HashSet<String>();
            // The literal F0 means no failures and becomes the empty set; any other value is split
            // on commas, so "F2,F1" and "F1,F2" yield the same key and empty tokens are dropped.
            if (!RMP_F0.equals(strInputFailures))
            {
               String[] oInputFailures = StringUtils.split(strInputFailures,
                     RMP_COMMA);
               oSetOfInputFailures.addAll(Arrays.asList(oInputFailures));
            }

            double dTotalProbability = 0.0;
            FailureModelType.Input.SignaledFailure[] oSignaledFailures = oInput
                  .getSignaledFailureArray();

            for (FailureModelType.Input.SignaledFailure oSignaledFailure : oSignaledFailures)
            {
               String strSignaledFailure = oSignaledFailure
                     .getInvolvedFailure();
               double dProbability = oSignaledFailure.getProbability();
               // A signaled failure's text is not split: it becomes a one-element set even if it
               // holds a comma.
               m_oFailureModelData.put(oSetOfInputFailures, new HashSet<String>(
                     Arrays.asList(strSignaledFailure)), new Double(
                     dProbability));

               dTotalProbability += dProbability;
            }

            FailureModelType.Input.Output[] oOutputs = oInput.getOutputArray();
            for (FailureModelType.Input.Output oOutput : oOutputs)
            {
               Set<String> oSetOfOutputFailures = new HashSet<String>();
               String strOutputFailures = oOutput.getInvolvedFailures();
               if (!RMP_F0.equals(strOutputFailures))
               {
                  String[] oOutputFailures = StringUtils.split(
                        strOutputFailures, RMP_COMMA);
                  oSetOfOutputFailures.addAll(Arrays.asList(oOutputFailures));
               }

               double dProbability = oOutput.getProbability();
               m_oFailureModelData.put(oSetOfInputFailures,
                     oSetOfOutputFailures, new Double(dProbability));

               dTotalProbability += dProbability;
            }

            // This entry is written after the signaled failures and outputs, so it replaces the
            // default 1.0 with the remaining mass, along with any earlier entry under the same
            // key; a signaled failure at 0.1 and an output at 0.3 leave 0.6 here.
            m_oFailureModelData.put(oSetOfInputFailures,
                  RMPInputModelManager.RMP_F0_AS_SET, new Double(1.0
                        - dTotalProbability));
         }
      }
   }



   /**
    * Create a new identity model.
    */
   private void createIdentityIAWrapper()
   {
      RMPInputModelManager oInputModelManager = RMPInputModelManager
            .getInstance();
      Set<Set<String>> oAIOS = oInputModelManager.getAIOS();

      for (Set<String> oAIO : oAIOS)
      {
         // The same set object serves as both keys, so changing a set from the manager after this
         // call breaks later lookups on it.
         m_oFailureModelData.put(oAIO, oAIO, new Double(1.0));
      }
   }



   /**
    * Create a new perfect model.
    */
   private void createPerfectIAWrapper()
   {
      RMPInputModelManager oInputModelManager = RMPInputModelManager
            .getInstance();
      Set<Set<String>> oAIOS = oInputModelManager.getAIOS();

      for (Set<String> oAIO : oAIOS)
      {
         m_oFailureModelData.put(oAIO, RMPInputModelManager.RMP_F0_AS_SET,
               new Double(1.0));
      }
   }



   /**
    * Create a new all-zero model.
    */
   private void createAllZeroIAWrapper()
   {
      // Empty
   }



   /**
    * Get the probability of an signaled failure or output failure.
    */
   public Double getProbability(Set<String> p_oInputInvolvedFailures,
         Set<String> p_oFailuresWithinNextPhase)
   {
      // Keys compare by set equality, so any set with the same names finds the entry; a missing
      // pair yields 0.0 rather than null.
      Double oProbability = (Double) m_oFailureModelData.get(
            p_oInputInvolvedFailures, p_oFailuresWithinNextPhase);
      if (oProbability != null)
      {
         return oProbability;
      }
      return new Double(0.0);
   }



   public void setProbability(Set<String> p_oInputInvolvedFailures,
         Set<String> p_oFailuresWithinNextPhase, double p_dProbability)
   {
      // A zero probability removes the pair instead of storing it; reads are unaffected, since
      // missing pairs already read as 0.0.
      if (p_dProbability != 0.0)
      {
         m_oFailureModelData.put(p_oInputInvolvedFailures,
               p_oFailuresWithinNextPhase, new Double(p_dProbability));
      }
      else
      {
         m_oFailureModelData.remove(p_oInputInvolvedFailures,
               p_oFailuresWithinNextPhase);
      }
   }



   @Override
   public String toString()
   {
      StringBuilder oReturnContent = new StringBuilder();
      RMPInputModelManager oManager = RMPInputModelManager.getInstance();
      Set<Set<String>> oAIOS = oManager.getAIOS();
      Set<Set<String>> oAFS = oManager.getAFS();

      // Each input set is printed with its probability toward every AFS set as a signaled failure
      // and every AIOS set as an output, zeros included, in the manager's set iteration order.
      for (Set<String> oInputSet : oAIOS)
      {
         oReturnContent.append("Input's involved failures '")
               .append(getListOfFailureTypesAsString(oInputSet)).append("'\n");

         for (Set<String> oSignaledFailures : oAFS)
         {
            oReturnContent
                  .append("\tSignaled failure's involved failure '")
                  .append(getListOfFailureTypesAsString(oSignaledFailures))
                  .append("' probability=")
                  .append(getProbability(oInputSet, oSignaledFailures))
                  .append("\n");
         }

         for (Set<String> oOutputSet : oAIOS)
         {
            oReturnContent.append("\tOutput's involved failures '")
                  .append(getListOfFailureTypesAsString(oOutputSet))
                  .append("' probability=")
                  .append(getProbability(oInputSet, oOutputSet)).append("\n");
         }
      }  
      return oReturnContent.toString();
   }



   private String getListOfFailureTypesAsString(
         Set<String> p_oSetOfFailureTypes)
   {
      String strList = "";
      // The empty set prints as F0, matching how the constructor parses that literal; otherwise
      // names are joined by commas in the set's iteration order, so {F1, F2} may print as F1,F2 or
      // F2,F1.
      if (p_oSetOfFailureTypes.isEmpty())
      {
         return "F0";
      }
      for (String strFailureType : p_oSetOfFailureTypes)
      {
         if (strList.equals(""))
         {
            strList += strFailureType;
         }
         else
         {
            strList += "," + strFailureType;
         }
      }
      return strList;
   }
}
