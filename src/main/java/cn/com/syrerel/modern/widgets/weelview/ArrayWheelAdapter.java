/*
 * Serves a wheel from a fixed array: the item count is the array length, each item is its toString
 * text, and an index outside the array gives null.
 */
package cn.com.syrerel.modern.widgets.weelview;

/**
 * WheelAdapter over an array; items show as their toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;
    /**
     * Returned as is by getMaximumLength; the one-argument constructor sets it to -1.
     */
    private final int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    public ArrayWheelAdapter(T[] items) {
        this(items, -1);
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
