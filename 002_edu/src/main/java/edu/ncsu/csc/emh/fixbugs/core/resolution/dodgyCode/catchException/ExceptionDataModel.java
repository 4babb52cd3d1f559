package edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException;

import edu.ncsu.csc.emh.fixbugs.core.util.PrintUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds two ordered lists: pairs of methods with the exceptions caught for them, and pairs of
 * exceptions with the methods that throw them. A pair's index in the catch list is its catch
 * clause index.
 */
public final class ExceptionDataModel {
	private static Logger fLogger = Logger.getLogger(ExceptionDataModel.class.getName());
	static {
		fLogger.setLevel(Level.INFO);
	}
	private List<MethodsExceptionsPair> fMethodsExceptionsToCatch;
	private List<ExceptionsMethodsPair> fExceptionsMethodsToThrow;
	private final boolean fPreserveExceptionHandler;
	
	public ExceptionDataModel() {
		fMethodsExceptionsToCatch = new ArrayList<MethodsExceptionsPair>();
		fExceptionsMethodsToThrow = new ArrayList<ExceptionsMethodsPair>();
		fPreserveExceptionHandler = false;
	}
	
	/**
	 * The lists are stored as given, not copied, so the moves that append in place also change the
	 * caller's lists.
	 */
	public ExceptionDataModel(List<MethodsExceptionsPair> listToCatch, List<ExceptionsMethodsPair> listToThrow) {
		fMethodsExceptionsToCatch = listToCatch;
		fExceptionsMethodsToThrow = listToThrow;
		fPreserveExceptionHandler = false;
	}
	
	public ExceptionDataModel(List<MethodsExceptionsPair> listToCatch, List<ExceptionsMethodsPair> listToThrow,
			boolean preserveHandler) {
		fMethodsExceptionsToCatch = listToCatch;
		fExceptionsMethodsToThrow = listToThrow;
		fPreserveExceptionHandler = preserveHandler;
	}
	
	/**
	 * Returns the exceptions of the first pair listing the method, or an empty string when none
	 * does.
	 */
	public String getExceptionsByMethod(String methodName) {
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			if (pair.getMethods().contains(methodName)) {
				return PrintUtil.toListString(pair.getExceptions());
			}
		}
		return "";
	}
	
	/**
	 * Duplicates are kept when one exception appears in several pairs.
	 */
	public List<String> getAllExceptions() {
		List<String> exceptions = new ArrayList<String>();
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			exceptions.addAll(pair.getExceptions());
		}
		return exceptions;
	}
	
	/**
	 * Methods from every pair listing the exception are combined in list order.
	 */
	public String getMethodsByException(String exceptionName) {
		List<String> methods = new ArrayList<String>();
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			if (pair.getExceptions().contains(exceptionName)) {
				methods.addAll(pair.getMethods());
			}
		}
		return PrintUtil.toListString(methods);
	}
	
	public List<MethodsExceptionsPair> getMethodsExceptionsToCatch() {
		return fMethodsExceptionsToCatch;
	}
	
	public List<ExceptionsMethodsPair> getExceptionsMethodsToThrow() {
		return fExceptionsMethodsToThrow;
	}
	
	public void setMethodExceptionListToCatch(
			List<MethodsExceptionsPair> methodsExceptionsToCatch) {
		this.fMethodsExceptionsToCatch = methodsExceptionsToCatch;
	}
	
	public void setExceptionMethodListToThrows(
			List<ExceptionsMethodsPair> exceptionsMethodsToThrow) {
		this.fExceptionsMethodsToThrow = exceptionsMethodsToThrow;
	}
	
	/**
	 * Removal comes before the scan, so the exception lands only beside the base element and not
	 * at its old place. If no caught pair holds the base element, the exception ends up removed
	 * only.
	 */
	public void moveFromCaughtToCaughtOrder(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		
		fLogger.info("#moveFromCaughtToCaughtOrder: " +
				exceptionName + ", " + dropPosition);
		
		// First, remove the exception from caught.
		
		removeExceptionFromCaught(exceptionName); // The methodList won't be used
		
		// Find the same exception where ExceptionDropPosition point to, and add it.
		
		List<MethodsExceptionsPair> newMethodExceptionListToCatch = 
			new ArrayList<MethodsExceptionsPair>();
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			// Pairs without the base element are kept as the same objects.
			if (!pair.containsException(dropPosition.getBaseElementName())) {
				newMethodExceptionListToCatch.add(pair);
				continue;
			}
			List<String> newExceptionList = new ArrayList<String>();
			for (String existingException : pair.getExceptions()) {
				// Example: exceptions [A, B], base B, dropped X. Prev gives [A, X, B]; next gives
				// [A, B, X].
				if (existingException.equals(dropPosition.getBaseElementName())) {
					// Here simply add exception name
					if (dropPosition.isPrev()) {
						newExceptionList.add(exceptionName); // Make the dropped exception in the front
						newExceptionList.add(existingException);
					} else { 
						newExceptionList.add(existingException);
						newExceptionList.add(exceptionName); // Make the dropped exception in the tail
					}
				} else {
					newExceptionList.add(existingException);
				}
			}
			// The rebuilt pair shares the original pair's method list.
			MethodsExceptionsPair newPair = new MethodsExceptionsPair(pair.getMethods(),
					newExceptionList);
			newMethodExceptionListToCatch.add(newPair);
		}
		fMethodsExceptionsToCatch = newMethodExceptionListToCatch;
	}
	
	/**
	 * The exception gets its own pair at the end, carrying the methods of every pair it was
	 * removed from.
	 */
	public void moveFromCaughtToCaughtNoOrder(String exceptionName) {
		fLogger.info("#moveFromCaughtToCaughtNoOrder: " +
				exceptionName);
		
		// First, remove the exception from caught and get methodList.
		
		List<String> methodListThrowException = removeExceptionFromCaught(exceptionName); 
		
		// Then, add exception and methods to the new MethodExceptionsPair.
		
		List<String> exceptionList = new ArrayList<String>();
		exceptionList.add(exceptionName);
		MethodsExceptionsPair pairToAdd = new MethodsExceptionsPair(methodListThrowException, exceptionList);
		// Simply add to the end of catched exception list
		fMethodsExceptionsToCatch.add(pairToAdd);
	}
	
	/**
	 * Inserts a single-exception pair before the pair at the catch clause index, and an index
	 * equal to the list size appends it. With three pairs, index 0 puts it first and 3 puts it
	 * last. The index must lie in 0..size.
	 */
	public void moveFromMultiCaughtToCatch(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromMultiCaughtToCatch: " + exceptionName + 
				", " + dropPosition.getCatchClauseIndex());
		List<String> methodListThrowException = removeExceptionFromCaught(exceptionName);
		List<String> exceptionList = new ArrayList<String>();
		exceptionList.add(exceptionName);
		MethodsExceptionsPair newPair = new MethodsExceptionsPair(methodListThrowException, exceptionList);
		List<MethodsExceptionsPair> newMethodsExceptionsToCatch = new ArrayList<MethodsExceptionsPair>();
		// Add before dropped location
		for (int i = 0; i < fMethodsExceptionsToCatch.size(); ++i) {
			// The index is checked against the list as it stands after the removal above.
			if (i == dropPosition.getCatchClauseIndex()) {
				newMethodsExceptionsToCatch.add(newPair);
			}
			newMethodsExceptionsToCatch.add(fMethodsExceptionsToCatch.get(i));
		}
		// Add after dropped location
		if (dropPosition.getCatchClauseIndex() == fMethodsExceptionsToCatch.size()) {
			newMethodsExceptionsToCatch.add(newPair);
		}
		fMethodsExceptionsToCatch = newMethodsExceptionsToCatch;
	}
	
	/**
	 * Inserts a single-exception pair before the pair at the catch clause index, which counts the
	 * catch clauses as they are before the move; the index after the last clause appends it.
	 */
	public void moveFromCaughtToCatch(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromCaughtToCatch: " + exceptionName + 
				", " + dropPosition.getCatchClauseIndex());
		
		// The clause the exception leaves goes away; when it is before the drop place, the place
		// moves one up.
		int index = dropPosition.getCatchClauseIndex();
		for (int i = 0; i < dropPosition.getCatchClauseIndex() && i < fMethodsExceptionsToCatch.size(); ++i) {
			MethodsExceptionsPair pair = fMethodsExceptionsToCatch.get(i);
			if (pair.getExceptions().size() == 1 && pair.containsException(exceptionName)) {
				index--;
			}
		}
		
		// First, remove the exception from caught and get methodList.
		
		List<String> methodListThrowException = removeExceptionFromCaught(exceptionName);
		
		// Then, add exception and methods to the new MethodExceptionsPair.
		
		List<String> exceptionList = new ArrayList<String>();
		exceptionList.add(exceptionName);
		MethodsExceptionsPair newPair = new MethodsExceptionsPair(methodListThrowException, exceptionList);
		List<MethodsExceptionsPair> newMethodsExceptionsToCatch = new ArrayList<MethodsExceptionsPair>();
		// Add before dropped location
		for (int i = 0; i < fMethodsExceptionsToCatch.size(); ++i) {
			if (i == index) {
				newMethodsExceptionsToCatch.add(newPair);
			}
			newMethodsExceptionsToCatch.add(fMethodsExceptionsToCatch.get(i));
		}
		// Add after dropped location
		if (index == fMethodsExceptionsToCatch.size()) {
			newMethodsExceptionsToCatch.add(newPair);
		}
		fMethodsExceptionsToCatch = newMethodsExceptionsToCatch;
	}
	
	/**
	 * A new throws pair goes directly before or after each pair holding the base element, as
	 * isPrev decides. Every such pair gets its own new pair, all sharing one method list.
	 */
	public void moveFromCaughtToThrownExcpeptions(
			String exceptionName, ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromCaughtToThrownOrder: " +
				exceptionName + ", " + dropPosition);
		
		// First, remove the exception from caught and get methodList.
		
		List<String> methodListThrowException = removeExceptionFromCaught(exceptionName);
		
		// Then, find the same exception where ExceptionDropPosition point to, and add it.
		
		List<ExceptionsMethodsPair> newExceptionMethodListToThrows = new ArrayList<ExceptionsMethodsPair>();
		for (ExceptionsMethodsPair pair : fExceptionsMethodsToThrow) {
			if (pair.containsException(dropPosition.getBaseElementName())) {
				List<String> exceptionList = new ArrayList<String>();
				exceptionList.add(exceptionName);
				ExceptionsMethodsPair pairToAdd = new ExceptionsMethodsPair(exceptionList, methodListThrowException);
				fLogger.info("\tAdd: " + pairToAdd);
				// Here simply add
				if (dropPosition.isPrev()) {
					newExceptionMethodListToThrows.add(pairToAdd); // Make the dropped exception in the front
					newExceptionMethodListToThrows.add(pair);
				} else { 
					newExceptionMethodListToThrows.add(pair);
					newExceptionMethodListToThrows.add(pairToAdd); // Make the dropped exception in the tail
				}
			} else {
				newExceptionMethodListToThrows.add(pair);
			}
		}
		fExceptionsMethodsToThrow = newExceptionMethodListToThrows;
	}
	
	/**
	 * Appends to the stored throws list in place, whereas the ordered moves replace the list.
	 */
	public void moveFromCaughtToEmptyThrows(String exceptionName) {
		fLogger.info("#moveFromCaughtToThrownNoOrder: " +
				exceptionName);
		
		// First, remove the exception from caught and get methodList.
		
		List<String> methodListThrowException = removeExceptionFromCaught(exceptionName);
		
		// Then, add exception and methods to the new MethodExceptionsPair.
		
		List<String> exceptionList = new ArrayList<String>();
		exceptionList.add(exceptionName);
		ExceptionsMethodsPair pairToAdd = new ExceptionsMethodsPair(exceptionList, methodListThrowException);
		fExceptionsMethodsToThrow.add(pairToAdd);
	}
	
	/**
	 * The thrown side's method list is discarded, so the exception joins the base element's catch
	 * pair and is covered by that pair's methods.
	 */
	public void moveFromThrownToCaughtOrder(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromThrownToCaughtOrder: " + 
				exceptionName + ", " + dropPosition);
		
		// First, remove the exception from thrown.
		
		removeExceptionFromThrown(exceptionName); // The method list won't be used
		
		// Find the same exception where ExceptionDropPosition point to, and add it.
		
		List<MethodsExceptionsPair> newMethodExceptionListToCatch = 
			new ArrayList<MethodsExceptionsPair>();
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			if (!pair.containsException(dropPosition.getBaseElementName())) {
				newMethodExceptionListToCatch.add(pair);
				continue;
			}
			List<String> newExceptionList = new ArrayList<String>();
			for (String existingException : pair.getExceptions()) {
				if (existingException.equals(dropPosition.getBaseElementName())) {
					// Here simply add exception name
					if (dropPosition.isPrev()) {
						newExceptionList.add(exceptionName); // Make the dropped exception in the front
						newExceptionList.add(existingException);
					} else { 
						newExceptionList.add(existingException);
						newExceptionList.add(exceptionName); // Make the dropped exception in the tail
					}
				} else {
					newExceptionList.add(existingException);
				}
			}
			MethodsExceptionsPair newPair = new MethodsExceptionsPair(pair.getMethods(),
					newExceptionList);
			newMethodExceptionListToCatch.add(newPair);
		}
		fMethodsExceptionsToCatch = newMethodExceptionListToCatch;
	}
	
	/**
	 * Same index rule as moveFromMultiCaughtToCatch: insert before the pair at the index, or
	 * append when the index equals the list size.
	 */
	public void moveFromThrownToCatch(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromThrownToCatch: " + 
				exceptionName + ", " + dropPosition);
		
		// First, remove the exception from thrown and get methodList.
		
		List<String> methodListThrowException = removeExceptionFromThrown(exceptionName);
		
		// Then, add exception and methods to the new MethodExceptionsPair.
		
		List<String> exceptionList = new ArrayList<String>();
		exceptionList.add(exceptionName);
		MethodsExceptionsPair pairToAdd = new MethodsExceptionsPair(methodListThrowException, exceptionList);
		List<MethodsExceptionsPair> newMethodsExceptionsToCatch = new ArrayList<MethodsExceptionsPair>();
		// Add before dropped location
		for (int i = 0; i < fMethodsExceptionsToCatch.size(); ++i) {
			if (i == dropPosition.getCatchClauseIndex()) {
				newMethodsExceptionsToCatch.add(pairToAdd);
			}
			newMethodsExceptionsToCatch.add(fMethodsExceptionsToCatch.get(i));
		}
		// Add after dropped location
		if (dropPosition.getCatchClauseIndex() == fMethodsExceptionsToCatch.size()) {
			newMethodsExceptionsToCatch.add(pairToAdd);
		}
		fMethodsExceptionsToCatch = newMethodsExceptionsToCatch;
	}
	
	/**
	 * The new pair is appended to the stored catch list in place.
	 */
	public void moveFromThrownToCaughtNoOrder(String exceptionName) {
		fLogger.info("#moveFromThrownToCaughtNoOrder: " + 
				exceptionName);
		
		// First, remove the exception from thrown.
		
		List<String> methodListThrowException = removeExceptionFromThrown(exceptionName);
		

		// Then, add exception and methods to a new MethodsExceptionsPair.
		
		List<String> exceptionListThrow = new ArrayList<String>();
		exceptionListThrow.add(exceptionName);
		MethodsExceptionsPair newPair = new MethodsExceptionsPair(methodListThrowException, exceptionListThrow);
		// Simply add exception name
		fMethodsExceptionsToCatch.add(newPair);
	}
	
	/**
	 * Same effect as moveFromThrownToCaughtNoOrder.
	 */
	public void moveFromThrownToCatchNoOrder(String exceptionName) {
		fLogger.info("#moveFromThrownToCatchNoOrder: " + 
				exceptionName);
		
		// First, remove the exception from thrown.
		
		List<String> methodListThrowException = removeExceptionFromThrown(exceptionName);

		// Then, add exception and methods to a new MethodsExceptionsPair.
		
		List<String> exceptionListThrow = new ArrayList<String>();
		exceptionListThrow.add(exceptionName);
		MethodsExceptionsPair newPair = new MethodsExceptionsPair(methodListThrowException, exceptionListThrow);
		// Simply add exception name
		fMethodsExceptionsToCatch.add(newPair);
	}
	
	/**
	 * Same placement rule as moveFromCaughtToThrownExcpeptions, but the method list comes from the
	 * removed throws pair.
	 */
	public void moveFromThrownToThrownOrder(String exceptionName, 
			ExceptionDropPosition dropPosition) {
		fLogger.info("#moveFromThrownToThrownOrder: " +
				exceptionName + ", " + dropPosition);
		
		// First, remove the exception from thrown.
		
		List<String> methodListThrowException = removeExceptionFromThrown(exceptionName);
		
		// Then, find the same exception where ExceptionDropPosition point to, and add it.
		
		List<ExceptionsMethodsPair> newExceptionMethodListToThrows = new ArrayList<ExceptionsMethodsPair>();
		for (ExceptionsMethodsPair pair : fExceptionsMethodsToThrow) {
			if (pair.containsException(exceptionName)) {
				// This is the found pair, so we don't add it.
				continue;
			}
			if (pair.containsException(dropPosition.getBaseElementName())) {
				List<String> exceptionList = new ArrayList<String>();
				exceptionList.add(exceptionName);
				ExceptionsMethodsPair pairToAdd = new ExceptionsMethodsPair(exceptionList, methodListThrowException);
				fLogger.info("\tAdd: " + pairToAdd);
				// Here simply add
				if (dropPosition.isPrev()) {
					newExceptionMethodListToThrows.add(pairToAdd); // Make the dropped exception in the front
					newExceptionMethodListToThrows.add(pair);
				} else { 
					newExceptionMethodListToThrows.add(pair);
					newExceptionMethodListToThrows.add(pairToAdd); // Make the dropped exception in the tail
				}
			} else {
				newExceptionMethodListToThrows.add(pair);
			}
		}
		fExceptionsMethodsToThrow = newExceptionMethodListToThrows;
	}
	
	/**
	 * Remove the given exception from the thrown list. 
	 * Return its method list.
	 * @param exceptionToRemove
	 * @return remove thrown exception's method list.
	 */
	private List<String> removeExceptionFromThrown(String exceptionToRemove) {
		// Every pair containing the exception is dropped whole, along with any other exceptions in
		// it. The result is the methods of the last such pair, or an empty list when none matched.
		List<String> methodListThrowException = new ArrayList<String>();
		List<ExceptionsMethodsPair> newExceptionMethodListToThrows = new ArrayList<ExceptionsMethodsPair>();
		for (ExceptionsMethodsPair pair : fExceptionsMethodsToThrow) {
			if (!pair.containsException(exceptionToRemove)) {
				newExceptionMethodListToThrows.add(pair);
			} else {
				// The pair's own list is returned, so any pair built from it shares it.
				methodListThrowException = pair.getMethods();
			}
		}
		// Replace
		fExceptionsMethodsToThrow = newExceptionMethodListToThrows;
		return methodListThrowException;
	}
	
	/**
	 * Remove the given exception from the caught list. 
	 * Return its method list.
	 * @param exceptionToRemove
	 * @return remove caught exception's method list.
	 */
	private List<String> removeExceptionFromCaught(String exceptionToRemove) {
		fLogger.info("#removeExceptionFromCaught: " + exceptionToRemove);
		List<String> methodListThrowException = new ArrayList<String>();
		List<MethodsExceptionsPair> newMethodExceptionListToCatch = new ArrayList<MethodsExceptionsPair>();
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			List<String> newExceptionList = new ArrayList<String>();
			// A pair that held only this exception is dropped, so no catch clause is left with no
			// exceptions.
			if (pair.getExceptions().size() == 1 && pair.containsException(exceptionToRemove)) {
				// The only exception is the one to remove,
				// so don't add the pair to newMethodExceptionListToCatch
				methodListThrowException.addAll(pair.getMethods());
				continue;
			}
			for (String exceptionName : pair.getExceptions()) {
				if (!exceptionName.equals(exceptionToRemove)) {
					// If it doesn't contain, add it to the new exception list
					newExceptionList.add(exceptionName);
				} else {
					// If it contains, add its methods. Remove the exception name.
					methodListThrowException.addAll(pair.getMethods());
				}
			}
			// Add a new pair, update the list
			newMethodExceptionListToCatch.add(
					new MethodsExceptionsPair(pair.getMethods(), newExceptionList));
		}
		// Replace
		fMethodsExceptionsToCatch = newMethodExceptionListToCatch;
		// Methods are gathered from every affected pair and may contain duplicates.
		return methodListThrowException;
	}
	
	/**
	 * Split the given list, first contains everything except element,
	 * second contains just one element. Put them into a list.
	 * @param list
	 * @param element
	 * @return A list of two lists.
	 */
	private static List<List<String>> splitExceptionList(List<String> list, String element) {
		List<List<String>> listOfList = new ArrayList<List<String>>();
		list.remove(element);
		listOfList.add(list);
		listOfList.add(Arrays.asList(new String[]{element}));
		return listOfList;
	}
	
	
	/**
	 * Remove the element from the given list and put the remaining list
	 * and a list of just the element into a list.
	 * @param list
	 * @param element
	 * @return A list of two lists.
	 */
	private static List<List<String>> joinExceptionList(List<String> list, String element) {
		List<List<String>> listOfList = new ArrayList<List<String>>();
		list.remove(element);
		listOfList.add(list);
		listOfList.add(Arrays.asList(new String[]{element}));
		return listOfList;
	}
	
	/**
	 * True only when the exception shares a pair with at least one other exception, as in a
	 * multi-catch clause.
	 */
	public boolean isMultiCaught(String exceptionName) {
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			if (pair.getExceptions().size() >= 2 && pair.containsException(exceptionName))
				return true;
		}
		return false;
	}
	
	@Override
	public ExceptionDataModel clone() throws CloneNotSupportedException {
		List<MethodsExceptionsPair> newMethodsExceptionsPair
				= new ArrayList<MethodsExceptionsPair>();
		for (MethodsExceptionsPair pair : getMethodsExceptionsToCatch()) {
			List<String> newMethods = new ArrayList<String>();
			for (String method : pair.getMethods()) {
				newMethods.add(method);
			}
			List<String> newExceptions = new ArrayList<String>();
			for (String exception : pair.getExceptions()) {
				newExceptions.add(exception);
			}
			MethodsExceptionsPair newPair = new MethodsExceptionsPair(newMethods,
					newExceptions);
			newMethodsExceptionsPair.add(newPair);
		}
		List<ExceptionsMethodsPair> newExceptionsMethodsPair = 
				new ArrayList<ExceptionsMethodsPair>();
		for (ExceptionsMethodsPair pair : getExceptionsMethodsToThrow()) {
			List<String> newExceptions = new ArrayList<String>();
			for (String exception : pair.getExceptions()) {
				newExceptions.add(exception);
			}
			List<String> newMethods = new ArrayList<String>();
			for (String method : pair.getMethods()) {
				newMethods.add(method);
			}
			ExceptionsMethodsPair newPair = new ExceptionsMethodsPair(newExceptions,
					newMethods);
			newExceptionsMethodsPair.add(newPair);
		}
		return new ExceptionDataModel(newMethodsExceptionsPair,
				newExceptionsMethodsPair);
	}
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("------------------------------------------\n");
		buf.append("Exceptions to catch:\n");
		for (MethodsExceptionsPair pair : fMethodsExceptionsToCatch) {
			buf.append(pair.toString()).append('\n');
		}
		buf.append("\nExceptions to throw:\n");
		for (ExceptionsMethodsPair pair : fExceptionsMethodsToThrow) {
			buf.append(pair.toString()).append('\n');
		}
		buf.append("------------------------------------------\n");
		
		return buf.toString();
	}
}
