/*
 * Builds an absorbing Markov chain and answers absorption probabilities. States live in two
 * MultiKeyMaps, transient and absorbing, keyed by a text part plus a set part. Each state gets as
 * its ID the number of states of its kind already stored, and that ID later serves as its row or
 * column. Transitions are stored on their source state, and only those leaving transient states
 * are read into the matrices. The first getProbability call builds Q and R, solves B = (I − Q)^-1
 * R and caches it, so every state and transition must be added before that call; later additions
 * are not reflected.
 */
package jp.ac.talvinor.model.markov;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.LUDecompositionImpl;
import org.apache.commons.math.linear.MatrixUtils;
import org.apache.commons.math.linear.RealMatrix;

public class RMPIMarkovModel
{
   // Collection of transient states
   private MultiKeyMap m_oTransientStates;
   // Collection of absorbing states
   private MultiKeyMap m_oAbsorbingStates;
   // Absorption probabilities, computed on first use
   private double[][] m_oBMatrix;



   public RMPIMarkovModel()
   {
      m_oTransientStates = new MultiKeyMap();
      m_oAbsorbingStates = new MultiKeyMap();
   }



   /**
    * Returns null when no state of the requested kind has that key; a transient and an absorbing
    * state may share a key because they live in separate maps.
    */
   public RMPIMarkovState getState(String p_strTextPart, Set<String> p_oSetPart,
         boolean p_bIsAbsorbingState)
   {
      if (p_bIsAbsorbingState)
      {
         return (RMPIMarkovState) m_oAbsorbingStates.get(p_strTextPart,
               p_oSetPart);
      }
      else
      {
         return (RMPIMarkovState) m_oTransientStates.get(p_strTextPart,
               p_oSetPart);
      }
   }



   public RMPIMarkovState addState(String p_strTextPart,
         Set<String> p_oSetPart, boolean p_bIsAbsorbingState)
   {
      // Create new state
      RMPIMarkovState oState = new RMPIMarkovState(p_strTextPart, p_oSetPart,
            p_bIsAbsorbingState);
      // The ID is the map's size before insertion, so states of each kind are numbered 0, 1, 2, …
      // in the order they are added.
      if (p_bIsAbsorbingState)
      {
         oState.setID(m_oAbsorbingStates.size());
         m_oAbsorbingStates.put(p_strTextPart, p_oSetPart, oState);
      }
      else
      {
         oState.setID(m_oTransientStates.size());
         m_oTransientStates.put(p_strTextPart, p_oSetPart, oState);
      }
      return oState;
   }



   public void addTransition(String p_strSourceTextPart,
         Set<String> p_oSourceSetPart, String p_strDestinationTextPart,
         Set<String> p_oDestinationSetPart, boolean p_bIsAbsorbingState,
         double p_dTransitionProbability)
   {
      // The source is always searched among transient states and must already exist, since a null
      // source fails when the transition is attached; the flag only chooses where the destination
      // is looked up.
      RMPIMarkovState oSourceState = getState(p_strSourceTextPart,
            p_oSourceSetPart, false);
      RMPIMarkovState oDestinationState = getState(p_strDestinationTextPart,
            p_oDestinationSetPart, p_bIsAbsorbingState);
      addTransition(oSourceState, oDestinationState, p_dTransitionProbability);
   }



   public void addTransition(RMPIMarkovState p_oSourceState,
         String p_strDestinationTextPart, Set<String> p_oDestinationSetPart,
         boolean p_bIsAbsorbingState, double p_dTransitionProbability)
   {
      RMPIMarkovState oDestinationState = getState(p_strDestinationTextPart,
            p_oDestinationSetPart, p_bIsAbsorbingState);
      addTransition(p_oSourceState, oDestinationState, p_dTransitionProbability);
   }



   public void addTransition(RMPIMarkovState p_oSourceState,
         RMPIMarkovState p_oDestinationState, double p_dTransitionProbability)
   {
      RMPIMarkovTransition oTransition = new RMPIMarkovTransition(
            p_oSourceState, p_oDestinationState, p_dTransitionProbability);
      p_oSourceState.addOutgoingTransition(oTransition);
   }



   public void addTransition(String p_strSourceTextPart,
         Set<String> p_oSourceSetPart, RMPIMarkovState p_oDestinationState,
         double p_dTransitionProbability)
   {
      RMPIMarkovState oSourceState = getState(p_strSourceTextPart,
            p_oSourceSetPart, false);
      // Same as the state-based overload, but the source is looked up by key among transient
      // states.
      RMPIMarkovTransition oTransition = new RMPIMarkovTransition(oSourceState,
            p_oDestinationState, p_dTransitionProbability);
      oSourceState.addOutgoingTransition(oTransition);
   }



   // ========================PRIVATE FUNCTIONS========================
   private double[][] createAllZeroMatrix(int p_iRowSize, int p_iColSize)
   {
      double[][] oMatrix = new double[p_iRowSize][p_iColSize];
      // Row 0 is indexed directly, so zero rows, as in a model without transient states, throw
      // ArrayIndexOutOfBoundsException.
      Arrays.fill(oMatrix[0], 0.0);
      for (int i = 1; i < p_iRowSize; i++)
      {
         System.arraycopy(oMatrix[0], 0, oMatrix[i], 0, p_iColSize);
      }
      return oMatrix;
   }



   private void generateAndSolveMarkovChain()
   {
      if (m_oBMatrix == null)
      {
         // Prepare transition matrix
         int iRowSize = m_oTransientStates.size();
         double[][] oQMatrix = createAllZeroMatrix(iRowSize, iRowSize);
         double[][] oRMatrix = createAllZeroMatrix(iRowSize,
               m_oAbsorbingStates.size());

         // Generate matrix base on the Markov Chain structure
         for (Object oObj : m_oTransientStates.values())
         {
            RMPIMarkovState oTransientState = (RMPIMarkovState) oObj;
            for (RMPIMarkovTransition oTransition : oTransientState
                  .getOutgoingTransitions())
            {
               RMPIMarkovState oDesState = oTransition
                     .getDestinationState();
               // Q[i][j] holds the probability from transient i to transient j, and R[i][k] from
               // transient i to absorbing k; cells without a transition stay zero, and if two
               // transitions cover the same pair, the one iterated last wins.
               if (oDesState.isAbsorbing())
               {
                  oRMatrix[oTransition.getSourceState().getID()][oDesState
                        .getID()] = oTransition.getTransitionProbability();
               }
               else
               {
                  oQMatrix[oTransition.getSourceState().getID()][oDesState
                        .getID()] = oTransition.getTransitionProbability();
               }
            }
         }

         // Calculate B matrix (B = (I - Q)^-1*R)
         RealMatrix oRealQMatrix = new Array2DRowRealMatrix(oQMatrix);
         RealMatrix oRealRMatrix = new Array2DRowRealMatrix(oRMatrix);
         RealMatrix oIdentityMatrix = MatrixUtils
               .createRealIdentityMatrix(oRealQMatrix.getRowDimension());
         // B[i][k] is the chance that a chain started in transient i ends in absorbing k. For one
         // transient state with a self-loop of 0.5 and an edge of 0.5 to one absorbing state, Q =
         // [0.5], R = [0.5], I − Q = [0.5], its inverse is [2] and B = [1.0]. A singular I − Q
         // makes the inverse step throw.
         m_oBMatrix = new LUDecompositionImpl(oIdentityMatrix
               .subtract(oRealQMatrix)).getSolver().getInverse().multiply(
               oRealRMatrix).getData();
      }
   }



   public Double getProbability(RMPIMarkovState p_oFromState,
         String p_strToTextPart, Set<String> p_oToSetPart)
   {
      // The row comes from the source state's ID and the column from the absorbing state found by
      // key; an unknown destination key gives null and fails on getID.
      generateAndSolveMarkovChain();
      // Move on the B matrix to find result
      return m_oBMatrix[p_oFromState.getID()][getState(p_strToTextPart,
            p_oToSetPart, true).getID()];
   }



   /**
    * Looks up the source among transient states by key, then delegates to the state-based
    * overload.
    */
   @Deprecated
   public Double getProbability(String p_strFromTextPart,
         Set<String> p_oFromSetPart, String p_strToTextPart,
         Set<String> p_oToSetPart)
   {
      // Find the RMPIMarkovState
      return getProbability(getState(p_strFromTextPart, p_oFromSetPart, false),
            p_strToTextPart, p_oToSetPart);
   }



   // ========================ALREADY TRANSITED FUNCTIONS========================
   @Deprecated
   public void addTransientMarkovState(String p_strTextPart,
         Set<String> p_oSetPart)
   {
      addState(p_strTextPart, p_oSetPart, false);
   }



   @Deprecated
   public void addAbsorbingMarkovState(String p_strTextPart,
         Set<String> p_oSetPart)
   {
      addState(p_strTextPart, p_oSetPart, true);
   }



   @Deprecated
   public RMPIMarkovState getTransientStateByLabel(String p_strTextPart,
         Set<String> p_oSetPart)
   {
      return getState(p_strTextPart, p_oSetPart, false);
   }



   @Deprecated
   public RMPIMarkovState getAbsorbingStateByLabel(String p_strTextPart,
         Set<String> p_oSetPart)
   {
      return getState(p_strTextPart, p_oSetPart, true);
   }



   /**
    * Older form that fixes the destination to an absorbing state, so the transition lands in R;
    * the source must already exist as a transient state.
    */
   @Deprecated
   public void addAbsorbingMarkovTransition(String p_strFromTextPart,
         HashSet<String> p_oFromSetPart, String p_strToTextPart,
         HashSet<String> p_oToSetPart, double p_dProbability)
   {
      RMPIMarkovState oSourceState = getTransientStateByLabel(
            p_strFromTextPart, p_oFromSetPart);
      RMPIMarkovState oDesState = getAbsorbingStateByLabel(p_strToTextPart,
            p_oToSetPart);
      RMPIMarkovTransition oTransition = new RMPIMarkovTransition(oSourceState,
            oDesState, p_dProbability);
      oSourceState.addOutgoingTransition(oTransition);
   }



   /**
    * Same as the method above, but with a transient destination, so the transition lands in Q
    * rather than R.
    */
   @Deprecated
   public void addTransientMarkovTransition(String p_strFromTextPart,
         HashSet<String> p_oFromSetPart, String p_strToTextPart,
         HashSet<String> p_oToSetPart, double p_dProbability)
   {
      RMPIMarkovState oSourceState = getTransientStateByLabel(
            p_strFromTextPart, p_oFromSetPart);
      RMPIMarkovState oDesState = getTransientStateByLabel(p_strToTextPart,
            p_oToSetPart);
      RMPIMarkovTransition oTransition = new RMPIMarkovTransition(oSourceState,
            oDesState, p_dProbability);
      oSourceState.addOutgoingTransition(oTransition);
   }
}
