/*
 * Binary search over an int array sorted in ascending order. It returns the index of an element
 * equal to value (any one of them among duplicates), or -1 if there is none.
 */
package unnamed;

public final class ArraySearch {


    public static int binarySearch(final int[] array, final int value) {
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            final int mid;
            if (array[mid = low + high >> 1] > value) {
                high = mid - 1;
            }
            else if (array[mid] < value) {
                low = mid + 1;
            }
            else {
                return mid;
            }
        }
        return -1;
    }
}
