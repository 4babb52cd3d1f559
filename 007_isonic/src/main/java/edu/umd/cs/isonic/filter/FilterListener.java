/*
 * Callback for a slider's new range bounds and thumb, and for stopping audio feedback.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.data.DataVal;

public interface FilterListener {
	public void filter(int sliderId, DataVal leftDataVal,
		DataVal rightDataVal, int thumbChanged);
  public void stopCurrAuditoryFeedback();
}
