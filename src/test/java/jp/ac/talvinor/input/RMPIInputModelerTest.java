/*
 * Uses a modeler made with newInstance and fed the model either as a string or as a file. Checks
 * cover its lookups and how it reports an invalid model through isValid, the exception message and
 * the XML error list.
 */
package jp.ac.talvinor.input;

import static jp.ac.talvinor.TestModels.ia;
import static jp.ac.talvinor.TestModels.input;
import static jp.ac.talvinor.TestModels.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.ac.talvinor.TestModels;
import jp.ac.talvinor.message.RMPIIMException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The modeler as a library caller uses it; its validation rules are asserted beside the manager's in
 * RMPInputModelManagerTest.
 */
public class RMPIInputModelerTest {

	/**
	 * Run holds a calling activity, so the template adds Front's required Work and the
	 * front-to-back connector that the lookups below read.
	 */
	private static final String MODEL = model("<CallingActivity calledService=\"Work\"/>", ia(input("F0", "S", 0.5)), "");

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	@Test
	public void validModelFromStringAnswersLookups() throws Exception {
		RMPIInputModeler oModeler = RMPIInputModeler.newInstance();
		oModeler.setInputModel(MODEL);
		assertTrue(oModeler.isValid());
		// S and T are the stopping types. The expected A and B sets are every subset of the
		// propagating types, the empty set included.
		assertEquals(new HashSet<Set<String>>(Arrays.asList(set("S"), set("T"))), oModeler.getAFS());
		assertEquals(new HashSet<Set<String>>(Arrays.asList(set(), set("A"), set("B"), set("A", "B"))), oModeler.getAIOS());
		assertEquals("back", oModeler.getComponentConnectorFor("front", "Work").getFromService().getFromComponentInstance());
		assertEquals("Back", oModeler.getComponentInstance("back").getForComponent());
		assertTrue(oModeler.getServiceImplementation("Back", "Work").isSetInternalActivity());
	}

	@Test
	public void invalidModelFromStringGivesMessageAndXMLErrors() {
		RMPIInputModeler oModeler = RMPIInputModeler.newInstance();
		try {
			oModeler.setInputModel(MODEL.replace("retryCount", "x").replace("<Service name=\"Run\"/>", "<Service/>"));
			fail("the model was accepted");
		} catch (RMPIIMException oException) {
			assertEquals("The input model is invalid.", oException.getMessage());
		}
		assertFalse(oModeler.isValid());
		assertEquals(1, oModeler.getXMLErrors().size());
		assertEquals(7, oModeler.getXMLErrors().get(0).getLine());
	}

	@Test
	public void modelFromFile() throws Exception {
		RMPIInputModeler oModeler = RMPIInputModeler.newInstance();
		oModeler.setInputModelFilename(TestModels.write(m_oFolder.getRoot(), MODEL).getPath());
		assertTrue(oModeler.isValid());
		try {
			// A failed load of a second file leaves the modeler invalid, even though the first
			// load was valid.
			oModeler.setInputModelFilename("missing.xml");
			fail("a missing file was accepted");
		} catch (RMPIIMException oException) {
			assertEquals("The input model file 'missing.xml' is not existing.", oException.getMessage());
		}
		assertFalse(oModeler.isValid());
	}

	private static Set<String> set(String... strFailures) {
		return new HashSet<String>(Arrays.asList(strFailures));
	}
}
