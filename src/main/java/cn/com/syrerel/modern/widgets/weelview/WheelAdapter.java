package cn.com.syrerel.modern.widgets.weelview;

/**
 * Wheel adapter interface.
 */

public  interface WheelAdapter {

	/**
	 * Gets the maximum length of wheel items, as each adapter defines it.
	 */
	int getMaximumLength();
	/**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

}
