/*
 * Holds agreement-of-errors probabilities in an array indexed by number of errors minus the
 * minimum majority size, so only counts from that size up to the number of parts have a slot.
 * Counts not listed in the structure stay 0.0.
 */
package jp.ac.talvinor.input;

import jp.ac.talvinor.MVPStructureType;

public class RMPIAgreementOfErrorsVectorWrapper
{
   private double[] m_dAgreementOfErrorsVector;
   private int m_iMinMajoritySize;
   private int m_iNumberOfMVPParts;



   public RMPIAgreementOfErrorsVectorWrapper(
         MVPStructureType.AgreementOfErrorsVector p_oAgreementOfErrorsVector,
         int p_iMinMajoritySize, int p_iNumberOfMVPParts)
   {
      m_iMinMajoritySize = p_iMinMajoritySize;
      m_iNumberOfMVPParts = p_iNumberOfMVPParts;
      // The first probability is for Y = MinMajoritySize (on each element of
      // the vector).
      m_dAgreementOfErrorsVector = new double[p_iNumberOfMVPParts
            - p_iMinMajoritySize + 1];

      for(int i = 0 ; i < m_dAgreementOfErrorsVector.length ; i++)
      {
         m_dAgreementOfErrorsVector[i] = 0.0;
      }

      MVPStructureType.AgreementOfErrorsVector.ForNumberOfErrors[] oVectorOfForNumberOfErrors = p_oAgreementOfErrorsVector
            .getForNumberOfErrorsArray();

      for (MVPStructureType.AgreementOfErrorsVector.ForNumberOfErrors oForNumberOfErrors : oVectorOfForNumberOfErrors)
      {
         int iForNumberOfErrors = oForNumberOfErrors.getForNumberOfErrors();
         double dProbability = oForNumberOfErrors.getProbability();

         // A listed count below the minimum majority size or above the number of parts throws
         // ArrayIndexOutOfBoundsException; a repeated count keeps the last probability.
         m_dAgreementOfErrorsVector[iForNumberOfErrors - m_iMinMajoritySize] = dProbability;
      }
   }



   /**
    * For example, 5 parts and a minimum majority of 3 give three slots, and a count of 4 reads
    * slot 1.
    */
   public double getAgreementOfErrors(int p_iForNumberOfErrors)
   {
      // A number of errors outside the vector's range makes the index access
      // fail.
      return m_dAgreementOfErrorsVector[p_iForNumberOfErrors
            - m_iMinMajoritySize];
   }
}
