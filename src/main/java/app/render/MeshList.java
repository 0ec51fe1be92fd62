package app.render;

import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Growable list of meshes.
 */
final class MeshList implements Serializable {

    /* internal storage */
    private Object3D[] items = null;

    /*
     * grow the list as needed, newly created list has capacity to hold up to 100
     * items
     */
    private int growthStep = 100, size = 0;

    /**
     * Initialize empty object list.
     */
    MeshList() {
        // The list starts with room for growthStep (100) items; size stays 0 until the first add.
        items = new Object3D[growthStep];
    }

    /**
     * Add object to this object list. If needed, increase size of internal
     * storage.
     * 
     * @param obj to add to this list
     */
    void add(Object3D obj) {
        // Grows by a fixed 100 slots, not by doubling: capacity goes 100, 200, 300, and each
        // growth copies every existing slot.
        if (size >= items.length) {
            Object3D[] newItems = new Object3D[items.length + growthStep];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }

        // Items must be non-null for contains and remove, which call equals on each stored item.
        items[size] = obj;
        size++;
    }

    /**
     * Check whether this list holds an object that is .equals() to the object
     * specified.
     * 
     * @param obj object to look for
     * @return true if such an object is in this list, otherwise false
     */
    boolean contains(Object3D obj) {
        int size = getSize();

        for (int ix = 0; ix < size; ix++) {
            if (items[ix].equals(obj))
                return true;
        }

        return false;
    }

    /**
     * Get value at position specified.
     * 
     * @param ix zero-relative position of item in this list to obtain
     * @return object at position specified
     */
    Object3D get(int ix) {
        return items[ix];
    }

    /**
     * Get in-order enumeration of items in this list.
     * 
     * @return enumeration with 0 to n items
     */
    Enumeration<Object3D> elements() {
        return new Enumeration<Object3D>() {

            // Captures size when the enumeration is created; any add or remove after that makes
            // the next call throw.
            int ix = 0, expectedSize = size;

            public Object3D nextElement() {
                if (size != expectedSize)
                    throw new ConcurrentModificationException();

                if (ix >= size)
                    throw new NoSuchElementException("ObjList Enumeration");

                return items[ix++];
            }

            public boolean hasMoreElements() {
                if (size != expectedSize)
                    throw new ConcurrentModificationException();

                return ix < size;
            }
        };
    }

    /**
     * Get the internal storage of this object list.
     * 
     * @return backing array; only the first getSize() slots hold items
     */
    Object3D[] toArray() {
        // Returns the live backing array, not a copy. Slots from getSize() onward are null, and
        // writes through it change this list.
        return items;
    }

    /**
     * Find object that .equals() object specified and remove it from this list.
     * 
     * @param obj object to remove from this list, based on equality
     * @return true if object found and removed, otherwise return false meaning
     *         object is not in list
     */
    boolean remove(Object3D obj) {
        // Only the first equal item is removed, even if duplicates follow it.
        int size = getSize();
        for (int ix = 0; ix < size; ++ix) {
            if (items[ix].equals(obj)) {
                removeAt(ix);
                return true;
            }
        }

        return false;
    }

    /**
     * Remove object at position specified.
     * 
     * @param ix zero-relative position of object to remove
     */
    void removeAt(int ix) {
        // Shifts the tail left by one; skipped when the last item is removed. Example: size 5, ix
        // 1 moves the 3 items at 2..4 down to 1..3.
        if ((ix + 1) < size) {
            System.arraycopy(items, (ix + 1), items, ix, (size - ix - 1));
        }
        size--;
        // Clears the vacated last slot so the list no longer references the removed item.
        items[size] = null;
    }

    /**
     * Get the number of items currently in this object list.
     * 
     * @return size ranging from 0 to n
     */
    int getSize() {
        return size;
    }
}
