/*
 * Drives keyboard filtering over one slider per attribute. It tracks which slider is current and
 * which bar each slider moves. Navigation and bar-moving methods act on the current slider through
 * VizFilterControl and speak the result through the core's speech server. When a slider's range
 * changes, adjustmentValueChanged updates the label, speaks the range and passes the range to the
 * FilterListener. The focus callbacks keep the current slider and the focus borders in step with
 * mouse or tab focus.
 */
package edu.umd.cs.isonic.filter;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.util.XSlider;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The filter's logic: one range slider per attribute, of which one is current and shown with a
 * border, and on it the bar being moved (lower, upper or both). Every change of a slider's
 * range is handed to the FilterListener (the map or the table) and its new range is spoken.
 */
public class FilterControls implements FocusListener, AdjustmentListener {

	private MMStatCore core;
	private FilterListener listener;
	private InputDeviceToActionFilterControls inputDeviceToAction;
	private VizFilterControl vizFilterControl;

	/**
	 * Index of the current slider; it is also the attribute index, because slider ids and
	 * attribute indices are used interchangeably.
	 */
	private int currSlider = 0;
	/** the bar each slider moves: XSlider.LEFT_THUMB, RIGHT_THUMB or BOTH_THUMBS */
	private int[] currThumb;

	public FilterControls(MMStatCore core, FilterListener listener) {
		this.core = core;
		this.listener = listener;
		inputDeviceToAction = new InputDeviceToActionFilterControls(this);
		// One entry per attribute; every slider starts by moving its lower bar.
		currThumb = new int[getNumRangers()];
		for (int i = 0; i < currThumb.length; i++)
			currThumb[i] = XSlider.LEFT_THUMB;
		vizFilterControl = new VizFilterControl(this);
		// With no attributes there is no slider to give the border to.
		if (getNumRangers() > 0)
			vizFilterControl.setSliderFocusBorder(0, true);
	}

	public MMStatCore getMMStatCore() { return core; }

	public InputDeviceToActionFilterControls getInputDeviceToAction() { return inputDeviceToAction; }

	public VizFilterControl getVizFilterControl() { return vizFilterControl; }

	/**
	 * Recomputed from the core's data set on each call, not cached.
	 */
	public int getNumRangers() { return core.getInputDataSet().getNumAttributes(); }

	public int getCurrSliderIndex() { return currSlider; }

	private XSlider currSlider() { return vizFilterControl.getSlider(currSlider); }

	/**
	 * Moves to another slider: 1 previous, 2 next, 3 first, 4 last. At either end the edge is
	 * spoken.
	 */
	public void goToSlider(int direction) {
		// An unknown direction keeps the same slider, which is then re-bordered and spoken again.
		int target = currSlider;
		if (direction == 1) target = currSlider - 1;
		else if (direction == 2) target = currSlider + 1;
		else if (direction == 3) target = 0;
		else if (direction == 4) target = getNumRangers() - 1;
		// At slider 0, direction 1 gives target -1, so "first slider" is spoken and nothing moves.
		// With no attributes, direction 4 also gives -1.
		if (target < 0 || target >= getNumRangers()) {
			core.getSpeechServer().speak(target < 0 ? "first slider" : "last slider");
			return;
		}
		// Clear the old border before currSlider changes, or the old slider would keep its border.
		vizFilterControl.setSliderFocusBorder(currSlider, false);
		currSlider = target;
		vizFilterControl.setSliderFocusBorder(currSlider, true);
		playCurrSliderInformation();
	}

	public void playCurrSliderInformation() {
		XSlider s = currSlider();
		// Counts from one for listeners: index 0 of 5 sliders is spoken as "1 of 5".
		core.getSpeechServer().speak(s.getSliderName() + " slider, " + (currSlider + 1) + " of " + getNumRangers()
				+ ". range from " + s.getLeftValue().getString() + " to " + s.getRightValue().getString()
				+ ", of " + s.getMinimumDataVal().getString() + " to " + s.getMaximumDataVal().getString()
				+ ". moving " + thumbName(currThumb[currSlider])
				+ (s.isUnitChangeByDataDistribution() ? ", by data value" : ", by one unit"));
	}

	/**
	 * Any value other than the left or right thumb is named as both bars.
	 */
	private String thumbName(int thumb) {
		if (thumb == XSlider.LEFT_THUMB) return "lower bar";
		if (thumb == XSlider.RIGHT_THUMB) return "upper bar";
		return "both bars";
	}

	public void resetAllSliders() {
		for (int i = 0; i < getNumRangers(); i++)
			vizFilterControl.resetSlider(i);
		core.getSpeechServer().speak("all sliders reset");
	}

	public void resetCurrSlider() {
		vizFilterControl.resetSlider(currSlider);
		core.getSpeechServer().speak(currSlider().getSliderName() + " slider reset");
	}

	public void setCurrSliderCurrThumbToMax() {
		// For both bars, the upper bar goes to the maximum, so the range widens rather than
		// collapsing.
		if (currThumb[currSlider] == XSlider.LEFT_THUMB)
			vizFilterControl.setSliderLeftValueToMax(currSlider);
		else
			vizFilterControl.setSliderRightValueToMax(currSlider);
		vizFilterControl.setLastThumbChanged(currSlider, currThumb[currSlider]);
	}

	public void setCurrSliderCurrThumbToMin() {
		// For both bars, the lower bar goes to the minimum, which again widens the range.
		if (currThumb[currSlider] == XSlider.RIGHT_THUMB)
			vizFilterControl.setSliderRightValueToMin(currSlider);
		else
			vizFilterControl.setSliderLeftValueToMin(currSlider);
		vizFilterControl.setLastThumbChanged(currSlider, currThumb[currSlider]);
	}

	/** Steps by one unit or to the next data value. */
	public void switchCurrSliderChangeUnit() {
		XSlider s = currSlider();
		s.setUnitChangeByDataDistribution(!s.isUnitChangeByDataDistribution());
		core.getSpeechServer().speak(s.isUnitChangeByDataDistribution() ? "step to the next data value" : "step by one unit");
	}

	/** Cycles the bar to move: lower, upper, both. */
	public void switchCurrSliderLastThumbChanged() {
		// Cycles lower, upper, both, then back to lower; any unexpected value restarts at lower.
		int thumb = currThumb[currSlider];
		if (thumb == XSlider.LEFT_THUMB) thumb = XSlider.RIGHT_THUMB;
		else if (thumb == XSlider.RIGHT_THUMB) thumb = XSlider.BOTH_THUMBS;
		else thumb = XSlider.LEFT_THUMB;
		currThumb[currSlider] = thumb;
		vizFilterControl.setLastThumbChanged(currSlider, thumb);
		core.getSpeechServer().speak(thumbName(thumb));
	}

	public void unitIncrementCurrSliderCurrThumb() {
		XSlider s = currSlider();
		// Moves the chosen bar, or the whole range when both bars are chosen, one step up. This
		// mirrors unitDecrementCurrSliderCurrThumb.
		if (currThumb[currSlider] == XSlider.LEFT_THUMB) s.unitIncrementLeft(401);
		else if (currThumb[currSlider] == XSlider.RIGHT_THUMB) s.unitIncrementRight(401);
		else s.unitIncrementBar(401);
		vizFilterControl.setLastThumbChanged(currSlider, currThumb[currSlider]);
	}

	public void unitDecrementCurrSliderCurrThumb() {
		XSlider s = currSlider();
		if (currThumb[currSlider] == XSlider.LEFT_THUMB) s.unitDecrementLeft(401);
		else if (currThumb[currSlider] == XSlider.RIGHT_THUMB) s.unitDecrementRight(401);
		else s.unitDecrementBar(401);
		vizFilterControl.setLastThumbChanged(currSlider, currThumb[currSlider]);
	}

	/**
	 * A slider's range changed: show it, speak it and filter the data by it.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// The event source must be an XSlider, otherwise the cast throws ClassCastException.
		XSlider s = (XSlider) e.getSource();
		String range = "[ " + s.getLeftValue().getString() + " , " + s.getRightValue().getString() + " ]";
		// The slider id picks both the label to update and the attribute index handed to the
		// listener.
		vizFilterControl.setCurrValueLabels(s.getSliderId(), range);
		core.getSpeechServer().speak(s.getSliderName() + " from " + s.getLeftValue().getString()
				+ " to " + s.getRightValue().getString());
		// Filtering happens after the range is spoken, so the listener's own sounds follow the
		// spoken range.
		listener.filter(s.getSliderId(), s.getLeftValue(), s.getRightValue(), s.getLastThumbChanged());
	}

	public void focusGained(FocusEvent e) {
		// Focusing another slider silently makes it current; refocusing the current slider changes
		// nothing. Focus on the panel itself only shows the panel border.
		if (e.getSource() instanceof XSlider && ((XSlider) e.getSource()).getSliderId() != currSlider) {
			vizFilterControl.setSliderFocusBorder(currSlider, false);
			currSlider = ((XSlider) e.getSource()).getSliderId();
			vizFilterControl.setSliderFocusBorder(currSlider, true);
		}
		else if (e.getSource() == vizFilterControl)
			vizFilterControl.setFocusBorder(true);
	}

	public void focusLost(FocusEvent e) {
		// Only the panel border is cleared; the current slider keeps its border.
		if (e.getSource() == vizFilterControl)
			vizFilterControl.setFocusBorder(false);
	}
}
