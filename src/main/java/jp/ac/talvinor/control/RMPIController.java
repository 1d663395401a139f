package jp.ac.talvinor.control;

import java.util.List;

import jp.ac.talvinor.computation.RMPIReliabilityCalculator;
import jp.ac.talvinor.input.RMPIIAWrapper;
import jp.ac.talvinor.input.RMPIInputModeler;
import jp.ac.talvinor.message.RMPIIMException;
import jp.ac.talvinor.simulation.RMPIReliabilitySimulationListener;
import jp.ac.talvinor.simulation.RMPIReliabilitySimulator;

import org.apache.xmlbeans.XmlError;

/**
 * RMPIController acts as an interface for GUIs and other command based applications to use.
 *   
 */
public class RMPIController {
	
	/**
	 * Private constructor; instances are created through newInstance().
	 *
	 */
	private RMPIController() {
		
	}
	
	/**
	 * 
	 * @return RMPIController - a new RMPIController
	 */
	public static RMPIController newInstance() {
		return new RMPIController();
	}
	
	/**
	 * Validation failures are written to outputContent instead of being thrown. The modeler is
	 * returned either way, so callers must read the output to know whether it is usable.
	 */
	public RMPIInputModeler validateInputModelFromFile(String inputModelFilename, StringBuilder outputContent) {
		RMPIInputModeler oInputModeler = RMPIInputModeler.newInstance();
		try {
			oInputModeler.setInputModelFilename(inputModelFilename);
			outputContent.append("# The input model is valid.\n");
		} catch (RMPIIMException oEx) {
			outputContent.append(oEx.getMessage()).append("\n");
			// Each XML error is listed as "Line N: message" after the exception's own message. A
			// null list leaves only that message.
			List<XmlError> oXMLErrors = oInputModeler.getXMLErrors();
			if (oXMLErrors != null) {
				for (XmlError oXMLError : oXMLErrors) {
					outputContent.append("Line ")
						.append(oXMLError.getLine())
						.append(": ")
						.append(oXMLError.getMessage())
						.append("\n");
				}
			}
		}
		return oInputModeler;
	}
	
	public RMPIInputModeler validateInputModelFromString(String inputModelAsString, StringBuilder outputContent) {
		RMPIInputModeler oInputModeler = RMPIInputModeler.newInstance();
		try {
			oInputModeler.setInputModel(inputModelAsString);
			outputContent.append("# The input model is valid.\n");
		} catch (RMPIIMException oEx) {
			outputContent.append(oEx.getMessage()).append("\n");
			List<XmlError> oXMLErrors = oInputModeler.getXMLErrors();
			if (oXMLErrors != null) {
				for (XmlError oXMLError : oXMLErrors) {
					outputContent.append("Line ")
						.append(oXMLError.getLine())
						.append(": ")
						.append(oXMLError.getMessage())
						.append("\n");
				}
			}
		}
		return oInputModeler;
	}
	
	/**
	 * A new calculator is built for each call, and the IA it computes is returned as is.
	 */
	public RMPIIAWrapper conductReliabilityPrediction(RMPIInputModeler inputModel) {
		RMPIReliabilityCalculator oCalculator = RMPIReliabilityCalculator.newInstance(inputModel);
		RMPIIAWrapper oInternalizedIA = oCalculator.calculateReliabilityRelatedProbabilities();
		return oInternalizedIA;
		
	}
	
	/**
	 * Performs a reliability simulation on the given input model and returns the simulator object for later reference. It adds the given set of listeners to receive callback events from the simulator.
	 *
	 * @param inputModel
	 * @param numberOfRuns
	 * @param listeners
	 */
	public RMPIReliabilitySimulator conductReliabilitySimulation(RMPIInputModeler inputModel, int numberOfRuns, RMPIReliabilitySimulationListener[] listeners) {
		// Listeners are attached before start so that none misses a callback. The listeners array
		// must not be null; an empty array attaches none.
		RMPIReliabilitySimulator oSimulator = RMPIReliabilitySimulator.newInstance(inputModel, numberOfRuns);
		for (RMPIReliabilitySimulationListener  oListener : listeners) {
			oSimulator.addListener(oListener);
		}
		
		oSimulator.setPriority(Thread.MAX_PRIORITY);
		oSimulator.start();
		// The simulator is returned right after start so the caller keeps a reference to it, while
		// listeners receive its callbacks.
		return oSimulator;
	}

}
