/*
 * Collects the data for one sensitivity-analysis chart. The titles are fixed at construction,
 * there is one shared list of x values, and there are several y series keyed by a legend built
 * from a service name and a label. Values are appended one at a time, so the i-th value of each
 * series pairs with the i-th x value. toString gives a tab-separated dump, and getGNUPLOTDataBlock
 * writes plot commands into the caller's builder and returns the matching data block.
 */
package jp.ac.talvinor.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMPISensitivityAnalysisData {
	
	private static final String RMPI_SPACE = " ";

	private String m_strSAFigureCaption;
	private String m_strSAGraphTitle;
	private String m_strSAAxisXTitle;
	private String m_strSAAxisYTitle;
	private List<Double> m_oAxisXValues;
	/**
	 * Keys are full legends, and each list holds the Doubles appended by addAxisYValue. A HashMap
	 * keeps no fixed key order, so series appear in output in whatever order the map iterates.
	 */
	private Map<String, List> m_oAllAxisYValues;
	
	public RMPISensitivityAnalysisData(String saFigureCaption, String saGraphTitle, String saAxisXTitle, String saAxisYTitle) {
		m_strSAFigureCaption = saFigureCaption;
		m_strSAGraphTitle = saGraphTitle;
		m_strSAAxisXTitle = saAxisXTitle;
		m_strSAAxisYTitle = saAxisYTitle;
		m_oAxisXValues = new ArrayList<Double>();
		m_oAllAxisYValues = new HashMap<String, List>();
	}

	public String getSAFigureCaption() {
		return m_strSAFigureCaption;
	}

	public void addAxisXValue(double value) {
		m_oAxisXValues.add(value);
	}
	
	/**
	 * Appends to the series for the combined legend and creates the series on first use. For
	 * example, ("S1", "load", 0.9) followed by ("S1", "load", 0.8) gives the series "S1 load" =
	 * [0.9, 0.8].
	 */
	public void addAxisYValue(String fullProvidedServiceName, String legendLabel, double value) {
		String strFullLegend = getFullLegend(fullProvidedServiceName, legendLabel);
		if (m_oAllAxisYValues.containsKey(strFullLegend)) {
			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend);
			oAxisYValues.add(value);
		} else {
			List<Double> oAxisYValues = new ArrayList<Double>();
			oAxisYValues.add(value);
			m_oAllAxisYValues.put(strFullLegend, oAxisYValues);
		}
	}
	
	/**
	 * The two parts are joined with one space, so ("a b", "c") and ("a", "b c") both give "a b c"
	 * and land in the same series.
	 */
	private String getFullLegend(String fullProvidedServiceName, String legendLabel) {
		return fullProvidedServiceName + RMPI_SPACE + legendLabel;
	}
	
	/**
	 * Writes the four titles, then the x values, then one line per y series, each prefixed by its
	 * legend. Values are tab-separated, and no newline follows the last series.
	 */
	public String toString() {
		StringBuilder oStringBuilder = new StringBuilder();
		oStringBuilder.append("Figure caption:");
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAFigureCaption);
		oStringBuilder.append("\n");
		oStringBuilder.append("Graph title:");
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAGraphTitle);
		oStringBuilder.append("\n");
		oStringBuilder.append("Axis X title:");
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAAxisXTitle);
		oStringBuilder.append("\n");
		oStringBuilder.append("Axis Y title:");
		oStringBuilder.append("\t");
		oStringBuilder.append(m_strSAAxisYTitle);
		oStringBuilder.append("\n");
		oStringBuilder.append("Axis X values:");
		oStringBuilder.append("\t");
		oStringBuilder.append("\t");
		for (int i = 0; i < m_oAxisXValues.size(); i++) {
			oStringBuilder.append(m_oAxisXValues.get(i));
			if (i != m_oAxisXValues.size() - 1) {
				oStringBuilder.append("\t");
			}
		}
		oStringBuilder.append("\n");
		oStringBuilder.append("Axis Y values:");		
		Iterator<String> oKeyIterator = m_oAllAxisYValues.keySet().iterator();
		while (oKeyIterator.hasNext()) {
			String strFullLegend = oKeyIterator.next();
			oStringBuilder.append("\t");
			oStringBuilder.append(strFullLegend);
			oStringBuilder.append("\t");
			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend);
			for (int i = 0; i < oAxisYValues.size(); i++) {
				oStringBuilder.append(oAxisYValues.get(i));
				if (i != oAxisYValues.size() - 1) {
					oStringBuilder.append("\t");
				}
			}
			if (oKeyIterator.hasNext()) {
				oStringBuilder.append("\n");
			}
		}
		return oStringBuilder.toString();
	}
	
	/**
	 * Appends the title, axis labels and one plot entry per series to gnuplotPLT, and returns a
	 * data block. The block holds comment lines naming each column, then one row per x value, with
	 * x in column 1 and each series in the following columns. The plot entries read "../" plus
	 * dataFileName at block index dataIndex.
	 */
	public String getGNUPLOTDataBlock(String dataFileName, int dataIndex, StringBuilder gnuplotPLT) {
		// The escaped "\\n" writes a backslash and n, which gnuplot turns into a line break inside
		// a double-quoted title.
		gnuplotPLT.append("set title \"").append(m_strSAFigureCaption).append("\\n").append(m_strSAGraphTitle).append("\"\n");
		gnuplotPLT.append("set xlabel \"").append(m_strSAAxisXTitle).append("\"\n");
		gnuplotPLT.append("set ylabel \"").append(m_strSAAxisYTitle).append("\"\n");
		gnuplotPLT.append("plot");
		StringBuilder oStringBuilder = new StringBuilder();
		oStringBuilder.append("# ").append(m_strSAFigureCaption).append("\n");
		oStringBuilder.append("# ").append(m_strSAGraphTitle).append("\n");
		// Column numbers come from one counter, used both in the header comments and in each
		// "using 1:N" clause. Because both are produced in the same pass over the keys, they stay
		// aligned: the first series is column 2, the next is column 3.
		int iColumnCount = 0;
		oStringBuilder.append("# Column ").append(String.valueOf(++iColumnCount)).append(": ").append(m_strSAAxisXTitle).append("\n");
		int iNumberOfValues = m_oAxisXValues.size();
		// Each row starts as the x text and gains a tab and one y value per series. Each series
		// must hold no more values than there are x values. A shorter series leaves its column
		// empty in the later rows.
		String[] strRowsOfValues = new String[iNumberOfValues];
		for (int i = 0; i < iNumberOfValues; i++) {
			strRowsOfValues[i] = String.valueOf(m_oAxisXValues.get(i));
		}		
		Iterator<String> oKeyIterator = m_oAllAxisYValues.keySet().iterator();
		while (oKeyIterator.hasNext()) {
			String strFullLegend = oKeyIterator.next();
			oStringBuilder.append("# Column ").append(String.valueOf(++iColumnCount)).append(": ").append(m_strSAAxisYTitle).append(" - Modifying ").append(strFullLegend).append("\n");
			List<Double> oAxisYValues = m_oAllAxisYValues.get(strFullLegend);
			for (int i = 0; i < oAxisYValues.size(); i++) {				
				strRowsOfValues[i] = strRowsOfValues[i] + "\t" + oAxisYValues.get(i);
			}
			gnuplotPLT.append(" \"../").append(dataFileName).append("\" index ").append(dataIndex).append(" using 1:").append(String.valueOf(iColumnCount)).append(" with linespoints title \"").append(strFullLegend).append("\"");
			// A comma goes only between entries. With no series at all, gnuplotPLT ends with a
			// bare "plot".
			if (oKeyIterator.hasNext()) {
				gnuplotPLT.append(",");
			}
		}
		for (int i = 0; i < iNumberOfValues; i++) {
			oStringBuilder.append(strRowsOfValues[i]).append("\n");
		}
		return oStringBuilder.toString();
	}
}
