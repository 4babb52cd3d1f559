package de.talrotec.util;

import java.util.Arrays;

/**
 * More efficient (at least in some respects) version of a dynamic array list
 * with just some very basic functionality compared to <code>ArrayList</code>.
 */
public class EfficientArrayListLong
{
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
	    private long[] container;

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
	    private EfficientArrayListLong(long[] preFilled)
	    {
	        // Wraps the given array without copying, and every slot counts as an element.
	        this.container = preFilled;
	        this.currentLimit = container.length;
	    }

	    /**
	     * Create empty list with indicated capacity.
	     * 
	     * @param initialCapacity
	     *          expected capacity for new list.
	     */
	    public EfficientArrayListLong(int initialCapacity)
	    {
	        this.container = new long[initialCapacity];
	        this.currentLimit = 0;
	    }

    /**
	     * Create empty list with default capacity.
	     */
	    public EfficientArrayListLong()
	    {
	        this(defaultCapacity);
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
	            long[] oldData = this.container;
	            // Grows by 1.3 and adds one. For example 0 becomes 1, 15 becomes 20, and 20
	            // becomes 27.
	            int newCapacity = (container.length * expansionFactorNumerator) / expansionFactorDenominator
	                    + 1;
	            // Takes the requested size when one growth step is not enough.
	            if (newCapacity < minCapacity)
	                newCapacity = minCapacity;
	            this.container = new long[newCapacity];
	            System.arraycopy(oldData, 0, this.container, 0, currentLimit);
	        }
	    }

	    /**
	     * Add an object to the list.
	     * 
	     * @param obj
	     *          object to add.
	     */
	    public void add(long obj)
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
	    public EfficientArrayListLong subRange(int start, int end)
	    {
	        // An empty range (start == end) throws an exception and is not returned as an empty
	        // list.
	        if (start >= 0 && start < end && end <= currentLimit)
	        {
	            int newSize = end - start;
	            long[] newContainer = new long[newSize];
	            System.arraycopy(container, start, newContainer, 0, newSize);
	            return new EfficientArrayListLong(newContainer);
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
	    public boolean isOrderedSubset(EfficientArrayListLong other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";
	        int currentPos = 0;
	        for (int i = 0; i < other.size(); i++)
	        {
	            // Both lists must be sorted for this single forward scan. Each match uses up one
	            // element of this list, so duplicates in other need just as many copies in this
	            // list.
	            while (currentPos < currentLimit && container[currentPos] < other.container[i])
	                currentPos++;
	            if (currentPos == currentLimit)
	                return false;
	            if (container[currentPos] != other.container[i])
	            {
	                // With sorted input, a mismatch here means the element of this list is
	                // greater, so other[i] is absent.
	                assert container[currentPos] > other.container[i];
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
	            if (container[i] < container[i - 1])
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
	    public long get(int pos)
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
	        // Zeroing the slot is not needed for correctness, because currentLimit alone marks the
	        // end of the list.
	        container[--currentLimit] = 0;
	    }

	    /**
	     * Generate array from content of list.
	     * 
	     * @return array from content of list.
	     */
	    public long[] asArray()
	    {
	        return Arrays.copyOf(container, currentLimit);
	    }

	    /**
	     * Sort container.
	     */
	    public void sort()
	    {
	        // Only the used prefix is sorted; the spare capacity is left out.
	        Arrays.sort(container, 0, currentLimit);
	    }

	    @Override
	    public String toString()
	    {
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
	    public EfficientArrayListLong sortedIntersection(EfficientArrayListLong other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";

	        int counterThis = 0;
	        int counterOther = 0;

	        // Starts at a quarter of the smaller size plus one. For example sizes 10 and 40 give
	        // 3. add grows the array when more matches come.
	        EfficientArrayListLong intersection = new EfficientArrayListLong(Math.min(this.size(),
	                other.size()) / intersectionFraction + 1);
	        while (counterThis < currentLimit && counterOther < other.currentLimit)
	        {
	            // Each matching pair adds one element, so a value repeated appears as often as the
	            // smaller of its two counts.
	            if (this.container[counterThis] == other.container[counterOther])
	            {
	                intersection.add(this.container[counterThis]);
	                counterThis++;
	                counterOther++;
	            }
	            else
	            {
	                if (this.container[counterThis] < other.container[counterOther])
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
	    public EfficientArrayListLong sortedUnion(EfficientArrayListLong other)
	    {
	        assert other.isSorted() && isSorted() : "Either list is unsorted!";

	        int counterThis = 0;
	        int counterOther = 0;

	        // Sized for every element of both lists, because duplicates are kept. The merge
	        // therefore never triggers a resize.
	        EfficientArrayListLong union = new EfficientArrayListLong(size() + other.size());
	        while (counterThis < currentLimit || counterOther < other.currentLimit)
	        {
	            // Once other is used up, the rest of this list is copied over. The loop condition
	            // guarantees that counterThis is still in range here.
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
	                else if (this.container[counterThis] <= other.container[counterOther])
	                {
	                    union.add(this.container[counterThis]);
	                    counterThis++;
	                }
	                else if (this.container[counterThis] > other.container[counterOther])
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

	        if (oth == null || !(getClass().isInstance(oth)))
	            return false;

	        EfficientArrayListLong other = (EfficientArrayListLong) oth;
	        if (other.currentLimit != this.currentLimit)
	            return false;

	        // Only the used prefixes are compared.
	        for (int i = 0; i < currentLimit; i++)
	            if (container[i] != other.container[i])
	                return false;
	        return true;
	    }

	    @Override
	    public int hashCode()
	    {
	        // Only the used prefix contributes, matching equals.
	        int hash = 1;
	        for (int i = 0; i < currentLimit; i++)
	            hash = 31 * hash + (int) (container[i] ^ (container[i] >>> 32));
	        return hash;
	    }
	}
