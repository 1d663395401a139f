/*
 * Command-line entry point that checks an input model file and, depending on a flag, writes
 * validation output, an analytic prediction or repeated-run simulation counts to an output file.
 * doStart drives the flow. Validation always runs first and loads the model into the shared
 * RMPInputModelManager singleton, which prediction and simulation then read. Results collect in
 * one StringBuilder that is written to the output file in a single step. The simulation runs on
 * its own thread while a second thread prints progress, and the two coordinate through the
 * volatile progress field.
 */
package jp.ac.talvinor.cli;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ac.talvinor.computation.RMPIReliabilityCalculator;
import jp.ac.talvinor.input.RMPIAWrapper;
import jp.ac.talvinor.input.RMPIInputModeler;
import jp.ac.talvinor.input.RMPInputModelManager;
import jp.ac.talvinor.message.RMPICLIException;
import jp.ac.talvinor.message.RMPIIMException;
import jp.ac.talvinor.message.RMPIMessageResource;
import jp.ac.talvinor.message.RMPInputModelException;
import jp.ac.talvinor.simulation.RMPIReliabilitySimulationListener;
import jp.ac.talvinor.simulation.RMPIReliabilitySimulationStatistics;
import jp.ac.talvinor.simulation.RMPIReliabilitySimulator;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlError;

/**
 * A command line tool that obtains an input model from a file and produces a
 * reliability prediction and detailed results in an output file.
 */
public class RMPITool {

	/**
	 * Passed to the simulator as the run count; the progress display also divides by this
	 * constant.
	 */
	public static final int RMPI_NUMBER_OF_RUNS = 1000000;

	private static final String USAGE = "[-h] [-v] [-p] [-s] <input_model_file> <output_file>";
	private static final String HEADER = "A reliability prediction tool of RMPI, Copyright 2014 (c) Jordan Example";
	private static final String FOOTER = "For more instructions, refer to our website at http://rmpi.example";

	private String[] m_oCommandLineArgs;
	/**
	 * Written by the simulator listener and read by the display thread; volatile makes each write
	 * visible across threads. It stays 0 until progress is reported, and -1 marks completion and
	 * ends the display loop.
	 */
	private volatile int m_iCurrentProgress = 0;

	/**
	 * Create an instance of the RMPITool class. This should take in the command
	 * line arguments and store them for later use.
	 * 
	 * @param commandLineArgs
	 *            the command line arguments.
	 */
	public RMPITool(String[] commandLineArgs) {
		m_oCommandLineArgs = commandLineArgs;
	}

	/**
	 * Handles the arguments in a fixed order: help, the argument check, validation, then -v, -p
	 * and -s, and each branch returns early. If the model is valid and none of -v, -p or -s is
	 * given, no branch writes the output file.
	 */
	private void doStart() {
		// Defining a new group of options
		OptionGroup oOptionGroup = new OptionGroup();

		// Defining the help option
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Print the usage information");
		// OptionBuilder keeps its settings in static state until create consumes them, so hasArg
		// and withDescription must come before each create call, as repeated for every option.
		oOptionGroup.addOption(OptionBuilder.create('h'));

		// Defining the option of only conducting a validation on the input file
		OptionBuilder.hasArg(false);
		OptionBuilder
				.withDescription("Only conduct a validation on the input model");
		oOptionGroup.addOption(OptionBuilder.create('v'));

		// Defining the option of only conducting a prediction on the input file
		OptionBuilder.hasArg(false);
		OptionBuilder
				.withDescription("Only conduct a prediction on the input model");
		oOptionGroup.addOption(OptionBuilder.create('p'));

		// Defining the option of only conducting a simulation on the input file
		OptionBuilder.hasArg(false);
		OptionBuilder
				.withDescription("Only conduct a simulation on the input model");
		// Since h, v, p and s share one OptionGroup, only one of them may be given. Supplying two
		// makes parse throw a ParseException, which is handled below by printing the message and
		// the usage text.
		oOptionGroup.addOption(OptionBuilder.create('s'));

		// Creating the command line parser
		CommandLineParser oParser = new BasicParser();

		// Defining of a new set of options
		Options oOptions = new Options();

		// Adding all options to the set
		oOptions.addOptionGroup(oOptionGroup);

		try {
			CommandLine oCommandLine = oParser
					.parse(oOptions, m_oCommandLineArgs);
			if (oCommandLine.hasOption('h')) {
				printUsageInformation(oOptions);
				return;
			}
			String[] args = oCommandLine.getArgs();
			// Exactly two non-blank positional arguments are needed: the input model path, then
			// the output path. For example, "model.xml out.txt" passes, while "model.xml" alone or
			// a blank second argument fails.
			if ((args == null) || (args.length != 2)
					|| (StringUtils.isBlank(args[0]))
					|| (StringUtils.isBlank(args[1]))) {
				printInformation("Bad command line arguments were provided!\n",
						false);
				printUsageInformation(oOptions);
				return;
			}
			String strOutputFilename = args[1];
			// Validating the input reliability model
			StringBuilder oOutputContent = new StringBuilder();
			String strInputFileName = args[0];
			// Validation appends either the valid line or the error details to oOutputContent. On
			// failure, that text alone becomes the output file.
			boolean isValidInputModel = validateInputReliabilityModeling(
					strInputFileName, oOutputContent);
			// If the input model is not valid, write the errors and stop here
			if (!isValidInputModel) {
				// try-with-resources closes the stream even when the write fails; the IOException
				// then reaches the catch below.
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				return;				
			}
			// If the -v argument is provided, stop here
			if (oCommandLine.hasOption('v')) {
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				return;
			}
			// If the -p argument is provided, conduct a reliability prediction
			// and write the result to the output file
			if (oCommandLine.hasOption('p')) {
				printInformation("Conducting a reliabilty prediction... ", true);
				// Prediction appends below the validation line, so the file holds both.
				conductReliabilityPrediction(oOutputContent);
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				printInformation("Done.", false);
				printInformation(
						"Check the output file for detailed results.", true);
				return;
			}
			// If the -s argument is provided, conduct a simulation and write the
			// result to the output file
			if (oCommandLine.hasOption('s')) {
				printInformation("Conducting a simulation... ", true);
				// This call returns only after the simulation and display threads end, so
				// oOutputContent is complete before it is written.
				conductReliabilitySimulation(oOutputContent,
						RMPI_NUMBER_OF_RUNS);
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				printInformation("Done.", false);
				printInformation(
						"Check the output file for detailed results.", true);
				return;
			}
		} catch (IOException oIOException) {
			// Both the IOException and the InterruptedException are wrapped with
			// CLI_UNEXPECTED_EXCEPTION, and only the message is shown.
			RMPICLIException oRMCLIException = new RMPICLIException(RMPIMessageResource.CLI_UNEXPECTED_EXCEPTION,
					oIOException, false);
			printErrorInformation(oRMCLIException);
			return;
		} catch (ParseException oParseException) {
			printErrorInformation(oParseException);
			printUsageInformation(oOptions);
			return;
		} catch (InterruptedException oInterruptedException) {
			RMPICLIException oRMCLIException = new RMPICLIException(RMPIMessageResource.CLI_UNEXPECTED_EXCEPTION,
					oInterruptedException, false);
			printErrorInformation(oRMCLIException);
			return;
		} catch (RMPIIMException oRMPIIMException) {
			printErrorInformation(oRMPIIMException);
			return;
		}
	}

	/**
	 * Only getMessage goes to standard output; no stack trace is printed.
	 */
	private void printErrorInformation(Exception exception) {
		System.out.println(exception.getMessage());
	}

	/**
	 * Creates a new instance of the CLI tool and runs it.
	 * 
	 * @param args
	 *            the command line arguments.
	 */
	public static void main(String[] args) {
		RMPITool oTool = new RMPITool(args);
		oTool.doStart();
	}

	private void printUsageInformation(Options oOptions) {
		HelpFormatter oHelpFormatter = new HelpFormatter();
		oHelpFormatter.setWidth(80);
		oHelpFormatter.printHelp(USAGE, HEADER, oOptions, FOOTER);
	}

	/**
	 * A line break is printed before the text only when isOnNewLine is true, and the text gets no
	 * trailing newline. That is why "Done." lands on the same line as "Validating the input
	 * model... ".
	 */
	private void printInformation(String information, boolean isOnNewLine) {
		if (isOnNewLine) {
			System.out.println();
		}
		System.out.print(information);
	}

	/**
	 * Loads the model into the shared singleton, and a thrown RMPInputModelException counts as an
	 * invalid model. On failure, the exception message is written first, then one "Line N:
	 * message" per XML error, if the manager reports any.
	 */
	private boolean validateInputReliabilityModeling(
			String strInputModelFilename, StringBuilder outputContent) {
		printInformation("Validating the input model... ", false);
		RMPInputModelManager oManager = RMPInputModelManager.getInstance();
		try {
			oManager.setInputModelFilename(strInputModelFilename);
			outputContent.append("# The input model is valid.\n");
			printInformation("Done.", false);
			printInformation("The input model is valid.", true);
			return true;
		} catch (RMPInputModelException oRMInputModelException) {
			outputContent.append(oRMInputModelException.getMessage())
					.append("\n");
			List<XmlError> oXMLErrors = oManager.getXMLErrors();
			if (oXMLErrors != null) {
				for (XmlError oXMLError : oXMLErrors) {
					outputContent.append("Line ").append(oXMLError.getLine())
							.append(": ").append(oXMLError.getMessage())
							.append("\n");
				}
			}
			printInformation("Done.", false);
			printInformation(
					"The input model is not valid. Check the output file for more details!",
					true);
			return false;
		}
	}

	private void conductReliabilityPrediction(StringBuilder outputContent) {
		// Reads the model that validation loaded into RMPInputModelManager, so it must run only
		// after a successful validation.
		RMPIReliabilityCalculator oCalculator = RMPIReliabilityCalculator
				.getInstance();
		RMPIAWrapper oIAWrapper = oCalculator
				.calculateReliabilityRelatedProbabilities();
		outputContent.append("#====================================================================\n");
		// The overall figure is the probability for two empty sets. Every other entry passes
		// RMP_F0_AS_SET with one set taken from AFS or AIOS.
		outputContent
				.append("# Predicted reliability: ")
				.append(oIAWrapper.getProbability(new HashSet<String>(),
						new HashSet<String>())).append("\n");
		RMPInputModelManager oInputModelManager = RMPInputModelManager
				.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		for (Set<String> oF : oAFS) {
			outputContent
					.append("# Predicted probability for a signaled failure of '")
					.append(getListOfFailureTypesAsString(oF))
					.append("': ")
					.append(oIAWrapper.getProbability(
							RMPInputModelManager.RMP_F0_AS_SET, oF))
					.append("\n");
		}
		for (Set<String> oO : oAIOS) {
			// An empty set in AIOS is reported as a correct output; a non-empty one is reported as
			// an erroneous output that lists its types.
			if (oO.isEmpty()) {
				outputContent
						.append("# Predicted probability for a correct output: ")
						.append(oIAWrapper.getProbability(
								RMPInputModelManager.RMP_F0_AS_SET, oO))
						.append("\n");
			} else {
				outputContent
						.append("# Predicted probability for an erroneous output of '")
						.append(getListOfFailureTypesAsString(oO))
						.append("': ")
						.append(oIAWrapper.getProbability(
								RMPInputModelManager.RMP_F0_AS_SET, oO))
						.append("\n");
			}
		}
	}

	/**
	 * Returns "F0" for an empty set; otherwise the types are joined by commas in set iteration
	 * order, so {A, B} gives "A,B" or "B,A".
	 */
	private String getListOfFailureTypesAsString(Set<String> setOfFailureTypes) {
		String strList = "";
		if (setOfFailureTypes.isEmpty()) {
			return "F0";
		}
		for (String strFailureType : setOfFailureTypes) {
			if (strList.equals("")) {
				strList += strFailureType;
			} else {
				strList += "," + strFailureType;
			}
		}
		return strList;
	}

	/**
	 * Loads a separate modeler from the filename stored during validation, then starts the
	 * simulator thread. The listener fills outputContent at completion while a display thread
	 * shows progress. Both threads are joined before the method returns.
	 */
	private void conductReliabilitySimulation(final StringBuilder outputContent,
			int numberOfRuns) throws InterruptedException, RMPIIMException {
		// The simulator reads the model through its own modeler, loaded from the same file.
		RMPIInputModeler oInputModeler = RMPIInputModeler.newInstance();
		oInputModeler.setInputModelFilename(RMPInputModelManager.getInstance()
				.getInputModelFilename());
		final RMPIReliabilitySimulator oSimulator = RMPIReliabilitySimulator
				.newInstance(oInputModeler, numberOfRuns);
		outputContent.append("#====================================================================\n");
		oSimulator
				.addListener(new RMPIReliabilitySimulationListener() {

					@Override
					public void informProgress(int numberOfCompletedRuns) {
						m_iCurrentProgress = numberOfCompletedRuns;
					}

					@Override
					public void informCompletion(
							RMPIReliabilitySimulationStatistics simulationStatistics) {
						// Setting -1 first lets the display loop exit at its next check.
						m_iCurrentProgress = -1;
						// The total is the sum of the counters over AFS and AIOS and serves as the
						// denominator for every probability. getCounter must return a value for
						// each set, or intValue fails. Example: counts 30 and 970 give a total of
						// 1000, and probabilities 0.03 and 0.97.
						int iTotalNumberOfRuns = 0;
						RMPInputModelManager oInputModelManager = RMPInputModelManager
								.getInstance();
						Set<Set<String>> oAFS = oInputModelManager.getAFS();
						Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
						for (Set<String> oF : oAFS) {
							Integer oCounter = simulationStatistics
									.getCounter(oF);
							iTotalNumberOfRuns += oCounter.intValue();
							outputContent
									.append("# The number of runs ends with a signaled failure of '")
									.append(getListOfFailureTypesAsString(oF))
									.append("': ").append(oCounter)
									.append("\n");
						}
						for (Set<String> oO : oAIOS) {
							Integer oCounter = simulationStatistics
									.getCounter(oO);
							iTotalNumberOfRuns += oCounter.intValue();
							if (oO.isEmpty()) {
								outputContent
										.append("# The number of runs ends with a correct output: ")
										.append(oCounter).append("\n");
							} else {
								outputContent
										.append("# The number of runs ends with an erroneous output of '")
										.append(getListOfFailureTypesAsString(oO))
										.append("': ").append(oCounter)
										.append("\n");
							}
						}
						outputContent.append(
								"# The total number of runs: ").append(iTotalNumberOfRuns)
								.append("\n");
						for (Set<String> oF : oAFS) {
							outputContent
									.append("# Simulated probability for a signaled failure of '")
									.append(getListOfFailureTypesAsString(oF))
									.append("': ")
									.append((double) simulationStatistics.getCounter(oF).intValue()
											/ iTotalNumberOfRuns).append("\n");
						}
						for (Set<String> oO : oAIOS) {
							if (oO.isEmpty()) {
								outputContent
										.append("# Simulated probability for a correct output: ")
										.append((double) simulationStatistics
												.getCounter(oO).intValue()
												/ iTotalNumberOfRuns)
										.append("\n");
							} else {
								outputContent
										.append("# Simulated probability for an erroneous output of '")
										.append(getListOfFailureTypesAsString(oO))
										.append("': ")
										.append((double) simulationStatistics
												.getCounter(oO).intValue()
												/ iTotalNumberOfRuns)
										.append("\n");
							}
						}
					}

				});
		oSimulator.setPriority(Thread.MAX_PRIORITY);
		oSimulator.start();
		// The thread displays the progress of the simulation
		Thread oDisplayThread = new Thread(new Runnable() {
			public void run() {
				while (m_iCurrentProgress != -1) {
					// Example: 250000 completed runs give 250000 * 100 / 1000000 = 25, and the
					// largest product, 100000000, fits in an int. iLength = 3 covers "25%", and
					// after the two-second sleep three backspaces erase it so the next percentage
					// overwrites it.
					int iPercentage = (m_iCurrentProgress * 100)
							/ RMPI_NUMBER_OF_RUNS;
					int iLength = String.valueOf(iPercentage).length() + 1;
					printInformation(iPercentage + "%", false);
					try {
						// An interrupt only cuts the sleep short; the loop still runs until the
						// progress field is -1.
						Thread.sleep(2000);
					} catch (InterruptedException oException) {
					}
					while (iLength-- > 0) {
						System.out.print('\b');
					}
				}
			}
		});
		oDisplayThread.setPriority(Thread.MIN_PRIORITY);
		oDisplayThread.start();
		// The display thread finishes only after the listener sets -1. Joining the simulator
		// afterwards makes sure its thread has ended before the caller reads outputContent.
		oDisplayThread.join();
		oSimulator.join(); // Make sure that oSimulator finishes its work
		// first, then capture its results later
	}
}
