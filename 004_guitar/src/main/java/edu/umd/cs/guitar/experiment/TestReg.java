/*
 * Checks NegaInfeasibleValidator against a fixed sequence. Neither pattern matches
 * "e1,e3,e4,e6,e7,e7,", so it prints true.
 */
package edu.umd.cs.guitar.experiment;

import java.util.Arrays;
import java.util.List;

public class TestReg {

	
	public static void main(String[] args) {
		String constraint = "^((?!e8).)*e4.*$";
		
		List<String> lConstraints = Arrays.asList(
				"^((?!e3).)*e4.*$",
				"^((?!e4).)*e8.*$"
				);
		
		List<String> sequence = Arrays.asList("e1","e3","e4","e6","e7", "e7");
		NegaInfeasibleValidator iv = new NegaInfeasibleValidator(lConstraints);
		System.out.println(iv.isValid(sequence));
		
	}

}
