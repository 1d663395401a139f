/*
 * Maps each LC value of a usage profile part to its probability, returning 0.0 for values not
 * listed.
 */
package jp.ac.talvinor.input;

import java.util.HashMap;
import java.util.Map;

import jp.ac.talvinor.UsageProfilePartType;

public class RMPILCProbabilityDistributionWrapper
{
   private Map<Integer, Double> m_oDistribution;



   public RMPILCProbabilityDistributionWrapper(
         UsageProfilePartType.LCProbabilityDistribution p_oProbabilityDistribution)
   {
      m_oDistribution = new HashMap<Integer, Double>();

      UsageProfilePartType.LCProbabilityDistribution.ForLCValue[] oDistribution = p_oProbabilityDistribution
            .getForLCValueArray();

      for (UsageProfilePartType.LCProbabilityDistribution.ForLCValue oLCdist : oDistribution)
      {
         int iForLCValue = oLCdist.getForLCValue();
         double dProb = oLCdist.getProbability();
         // A repeated LC value keeps the last probability read.
         m_oDistribution.put(iForLCValue, dProb);
      }
   }



   /**
    * The values come back in HashMap order, not sorted.
    */
   public Integer[] getLCValues()
   {
      return m_oDistribution.keySet().toArray(
            new Integer[m_oDistribution.size()]);
   }



   /**
    * The containsKey check keeps a missing value from unboxing null into a NullPointerException.
    */
   public double getProbability(int p_iLCvalue)
   {
      if (!m_oDistribution.containsKey(p_iLCvalue))
      {
         return 0.0;
      }
      return m_oDistribution.get(p_iLCvalue).doubleValue();
   }
}
