/*
 * Runs a Monte Carlo reliability simulation on its own thread, repeating a chosen number of
 * independent runs. Each run draws a usage profile part by probability, starts at the provided
 * service behind that part's user interface, and walks the nested call propagation structures
 * recursively. A set of strings flows through the walk as each element's input and output. A
 * failure ends the run through RMPIReliabilitySimulationException, which some structures catch and
 * handle. The usage profile part chosen at the start of a run is kept in a field and read by
 * branching and looping, and each run's outcome is counted in one statistics object reported to
 * listeners.
 */
package jp.ac.talvinor.simulation;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.HandledFailuresType;
import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.MVPStructureType;
import jp.ac.talvinor.MultiTryCatchStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.RetryStructureType;
import jp.ac.talvinor.SequentialStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.UsageProfilePartType;
import jp.ac.talvinor.UsageProfileType;
import jp.ac.talvinor.UserInterfaceType;
import jp.ac.talvinor.input.RMPIAgreementOfErrorsVectorWrapper;
import jp.ac.talvinor.input.RMPIErrorPropertyVectorWrapper;
import jp.ac.talvinor.input.RMPIIAWrapper;
import jp.ac.talvinor.input.RMPIInputModeler;
import jp.ac.talvinor.input.RMPILCProbabilityDistributionWrapper;

import org.apache.commons.collections.SetUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The work happens in run(), so callers register listeners and then start the thread; one
 * statistics object collects every run of this instance.
 */
public class RMPIReliabilitySimulator extends Thread {

    /**
     * Separator for failure lists in handled-failure strings and erroneous-output definitions.
     */
    private static final String RMPI_COMMA = ",";
    /**
     * Keyword meaning every failure in the model's AFS is handled; see getFHSet.
     */
    private static final String RMPI_ALL = "ALL";
    /**
     * Keyword meaning no failure is handled; see getFHSet.
     */
    private static final String RMPI_NONE = "NONE";

    /**
     * Set at the start of each run by runSimulation() and read by the branching and looping
     * overloads, so those must only run after a part has been chosen.
     */
    private UsageProfilePartType m_oUsageProfilePart;
    /**
     * Ordered views of AFS and AIOS, so internal activities add probabilities in a fixed order;
     * the cumulative draw only maps to outcomes consistently if the order is fixed.
     */
    private Set<Set<String>> m_oOrderedAFS;
    private Set<Set<String>> m_oOrderedAIOS;

    /**
     * Volatile so a setStopped call from another thread is seen by the run loop; it is checked
     * only between runs, so a run in progress still finishes.
     */
    private volatile boolean m_isStopped;
    private int m_iNumberOfRuns;
    private RMPIInputModeler m_oInputModel;
    private RMPIReliabilitySimulationStatistics m_oSimulationStatistics;
    /**
     * A HashSet, so adding the same listener twice has no effect and notification order is not
     * defined.
     */
    private Set<RMPIReliabilitySimulationListener> m_oListeners;

    public static RMPIReliabilitySimulator newInstance(RMPIInputModeler oInputModeler, int numberOfRuns) {
        return new RMPIReliabilitySimulator(oInputModeler, numberOfRuns);
    }

    /**
     * Private; instances are created through newInstance.
     */
    private RMPIReliabilitySimulator(RMPIInputModeler oInputModeler, int numberOfRuns) {
        m_iNumberOfRuns = numberOfRuns;
        m_oInputModel = oInputModeler;

        m_oOrderedAFS = SetUtils.orderedSet(m_oInputModel.getAFS());
        m_oOrderedAIOS = SetUtils.orderedSet(m_oInputModel.getAIOS());

        m_oListeners = new HashSet<RMPIReliabilitySimulationListener>();
        m_oSimulationStatistics = new RMPIReliabilitySimulationStatistics();
    }

    public void addListener(RMPIReliabilitySimulationListener oListener) {
        m_oListeners.add(oListener);
    }

    public void removeListener(RMPIReliabilitySimulationListener oListener) {
        m_oListeners.remove(oListener);
    }

    /**
     * Takes effect before the next run starts; completion is still reported to listeners.
     */
    public void setStopped(boolean isStopped) {
        m_isStopped = isStopped;
    }

    /*
     * run one simulation run.
     *
     */
    private Set<String> runSimulation() throws RMPIReliabilitySimulationException {
        // Picks one usage profile part by roulette-wheel selection, then simulates the provided
        // service behind its user interface with the RMPI_F0_AS_SET input.
        UsageProfileType oUsageProfile = m_oInputModel.getUsageProfile();
        UsageProfilePartType[] oUsageProfileParts = oUsageProfile.getUsageProfilePartArray();
        double dTotalProbability = 0.0;
        double dRandomProbability = Math.random();
        // Example: probabilities 0.3 and 0.7 with a draw of 0.5; after the first part the total is
        // 0.3 and 0.5 is not below it, after the second it is 1.0, so the second part is chosen.
        for (int i = 0; i < oUsageProfileParts.length; i++) {
            dTotalProbability += oUsageProfileParts[i].getProbability();
            if (dRandomProbability < dTotalProbability) {
                m_oUsageProfilePart = oUsageProfileParts[i]; // select an usage profile part for the simulation run
                UserInterfaceType oUserInterface = m_oInputModel.getUserInterfaceByName(m_oUsageProfilePart.getForUserInterface());
                String strComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
                String strProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
                return runSimulation(strComponentInstanceName, strProvidedServiceName, RMPIInputModeler.RMPI_F0_AS_SET);
            }
        }

        // Reached when the probabilities add up to no more than the draw; run() passes this null
        // to the statistics.
        return null; // no usage profile part selected
    }

    /**
     * Resolves the instance to its component, finds that component's implementation of the
     * service, and walks it through the CallPropagationType overload.
     */
    private Set<String> runSimulation(String strComponentInstanceName, String strProvidedServiceName, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        ComponentInstanceType oComponentInstance = m_oInputModel.getComponentInstance(strComponentInstanceName);
        ServiceImplementationType oServiceImplementation
                = m_oInputModel.getServiceImplementation(oComponentInstance.getForComponent(), strProvidedServiceName);
        return runSimulation(strComponentInstanceName, oServiceImplementation, aInput);
    }

    /**
     * Dispatches on whichever element is set, checked in this fixed order so the first match wins;
     * if none is set the result is null.
     */
    private Set<String> runSimulation(String strComponentInstanceName, CallPropagationType oCallPropagation, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        Set<String> oReturnSet = null;

        if (oCallPropagation.isSetInternalActivity()) {
            oReturnSet = runSimulation(oCallPropagation.getInternalActivity(), aInput);
        } else if (oCallPropagation.isSetCallingActivity()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getCallingActivity(), aInput);
        } else if (oCallPropagation.isSetBranchingStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getBranchingStructure(), aInput);
        } else if (oCallPropagation.isSetLoopingStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getLoopingStructure(), aInput);
        } else if (oCallPropagation.isSetSequentialStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getSequentialStructure(), aInput);
        } else if (oCallPropagation.isSetParallelStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getParallelStructure(), aInput);
        } else if (oCallPropagation.isSetRetryStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getRetryStructure(), aInput);
        } else if (oCallPropagation.isSetMultiTryCatchStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getMultiTryCatchStructure(), aInput);
        } else if (oCallPropagation.isSetMVPStructure()) {
            oReturnSet = runSimulation(strComponentInstanceName, oCallPropagation.getMVPStructure(), aInput);
        }

        return oReturnSet;
    }

    /**
     * Runs every MVP part on the same input and decides the result by counting failure-free,
     * erroneous and missing outputs against the tolerated incompletion and majority size.
     */
    private Set<String> runSimulation(String strComponentInstanceName, MVPStructureType oMVPStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        int iMaxTI = oMVPStructure.getMaxToleratedIncompletion();
        int iMinMS = oMVPStructure.getMinMajoritySize();
        int iNumberOfMVPParts = oMVPStructure.sizeOfMVPPartArray();

        List<Set<String>> oListOfOutputs = new ArrayList<Set<String>>();
        Set<String> oOutput = null;
        RMPIErrorPropertyVectorWrapper oErrorPropertyVectorWrapper = null;

        MVPStructureType.MVPPart[] oMVPParts = oMVPStructure.getMVPPartArray();

        // run multiple simulation runs for multiple MVP parts
        for (int i = 0; i < oMVPParts.length; i++) {
            // A wrapper is only replaced while vectors remain, so with fewer vectors than parts
            // the last vector is reused for the later parts.
            if (i < oMVPStructure.sizeOfErrorPropertyVectorArray())
                oErrorPropertyVectorWrapper = new RMPIErrorPropertyVectorWrapper(oMVPStructure.getErrorPropertyVectorArray(i));

            try {
                oOutput = runSimulation(strComponentInstanceName, oMVPParts[i], aInput);
                // An output is kept only when the draw is not below its error probability; a
                // dropped output is not added and so counts toward iZ like an incompletion.
                if (!(Math.random() < oErrorPropertyVectorWrapper.getProbability(oOutput))) { // collect only non-error outputs
                    // non-error outputs: no error or error propagation
                    oListOfOutputs.add(oOutput);
                }
            } catch (RMPIReliabilitySimulationException oException) {
                // An exception from a part adds nothing to the list, which also raises iZ.
                continue; // ignore an incompletion from an MVP part, continue with other ones
            }
        }

        // logic for deducing an MVP incompletion/failure/successful output from outputs of MVP parts
        // X = Recognize the number of failure-free outputs in the sequence
        // Y = Recognize the number of erroneous outputs ranked in @SignaledFailure.
        int iX = Collections.frequency(oListOfOutputs, RMPIInputModeler.RMPI_F0_AS_SET);
        int iY = oListOfOutputs.size() - iX;
        int iZ = iNumberOfMVPParts - oListOfOutputs.size(); // iZ = Recognize the number of "incompletion and error propagation"

        // if-else decision
        Set<String> oReturnOutput = null;
        // The signaled failure is one single-element set used by every incompletion thrown below.
        Set<String> oSignaledFailure = new HashSet<String>(Arrays.asList(new String[] {oMVPStructure.getSignaledFailure().getInvolvedFailure()}));

        // Z > TI: Recognizing an MVP incompletion
        if (iZ > iMaxTI) {
            throw new RMPIReliabilitySimulationException(oSignaledFailure);
        } else if (iX >= iMinMS) {
            // successful output if X >= MS
            oReturnOutput = RMPIInputModeler.RMPI_F0_AS_SET;
        } else if (iY < iMinMS) {
            // Recognize an MVP incompletion
            throw new RMPIReliabilitySimulationException(oSignaledFailure);
        } else {
            // recognize an MVP failure output or incompletion
            RMPIAgreementOfErrorsVectorWrapper oAgreementOfErrorsVectorWrapper
                    = new RMPIAgreementOfErrorsVectorWrapper(oMVPStructure.getAgreementOfErrorsVector(), iMinMS, iNumberOfMVPParts);

            // The chance that the Y erroneous outputs agree; if the draw falls below it, the
            // result is the failure set split from the comma-separated erroneous-output list.
            if (Math.random() < oAgreementOfErrorsVectorWrapper.getAgreementOfErrors(iY)) { // recognize failure output
                Set<String> oSetOfOutputFailures = new HashSet<String>();
                String[] oOutputFailures = StringUtils.split(oMVPStructure.getErroneousOutput().getInvolvedFailures(), RMPI_COMMA);
                oSetOfOutputFailures.addAll(Arrays.asList(oOutputFailures));

                oReturnOutput = oSetOfOutputFailures;
            } else { // no agreement of errors: recognize an MVP incompletion
                throw new RMPIReliabilitySimulationException(oSignaledFailure);
            }
        }

        return oReturnOutput;
    }

    /**
     * Makes one draw and compares it to a single running total over AFS entries first, which
     * throw, then AIOS entries, which return that output; if nothing matches, the input passes
     * through unchanged.
     */
    private Set<String> runSimulation(InternalActivityType oInternalActivity, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        RMPIIAWrapper oIAWrapper = new RMPIIAWrapper(m_oInputModel, oInternalActivity.getFailureModel());

        double dTotalProbability = 0.0;
        double dRandomProbability = Math.random();

        // Example: one AFS entry at 0.1 and one AIOS entry at 0.2; a draw of 0.05 throws, 0.25
        // returns the AIOS output, 0.5 returns the input.
        for (Iterator<Set<String>> iterator = m_oOrderedAFS.iterator(); iterator.hasNext();) { // for each AFS*
            Set<String> oSignaledFailure = iterator.next();

            dTotalProbability += oIAWrapper.getProbability(aInput, oSignaledFailure);
            if (dRandomProbability < dTotalProbability) // event of interactions between software faults and activity inputs
                throw new RMPIReliabilitySimulationException(oSignaledFailure);
        }

        for (Iterator<Set<String>> iterator = m_oOrderedAIOS.iterator(); iterator.hasNext();) { // for each AIOS*
            Set<String> oOutput = iterator.next();

            dTotalProbability += oIAWrapper.getProbability(aInput, oOutput);
            if (dRandomProbability < dTotalProbability) {
                // event of interactions between software faults and activity inputs
                return oOutput;
            }
        }

        // event of ineffective software faults: the input is passed on unchanged
        return aInput;
    }

    /**
     * Follows the connector from this instance's called service to the instance and service that
     * provide it, so the recursive call resolves names against the providing instance.
     */
    private Set<String> runSimulation(String strComponentInstanceName, CallingActivityType oCallingActivity, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        String strCalledService = oCallingActivity.getCalledService();
        ComponentConnectorType oComponentConnector = m_oInputModel.getComponentConnectorFor(strComponentInstanceName, strCalledService);
        String strFromComponentInstance = oComponentConnector.getFromService().getFromComponentInstance();
        String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();

        return runSimulation(strFromComponentInstance, strFromProvidedServiceName, aInput);
    }

    /**
     * Chooses at most one if-part with a cumulative draw over branching-condition probabilities
     * taken from the current usage profile part.
     */
    private Set<String> runSimulation(String strComponentInstanceName, BranchingStructureType oBranchingStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        // run simulation
        BranchingStructureType.IfPart[] oIfParts = oBranchingStructure.getIfPartArray();
        double dTotalProbability = 0.0;
        double dRandomProbability = Math.random();
        for (int i = 0; i < oIfParts.length; i++) {
            // The probabilities depend on m_oUsageProfilePart, which is set at the start of the
            // run.
            dTotalProbability += m_oInputModel.getUsageProfilePartBCProbability(m_oUsageProfilePart, oIfParts[i].getBranchingCondition()).getValue();

            if (dRandomProbability < dTotalProbability) { // chose one "if-part" for this simulation run
                return runSimulation(strComponentInstanceName, oIfParts[i], aInput);
            }
        }

        // check the else part
        if (oBranchingStructure.getElsePart() != null)
            return runSimulation(strComponentInstanceName, oBranchingStructure.getElsePart(), aInput);

        // no "if" and "else"
        return aInput;
    }

    /**
     * Gets the loop count either as a fixed average or by drawing from a distribution, both taken
     * from the current usage profile part.
     */
    private Set<String> runSimulation(String strComponentInstanceName, LoopingStructureType oLoopingStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        // get an averaging number of loops
        UsageProfilePartType.LCAverage oLCAverage = m_oInputModel.getUsageProfilePartLCAverage(m_oUsageProfilePart, oLoopingStructure.getLoopCount());

        if (oLCAverage != null) {
            Integer oLoopCountAverage = oLCAverage.getValue();

            // Sequential loops chain each iteration's output into the next, so a count of 0
            // returns the input unchanged.
            if (oLoopingStructure.getLoopType() == LoopingStructureType.LoopType.SEQUENTIAL) {
                // run the "looping-part" for the number of loops
                for (int i = 0; i < oLoopCountAverage; i++) {
                    aInput = runSimulation(strComponentInstanceName, oLoopingStructure.getLoopingPart(), aInput);
                }

                return aInput; // success output
            } else { // LoopingStructureType.LoopType.PARALLEL
                // Parallel iterations all get the same input, and any exception from an iteration
                // skips the rest and propagates.
                Set<String> oSuccessfulOutputSet = RMPIInputModeler.RMPI_F0_AS_SET;

                for (int i = 0; i < oLoopCountAverage; i++) {
                    Set<String> oOutput = runSimulation(strComponentInstanceName, oLoopingStructure.getLoopingPart(), aInput);
                    if (!oOutput.equals(RMPIInputModeler.RMPI_F0_AS_SET)) {
                        // Guava's union is an unmodifiable view, and it starts from the F0 set;
                        // outputs {a} and {b} give F0 ∪ {a} ∪ {b}, while all-F0 outputs leave the
                        // F0 set.
                        oSuccessfulOutputSet = Sets.union(oSuccessfulOutputSet, oOutput);
                    }
                }

                return oSuccessfulOutputSet;
            }
        } else { // a probability distribution for the number of loops
            RMPILCProbabilityDistributionWrapper oLCProbabilityDistributionWrapper
                    = new RMPILCProbabilityDistributionWrapper(m_oInputModel.getUsageProfilePartLCProbabilityDistribution(m_oUsageProfilePart, oLoopingStructure.getLoopCount()));

            double dTotalProb = 0.0;
            // Same cumulative draw as elsewhere; example with counts 1 and 2 at 0.4 and 0.6 and a
            // draw of 0.5: the total goes 0.4 then 1.0, so 2 iterations run.
            double dRanProb = Math.random();
            Integer[] oLCValues = oLCProbabilityDistributionWrapper.getLCValues();
            for (int i = 0; i < oLCValues.length; i++) {
                dTotalProb += oLCProbabilityDistributionWrapper.getProbability(oLCValues[i]);
                if(dRanProb < dTotalProb) {
                    if (oLoopingStructure.getLoopType() == LoopingStructureType.LoopType.SEQUENTIAL) {
                        // run the "looping-part" for the number of loops
                        for (int j = 0; j < oLCValues[i]; j++) {
                            aInput = runSimulation(strComponentInstanceName, oLoopingStructure.getLoopingPart(), aInput);
                        }

                        return aInput; // success output
                    } else { // LoopingStructureType.LoopType.PARALLEL
                        Set<String> oSuccessfulOutputSet = RMPIInputModeler.RMPI_F0_AS_SET;

                        for (int j = 0; j < oLCValues[i]; j++) {
                            Set<String> oOutput = runSimulation(strComponentInstanceName, oLoopingStructure.getLoopingPart(), aInput);
                            if (!oOutput.equals(RMPIInputModeler.RMPI_F0_AS_SET)) {
                                oSuccessfulOutputSet = Sets.union(oSuccessfulOutputSet, oOutput);
                            }
                        }

                        return oSuccessfulOutputSet;
                    }
                }
            }

            // no loop count selected from the distribution
            return null;
        }
    }

    /**
     * Each part's output is the next part's input; an exception from any part skips the remaining
     * parts and propagates.
     */
    private Set<String> runSimulation(String strComponentInstanceName, SequentialStructureType oSequentialStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        CallPropagationType[] oSequentialParts = oSequentialStructure.getSequentialPartArray();
        for (int i = 0; i < oSequentialParts.length; i++) {
            aInput = runSimulation(strComponentInstanceName, oSequentialParts[i], aInput); // execute sequentially
        }

        return aInput;
    }

    /**
     * Every part gets the same input, and outputs other than the F0 set are united into a Guava
     * view that starts from the F0 set.
     */
    private Set<String> runSimulation(String strComponentInstanceName, ParallelStructureType oParallelStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        CallPropagationType[] oParallelParts = oParallelStructure.getParallelPartArray();
        Set<String> oSuccessfulOutputSet = RMPIInputModeler.RMPI_F0_AS_SET;

        for (int i = 0; i < oParallelParts.length; i++) {
            Set<String> oOutput = runSimulation(strComponentInstanceName, oParallelParts[i], aInput);
            if (!oOutput.equals(RMPIInputModeler.RMPI_F0_AS_SET)) {
                oSuccessfulOutputSet = Sets.union(oSuccessfulOutputSet, oOutput);
            }
        }

        return oSuccessfulOutputSet;
    }

    /**
     * Reruns the retry part with the original input while the failure is handled and retries
     * remain.
     */
    private Set<String> runSimulation(String strComponentInstanceName, RetryStructureType oRetryStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        int iRetryCount = oRetryStructure.getRetryCount();
        Set<Set<String>> oFHSet = getFHSet(oRetryStructure.getHandledFailures());
        int iCounter = 0;

        // try up to (iRetryCount + 1) times
        while (true) {
            try {
                return runSimulation(strComponentInstanceName, oRetryStructure.getRetryPart(), aInput);
            } catch (RMPIReliabilitySimulationException oException) {
                // increase the number of retry "try".
                if ((oFHSet.contains(oException.getSignaledFailure())) && (++iCounter <= iRetryCount)) {
                    continue;
                }

                // propagate the exception outside for all other cases
                throw oException; // the @SignaledFailure is not in FH or the retries are used up
            }
        }
    }

    /**
     * Starts with part 0; on failure it jumps to the first later part whose handled failures
     * contain the signaled failure and runs it on the original input.
     */
    private Set<String> runSimulation(String strComponentInstanceName, MultiTryCatchStructureType oMultiTryCatchStructure, Set<String> aInput)
            throws RMPIReliabilitySimulationException {
        MultiTryCatchStructureType.MultiTryCatchPart[] oMultiTryCatchParts = oMultiTryCatchStructure.getMultiTryCatchPartArray();
        int iCurrentPartIndex = 0;

        // loop for handling incompleted @MultiTryCatchPart and its handlers
        while (true) {
            try {
                return runSimulation(strComponentInstanceName, oMultiTryCatchParts[iCurrentPartIndex], aInput);
            } catch (RMPIReliabilitySimulationException oException) {
                Set<String> oSignaledFailure = oException.getSignaledFailure();
                int x;

                // search for handler of the multi try catch part
                for (x = iCurrentPartIndex + 1; x < oMultiTryCatchParts.length; x++) {
                    Set<Set<String>> oFHSet = getFHSet(oMultiTryCatchParts[x].getHandledFailures());
                    if (oFHSet.contains(oSignaledFailure)) {
                        iCurrentPartIndex = x; // the handler becomes the current part
                        break;
                    }
                }

                // only reach this code if there are no handlers for the @SignaledFailure
                if (x == oMultiTryCatchParts.length) {
                    // propagate the exception outside
                    throw oException; // no handler
                }
            }
        }
    }

    /**
     * Turns a handled-failures string into the set of failure sets that retry and multi-try-catch
     * compare with signaled failures.
     */
    private Set<Set<String>> getFHSet(HandledFailuresType oHandledFailures) {
        String strHandledFailures = oHandledFailures.getStringValue();

        if (RMPI_NONE.equals(strHandledFailures)) { // NONE
            return new HashSet<Set<String>>();
        } else if (RMPI_ALL.equals(strHandledFailures)) { // ALL
            // The model's AFS is returned as given by getAFS.
            return m_oInputModel.getAFS();
        } else {
            Set<Set<String>> oFHSet = new HashSet<Set<String>>();
            // StringUtils.split skips empty tokens, so "a,,b" yields a and b; each name becomes a
            // single-element set, so "a,b" gives {{a},{b}} and only single-failure signals can
            // match.
            String[] oHandledFailureNames = StringUtils.split(strHandledFailures, RMPI_COMMA);
            for (String strHandledFailure : oHandledFailureNames) {
                Set<String> oSet = new HashSet<String>();
                oSet.add(strHandledFailure);
                oFHSet.add(oSet);
            }

            return oFHSet;
        }
    }

    @Override
    public void run() {
        // Each run's output, or the caught exception's signaled failure, is counted; progress is
        // reported after every run with the number finished so far.
        int iRunCounter = 0;

        while ((iRunCounter < m_iNumberOfRuns) && !m_isStopped) { // loop for 1..N simulation runs
            try {
                Set<String> oOutput = runSimulation();
                updateSimulationStatistics(oOutput);
            } catch(RMPIReliabilitySimulationException oException) {
                updateSimulationStatistics(oException.getSignaledFailure());
            }

            informProgressForAllListeners(++iRunCounter);
        }

        // Sent after the loop ends, either because all runs finished or because of a stop.
        informCompletionForAllListeners();
    }

    private void updateSimulationStatistics(Set<String> aOutput) {
        // Counts whatever runSimulation() returned, including its null when no usage profile part
        // was drawn.
        m_oSimulationStatistics.increaseCounter(aOutput);
    }

    private void informProgressForAllListeners(int numberOfCompletedRuns) {
        // Listeners are called on the simulation thread.
        for (RMPIReliabilitySimulationListener oListener : m_oListeners) {
            oListener.informProgress(numberOfCompletedRuns);
        }
    }

    private void informCompletionForAllListeners() {
        for (RMPIReliabilitySimulationListener oListener : m_oListeners) {
            // Each listener gets the statistics object itself, holding all runs counted by this
            // instance.
            oListener.informCompletion(m_oSimulationStatistics);
        }
    }

}
