/*
 * Maps each erroneous output, given as a comma-separated list of failure names, to its probability
 * in an error property vector; lookups on any other set of names return 0.0.
 */
package jp.ac.talvinor.input;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.ac.talvinor.MVPStructureType;

import org.apache.commons.lang3.StringUtils;

public class RMPIErrorPropertyVectorWrapper
{
   private static final String RMPI_COMMA = ",";

   private Map<Set<String>, Double> m_oErrorPropertyVector;



   public RMPIErrorPropertyVectorWrapper(
         MVPStructureType.ErrorPropertyVector p_oErrorPropertyVector)
   {
      m_oErrorPropertyVector = new HashMap<Set<String>, Double>();

      MVPStructureType.ErrorPropertyVector.ForErroneousOutput[] oErrorPropertyVector = p_oErrorPropertyVector
            .getForErroneousOutputArray();

      for (MVPStructureType.ErrorPropertyVector.ForErroneousOutput oForErroneousOutput : oErrorPropertyVector)
      {
         Set<String> oSetOfOutputFailures = new HashSet<String>();
         // Splitting on commas drops empty tokens, and the set ignores order and repeats, so
         // "F1,F2" and "F2,F1" share one entry, with the later one winning.
         String[] oOutputFailures = StringUtils.split(oForErroneousOutput
               .getInvolvedFailures(), RMPI_COMMA);
         oSetOfOutputFailures.addAll(Arrays.asList(oOutputFailures));

         m_oErrorPropertyVector.put(oSetOfOutputFailures, oForErroneousOutput
               .getProbability());
      }
   }



   public double getProbability(Set<String> p_oErroneousOutput)
   {
      // The key is matched by set equality, not by the caller's set object.
      if (m_oErrorPropertyVector.containsKey(p_oErroneousOutput))
      {
         return m_oErrorPropertyVector.get(p_oErroneousOutput)
               .doubleValue();
      }
      return 0.0;
   }
}
