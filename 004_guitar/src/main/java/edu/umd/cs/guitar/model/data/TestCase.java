/*
 * Root XML element of a test case, holding its steps as repeated Step elements.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A test case: the steps to replay, in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TestCase")
public class TestCase {

	@XmlElement(name = "Step")
	protected List<StepType> step;

	/**
	 * Created on first use and never null; steps are replayed in list order, so the order of
	 * insertion defines the test.
	 */
	public List<StepType> getStep() {
		if (step == null) {
			step = new ArrayList<StepType>();
		}
		return step;
	}
}
