/*
 * Checks the sorted-collection rules of the String, long, int and byte growable lists. Lists are
 * built by appending values one at a time and then compared with equals against freshly built
 * lists. Intersection, union and the subset test work like multisets, so duplicates count.
 * Equality must also hold up in hashing. subRange must return a separate copy and reject empty,
 * reversed or out-of-range bounds.
 */
package de.talrotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The sorted-set rules of the growable lists. */
public class EfficientArrayListTest
{
    /**
     * Builds a list in argument order. The list is not sorted unless the arguments already are.
     */
    private static EfficientArrayList<String> strings(String... values)
    {
        EfficientArrayList<String> list = new EfficientArrayList<String>(String.class, 2);
        for (String v : values)
            list.add(v);
        return list;
    }

    private static EfficientArrayListLong longs(long... values)
    {
        EfficientArrayListLong list = new EfficientArrayListLong(2);
        for (long v : values)
            list.add(v);
        return list;
    }

    private static EfficientArrayListInt ints(int... values)
    {
        EfficientArrayListInt list = new EfficientArrayListInt(2);
        for (int v : values)
            list.add(v);
        return list;
    }

    /**
     * The values are given as ints and narrowed to byte, so negative literals such as -2 can be
     * written directly.
     */
    private static EfficientArrayListByte bytes(int... values)
    {
        EfficientArrayListByte list = new EfficientArrayListByte(2);
        for (int v : values)
            list.add((byte) v);
        return list;
    }

    @Test
    public void sortThenIntersectKeepsCommonElementsAsOftenAsBothHoldThem()
    {
        // "d" comes before "b", so the list starts out unsorted.
        EfficientArrayList<String> a = strings("d", "b", "b", "a", "e");
        assertFalse(a.isSorted());
        a.sort();
        assertEquals(strings("a", "b", "b", "d", "e"), a);
        // b occurs twice in the receiver but only once in the argument, so it is kept once; d is
        // kept once; a, c and e are dropped.
        assertEquals(strings("b", "d"), a.sortedIntersection(strings("b", "c", "d")));
        // 3 occurs twice in the receiver and three times in the argument, so it is kept twice; 9
        // is kept once; 1, 4 and 5 are dropped.
        assertEquals(ints(3, 3, 9), ints(1, 3, 3, 5, 9).sortedIntersection(ints(3, 3, 3, 4, 9)));
        assertEquals(longs(5), longs(1, 5, 7).sortedIntersection(longs(2, 5, 8)));
        // Signed byte order puts -2 below 0.
        assertEquals(bytes(-2, 4), bytes(-2, 0, 4).sortedIntersection(bytes(-2, 4, 6)));
        assertTrue(ints(1, 2).sortedIntersection(ints(3, 4)).isEmpty());
    }

    @Test
    public void unionMergesInOrderAndKeepsDuplicates()
    {
        // All eight elements are merged in order and duplicates are kept: [1,3,3,5,9] and [3,4,9]
        // give 1,3,3,3,4,5,9,9.
        assertEquals(longs(1, 3, 3, 3, 4, 5, 9, 9), longs(1, 3, 3, 5, 9).sortedUnion(longs(3, 4, 9)));
        // The result order comes from the values, not from which list is the receiver: "c" alone
        // merged with a, b, c gives a, b, c, c.
        assertEquals(strings("a", "b", "c", "c"), strings("c").sortedUnion(strings("a", "b", "c")));
        // An empty receiver yields just the argument.
        assertEquals(longs(2), longs().sortedUnion(longs(2)));
    }

    @Test
    public void orderedSubsetNeedsEveryElementAsOftenAsItRepeats()
    {
        assertTrue(ints(1, 3, 5, 9).isOrderedSubset(ints(3, 9)));
        // 3 is asked for twice, but the receiver holds it only once.
        assertFalse(ints(1, 3, 5, 9).isOrderedSubset(ints(3, 3)));
        assertFalse(ints(1, 3, 5).isOrderedSubset(ints(4)));
        // 3 matches, but 7 lies past the receiver's last element.
        assertFalse(ints(1, 3).isOrderedSubset(ints(3, 7)));
        // An empty argument is a subset of any list.
        assertTrue(strings("a", "b", "c").isOrderedSubset(strings()));
        assertTrue(longs(2, 2, 4).isOrderedSubset(longs(2, 2)));
        // 0 is smaller than every element of the receiver.
        assertFalse(bytes(1, 2).isOrderedSubset(bytes(0)));
    }

    @Test
    public void equalListsAreFoundInAHashSet()
    {
        // Fresh lists equal to the stored ones must be found, so equal lists need equal hash codes
        // as well as equals.
        Set<Object> set = new HashSet<Object>(Arrays.asList(strings("a", "b"), ints(1, 2), longs(1, 2), bytes(1, 2)));
        assertTrue(set.contains(strings("a", "b")));
        assertTrue(set.contains(ints(1, 2)));
        assertTrue(set.contains(longs(1, 2)));
        assertTrue(set.contains(bytes(1, 2)));
    }

    @Test
    public void subRangeCopiesStartInclusiveEndExclusiveAndRefusesEmptyOrOutsideRanges()
    {
        EfficientArrayListInt list = ints(10, 20, 30, 40);
        // The start is inclusive and the end exclusive: indices 1 and 2 give 20 and 30.
        EfficientArrayListInt sub = list.subRange(1, 3);
        assertEquals(ints(20, 30), sub);
        // Growing the sub-list leaves the source at four elements, so subRange returns a copy and
        // not a view.
        sub.add(35);
        assertEquals(4, list.size());
        assertEquals(strings("c"), strings("a", "b", "c").subRange(2, 3));
        // The rejected ranges are an empty range, a negative start, an end past size 4, and an end
        // before the start.
        int[][] bad = { { 2, 2 }, { -1, 2 }, { 3, 5 }, { 3, 1 } };
        for (int[] range : bad)
        {
            try
            {
                list.subRange(range[0], range[1]);
                fail("subRange(" + range[0] + ", " + range[1] + ")");
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
