/**
 * Returns the array's length after clearing the local reference and requesting garbage collection.
 */
public class GcSample {

    public int release(int[] data) {
        int size = data.length;
        data = null;
        System.gc();
        return size;
    }
}
