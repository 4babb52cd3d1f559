package de.talrotec.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * More efficient (at least in some respects) version of a dynamic array list
 * with just some very basic functionality compared to <code>ArrayList</code>.
 * 
 * @param <T>
 *          type of items to store in list.
 */
public class EfficientArrayList<T extends Comparable<T>>
{
	    /**
	     * Iterates the live container in place. Any add or remove on the list itself during
	     * iteration shifts entries under the cursor, so only this iterator's own remove keeps the
	     * position consistent.
	     */
	    private class EfficientArrayListIterator implements Iterator<T>
	    {
	        private int currentPos = 0;

	        EfficientArrayListIterator()
	        {}

	        @Override
	        public boolean hasNext()
	        {
	            if (currentPos < currentLimit)
	                return true;
	            return false;
	        }

	        @Override
	        public T next()
	        {
	            if (currentPos >= 0 && currentPos < currentLimit)
	                return container[currentPos++];
	            throw new NoSuchElementException();
	        }

	        @Override
	        public void remove()
	        {
	            // Also fails when next has not been called yet, because currentPos is then 0. Two
	            // removes in a row are not blocked, so the second one removes the element before
	            // the last one returned.
	            if (currentPos > 0 && currentPos <= currentLimit)
	            {
	                // Removes the element last returned by next, which sits one before the cursor.
	                // Removal shifts the later entries left, so the cursor steps back to land on
	                // the element that moved into that slot.
	                EfficientArrayList.this.remove(currentPos - 1);
	                currentPos--;
	            }
	            else
	                throw new IllegalStateException();
	        }
	    }

	    /**
	     * Factor to multiply current capacity with to expand container array.
	     * Numerator
	     */
	    private static final int expansionFactorNumerator = 13;

	    /**
	     * Factor to multiply current capacity with to expand container array.
	     * Denominator
	     */
	    private static final int expansionFactorDenominator = 10;

	    /**
	     * Divisor applied to the smaller list size to get the initial capacity of
	     * an intersection list.
	     */
	    private static final int intersectionFraction = 4;

	    /**
	     * Default size for list, if no size is given.
	     */
	    private static final int defaultCapacity = 15;

	    /**
	     * Container for efficient storage.
	     */
	    private T[] container;

	    /**
	     * Index one beyond actual limit of entries in array.
	     */
	    private int currentLimit;

	    /**
	     * Internal helper constructor.
	     * 
	     * @param preFilled
	     *          pre-filled array that will be the container of this list.
	     */
	    private EfficientArrayList(T[] preFilled)
	    {
	        // Wraps the given array itself without copying, and treats every slot as a live entry.
	        // Callers must hand in a fresh array that nothing else keeps a reference to.
	        assert preFilled != null;
	        this.container = preFilled;
	        this.currentLimit = container.length;
	    }

	    /**
	     * Create empty list with indicated capacity.
	     * 
	     * @param proto
	     *          class-parameter needed to retrieve T at runtime.
	     * @param initialCapacity
	     *          expected capacity for new list.
	     */
	    public EfficientArrayList(Class<T> proto, int initialCapacity)
	    {
	        // A negative capacity makes Array.newInstance throw NegativeArraySizeException. Zero
	        // is accepted; the first add then grows the array to 1.
	        this.container = (T[]) Array.newInstance(proto, initialCapacity);
	        this.currentLimit = 0;
	    }

	    /**
	     * Create empty list with default capacity.
	     * 
	     * @param proto
	     *          class-parameter needed to retrieve T at runtime.
	     */
	    public EfficientArrayList(Class<T> proto)
	    {
	        this(proto, defaultCapacity);
	    }

	    /**
	     * Helper method to create new arrays of type T.
	     * 
	     * @param size
	     *          size of the array to create.
	     * @return new array of specified size.
	     */
	    private final T[] createNewArray(int size)
	    {
	        // Takes the element type from the runtime type of the existing array, so every array
	        // this list creates has the same component type as the one given to the constructor.
	        return (T[]) Array.newInstance(container.getClass().getComponentType(), size);
	    }

	    /**
	     * Ensure that the list can hold at least the indicated capacity.
	     * 
	     * @param minCapacity
	     *          minimum capacity needed.
	     */
	    private void ensureCapacity(int minCapacity)
	    {
	        if (minCapacity > container.length)
	        {
	            Comparable<T>[] oldData = this.container;
	            // Grows by 1.3 and adds one, so an empty or tiny array still grows. For example
	            // length 0 gives 1, length 15 gives 20, and length 20 gives 27.
	            int newCapacity = (container.length * expansionFactorNumerator) / expansionFactorDenominator
	                    + 1;
	            // A single growth step may fall short of the request, so the requested size wins
	            // in that case.
	            if (newCapacity < minCapacity)
	                newCapacity = minCapacity;
	            this.container = createNewArray(newCapacity);
	            // Only the used prefix is copied. The slots after it in the new array stay null.
	            System.arraycopy(oldData, 0, this.container, 0, currentLimit);
	        }
	    }

	    /**
	     * Add an object to the list.
	     * 
	     * @param obj
	     *          object to add.
	     */
	    public void add(T obj)
	    {
	        ensureCapacity(currentLimit + 1);
	        assert container.length >= currentLimit;
	        container[currentLimit++] = obj;
	    }

	    /**
	     * Get size of list.
	     * 
	     * @return size of list.
	     */
	    public int size()
	    {
	        return currentLimit;
	    }

	    /**
	     * Check, if list is empty.
	     * 
	     * @return true, if list is empty, false, if not.
	     */
	    public boolean isEmpty()
	    {
	        if (currentLimit == 0)
	            return true;
	        return false;
	    }

	    /**
	     * Get sub-range of list as new list.
	     * 
	     * @param start
	     *          start of sub-range, inclusive.
	     * @param end
	     *          end of sub-range, exclusive.
	     * @return sub-range as new list.
	     */
	    public EfficientArrayList<T> subRange(int start, int end)
	    {
	        // Requires start < end, so an empty sub-range is rejected with an exception rather
	        // than returned as an empty list.
	        if (start >= 0 && start < end && end <= currentLimit)
	        {
	            int newSize = end - start;
	            T[] newContainer = createNewArray(newSize);
	            System.arraycopy(container, start, newContainer, 0, newSize);
	            return new EfficientArrayList<T>(newContainer);
	        }

	        throw new IllegalArgumentException("Illegal range parameters!");
	    }

	    /**
	     * Check, if other list is ordered subset of current list.<br>
	     * Preconditions:
	     * <ul>
	     * <li>Other list is sorted.</li>
	     * <li>Current list is sorted.</li>
	     * </ul>
	     * If either is not fullfilled, an <code>java.lang.AssertionError</code> is
	     * thrown (runtime environment must have assertion activated).
	     * 
	     * @param other
	     *          other list to check.
	     * @return true, if other list is ordered subset of this list, false, if
	     *         not.
	     */
	    public boolean isOrderedSubset(EfficientArrayList<T> other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";
	        int currentPos = 0;
	        for (int i = 0; i < other.size(); i++)
	        {
	            // Relies on both lists being sorted, so the scan through this list never has to
	            // move backwards. Each element of this list can match at most one element of
	            // other, so duplicates in other need as many copies in this list.
	            while (currentPos < currentLimit && container[currentPos].compareTo(other.container[i]) < 0)
	                currentPos++;
	            // This list ran out before a match for other[i] was found.
	            if (currentPos == currentLimit)
	                return false;
	            if (container[currentPos].compareTo(other.container[i]) != 0)
	            {
	                // With sorted input and a comparison that is not less than and not equal, the
	                // element here must be greater, so other[i] is missing from this list.
	                assert container[currentPos].compareTo(other.container[i]) > 0;
	                return false;
	            }

	            currentPos++;
	        }
	        return true;
	    }

	    /**
	     * Check, if current list is sorted, i.e. for all indices i and j: i<j
	     * implies container[i]<=container[j].
	     * 
	     * @return true, if current list is sorted, false, if not.
	     */
	    public boolean isSorted()
	    {
	        for (int i = 1; i < currentLimit; i++)
	            if (container[i].compareTo(container[i - 1]) < 0)
	                return false;
	        return true;
	    }

	    /**
	     * Check if indicated index is within valid range.
	     * 
	     * @param pos
	     *          position to check.
	     */
	    private void rangeCheck(int pos)
	    {
	        if (pos >= 0 && pos < currentLimit)
	            return;
	        throw new ArrayIndexOutOfBoundsException("Index [" + pos + "] out of bounds for container size: "
	                + currentLimit);
	    }

	    /**
	     * Get item at specified position.
	     * 
	     * @param pos
	     *          position to get item from.
	     * @return item at indicated position.
	     */
	    public T get(int pos)
	    {
	        rangeCheck(pos);
	        return container[pos];
	    }

	    /**
	     * Remove item at given position from list.
	     * 
	     * @param pos
	     *          position to remove.
	     */
	    public void remove(int pos)
	    {
	        rangeCheck(pos);
	        int distanceToEnd = currentLimit - pos - 1;
	        if (distanceToEnd > 0)
	        {
	            System.arraycopy(container, pos + 1, container, pos, distanceToEnd);
	        }
	        // Clears the freed slot so the list keeps no reference to the removed object.
	        container[--currentLimit] = null;
	    }

	    /**
	     * Generate array from content of list.
	     * 
	     * @return array from content of list.
	     */
	    public T[] asArray()
	    {
	        return Arrays.copyOf(container, currentLimit);
	    }

	    /**
	     * Sort container.
	     */
	    public void sort()
	    {
	        // Sorts only the used prefix. The unused tail holds nulls, and compareTo would fail on
	        // them.
	        Arrays.sort(container, 0, currentLimit);
	    }

	    @Override
	    public String toString()
	    {
	        // Only a starting size of about six characters per element. The buffer grows if the
	        // text needs more.
	        StringBuffer buffer = new StringBuffer(currentLimit * 6 + 5);
	        buffer.append('[');
	        for (int i = 0; i < currentLimit; i++)
	        {
	            if (i > 0)
	                buffer.append(',');
	            buffer.append(' ').append(container[i]);
	        }
	        return buffer.append(" ]").toString();
	    }

	    /**
	     * Calculate sorted intersection. Precondition: internal container is sorted
	     * and list passed as parameter is sorted.<br>
	     * Preconditions:
	     * <ul>
	     * <li>Other list is sorted.</li>
	     * <li>Current list is sorted.</li>
	     * </ul>
	     * If either is not fullfilled, then an <code>java.lang.AssertionError</code>
	     * is thrown (runtime environment must have assertion activated).
	     * 
	     * @param other
	     *          other list to intersect with.
	     * @return list containing intersection.
	     */
	    public EfficientArrayList<T> sortedIntersection(EfficientArrayList<T> other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";

	        int counterThis = 0;
	        int counterOther = 0;

	        EfficientArrayList<T> intersection = new EfficientArrayList<T>(
	                (Class<T>) container.getClass().getComponentType(), Math.min(this.size(), other.size())
	                        / intersectionFraction + 1);
	        while (counterThis < currentLimit && counterOther < other.currentLimit)
	        {
	            // Equal elements are added only once per matching pair, so duplicates appear as
	            // often as the smaller count of the two lists.
	            if (this.container[counterThis].compareTo(other.container[counterOther]) == 0)
	            {
	                intersection.add(this.container[counterThis]);
	                counterThis++;
	                counterOther++;
	            }
	            else
	            {
	                if (this.container[counterThis].compareTo(other.container[counterOther]) < 0)
	                    counterThis++;
	                else
	                    counterOther++;
	            }
	        }
	        return intersection;
	    }

	    /**
	     * Calculate sorted union. Precondition: internal container is sorted and the
	     * list passed as parameter is also sorted.<br>
	     * Preconditions:
	     * <ul>
	     * <li>Other list is sorted.</li>
	     * <li>Current list is sorted.</li>
	     * </ul>
	     * If either is not fullfilled, then an <code>java.lang.AssertionError</code>
	     * is thrown (runtime environment must have assertion activated).
	     * 
	     * @param other
	     *          other list to union with.
	     * @return list containing union.
	     */
	    public EfficientArrayList<T> sortedUnion(EfficientArrayList<T> other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";

	        int counterThis = 0;
	        int counterOther = 0;

	        EfficientArrayList<T> union = new EfficientArrayList<T>((Class<T>) container.getClass()
	                .getComponentType(), size() + other.size());
	        while (counterThis < currentLimit || counterOther < other.currentLimit)
	        {
	            if (counterOther >= other.currentLimit)
	            {
	                union.add(this.container[counterThis]);
	                counterThis++;
	            }
	            else
	            {
	                if (counterThis >= currentLimit)
	                {
	                    union.add(other.container[counterOther]);
	                    counterOther++;
	                }
	                else if (this.container[counterThis].compareTo(other.container[counterOther]) <= 0)
	                {
	                    union.add(this.container[counterThis]);
	                    counterThis++;
	                }
	                else if (this.container[counterThis].compareTo(other.container[counterOther]) > 0)
	                {
	                    union.add(other.container[counterOther]);
	                    counterOther++;
	                }
	                else
	                    assert false; // comparison not consistent!
	            }
	        }
	        return union;
	    }

	    @SuppressWarnings("unchecked")
	    @Override
	    public boolean equals(Object oth)
	    {
	        if (oth == this)
	            return true;

	        // isInstance also accepts subclasses. Elements are compared with compareTo rather than
	        // equals, so two lists are equal when their elements compare as 0 in order.
	        if (oth == null || !(getClass().isInstance(oth)))
	            return false;

	        EfficientArrayList<T> other = (EfficientArrayList<T>) oth;
	        if (other.currentLimit != this.currentLimit)
	            return false;

	        // Only the used prefixes are compared. Spare capacity at the end never affects the
	        // result.
	        for (int i = 0; i < currentLimit; i++)
	            if (container[i].compareTo(other.container[i]) != 0)
	                return false;
	        return true;
	    }

	    @Override
	    public int hashCode()
	    {
	        // Elements are compared with compareTo in equals, so their own hash codes may differ
	        // for equal lists. Only the size is used, which equal lists always share.
	        return currentLimit;
	    }

	    public Iterator<T> iterator()
	    {
	        return new EfficientArrayListIterator();
	    }
	}
