package edu.umd.cs.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A comma separated sheet read into memory. Cells are trimmed; a cell in double quotes may hold
 * commas, and "" inside quotes stands for one quote. Blank lines are skipped.
 */
public class CSVDataSet {

	private Vector rows = new Vector();
	private int numColumns = 0;

	public CSVDataSet(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals(""))
					continue;
				String[] cells = parseLine(line);
				rows.add(cells);
				numColumns = Math.max(numColumns, cells.length);
			}
		} finally {
			reader.close();
		}
	}

	private String[] parseLine(String line) {
		Vector cells = new Vector();
		StringBuffer cell = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quoted) {
				if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (ch == '"')
					quoted = false;
				else
					cell.append(ch);
			} else if (ch == '"')
				quoted = true;
			else if (ch == ',') {
				cells.add(cell.toString().trim());
				cell = new StringBuffer();
			} else
				cell.append(ch);
		}
		cells.add(cell.toString().trim());
		return (String[]) cells.toArray(new String[cells.size()]);
	}

	/**
	 * The cell at column col of row row, or null past the end of a short row. A row past the
	 * last one throws ArrayIndexOutOfBoundsException.
	 */
	public String getCellContent(int col, int row) {
		String[] cells = (String[]) rows.get(row);
		if (col < 0 || col >= cells.length)
			return null;
		return cells[col];
	}

	/** The width of the widest row. */
	public int getNumColumns() {
		return numColumns;
	}

	public int getNumRows() {
		return rows.size();
	}
}
